/*
 * Picks the first child and lists its evaluation reports. The unread report 十一月综合素质评价 shows a red
 * point, and the report below it shows none. Tapping the unread row must hide its point at once
 * and start WebViewActivity_ on report.html?id=2. On rule.server, reader 1001 must then appear in
 * report 2's readBy, while report 3's readBy stays empty.
 */
package cc.cybenia.edu.zhjx.zhcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonPrimitive;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.cybenia.edu.zhjx.ChildPicked;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;
import cc.cybenia.edu.zhjx.activity.WebViewActivity_;

@RunWith(RobolectricTestRunner.class)
public class EvaluateListActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void listsTheChildsReportsAndMarksTheOpenedOneRead() {
        ChildPicked.pick(rule, 0);
        EvaluateListActivity_ a = Robolectric.buildActivity(EvaluateListActivity_.class,
                EvaluateListActivity_.intent(rule.app).get()).setup().get();
        ListView list = a.listView.getRefreshableView();
        // Child 2 being a Holder means both report rows are laid out; child 1 is the unread one.
        SignedIn.await(() -> list.getChildAt(2) instanceof EvaluateListActivity.Holder);
        View unread = list.getChildAt(1);
        assertEquals("十一月综合素质评价", ((TextView) unread.findViewById(R.id.tv_report_name)).getText().toString());
        assertEquals("2026学年第一学期期中综合素质评价", ((TextView) list.getChildAt(2).findViewById(R.id.tv_report_name)).getText().toString());
        assertEquals(View.VISIBLE, unread.findViewById(R.id.tv_red_point).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.tv_red_point).getVisibility());

        list.performItemClick(unread, 1, 1);
        // No wait here: the point must be hidden on the tapped view itself, before any reload.
        assertEquals(View.GONE, unread.findViewById(R.id.tv_red_point).getVisibility());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(rule.server.url() + "/zhcp/app/report.html?id=2", next.getStringExtra("url"));
        // The JsonPrimitive 1001 matches a numeric element by value, not a string "1001".
        SignedIn.await(() -> rule.server.find("reports", "reportId", "2").getAsJsonArray("readBy").contains(new JsonPrimitive(1001)));
        assertTrue(rule.server.find("reports", "reportId", "3").getAsJsonArray("readBy").isEmpty());
    }
}
