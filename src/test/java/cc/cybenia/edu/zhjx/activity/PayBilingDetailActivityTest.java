/*
 * Drives the bill list, and the bill detail opened from it, against the stub server's school
 * payment data. It picks a month and a status through picker dialogs, and checks each row's amount
 * and the totals bar. It opens a refund and a debt, and pays the debt through an outside payment
 * app. Each test opens one list screen into the screen field, and close() destroys it afterwards.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;
import stubserver.SchoolPayEndpoints;

@RunWith(RobolectricTestRunner.class)
public class PayBilingDetailActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    /**
     * Holds the screen each test opened so close() can destroy it.
     */
    private ActivityController<PayBilingDetailActivity_> screen;

    private PayBilingDetailActivity_ open(String arrears) {
        // A null arrears opens the normal monthly list, while "arrears" opens the list of unpaid
        // debts.
        screen = Robolectric.buildActivity(PayBilingDetailActivity_.class, PayBilingDetailActivity_.intent(rule.app).arrears(arrears).get());
        return screen.setup().get();
    }

    /** Unregisters the list from the EventBus, which outlives the test. */
    @After
    public void close() {
        screen.destroy();
    }

    @Test
    public void listsTheMonthsRecordsWithTotalsAndFiltersByStatus() {
        PayBilingDetailActivity_ a = open(null);
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        // The time picker opens a dialog, and choose picks the month in it and confirms.
        a.findViewById(R.id.tv_choose_time).performClick();
        choose("2026年11月");
        SignedIn.await(() -> "-¥ 10.00|-¥ 15.00|+¥ 8.00|-¥ 8.00|-¥ 6.00|-¥ 12.50".equals(rows(list)));
        // Totals over the six rows: paid 8.00 + 12.50 = 20.50, failed 6.00, refunded 8.00, owed
        // 10.00 + 15.00 = 25.00, count 6.
        assertEquals("¥20.50 ¥6.00 ¥8.00 ¥25.00 共6笔", totals(a));
        a.findViewById(R.id.tv_choose_type).performClick();
        choose("支付成功");
        SignedIn.await(() -> "-¥ 8.00|-¥ 12.50".equals(rows(list)));
        // With only paid records shown, the paid total stays 20.50, the other three drop to 0.00
        // and the count is 2.
        assertEquals("¥20.50 ¥0.00 ¥0.00 ¥0.00 共2笔", totals(a));
    }

    @Test
    public void aRecordOpensItsDetailWithThePanelOfItsStatus() {
        PayBilingDetailActivity_ a = open(null);
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        a.findViewById(R.id.tv_choose_time).performClick();
        choose("2026年11月");
        SignedIn.await(() -> rows(list).contains("+¥ 8.00"));
        // rows() starts at position 1, so position 1 is -10.00, position 2 is -15.00 and position
        // 3 is the +8.00 refund.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        // The detail is built from the intent the list started, so it gets the same extras.
        PayMoneyDetailActivity_ d = Robolectric.buildActivity(PayMoneyDetailActivity_.class, shadowOf(a).getNextStartedActivity()).setup().get();
        SignedIn.await(() -> d.findViewById(R.id.ll_refund).getVisibility() == View.VISIBLE);
        assertEquals("退款成功 + 8.00 退款编号：RF202611118104 消费项目：小卖部 2026111022001400813",
                text(d, R.id.text_type, R.id.tv_num, R.id.tv_refund_number, R.id.tv_project1, R.id.tv_pay_zfb1));
        // A refund shows the refund panel and hides the debt panel.
        assertEquals(View.GONE, d.findViewById(R.id.ll_arrears).getVisibility());
    }

    @Test
    public void rechargeLeavesTheDebtUnpaidUntilThePaymentIsMadeThenTheListRefreshes() {
        PayBilingDetailActivity_ a = open("arrears");
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        // The debt list has three unpaid records, and position 1, the -¥ 10.00 record, is opened.
        SignedIn.await(() -> "-¥ 10.00|-¥ 15.00|-¥ 9.50".equals(rows(list)));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        PayMoneyDetailActivity_ d = Robolectric.buildActivity(PayMoneyDetailActivity_.class, shadowOf(a).getNextStartedActivity()).setup().get();
        SignedIn.await(() -> d.findViewById(R.id.ll_arrears).getVisibility() == View.VISIBLE);
        // Registers a launcher entry for the payment app's package so that the package manager
        // resolves the launch intent for it.
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "com.eg.android.AlipayGphone.AlipayLogin";
        shadowOf(rule.app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(alipay.activityInfo.packageName), alipay);
        recharge(d);
        // The first recharge starts the payment app. The payment is not yet made on the server, so
        // the result check ends in a toast and the record stays unpaid.
        assertEquals("com.eg.android.AlipayGphone", shadowOf(d).getNextStartedActivity().getComponent().getPackageName());
        SignedIn.await(() -> "未查询到支付结果，请检查刷脸状态是否已完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("欠款待付", text(d, R.id.text_type));
        // Marks bill 8106 paid with this trade number on the stub server. It is the opened record,
        // since -¥ 10.00 is the row that leaves the list.
        SchoolPayEndpoints.pay(rule.server, "8106", "2026121422001400999");
        recharge(d);
        SignedIn.await(() -> "支付成功".equals(text(d, R.id.text_type)));
        assertEquals("2026121422001400999", text(d, R.id.tv_pay_zfb));
        // The list screen refreshes without any action once the detail reports the payment.
        SignedIn.await(() -> "-¥ 15.00|-¥ 9.50".equals(rows(list)));
    }

    /**
     * Opens the recharge popup and confirms in it. It then advances the main looper clock by one
     * second so that work posted with a delay up to that point runs.
     */
    private static void recharge(PayMoneyDetailActivity_ d) {
        d.findViewById(R.id.tv_Recharge).performClick();
        shadowOf(d.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_complete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Picks an item of the picker dialog just shown and confirms it. */
    private static void choose(String item) {
        // The item must match a displayed value exactly. button1 is the dialog's positive button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker p = picker(dialog.getWindow().getDecorView());
        p.setValue(Arrays.asList(p.getDisplayedValues()).indexOf(item));
        dialog.findViewById(android.R.id.button1).performClick();
    }

    /**
     * Searches the view tree depth-first, in child order, and returns the first NumberPicker, or
     * null if there is none.
     */
    private static NumberPicker picker(View v) {
        if (v instanceof NumberPicker) return (NumberPicker) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NumberPicker p = picker(((ViewGroup) v).getChildAt(i));
            if (p != null) return p;
        }
        return null;
    }

    private static String totals(PayBilingDetailActivity_ a) {
        return text(a, R.id.tv_success, R.id.tv_fail, R.id.tv_refund, R.id.tv_arrears, R.id.tv_sumnum);
    }

    /**
     * Joins the texts of the given views with single spaces. Every id must be a TextView on the
     * screen.
     */
    private static String text(Activity a, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) sb.append(sb.length() > 0 ? " " : "").append(((TextView) a.findViewById(id)).getText());
        return sb.toString();
    }

    /**
     * Joins each row's tv_money text with "|" from adapter position 1 on, skipping rows without
     * that view. Signs and spacing come straight from the row text.
     */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView money = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_money);
            if (money != null) sb.append(sb.length() > 0 ? "|" : "").append(money.getText());
        }
        return sb.toString();
    }
}
