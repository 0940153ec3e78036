// Stand-in for the autolayout fork's AutoLayoutActivity1080: an androidx FragmentActivity base.
package com.zhy.autolayout;

import androidx.fragment.app.FragmentActivity;

public class AutoLayoutActivity1080 extends FragmentActivity {
}
