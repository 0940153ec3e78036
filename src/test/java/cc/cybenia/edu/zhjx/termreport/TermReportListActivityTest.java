/*
 * Picks the first child and opens the term report list titled 学期报告. It checks the text of the row
 * at adapter position 2, taps that row, and expects a WebViewActivity_ to start. It then fetches
 * the started page's url itself with the stored user id and session as headers, and checks the
 * returned HTML for the report title, an exam score and an award.
 */
package cc.cybenia.edu.zhjx.termreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.cybenia.edu.zhjx.ChildPicked;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.SignedIn;
import cc.cybenia.edu.zhjx.activity.WebViewActivity_;

@RunWith(RobolectricTestRunner.class)
public class TermReportListActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void aRowOpensItsReportPage() throws Exception {
        ChildPicked.pick(rule, 0);
        TermReportListActivity_ a = Robolectric.buildActivity(TermReportListActivity_.class,
                TermReportListActivity_.intent(rule.app).titleName("学期报告").get()).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        // More than three entries guarantees that position 2, a raw adapter position that includes
        // headers, exists.
        SignedIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        TextView second = list.getAdapter().getView(2, null, list).findViewById(R.id.tv_course_child);
        assertEquals("2025-2026学年第二学期期末报告", second.getText().toString());
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), page.getComponent().getClassName());
        // Robolectric's WebView renders nothing, so the test reads the page over a plain
        // URLConnection instead.
        URLConnection c = new URL(page.getStringExtra("url")).openConnection();
        MyPrefs_ prefs = new MyPrefs_(rule.app);
        // Request properties must be set before getInputStream connects; setting them after a
        // connection exists throws IllegalStateException.
        c.setRequestProperty("user", prefs.userid().get());
        c.setRequestProperty("session", prefs.session().get());
        String html = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html.contains("2025-2026学年第二学期期末报告") && html.contains("期末考试：275") && html.contains("劳动之星"));
    }
}
