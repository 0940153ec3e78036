/*
 * Drives the week syllabus screen for child 2001 (fus id 9001, school 10) and reads lessons out of
 * the adapter's rows by the ids of their grid cells. It then taps the clash icon in the fifth row,
 * starts SysllabusConflictActivity_ from the intent that tap produced, and checks that the
 * conflict screen lists both clashing entries. Row indices are always offset by the list's header
 * count, because the pull-to-refresh list puts header views ahead of the data rows.
 */
package cc.cybenia.edu.zhjx.kcb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class SyllabusActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void weekGridPlacesLessonsAndAClashOpensBothCourses() {
        SyllabusActivity_ a = Robolectric.buildActivity(SyllabusActivity_.class, SyllabusActivity_.intent(rule.app)
                .selectChildId("2001").selectChildfusId("9001").selectChildSchoolId("10").get()).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.pullListView)).getRefreshableView();
        // Adapter positions include header views, so the first data row is at this index and not
        // at 0.
        int header = list.getHeaderViewsCount();
        // The await condition counts only data rows: total count minus headers minus footers must
        // be exactly 7.
        SignedIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() - header - list.getFooterViewsCount() == 7);
        View first = row(list, header), fifth = row(list, header + 4);
        assertEquals("语文", text(first, R.id.kc1));
        assertEquals("数学", text(first, R.id.kc2));
        assertEquals("音乐", text(first, R.id.kc5));
        assertEquals("体育", text(row(list, header + 1), R.id.kc4));
        // In the fifth row the first cell is blank while its conflict icon is visible; the test
        // treats that pairing as the clash cell.
        assertEquals("", text(fifth, R.id.kc1));
        assertEquals(View.VISIBLE, fifth.findViewById(R.id.iv_conflict3).getVisibility());

        fifth.findViewById(R.id.iv_conflict3).performClick();
        // getNextStartedActivity removes the intent the click started, and building the conflict
        // activity from it carries over whatever extras the syllabus screen put in.
        Intent next = shadowOf(a).getNextStartedActivity();
        SysllabusConflictActivity_ c = Robolectric.buildActivity(SysllabusConflictActivity_.class, next).setup().get();
        ListAdapter courses = ((ListView) c.findViewById(R.id.listview)).getAdapter();
        assertEquals(2, courses.getCount());
        assertEquals("课程：美术（教师：赵老师）", text(courses.getView(0, null, null), R.id.tv1));
        assertEquals("名称：合唱排练", text(courses.getView(1, null, null), R.id.tv1));
    }

    /**
     * Passes null as the convertView, so the adapter is never handed a recycled row.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
