/*
 * Picks the first child and opens the record list, whose list lives in homeFragment. It expects
 * four record types in order, then picks the second status in the popup, which must read 待提交 and
 * leave two records. It deletes both through each row's delete icon, checks that record 6 is gone
 * on rule.server, and expects the blank page once the list is empty.
 */
package cc.cybenia.edu.zhjx.xsjl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.cybenia.edu.zhjx.ChildPicked;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class RecordListActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    /** The record rows, top to bottom. */
    private static List<View> rows(ListView lv) {
        List<View> rows = new ArrayList<>();
        // Data positions only; each call asks the adapter for new row views, so rows are fetched
        // again after every data change.
        for (int i = lv.getHeaderViewsCount(); lv.getAdapter() != null && i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            rows.add(lv.getAdapter().getView(i, null, lv));
        }
        return rows;
    }

    private static List<String> types(ListView lv) {
        List<String> t = new ArrayList<>();
        for (View row : rows(lv)) t.add(((TextView) row.findViewById(R.id.tv_record_type)).getText().toString());
        return t;
    }

    @Test
    public void filtersTheParentsRecordsByPendingStatusAndDeletesThem() {
        ChildPicked.pick(rule, 0);
        RecordListActivity_ a = Robolectric.buildActivity(RecordListActivity_.class, RecordListActivity_.intent(rule.app).get()).setup().get();
        ListView lv = a.homeFragment.listView.getRefreshableView();
        SignedIn.await(() -> types(lv).size() == 4);
        assertEquals(Arrays.asList("艺术素养", "志愿服务", "社会实践", "劳动实践"), types(lv));

        a.homeFragment.rl_select_type.performClick();
        // The popup is created by the tap, so the wait must pass before its content view is read.
        SignedIn.await(() -> shadowOf(rule.app).getLatestPopupWindow() != null);
        ListView statuses = shadowOf(rule.app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_popwindow);
        SignedIn.await(() -> statuses.getAdapter().getCount() == 5);
        // Position 1 selects 待提交, which keeps 艺术素养 and 劳动实践.
        statuses.performItemClick(null, 1, 1);
        SignedIn.await(() -> types(lv).size() == 2);
        assertEquals("待提交 [艺术素养, 劳动实践]", a.homeFragment.tv_select_type.getText() + " " + types(lv));

        // The first pending row is 艺术素养; deleting it must remove record 6 from the server.
        rows(lv).get(0).findViewById(R.id.iv_record_delete).performClick();
        SignedIn.await(() -> types(lv).size() == 1);
        assertEquals(null, rule.server.find("realRecords", "id", "6"));
        // Rows are fetched again because the list has changed; the earlier row views are stale.
        rows(lv).get(0).findViewById(R.id.iv_record_delete).performClick();
        SignedIn.await(() -> types(lv).isEmpty());
        assertEquals(View.VISIBLE, a.homeFragment.rl_blankpage.getVisibility());
    }
}
