/*
 * Switches the main screen to its notices tab and reads the notice-type rows, each as its type
 * plus its unread badge. The test checks the three types and counts from the stub server, then
 * taps the homework row and checks the started screen and the action and title it is given. The
 * main screen comes from HomepageFragmentTest.main, which waits until the home menu has loaded.
 */
package cc.cybenia.edu.zhjx.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;
import cc.cybenia.edu.zhjx.activity.AbnormalActivity_;
import cc.cybenia.edu.zhjx.activity.MainActivity_;

@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void theNoticesTabListsTheChildrensNoticeTypesWithUnreadCounts() {
        MainActivity_ a = HomepageFragmentTest.main(rule);
        a.findViewById(R.id.rb_notice).performClick();
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_history_notify)).getRefreshableView();
        // The rows arrive only after the tab's request returns, so the test waits for all three
        // before comparing.
        SignedIn.await(() -> rows(lv).size() == 3);
        assertEquals(Arrays.asList("作业通知 2", "考勤异常 0", "成绩通知 1"), rows(lv));
        // Position 1 is the first notice row, the homework one, because the list's header sits at
        // position 0; a null view is enough for the click.
        lv.performItemClick(null, 1, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AbnormalActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("homework", next.getStringExtra("action"));
        assertEquals("作业通知", next.getStringExtra("titleName"));
    }

    /** Each row's type and unread badge (0 when hidden). */
    static List<String> rows(ListView lv) {
        List<String> rows = new ArrayList<>();
        for (int i = lv.getHeaderViewsCount(); lv.getAdapter() != null && i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            TextView badge = row.findViewById(R.id.tv_redpoint);
            // A hidden badge counts as "0", so a type with no unread notices still yields a row
            // string.
            rows.add(((TextView) row.findViewById(R.id.type)).getText() + " " + (badge.getVisibility() == View.VISIBLE ? badge.getText() : "0"));
        }
        return rows;
    }
}
