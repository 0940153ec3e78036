/*
 * Opens SampleTimesSquareActivity with the extras built by open, taps day cells of the current
 * month, fills the time fields and confirms. The test then reads the result code and result
 * intent. Multi-day leave must return 57 with the picked dates, the selecttype string, both times,
 * and StrDayType set to 1. A regular-leave end must return 58 with an int selecttype of 2, the
 * single date, and one time. Days 1 to 3 exist in every month, so the tests run whatever month it
 * currently is.
 */
package com.squareup.timessquare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cc.cybenia.edu.zhjx.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The picker as AskForLeaveActivity opens it: multi-day leave (result 57) and a regular-leave end (58). */
@RunWith(RobolectricTestRunner.class)
public class SampleTimesSquareActivityTest {

    private static Activity open(int typeChoose) {
        // selected_dates is an empty ArrayList, which is Serializable, so nothing is preselected;
        // typeChoose 0 or 1 is the only extra that varies.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SampleTimesSquareActivity.class)
                .putExtra("selected_dates", new ArrayList<Date>()).putExtra("selecttype", "startendtype")
                .putExtra("type", "multi").putExtra("typeChoose", typeChoose)
                .putExtra("page", "AskForLeaveActivity").putExtra("StrDayType", 0);
        return Robolectric.buildActivity(SampleTimesSquareActivity.class, intent).setup().get();
    }

    /** Taps the cell of this month's given day. */
    private static boolean tap(View v, int day) {
        // A depth-first search that stops at the first matching cell. isCurrentMonth skips the
        // neighbouring months' days that share the number, such as a trailing 1 or 2.
        // contentEquals compares the text whatever its CharSequence type. It returns false when no
        // cell matches; the tests ignore that result.
        if (v instanceof CalendarCellView) {
            CalendarCellView c = (CalendarCellView) v;
            return c.isCurrentMonth() && String.valueOf(day).contentEquals(c.getDayOfMonthTextView().getText()) && c.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tap(((ViewGroup) v).getChildAt(i), day)) return true;
        }
        return false;
    }

    private static Date day(int day) {
        // Uses the current year and month with the time at midnight and milliseconds zeroed,
        // because Date.equals compares to the millisecond. For example, day(3) is the 3rd of this
        // month at 00:00:00.000 local time.
        Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), day, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    @Test
    public void multiDayLeaveReturnsDatesAndTimes() {
        Activity a = open(0);
        View calendar = a.findViewById(R.id.calendar_view);
        tap(calendar, 1);
        tap(calendar, 2);
        ((EditText) a.findViewById(R.id.et_starttime)).setText("08:00");
        ((EditText) a.findViewById(R.id.et_endtime)).setText("17:30");
        a.findViewById(R.id.tv_confirm).performClick();

        assertEquals(57, shadowOf(a).getResultCode());
        Intent data = shadowOf(a).getResultIntent();
        assertEquals(Arrays.asList(day(1), day(2)), data.getSerializableExtra("dates"));
        assertEquals("startendtype", data.getStringExtra("selecttype"));
        assertEquals("08:00", data.getStringExtra("starttime"));
        assertEquals("17:30", data.getStringExtra("endtime"));
        // It was opened with 0, so the picker must write 1 back.
        assertEquals(1, data.getIntExtra("StrDayType", 0));
    }

    @Test
    public void regularLeaveEndReturns58WithSideAndTime() {
        Activity a = open(1);
        // Chooses the end side before the date is tapped; the result reports it as selecttype 2.
        a.findViewById(R.id.rb_end).performClick();
        tap(a.findViewById(R.id.calendar_view), 3);
        ((EditText) a.findViewById(R.id.et_endtime)).setText("16:45");
        a.findViewById(R.id.tv_confirm).performClick();

        assertEquals(58, shadowOf(a).getResultCode());
        Intent data = shadowOf(a).getResultIntent();
        // Here selecttype comes back as an int, unlike the string in the multi-day result; 0 is
        // only the default.
        assertEquals(2, data.getIntExtra("selecttype", 0));
        assertEquals(Arrays.asList(day(3)), data.getSerializableExtra("dates"));
        assertEquals("16:45", data.getStringExtra("time"));
    }
}
