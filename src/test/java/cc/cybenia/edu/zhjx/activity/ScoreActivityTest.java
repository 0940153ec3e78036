/*
 * Checks the exam-score list for the first child. It shows the current term's exams with a term
 * label and a counter, switches to another term through a popup, and opens either the exam detail
 * or the ranking screen depending on the row clicked. The open helper picks the child and builds
 * the screen. The rows helper joins the exam names, skipping the header.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
public class ScoreActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    /**
     * Picks the child before building, so the load that runs during setup already uses that child.
     */
    private ScoreActivity_ open() {
        ChildPicked.pick(rule, 0);
        return Robolectric.buildActivity(ScoreActivity_.class, ScoreActivity_.intent(rule.app).get()).setup().get();
    }

    @Test
    public void listsTheTermsExamsAndAnotherTermsOwn() {
        ScoreActivity_ a = open();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.pullListView)).getRefreshableView();
        SignedIn.await(() -> "期中考试 2026-11-10|第一次月考 2026-10-12".equals(rows(list)));
        assertEquals("2026-2027学年第一学期", ((TextView) a.findViewById(R.id.tv_select_term)).getText().toString());
        // The counter is read right after the list settles; it is checked as text exactly as the
        // screen sets it.
        assertEquals("2/3", ((TextView) a.findViewById(R.id.tv_num)).getText().toString());
        a.findViewById(R.id.rl_select_term).performClick();
        // The term choices live in the popup's list; clicking position 1 picks the second term,
        // and the main list then reloads with only that term's exam.
        ListView terms = shadowOf(rule.app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_popwindow);
        terms.performItemClick(terms.getAdapter().getView(1, null, terms), 1, 1);
        SignedIn.await(() -> "期末考试 2026-06-26".equals(rows(list)));
    }

    @Test
    public void aRowOpensTheExamDetailOrTheRankingWhenTheExamHasLevels() {
        ScoreActivity_ a = open();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.pullListView)).getRefreshableView();
        SignedIn.await(() -> rows(list).contains("第一次月考"));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Starting the next screen can wait on an asynchronous step, so the test polls with peek
        // and then consumes the intent with get; the next peek therefore sees only the second
        // click's start.
        SignedIn.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ExamDetailActivity_.class.getName(), detail.getComponent().getClassName());
        // The detail screen takes the exam id as a string extra, while the ranking screen below
        // takes an int extra, so each is read with the matching getter.
        assertEquals("7001", detail.getStringExtra("homeworkId"));
        // Position 2 is the second exam, which has levels, so it opens the ranking screen instead
        // of the detail screen.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        SignedIn.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent ranking = shadowOf(a).getNextStartedActivity();
        assertEquals(AssignmentActivity_.class.getName(), ranking.getComponent().getClassName());
        assertEquals(7002, ranking.getIntExtra("examId", 0));
    }

    /**
     * Joins the name of every row from index 1 with '|', skipping rows without a name view.
     */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name);
            if (name != null) sb.append(sb.length() > 0 ? "|" : "").append(name.getText());
        }
        return sb.toString();
    }
}
