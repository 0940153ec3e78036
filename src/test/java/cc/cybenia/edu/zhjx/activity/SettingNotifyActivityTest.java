/*
 * Covers two settings actions against the rule's server. Logout is reached from the main screen's
 * self tab. It must start the sign-in screen, finish settings at once, and then, asynchronously,
 * end the session on the server and finish the main screen. Turning notices off must show a
 * success toast, set the parent's silence flag on the server and store the notify setting in the
 * app config.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;
import cc.cybenia.edu.zhjx.common.MyPrefs_;

@RunWith(RobolectricTestRunner.class)
public class SettingNotifyActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void logoutReturnsToSignInAndEndsTheSessionOnTheServer() {
        MyPrefs_ prefs = new MyPrefs_(rule.app);
        String user = prefs.userid().get(), session = prefs.session().get();
        // Logs in with the stored user and session, so the server knows this session and its
        // removal can be checked later.
        rule.app.login(Integer.parseInt(user), session); // as sign-in does
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, rule.app.getMainActivity()).setup().get();
        main.rb_self.performClick();
        // After the self tab is selected, the third tab's fragment view holds the settings row.
        main.tabs[2].getView().findViewById(R.id.rl_setting).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        SettingNotifyActivity_ s = Robolectric.buildActivity(SettingNotifyActivity_.class, settings).setup().get();
        s.findViewById(R.id.tv_loginout).performClick();
        // The start of the sign-in screen and the finishing of settings happen at once, so they
        // are asserted without waiting.
        assertEquals(LoginActivity_.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
        // The server's account lookup returns null once the session has ended; the main screen
        // finishes in the same asynchronous flow, so both are awaited together.
        SignedIn.await(() -> rule.server.account(user, session) == null && main.isFinishing());
    }

    @Test
    public void turningNoticesOffSilencesThemOnTheServer() {
        rule.app.login(1001, new MyPrefs_(rule.app).session().get()); // as sign-in does
        SettingNotifyActivity_ s = Robolectric.buildActivity(SettingNotifyActivity_.class, SettingNotifyActivity_.intent(rule.app).get()).setup().get();
        s.cb_notification.performClick();
        // The toast is the signal that the server answered; the server flag and the local config
        // are checked only after it appears.
        SignedIn.await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rule.parent.get("silence").getAsInt());
        assertEquals("1", rule.app.getConfig().setNotify().get());
    }
}
