/*
 * Signs in through GraduationPhotoListActivityTest's helpers, then checks the two questionnaire
 * rows as "title status" strings. It opens the first one, fetches the page the info screen's
 * WebView loaded, and posts answers to that page's form action. The reply holds a goBack: link,
 * which the WebViewClient must consume; that finishes the page with result 88. The result is then
 * fed back to the list, which must show the questionnaire as answered.
 */
package cc.cybenia.edu.zhjx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireInvestigationListActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void aQuestionnaireOpensItsPageAndGoBackReturns88() throws Exception {
        GraduationPhotoListActivityTest.loginResult(rule);
        QuestionnaireInvestigationListActivity list = Robolectric.buildActivity(QuestionnaireInvestigationListActivity.class).setup().get();
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        SignedIn.await(() -> GraduationPhotoListActivityTest.rows(lv).size() == 2);
        assertEquals(Arrays.asList("课后服务需求调查 去答卷", "食堂满意度调查 未答卷"), GraduationPhotoListActivityTest.rows(lv));
        // Position 1 with a null view is enough for the item-click listener; it leads to the
        // 课后服务需求调查 page.
        lv.performItemClick(null, 1, 0);
        // peek leaves the intent in place, so the wait can poll it before getNextStartedActivity
        // takes it.
        SignedIn.await(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent open = shadowOf(list).getNextStartedActivity();
        QuestionnaireInvestigationInfoActivity page = Robolectric.buildActivity(QuestionnaireInvestigationInfoActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // The shadow only records the URL, so the test downloads the HTML the WebView would have
        // shown.
        String html = fetch(shadowOf(web).getLastLoadedUrl(), null);
        assertTrue(html, html.contains("课后服务需求调查") && html.contains("希望增加的课程"));

        // (?s) lets . cross line breaks, and the whole page is replaced by the captured action
        // attribute; the greedy .* keeps the last action= match. A form with action="/a" yields
        // "/a". Without any action attribute the page text comes back unchanged.
        String action = html.replaceAll("(?s).*action=\"([^\"]+)\".*", "$1");
        // Posts two answers form-urlencoded to the action path on rule.server.
        assertTrue(fetch(rule.server.url() + action, "q0=参加&q1=科技").contains("goBack:"));
        // Calls the client the way the WebView would on navigation; true means the app handled
        // goBack: itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "goBack:"));
        assertTrue(page.isFinishing());
        assertEquals(88, shadowOf(page).getResultCode());
        // Robolectric does not deliver results between activities on its own, so the result is
        // handed to the list along with the original intent.
        shadowOf(list).receiveResult(open, 88, null);
        SignedIn.await(() -> GraduationPhotoListActivityTest.rows(lv).contains("课后服务需求调查 已答卷"));
    }

    /** The page at url, as the WebView gets it; a form is posted when given. */
    private static String fetch(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            // setDoOutput before getOutputStream turns the request into a POST.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // A non-2xx status makes getInputStream throw IOException, so an error page fails the
        // test.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
