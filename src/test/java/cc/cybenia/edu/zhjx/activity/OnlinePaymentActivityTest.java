/*
 * Seeds this month's bills and phone records for the first child and opens the payments overview.
 * It checks the monthly totals and the child's name, and that the phone row opens the phone bill
 * for the same month.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import cc.cybenia.edu.zhjx.ChildPicked;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class OnlinePaymentActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void showsThisMonthsTotalsAndOpensThePhoneBill() {
        // The month comes from today's date, so the seeded records fall in the month the screen
        // shows.
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        record("bills", "payTime", month, "payAmount", "120.50");
        record("bills", "payTime", month, "payAmount", "30.00");
        // The bills add up to 120.50 + 30.00 = 150.50, awaited below. The single call record gives
        // 2.40.
        record("phoneRecords", "time", month, "amount", "2.40").addProperty("kind", "call");
        // Child 0 is picked before the screen is built, so the screen reads that child's records
        // and name.
        ChildPicked.pick(rule, 0);
        OnlinePaymentActivity_ a = Robolectric.buildActivity(OnlinePaymentActivity_.class, OnlinePaymentActivity_.intent(rule.app).get()).setup().get();
        TextView bill = a.findViewById(R.id.tv_num_bill), phone = a.findViewById(R.id.tv_num_phone);
        // contentEquals compares against the CharSequence from getText without converting it.
        SignedIn.await(() -> "150.50".contentEquals(bill.getText()));
        assertEquals("2.40", phone.getText().toString());
        assertEquals("张小明", ((TextView) a.findViewById(R.id.tv_child)).getText().toString());

        a.findViewById(R.id.re_phone).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PaymentphoneDetailActivity_.class.getName(), next.getComponent().getClassName());
        // The phone detail receives the same "yyyy-MM" month as its time extra.
        assertEquals(month, next.getStringExtra("time"));
    }

    /** A record of the first child dated in the month (the 1st, 10:00). */
    private JsonObject record(String table, String timeField, String month, String amountField, String amount) {
        // Dates the record on the 1st at 10:00 of the month, for student 2001 at school 10. It
        // returns the record so the caller can add fields such as kind.
        JsonObject r = new JsonObject();
        r.addProperty("studentId", "2001");
        r.addProperty("schoolId", "10");
        r.addProperty(timeField, month + "-01 10:00:00");
        r.addProperty(amountField, amount);
        rule.server.list(table).add(r);
        return r;
    }
}
