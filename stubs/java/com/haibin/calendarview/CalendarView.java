// Stand-in for haibin CalendarView: a month grid (Sunday first) with a selectable date range.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.GregorianCalendar;

/**
 * The grid changes month only through the scroll methods and range changes. The library's view
 * also swipes between months and offers week and year views, which this stub does not have.
 */
public class CalendarView extends LinearLayout {
    private final TextView[] cells = new TextView[42];
    private Calendar minRange = date(1971, 1, 1), maxRange = date(2055, 12, 31);
    private Calendar selected;
    private int showYear, showMonth;
    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearChangeListener;
    private OnMonthChangeListener monthChangeListener;
    private OnCalendarInterceptListener interceptListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout week = new LinearLayout(context);
        for (String w : new String[]{"日", "一", "二", "三", "四", "五", "六"}) week.addView(cell(w), cellParams());
        addView(week);
        for (int r = 0; r < 6; r++) {
            LinearLayout row = new LinearLayout(context);
            for (int c = 0; c < 7; c++) {
                TextView cell = cell("");
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() != null) onDayClick((Calendar) v.getTag());
                    }
                });
                cells[r * 7 + c] = cell;
                row.addView(cell, cellParams());
            }
            addView(row);
        }
        selected = today();
        showYear = selected.getYear();
        showMonth = selected.getMonth();
        refresh();
    }

    private TextView cell(String text) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, 16, 0, 16);
        return t;
    }

    private static LayoutParams cellParams() {
        return new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
    }

    private static Calendar date(int y, int m, int d) {
        Calendar c = new Calendar();
        c.setYear(y);
        c.setMonth(m);
        c.setDay(d);
        return c;
    }

    private static Calendar today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return date(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH));
    }

    private void refresh() {
        GregorianCalendar first = new GregorianCalendar(showYear, showMonth - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            int d = i - offset + 1;
            // Cells outside the shown month stay blank and cannot be clicked here. By default the
            // library fills them with the days of the neighbouring months.
            Calendar c = d >= 1 && d <= days ? date(showYear, showMonth, d) : null;
            boolean isSelected = c != null && c.differ(selected) == 0;
            cells[i].setTag(c);
            cells[i].setText(c == null ? "" : String.valueOf(d));
            cells[i].setBackgroundColor(isSelected ? 0xff3f8ef7 : Color.TRANSPARENT);
            cells[i].setTextColor(isSelected ? Color.WHITE : c != null && isInRange(c) ? Color.BLACK : Color.LTGRAY);
        }
    }

    private void onDayClick(Calendar c) {
        if (!isInRange(c)) {
            if (selectListener != null) selectListener.onCalendarOutOfRange(c);
        } else if (interceptListener != null && interceptListener.onCalendarIntercept(c)) {
            interceptListener.onCalendarInterceptClick(c, true);
        } else {
            selected = c;
            refresh();
            if (selectListener != null) selectListener.onCalendarSelect(c, true);
        }
    }

    /** Shows the given month, clamped to the range's months, and reports a change. */
    private void showMonth(int year, int month) {
        int index = Math.max(minRange.getYear() * 12 + minRange.getMonth() - 1,
                Math.min(maxRange.getYear() * 12 + maxRange.getMonth() - 1, year * 12 + month - 1));
        int oldYear = showYear, oldMonth = showMonth;
        showYear = index / 12;
        showMonth = index % 12 + 1;
        refresh();
        if (showYear != oldYear && yearChangeListener != null) yearChangeListener.onYearChange(showYear);
        if ((showYear != oldYear || showMonth != oldMonth) && monthChangeListener != null)
            monthChangeListener.onMonthChange(showYear, showMonth);
    }

    public void scrollToPre() {
        showMonth(showYear, showMonth - 1);
    }

    public void scrollToNext() {
        showMonth(showYear, showMonth + 1);
    }

    public void scrollToCurrent() {
        Calendar t = today();
        scrollToCalendar(t.getYear(), t.getMonth(), t.getDay());
    }

    /** Selects the date (if in range), shows its month and reports the selection as not clicked. */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar c = date(year, month, day);
        if (!isInRange(c)) return;
        selected = c;
        showMonth(year, month);
        if (selectListener != null) selectListener.onCalendarSelect(c, false);
    }

    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        minRange = date(minYear, minMonth, minDay);
        maxRange = date(maxYear, maxMonth, maxDay);
        showMonth(showYear, showMonth);
    }

    public boolean isInRange(Calendar c) {
        return c.differ(minRange) >= 0 && c.differ(maxRange) <= 0;
    }

    public Calendar getMinRangeCalendar() {
        return minRange;
    }

    public Calendar getMaxRangeCalendar() {
        return maxRange;
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    public int getCurYear() {
        return today().getYear();
    }

    public int getCurMonth() {
        return today().getMonth();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearChangeListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }
}
