/*
 * An activity that inherits all behaviour from BaseActivity and adds nothing.
 */
package cc.cybenia.edu.zhjx.xsjl;

import cc.cybenia.edu.zhjx.activity.BaseActivity;

public class RecordReleaseActivity extends BaseActivity {
}
