/*
 * Opens the exam detail screen for one student's exam. It checks the header figures, the course
 * rows filled by a separate background load, and one ranking graph's value.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class ExamDetailActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void showsTheExamsTotalsAndCourses() {
        ExamDetailActivity_ a = Robolectric.buildActivity(ExamDetailActivity_.class, ExamDetailActivity_.intent(rule.app)
                .homeworkId("7001").studentId("2001").schoolId("10").studentName("张小明").get()).setup().get();
        // The total score comes with the header's data, so once it reads 275 the other header
        // fields can be read without waiting.
        SignedIn.await(() -> "275".equals(a.tv_header_exam_total_score.getText().toString()));
        assertEquals("期中考试 0% 283 279", a.tv_header_exam_name.getText() + " " + a.tv_clazz_rank_header.getText()
                + " " + a.tv_class_first_header.getText() + " " + a.tv_clazz_average_header.getText());
        ListView list = a.listView.getRefreshableView();
        // The header is filled at once; the course rows come from the list helper's own background load.
        SignedIn.await(() -> "语文 数学 英语 ".equals(rows(list)));
        // The third graph (index 2) holds rank 2.
        assertEquals(2, a.myView.rankingGraphs[2].ranking);
    }

    /**
     * Joins the course name of each adapter row, each followed by a space, so three courses give
     * "语文 数学 英语 " with a trailing space. Rows without tv_course_name_item are skipped, and a null
     * adapter gives an empty string. A null convert view makes every row freshly inflated.
     */
    private static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView course = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_course_name_item);
            if (course != null) rows.append(course.getText()).append(' ');
        }
        return rows.toString();
    }
}
