/*
 * Checks that a recycled row does not keep an earlier item's score: one view holder is bound first
 * to a scored course and then to a course with no score, and its score text must end up empty.
 */
package cc.cybenia.edu.zhjx.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;
import cc.cybenia.edu.zhjx.bean.FindStudentScoreBean.DataBean.ScoresBean;

@RunWith(RobolectricTestRunner.class)
public class AssignmentAdapterTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void aCourseWithoutAScoreShowsNoneInARecycledRow() {
        ScoresBean math = new ScoresBean();
        math.setCourse("数学");
        math.setScore("95");
        ScoresBean art = new ScoresBean();
        art.setCourse("美术");
        AssignmentAdapter adapter = new AssignmentAdapter(rule.app, Arrays.asList(math, art));
        // A single holder is created and bound twice to mimic RecyclerView reuse; the FrameLayout
        // serves only as the parent for inflation.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(rule.app), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        // The second course never had its score set, so the bind must clear the "95" left by the
        // first bind rather than keep it.
        adapter.onBindViewHolder(row, 1);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.tv_course_score_item)).getText().toString());
    }
}
