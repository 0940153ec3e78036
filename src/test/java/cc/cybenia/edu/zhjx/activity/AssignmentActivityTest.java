/*
 * Opens the exam ranking screen for exam 7002 and student 2001. It checks the scores and
 * percentages shown and the rank points the two charts hold for the school and the group, then
 * switches to the second tab and checks the new figures.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;
import cc.cybenia.edu.zhjx.bean.RankingGraph;
import cc.cybenia.edu.zhjx.view.LineChartView;

@RunWith(RobolectricTestRunner.class)
public class AssignmentActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void showsTheRanksTheServerComputedForSchoolAndGroup() {
        AssignmentActivity_ a = Robolectric.buildActivity(AssignmentActivity_.class, AssignmentActivity_.intent(rule.app)
                .examId(7002).studentId(2001).schoolId(10).studentName("张小明").get()).setup().get();
        // The chart view being found is the sign the screen has loaded.
        SignedIn.await(() -> a.findViewById(R.id.myView) != null);
        // The texts are joined with spaces: exam title, score and percentage for all, then score
        // and percentage for the group.
        assertEquals("第一次月考 263 100% 268 0%", text(a, R.id.tv_title, R.id.tv_originalScore, R.id.tv_Beyondall, R.id.tv_originalScoreGrade, R.id.tv_BeyondallGrade));
        assertEquals("[1, 1, 2]", ranks(a, R.id.myView));
        assertEquals("[2]", ranks(a, R.id.myView_bottom));
        RecyclerView tabs = a.findViewById(R.id.recyclerView);
        // The recycler is measured and laid out by hand so it creates its tab children. Without
        // this, getChildAt(1) would be null.
        tabs.measure(0, 0);
        tabs.layout(0, 0, 1000, 100);
        tabs.getChildAt(1).findViewById(R.id.tv_Morning).performClick();
        SignedIn.await(() -> "263 0%".equals(text(a, R.id.tv_originalScore, R.id.tv_Beyondall)));
    }

    private static String text(AssignmentActivity_ a, int... ids) {
        StringBuilder sb = new StringBuilder();
        // A space goes only between items, so two ids give "a b" with no leading space.
        for (int id : ids) sb.append(sb.length() > 0 ? " " : "").append(((TextView) a.findViewById(id)).getText());
        return sb.toString();
    }

    private static String ranks(AssignmentActivity_ a, int id) {
        // Reads the chart's rankingGraphs field directly and prints their rankings, e.g. three
        // points give "[1, 1, 2]".
        RankingGraph[] g = ((LineChartView) a.findViewById(id)).rankingGraphs;
        return Arrays.toString(Arrays.stream(g).mapToInt(x -> x.ranking).toArray());
    }
}
