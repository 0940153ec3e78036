/*
 * Fixes rule.server's "today" to a Monday and picks the first child before starting the timetable
 * screen. It then checks that day's lessons, read as text from every tv_syllabus view in the list.
 * Finally it taps the next-day control, whose label reads 周二 before the tap, and checks the
 * lessons shown after it.
 */
package cc.cybenia.edu.zhjx.kcb;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.cybenia.edu.zhjx.ChildPicked;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class TimetableActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void showsTheDaysLessonsAndTheNextDaysAfterNext() {
        // Set before the activity is built, so the very first load already sees this date.
        rule.server.data().addProperty("today", "2026-12-14"); // a Monday
        ChildPicked.pick(rule, 0);
        TimetableActivity_ a = Robolectric.buildActivity(TimetableActivity_.class,
                TimetableActivity_.intent(rule.app).get()).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.pullListView)).getRefreshableView();
        SignedIn.await(() -> "语文 数学 英语".equals(lessons(list)));
        assertEquals("周二", ((TextView) a.findViewById(R.id.tv_next)).getText().toString());
        a.findViewById(R.id.rl_next).performClick();
        SignedIn.await(() -> "数学 科学".equals(lessons(list)));
    }

    private static String lessons(ListView list) {
        StringBuilder sb = new StringBuilder();
        // The adapter is checked for null on each pass so the helper can be polled before any data
        // arrives; rows without a tv_syllabus view are skipped. For example, three lesson rows
        // join as "语文 数学 英语".
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView t = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_syllabus);
            if (t != null) sb.append(sb.length() > 0 ? " " : "").append(t.getText());
        }
        return sb.toString();
    }
}
