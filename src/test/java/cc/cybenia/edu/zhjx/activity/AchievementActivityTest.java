/*
 * Checks the exam list for the first child. ChildPicked caches the child, the activity is opened
 * with type -1 and its rows show exam titles and times. Tapping one starts an activity whose url
 * extra carries the school, student, user and exam ids with the score sum.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cc.cybenia.edu.zhjx.ChildPicked;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class AchievementActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void listsTheChildsExamsAndOpensTheReport() {
        // The child is cached before the activity is built so it is already there when the screen
        // starts loading.
        ChildPicked.pick(rule, 0);
        AchievementActivity_ a = Robolectric.buildActivity(AchievementActivity_.class,
                AchievementActivity_.intent(rule.app).extra("type", -1).get()).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        SignedIn.await(() -> rows(list, R.id.tv_title).equals(List.of("期中考试", "第一次月考", "期末考试")));
        assertEquals("时间：2026-11-10", rows(list, R.id.tv_time).get(0));

        // Position 1 is the first row after the header, which is the exam with id 7001 and score
        // sum 275 in the url below.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        String url = shadowOf(a).getNextStartedActivity().getStringExtra("url");
        // startsWith lets the url carry further parameters after the checked ones. Passing the url
        // as the message shows it when the check fails.
        assertTrue(url, url.startsWith(rule.server.url() + "/parentapp/examreport/examreportDetail?schoolId=10&studentId=2001&userId=1001&examId=7001&isOpen=1&sumScore=275"));
    }

    static List<String> rows(ListView list, int id) {
        List<String> rows = new ArrayList<>();
        // Only rows between the header and footer views are read. A null adapter yields an empty
        // list, so await can poll before data arrives.
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return rows;
    }
}
