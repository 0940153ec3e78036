package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cc.cybenia.edu.zhjx.SignedIn;
import cc.cybenia.edu.zhjx.common.HttpConstant;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void aNoticeTapOpensTheNoticesTabAndTheAppCountsAsOpenUntilSignOutClosesIt() {
        ActivityController<MainActivity_> c = Robolectric.buildActivity(MainActivity_.class, rule.app.getMainActivity().putExtra("radio", "notice")).setup();
        MainActivity_ a = c.get();
        assertTrue(a.rb_notice.isChecked());
        assertFalse(a.tabs[1].isHidden());
        assertTrue(a.tabs[0].isHidden() && a.tabs[2].isHidden());
        assertTrue(HttpConstant.IsOpenApp);
        rule.app.sendBroadcast(new Intent("cc.cybenia.edu.zhjx.loginout")); // sign-out
        SignedIn.await(a::isFinishing);
        c.destroy();
        assertFalse(HttpConstant.IsOpenApp);
    }
}
