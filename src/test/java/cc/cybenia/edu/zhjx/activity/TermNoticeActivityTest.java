/*
 * Checks the class-notice list for the first child. It first shows the notices of the current day
 * range. Choosing a single day through the date-picker screen narrows the list to that day's
 * notice, and clicking that notice opens its detail page with the notice id in the URL. The names
 * helper reads each data row's title, bounded by the header and footer counts.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import cc.cybenia.edu.zhjx.ChildPicked;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class TermNoticeActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void listShowsTheClassNoticesOfTheDayChosenAndOpensOne() {
        ChildPicked.pick(rule, 0);
        TermNoticeActivity_ a = Robolectric.buildActivity(TermNoticeActivity_.class,
                TermNoticeActivity_.intent(rule.app).titleName("学期通知").get()).setup().get();
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        SignedIn.await(() -> names(lv).equals(Arrays.asList("寒假放假通知", "期末考试安排")));

        a.findViewById(R.id.iv_select_date).performClick();
        // The date icon starts the picker screen; its intent is then answered by hand below.
        Intent asked = shadowOf(a).getNextStartedActivity();
        // The result is sent with the code and the "dates" list extra the screen reads. The Date
        // constructor counts the year from 1900 and the month from zero, so it must give the day
        // that holds only the second notice.
        shadowOf(a).receiveResult(asked, 57, new Intent().putExtra("dates", new ArrayList<>(Arrays.asList(new Date(127, 0, 8)))));
        SignedIn.await(() -> names(lv).equals(Arrays.asList("期末考试安排")));

        // The header count gives the first data row, which here is the only notice left.
        int at = lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(at, null, lv), at, 0);
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(TermNoticeDetailActivity.class.getName(), opened.getComponent().getClassName());
        // Surrounding the parameter with & ensures the id matches exactly and is not a prefix of a
        // longer value.
        assertTrue(opened.getStringExtra("url").contains("&informId=2&"));
    }

    /**
     * Returns the title of every data row; an adapter that is not set yet gives an empty list, so
     * the await keeps polling.
     */
    private static ArrayList<String> names(ListView lv) {
        ArrayList<String> rows = new ArrayList<>();
        for (int i = lv.getHeaderViewsCount(); lv.getAdapter() != null && i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            rows.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_course_child)).getText().toString());
        }
        return rows;
    }
}
