/*
 * Base activity built on AutoLayoutActivity that creates a MyPrefs_ instance in onCreate, which
 * subclasses then read through myPrefs.
 */
package cc.cybenia.edu.zhjx.activity;

import android.os.Bundle;

import cc.cybenia.edu.zhjx.common.MyPrefs_;

import com.zhy.autolayout.AutoLayoutActivity;

public class BaseActivity extends AutoLayoutActivity {

    MyPrefs_ myPrefs;

    private static final int MY_PERMISSIONS_REQUEST = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		myPrefs = new MyPrefs_(this);

	}
}
