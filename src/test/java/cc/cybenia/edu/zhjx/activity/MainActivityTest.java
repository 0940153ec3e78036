/*
 * Checks the main screen in three cases. A notice push opens it on the notices tab, and the
 * open-app flag follows the screen's life. After sign-in the first bound child is chosen and
 * cached. A stored bill push opens the bill once.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.edu.zhjx.SignedIn;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.common.HttpConstant;
import cc.cybenia.edu.zhjx.utils.SPSingleton;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void aNoticeTapOpensTheNoticesTabAndTheAppCountsAsOpenUntilSignOutClosesIt() {
        // The "radio" extra set to "notice" is what a notice notification carries. With it the
        // screen checks rb_notice and shows only tabs[1].
        ActivityController<MainActivity_> c = Robolectric.buildActivity(MainActivity_.class, rule.app.getMainActivity().putExtra("radio", "notice")).setup();
        MainActivity_ a = c.get();
        assertTrue(a.rb_notice.isChecked());
        assertFalse(a.tabs[1].isHidden());
        assertTrue(a.tabs[0].isHidden() && a.tabs[2].isHidden());
        // IsOpenApp is a static flag that is true while the main screen lives and false after its
        // destroy. The destroy must therefore run before the last check.
        assertTrue(HttpConstant.IsOpenApp);
        rule.app.sendBroadcast(new Intent("cc.cybenia.edu.zhjx.loginout")); // sign-out
        SignedIn.await(a::isFinishing);
        c.destroy();
        assertFalse(HttpConstant.IsOpenApp);
    }

    @Test
    public void afterAFreshSignInTheFirstBoundChildIsPicked() {
        Robolectric.buildActivity(MainActivity_.class, rule.app.getMainActivity()).setup();
        // The cache key is user id 1001 joined to "_select_child_info". It appears once the
        // children list has loaded.
        SignedIn.await(() -> ACache.get(rule.app).getAsObject("1001_select_child_info") != null);
        // The expected child is the first entry in the signed-in parent's children array.
        String first = rule.parent.getAsJsonArray("children").get(0).getAsJsonObject().get("studentId").getAsString();
        assertEquals(first, ((Child) ACache.get(rule.app).getAsObject("1001_select_child_info")).studentId);
    }

    @Test
    public void aBillPushTappedWhileTheAppWasOpenOpensTheBillOnce() {
        // A pending push stored before the screen opens: pushType 0 with bill id 5001 and school 3
        // makes the screen start the bill detail right away.
        SPSingleton.pre().put("isPush", true).put("pushType", 0).put("id", "5001").put("schoolid", "3");
        MainActivity_ a = Robolectric.buildActivity(MainActivity_.class, rule.app.getMainActivity()).setup().get();
        Intent bill = shadowOf(a).getNextStartedActivity();
        assertEquals(PayMoneyDetailActivity_.class.getName(), bill.getComponent().getClassName());
        assertEquals("5001", bill.getStringExtra("id"));
        assertEquals("3", bill.getStringExtra("schoolId"));
        // isPush is cleared after use, so a later start does not open the bill again.
        assertFalse((Boolean) SPSingleton.pre().get("isPush", false));
    }
}
