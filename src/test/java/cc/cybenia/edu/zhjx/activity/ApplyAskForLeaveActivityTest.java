/*
 * Walks one leave request from start to finish for the first child. The history list loads, its
 * header starts the request form, and the form is filled through its type pop-up and two date
 * picker results, then sent. The new request then shows as pending at the top of the list, and its
 * detail withdraws it. The same list view is polled after every step, so its refresh while other
 * screens act is part of what is checked. Results are also read from the server's leaves records.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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
public class ApplyAskForLeaveActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void sentRequestIsListedOpensAndIsWithdrawn() {
        ChildPicked.pick(rule, 0);
        ApplyAskForLeaveActivity_ list = Robolectric.buildActivity(ApplyAskForLeaveActivity_.class,
                ApplyAskForLeaveActivity_.intent(rule.app).get()).setup().get();
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_history_leave)).getRefreshableView();
        // Before anything is sent, the first row is an existing request in the confirmed state.
        SignedIn.await(() -> "已确认".equals(status(lv)));

        list.view_head_leave.findViewById(R.id.tv_apply_leave).performClick();
        SignedIn.await(() -> shadowOf(list).peekNextStartedActivity() != null);
        AskForLeaveActivity_ ask = Robolectric.buildActivity(AskForLeaveActivity_.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ask.findViewById(R.id.rl_leave_type).performClick();
        // The type choices appear in a pop-up window, so the test waits for the app's latest
        // pop-up before clicking the first type.
        SignedIn.await(() -> shadowOf(rule.app).getLatestPopupWindow() != null);
        shadowOf(rule.app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_leave_type1).performClick();
        SignedIn.await(() -> ((TextView) ask.findViewById(R.id.tv_type)).length() > 0);
        // Start and end are picked separately; each sets the day and its own time.
        pick(ask, R.id.re_start_time, 1, "08:00");
        pick(ask, R.id.re_end_time, 2, "17:00");
        ((TextView) ask.findViewById(R.id.et_text)).setText("发烧去医院");
        ask.findViewById(R.id.submit).performClick();
        // The form finishing is the sign the request was accepted. The newest server record is
        // then taken as the one just sent.
        SignedIn.await(ask::isFinishing);
        JsonArray leaves = rule.server.list("leaves");
        JsonObject sent = leaves.get(leaves.size() - 1).getAsJsonObject();
        assertEquals("发烧去医院", sent.get("description").getAsString());
        // The end time joins the picked day with the 17:00 from the end pick and zero seconds.
        assertEquals("2026-12-15 17:00:00", sent.getAsJsonArray("times").get(0).getAsJsonObject().get("endTime").getAsString());
        SignedIn.await(() -> "待处理".equals(status(lv)));

        // A null view is enough here; the position is the first row after the header.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        HolidayMsgActivity_ detail = Robolectric.buildActivity(HolidayMsgActivity_.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The withdraw view becomes visible only once the detail has loaded a request that can
        // still be withdrawn.
        SignedIn.await(() -> detail.findViewById(R.id.ll_backout).getVisibility() == View.VISIBLE);
        assertEquals("病假", ((TextView) detail.findViewById(R.id.tv_type)).getText().toString());
        detail.findViewById(R.id.ll_backout).performClick();
        SignedIn.await(() -> "已撤销".equals(status(lv)));
        assertEquals("APPLY_CANCEL", sent.get("status").getAsString());
    }

    /** The date picker answers a start (1) or end (2) pick with a day and a time. */
    private static void pick(Activity a, int row, int side, String time) {
        // Clicking the row starts the picker. receiveResult then hands the activity the answer
        // directly, with result code 58, the side in selecttype, the time and a list of one day.
        a.findViewById(row).performClick();
        Intent asked = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(asked, 58, new Intent().putExtra("selecttype", side).putExtra("time", time)
                .putExtra("dates", new ArrayList<>(Arrays.asList(new Date(126, 11, 15)))));
    }

    /** The status shown on the list's first request. */
    private static String status(ListView lv) {
        // Returns null while the list has no request rows, so callers compare with a literal's
        // equals to keep polling.
        int first = lv.getHeaderViewsCount();
        if (lv.getAdapter() == null || lv.getAdapter().getCount() <= first + lv.getFooterViewsCount()) return null;
        return ((TextView) lv.getAdapter().getView(first, null, lv).findViewById(R.id.tv_status)).getText().toString();
    }
}
