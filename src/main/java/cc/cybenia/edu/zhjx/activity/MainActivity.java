/*
 * Hosts three tab fragments in one container and switches between them by showing one and hiding
 * the others, so each tab keeps its own state. When the views are bound, it reuses any fragments
 * the fragment manager restored under the tags "tab0" to "tab2". It picks the starting tab from
 * the intent extras or from a pending push flag in SPSingleton, and sets everything up in a single
 * transaction. Radio button clicks route to show(). The static HttpConstant.IsOpenApp flag is true
 * from initTabs until onDestroy.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.common.HttpConstant;
import cc.cybenia.edu.zhjx.fragment.HomepageFragment_;
import cc.cybenia.edu.zhjx.fragment.NotificationFragment_;
import cc.cybenia.edu.zhjx.fragment.SelfInfoFragment_;
import cc.cybenia.edu.zhjx.utils.SPSingleton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.ViewById;

/** The main screen: home, notices and profile tabs, switched by show/hide. */
@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity {
    @ViewById
    public View root_view;
    @ViewById
    RadioButton rb_home, rb_notice, rb_self;
    /** "notice" (IMService's notice tap) opens the notices tab. */
    @Extra
    String radio, selectbutton;
    /**
     * Index 0 is home, 1 is notices and 2 is profile. The same index builds the fragment tag
     * "tab"+i and is the value show() takes.
     */
    Fragment[] tabs;

    @AfterViews
    void initTabs() {
        HttpConstant.IsOpenApp = true;
        tabs = new Fragment[]{HomepageFragment_.builder().build(), NotificationFragment_.builder().build(), SelfInfoFragment_.builder().build()};
        // After the activity is recreated, the fragment manager already holds the earlier
        // fragments under these tags. Swapping them in stops the transaction below from adding a
        // second copy into fl_content.
        for (int i = 0; i < tabs.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (restored != null) {
                tabs[i] = restored;
            }
        }
        // For example, radio "notice" gives tab 1, while a null or any other value gives tab 0.
        int tab = "notice".equals(radio) || "notice".equals(selectbutton) ? 1 : 0;
        // A push tapped while the app was open (MfrMessageActivity, PushHelper): 0 a bill, 1 notices, 2 safety notice
        SPSingleton sp = SPSingleton.pre();
        if ((Boolean) sp.get("isPush", false)) {
            // The flag is cleared before the push is handled, so a later initTabs doesn't act on
            // the same push again.
            sp.put("isPush", false);
            // A missing pushType defaults to 1, and any value other than 0 or 2 also lands on the
            // notices tab. For 0 and 2 another screen opens on top, and tab keeps the value the
            // extras gave it.
            int pushType = (Integer) sp.get("pushType", 1);
            if (pushType == 0) {
                PayMoneyDetailActivity_.intent(this).id((String) sp.get("id", "")).schoolId((String) sp.get("schoolid", "")).start();
            } else if (pushType == 2) {
                startActivity(new Intent(this, SafetyNoticeActivity_.class));
            } else {
                tab = 1;
            }
        }
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            // Restored fragments are already added, so only fresh ones are added here. Each gets
            // its tag so a later restore can find it.
            if (!tabs[i].isAdded()) {
                t.add(R.id.fl_content, tabs[i], "tab" + i);
            }
            if (i != tab) {
                t.hide(tabs[i]);
            } else {
                t.show(tabs[i]);
            }
        }
        // Only rb_home or rb_notice is checked afterwards, because this method never selects tab
        // 2.
        t.commit();
        (tab == 1 ? rb_notice : rb_home).setChecked(true);
    }

    @Click
    void rb_home() {
        show(0);
    }

    @Click
    void rb_notice() {
        show(1);
    }

    @Click
    void rb_self() {
        show(2);
    }

    /**
     * Shows the fragment at index tab and hides the rest. tabs must already be filled by initTabs.
     */
    void show(int tab) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            if (i == tab) {
                t.show(tabs[i]);
            } else {
                t.hide(tabs[i]);
            }
        }
        t.commit();
    }

    /** Sign-out (settings or a locked account) closes the main screen. */
    @Receiver(actions = "cc.cybenia.edu.zhjx.loginout")
    void loginout() {
        finish();
    }

    @Override
    protected void onDestroy() {
        HttpConstant.IsOpenApp = false;
        super.onDestroy();
    }
}
