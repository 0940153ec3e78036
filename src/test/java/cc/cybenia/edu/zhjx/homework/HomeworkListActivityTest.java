/*
 * Checks the homework list for the first child: it shows the day's homework, switches to the
 * previous day, and opens a row whose detail shows its content and teacher and logs a read on the
 * server. rows() is public and static because the class-performance and cultivation list tests
 * reuse it to compare list contents.
 */
package cc.cybenia.edu.zhjx.homework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.LocalDate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.cybenia.edu.zhjx.ChildPicked;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class HomeworkListActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void listsTheChildsHomeworkOfTheDayAndOpensARow() {
        LocalDate today = LocalDate.now();
        // Release times are moved relative to today so the test does not depend on the seeded
        // dates; with integer division, id / 3 is 0 for ids 1 and 2 and 1 for id 3, so only
        // homework 3 falls on the previous day.
        for (int id = 1; id <= 3; id++) {
            rule.server.find("homeworks", "id", "" + id).addProperty("release_time", today.minusDays(id / 3) + " 16:30:00");
        }
        ChildPicked.pick(rule, 0);
        HomeworkListActivity_ a = Robolectric.buildActivity(HomeworkListActivity_.class,
                HomeworkListActivity_.intent(rule.app).titleName("作业").get()).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        SignedIn.await(() -> "背诵《静夜思》并默写一遍".equals(rows(list)));
        // After switching to the previous day, only homework 3 is expected.
        a.findViewById(R.id.re_yesterday).performClick();
        SignedIn.await(() -> "完成练习册第12页".equals(rows(list)));

        // Position 1 targets the single data row, since rows() skips the entry at position 0 that
        // has no content view.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        HomeworkDetailActivity_ d = Robolectric.buildActivity(HomeworkDetailActivity_.class, next).setup().get();
        TextView content = d.findViewById(R.id.tv_content);
        SignedIn.await(() -> "完成练习册第12页".equals(content.getText().toString()));
        assertEquals("发布：陈静", ((TextView) d.findViewById(R.id.tv_teacher)).getText().toString());
        // The read is logged against homework 3, the one that was opened.
        assertEquals("3", rule.server.list("readRecords").get(0).getAsJsonObject().get("businessId").getAsString());
    }

    /**
     * Joins the content texts of all rows in order with single spaces and skips rows without a
     * content view; an empty list or a null adapter yields "".
     */
    public static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView t = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_content);
            if (t != null) sb.append(sb.length() > 0 ? " " : "").append(t.getText());
        }
        return sb.toString();
    }
}
