// Stand-in for com.zhy.autolayout's AutoLayoutActivity: an androidx FragmentActivity base; sizes are scaled by AutoUtils.
package com.zhy.autolayout;

import androidx.fragment.app.FragmentActivity;

public class AutoLayoutActivity extends FragmentActivity {
}
