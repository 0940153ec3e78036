/*
 * Runs the monthly bill-detail screen under Robolectric with the signed-in rule, passing the month
 * and its label as intent extras. With a child picked, the test polls until the list shows that
 * child's bills for the month in order, then checks the month label. Without a picked child, it
 * polls until the unbound-child panel is visible. The rows helper flattens the list into one
 * string, so a single await condition can compare the whole list at once.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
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
public class PaymentbillDetailActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void listsThePickedChildsBillsOfTheMonth() {
        // The child has to be picked before the activity is built, because the screen starts
        // loading during setup; the second test leaves this step out on purpose.
        ChildPicked.pick(rule, 0);
        PaymentbillDetailActivity_ a = Robolectric.buildActivity(PaymentbillDetailActivity_.class,
                PaymentbillDetailActivity_.intent(rule.app).extra("time", "2026-11").extra("timeText", "2026年11月").get()).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        // Loading is asynchronous, so the test polls instead of asserting once; comparing the
        // whole joined string checks both the contents and the row order.
        SignedIn.await(() -> "校服费 180.00 2026-11-06 14:30:00|午餐费 320.00 2026-11-02 09:12:00".equals(rows(list)));
        assertEquals("2026年11月", ((TextView) a.findViewById(R.id.tv_choose_time)).getText().toString());
    }

    @Test
    public void withoutAPickedChildTheUnboundPageShows() {
        PaymentbillDetailActivity_ a = Robolectric.buildActivity(PaymentbillDetailActivity_.class,
                PaymentbillDetailActivity_.intent(rule.app).extra("time", "2026-11").extra("timeText", "2026年11月").get()).setup().get();
        SignedIn.await(() -> a.findViewById(R.id.rl_unbindchild).getVisibility() == View.VISIBLE);
    }

    /**
     * Starts at index 1 to skip the header the pull-to-refresh list adds, and skips any row
     * without a title view. Each row becomes "title amount time", and rows are joined with '|'.
     * With no adapter yet the result is an empty string, so the await keeps polling.
     */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.tv_title) == null) continue;
            sb.append(sb.length() > 0 ? "|" : "");
            for (int id : new int[]{R.id.tv_title, R.id.tv_num, R.id.tv_time}) sb.append(((TextView) row.findViewById(id)).getText()).append(id == R.id.tv_time ? "" : " ");
        }
        return sb.toString();
    }
}
