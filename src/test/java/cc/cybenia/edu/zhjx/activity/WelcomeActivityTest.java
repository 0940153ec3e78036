/*
 * Drives the launch screen in Robolectric against the rule's stub server, starting it from the
 * package's launch intent. The first test makes the server report a newer version, turns down the
 * update pop-up, waits for the ad and skips it, then accepts the consent pop-up. It then checks
 * that sign-in is started and that the first-login preference is stored. The second test points
 * the update at a download the server cannot serve and checks that the pop-up goes back to
 * offering the update. Each step reads only the latest pop-up through popup(), so the test waits
 * for each new pop-up before it touches that pop-up.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;
import cc.cybenia.edu.zhjx.common.MyPrefs_;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    /** The showing pop-up holding the view id, or null. */
    View popup(int id) {
        // Only the most recent window is looked at, so a pop-up still showing underneath a newer
        // one cannot be found through this helper.
        PopupWindow p = shadowOf(rule.app).getLatestPopupWindow();
        // Null covers both "no pop-up yet" and "latest one dismissed", which lets callers await a
        // non-null result as the sign that the next pop-up has opened.
        return p != null && p.isShowing() ? p.getContentView().findViewById(id) : null;
    }

    @Test
    public void firstStartOffersTheUpdateShowsTheAdThenAsksConsentBeforeSignIn() {
        // Raising the version on the server's stored record makes the update check offer an
        // update, since AppServiceTest shows that an update is offered only when the version sent
        // is older.
        rule.server.find("appVersions", "key", "zhjx").addProperty("version", "1.1");
        WelcomeActivity_ a = Robolectric.buildActivity(WelcomeActivity_.class,
                rule.app.getPackageManager().getLaunchIntentForPackage(rule.app.getPackageName())).setup().get();
        // Window focus is delivered explicitly before the update pop-up is awaited.
        a.onWindowFocusChanged(true);
        SignedIn.await(() -> popup(R.id.iv_now_update) != null);
        assertEquals("修复已知问题，优化使用体验", ((TextView) popup(R.id.tv_desc2)).getText().toString());

        // Declining the update is what lets the flow move on to the ad container awaited next.
        popup(R.id.iv_cancle_lout).performClick();
        SignedIn.await(() -> a.rl_ad.getVisibility() == View.VISIBLE);
        // Tapping the countdown hint skips the rest of the ad, and the consent pop-up is expected
        // to follow.
        a.tv_time_hint.performClick();
        SignedIn.await(() -> popup(R.id.tv_sure) != null);
        assertTrue(((TextView) popup(R.id.tv_frist)).getText().toString().contains("《用户协议》和《隐私政策》"));

        // Confirming consent must both start sign-in and leave the first-login flag true in the
        // preferences.
        popup(R.id.tv_sure).performClick();
        SignedIn.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new MyPrefs_(rule.app).fristlogin().get());
    }

    @Test
    public void aFailedUpdateDownloadOffersTheUpdateAgain() {
        rule.server.find("appVersions", "key", "zhjx").addProperty("version", "1.1");
        rule.server.find("appVersions", "key", "zhjx").addProperty("path", rule.server.url() + "/download/zhjx-9.9.apk"); // not on the server
        // Granted before launch so that the download, which writes to external storage, can start
        // when update is tapped.
        shadowOf(rule.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WelcomeActivity_ a = Robolectric.buildActivity(WelcomeActivity_.class,
                rule.app.getPackageManager().getLaunchIntentForPackage(rule.app.getPackageName())).setup().get();
        a.onWindowFocusChanged(true);
        SignedIn.await(() -> popup(R.id.iv_now_update) != null);
        popup(R.id.iv_now_update).performClick();
        // Read straight after the tap, while the download is still running, the same button shows
        // the in-progress text.
        assertEquals("正在升级中，请勿操作", ((TextView) popup(R.id.iv_now_update)).getText().toString());

        // The failed download shows up as the button's text returning to the offer text, and the
        // cancel link must be visible again.
        SignedIn.await(() -> popup(R.id.iv_now_update) != null
                && "立即更新".equals(((TextView) popup(R.id.iv_now_update)).getText().toString()));
        assertEquals(View.VISIBLE, popup(R.id.iv_cancle_lout).getVisibility());
    }
}
