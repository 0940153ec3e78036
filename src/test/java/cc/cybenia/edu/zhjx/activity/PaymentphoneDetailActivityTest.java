/*
 * Checks the phone-fee bill screen for one month: the balance, the package name and the records on
 * each of its two tabs. It also checks the top-up hint shown when the balance is negative, and the
 * package-detail screen it opens. The open helper picks a child and then builds the screen; the
 * child index chooses the fixture, with 0 in credit and 1 in arrears. The rows helper turns each
 * data row into "title content" so list contents can be compared as a whole. The package test
 * reuses the row helper from AchievementActivityTest for single-view columns.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cc.cybenia.edu.zhjx.ChildPicked;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class PaymentphoneDetailActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    /**
     * Picks the child before building, so the load that runs during setup already sees that child.
     * The month extras are the same in every test.
     */
    private PaymentphoneDetailActivity_ open(int child) {
        ChildPicked.pick(rule, child);
        return Robolectric.buildActivity(PaymentphoneDetailActivity_.class, PaymentphoneDetailActivity_.intent(rule.app)
                .extra("time", "2026-11").extra("timeText", "2026年11月").get()).setup().get();
    }

    @Test
    public void showsBalancePackageAndEachTabsRecords() {
        PaymentphoneDetailActivity_ a = open(0);
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        // The first tab is the one selected when the screen opens, so this list holds top-up
        // records.
        SignedIn.await(() -> rows(list).equals(List.of("微信充值 50.00")));
        assertEquals("36.50元", a.tv_num_phone.getText().toString());
        assertEquals("亲情通话套餐", a.package_tv.getText().toString());

        // The consumption tab reloads the same ListView object, so the list reference taken
        // earlier stays valid for the next await.
        a.findViewById(R.id.re_consumption).performClick();
        SignedIn.await(() -> rows(list).equals(List.of("13800000001 0.80", "13800000001 1.20")));
        // Position 1 is the first data row after the header; the test reads its detail view only
        // after the await has seen the consumption rows.
        assertEquals("2.00元", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_detail)).getText().toString());
    }

    @Test
    public void arrearsShowHowToTopUp() {
        PaymentphoneDetailActivity_ a = open(1);
        // The hint view only appears once the loaded balance is negative, so waiting for it also
        // waits for the load to finish.
        SignedIn.await(() -> a.tv_2.getVisibility() == View.VISIBLE);
        assertEquals("-3.20元", a.tv_num_phone.getText().toString());
        a.tv_2.performClick();
        // The popup is looked up after the click, so the latest popup is the one this click
        // opened; the test asserts both that it is showing and that it contains the top-up
        // guidance.
        PopupWindow pop = shadowOf(rule.app).getLatestPopupWindow();
        String text = ((TextView) pop.getContentView().findViewById(R.id.tv_content)).getText().toString();
        assertEquals(true, pop.isShowing() && text.contains("您可关注阳光实验小学家校通公众号"));
    }

    @Test
    public void packageDetailsListTheChildsPackages() {
        PaymentphoneDetailActivity_ bill = open(0);
        bill.look_detail_tv.performClick();
        // The package screen is built from the intent the bill screen started, so it receives
        // exactly the extras the click passed.
        PayPhoneDetailActivity_ a = Robolectric.buildActivity(PayPhoneDetailActivity_.class, shadowOf(bill).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        SignedIn.await(() -> AchievementActivityTest.rows(list, R.id.package_name_tv).equals(List.of("亲情通话套餐", "基础通话套餐")));
        assertEquals("有效期：2026-09-01-2027-01-31", AchievementActivityTest.rows(list, R.id.package_time_tv).get(0));
        assertEquals("外呼通话 100 分钟/月，套外资费 0.1 元/分钟；", AchievementActivityTest.rows(list, R.id.phone_tv).get(0));
    }

    /**
     * The loop is bounded by the header and footer counts rather than a fixed offset, so it visits
     * only data rows; each of those rows is expected to hold both a title view and a content view.
     */
    static List<String> rows(ListView list) {
        List<String> rows = new java.util.ArrayList<>();
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tv_title)).getText() + " " + ((TextView) row.findViewById(R.id.tv_content)).getText());
        }
        return rows;
    }
}
