/*
 * Wraps a month calendar view in a popup whose header shows the displayed year and month, with
 * arrows that page between months. The calendar reports selections and month changes back to this
 * class. Each selection goes to an OnCalendarClickListener with the date's offsets from the
 * allowed range, and both selections and month changes rewrite the header. setNext and setLast
 * step the selection by one day through java.util.Calendar and show a toast instead when the new
 * day falls outside the range.
 */
package cc.cybenia.edu.zhjx.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybenia.edu.zhjx.R;

import com.haibin.calendarview.CalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarPopupWindow extends ZPopupWindow implements PopupWindow.OnDismissListener, CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener, CalendarView.OnCalendarInterceptListener, View.OnClickListener, CalendarView.OnMonthChangeListener {
    /**
     * This field has no initializer, so a value that generateCustomView assigns while the
     * superclass constructor runs is not cleared afterwards. The constructor body reads it
     * directly, so it must be set before super returns.
     */
    private View view;
    private final CalendarView mCalendarView;
    private final TextView tv_now_month;
    private final ImageView iv_last_month, iv_next_month;
    private OnCalendarClickListener listener;
    private Context context;

    @Override
    protected View generateCustomView(Context context) {
        view = View.inflate(context, R.layout.layout_calendar_popupwindow, null);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_last_month:
                mCalendarView.scrollToPre();
                break;
            case R.id.iv_next_month:
                mCalendarView.scrollToNext();
                break;
        }
    }

    public void setOnItemClickListener(CalendarPopupWindow.OnCalendarClickListener listener) {
        this.listener = listener;
    }

    public CalendarPopupWindow(Context context, OnCalendarClickListener listener) {
        super(context);
        this.context = context;
        tv_now_month = view.findViewById(R.id.tv_now_month);
        iv_last_month = view.findViewById(R.id.iv_last_month);
        iv_next_month = view.findViewById(R.id.iv_next_month);
        tv_now_month.setOnClickListener(this);
        iv_last_month.setOnClickListener(this);
        iv_next_month.setOnClickListener(this);
        mCalendarView = view.findViewById(R.id.calendarView);
        mCalendarView.scrollToCurrent();
        this.listener = listener;
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnCalendarInterceptListener(this);
        // The month is padded to two digits: "%2d" turns 3 into " 3", and replacing the space
        // gives "03", while 12 stays "12".
        tv_now_month.setText(mCalendarView.getCurYear() + "-" +
                String.format("%2d", mCalendarView.getCurMonth()).replace(" ", "0"));
        view.findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Scratch calendar shared by setNext and setLast. Each call resets it from the selected
        // date before adding days.
        cal = Calendar.getInstance();
    }

    Calendar cal;

    @Override
    public void onDismiss() {

    }

    /**
     * 日期点击回调事件
     *
     * @param isClick true 事件发生在日历点击 ，false 滚动日历事件
     */
    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        // These are the chosen day's offsets from the first and last days of the range, as
        // computed by the library's differ. They are passed unchanged as the listener's two
        // counts.
        int minDate = calendar.differ(mCalendarView.getMinRangeCalendar());
        int maxDate = calendar.differ(mCalendarView.getMaxRangeCalendar());
        if (listener != null) {
            listener.onClick(calendar, minDate, maxDate);
        }
        // The header follows the selected day's month whether the selection came from a tap or
        // from scrolling.
        tv_now_month.setText(calendar.getYear() + "-" +
                String.format("%2d", calendar.getMonth()).replace(" ", "0"));
    }

    public void setNext() {
        // This starts from the currently selected day, so repeated calls move the selection
        // forward one day at a time. Calendar.add rolls the last day of a month or year over into
        // the next one.
        cal.setTime(getDate());
        cal.add(Calendar.DATE, 1);
        com.haibin.calendarview.Calendar scheme = new com.haibin.calendarview.Calendar();
        scheme.setYear(cal.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, while the calendar view uses one-based months, hence the
        // +1 here and in scrollToCalendar.
        scheme.setMonth(cal.get(Calendar.MONTH) + 1);
        scheme.setDay(cal.get(Calendar.DAY_OF_MONTH));
        // A day past the end of the range is not scrolled to. The toast says it is out of range,
        // and the selection stays where it was.
        if (mCalendarView.isInRange(scheme)) {
            mCalendarView.scrollToCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        } else {
            Toast.makeText(context, "不在范围内", Toast.LENGTH_SHORT).show();
        }
    }

    public void setLast() {
        // Same as setNext, but steps back one day, with the same range check and toast.
        cal.setTime(getDate());
        cal.add(Calendar.DATE, -1);
        com.haibin.calendarview.Calendar scheme = new com.haibin.calendarview.Calendar();
        scheme.setYear(cal.get(Calendar.YEAR));
        scheme.setMonth(cal.get(Calendar.MONTH) + 1);
        scheme.setDay(cal.get(Calendar.DAY_OF_MONTH));
        if (mCalendarView.isInRange(scheme)) {
            mCalendarView.scrollToCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        } else {
            Toast.makeText(context, "不在范围内", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 日期超出范围
     *
     * @param calendar 日期
     */
    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public boolean onCalendarIntercept(com.haibin.calendarview.Calendar calendar) {
        //可以 return true 不允许点击
        return false;
    }

    @Override
    public void onCalendarInterceptClick(com.haibin.calendarview.Calendar calendar, boolean isClick) {

    }

    @Override
    public void onMonthChange(int year, int month) {
        // Keeps the header in step when months are paged by swipe or by the arrows, using the same
        // zero padding as the constructor.
        tv_now_month.setText(year + "-" + String.format("%2d", month).replace(" ", "0"));
    }

    @Override
    public void onYearChange(int year) {

    }

    public interface OnCalendarClickListener {
        /**
         * 日期滑动或点击回调
         *
         * @param calendar 日期
         * @param onCount  与可选范围起始日期相差的天数
         * @param next     与可选范围结束日期相差的天数
         */
        void onClick(com.haibin.calendarview.Calendar calendar, int onCount, int next);
    }

    /**
     * 设置范围
     */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        mCalendarView.setRange(minYear, minMonth, minDay, maxYear, maxMonth, maxDay);
    }

    public void setCander(int y, int m, int d) {
        mCalendarView.scrollToCalendar(y, m, d);
    }

    private Date getDate() {
        com.haibin.calendarview.Calendar calendar = mCalendarView.getSelectedCalendar();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Builds a yyyy-MM-dd string with zero-padded month and day, so SimpleDateFormat can parse
        // it into a Date for the day arithmetic in setNext and setLast.
        String day = String.format("%2d", calendar.getDay()).replace(" ", "0");
        String month = String.format("%2d", calendar.getMonth()).replace(" ", "0");
        String dateString = calendar.getYear() + "-" + month + "-" + day;
        try {
            return sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing fails this falls back to the current time, so setNext and setLast then step
        // from now.
        return new Date();
    }
}
