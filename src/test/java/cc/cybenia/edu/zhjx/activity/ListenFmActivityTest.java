/*
 * Checks that the web-page screens load the right address and title. One is a menu's outside page,
 * opened with its address and title passed in. The other two are the agreement screens, whose
 * pages are fetched to confirm they are the served documents.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;
import cc.cybenia.edu.zhjx.common.HttpConstant;

/** The page-only screens: a menu's outside page, and the agreement pages served by the sign-in server. */
@RunWith(RobolectricTestRunner.class)
public class ListenFmActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void theScreensLoadTheirPages() throws Exception {
        ListenFmActivity_ fm = Robolectric.buildActivity(ListenFmActivity_.class, ListenFmActivity_.intent(rule.app)
                .url("https://school.example/").titleName("门户网站").get()).setup().get();
        // The address passed as url is loaded unchanged, and the passed title fills the back bar's
        // label.
        assertEquals("https://school.example/", shadowOf(fm.webView).getLastLoadedUrl());
        assertEquals("门户网站", ((TextView) fm.findViewById(R.id.tv_back_name)).getText().toString());
        // Both agreement screens are passed to assertPage as UserAgreementActivity, so the privacy
        // screen's class extends it and shares its webView field.
        assertPage(Robolectric.setupActivity(UserAgreementActivity_.class), "用户协议");
        assertPage(Robolectric.setupActivity(UserPrivacyActivity_.class), "隐私政策");
    }

    /**
     * Checks that the loaded address sits under the sign-in server's agreement path. It then
     * fetches that address, looks for the exact title element, and checks that the screen's title
     * bar shows the same text. The address is used as the message when a check fails.
     */
    private static void assertPage(UserAgreementActivity a, String title) throws Exception {
        String url = shadowOf(a.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(HttpConstant.LOGIN_SERVER + "/static/agreement/"));
        // try-with-resources closes the stream even when the check inside fails.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>" + title + "</title>"));
        }
        assertEquals(title, ((TextView) a.findViewById(R.id.tv_title_name)).getText().toString());
    }
}
