// Stand-in for Android-PickerView's TimePickerView: a NumberPicker per shown field (year, month, day, hour, minute, second).
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] pickers = new NumberPicker[6];
    /** The selected time; fields without a wheel keep their value. */
    private final Calendar current = Calendar.getInstance();

    public TimePickerView(PickerOptions options) {
        super(options);
        for (int i = 0; i < 6; i++) {
            if (!o.type[i]) continue;
            pickers[i] = new NumberPicker(o.context);
            pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    readWheels();
                    if (o.timeSelectChangeListener != null)
                        o.timeSelectChangeListener.onTimeSelectChanged(current.getTime());
                }
            });
            wheels.addView(pickers[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        setDate(o.date != null ? o.date : Calendar.getInstance());
    }

    public void setDate(Calendar date) {
        current.setTimeInMillis(date.getTimeInMillis());
        clampAndShow();
    }

    @Override
    protected void returnData(View v) {
        readWheels();
        if (o.timeSelectListener != null) o.timeSelectListener.onTimeSelect(current.getTime(), v);
    }

    private void readWheels() {
        for (int i = 0; i < 6; i++) {
            if (pickers[i] == null) continue;
            int value = i == 1 ? pickers[i].getValue() - 1 : pickers[i].getValue();
            if (i < 2) {
                // A year or month change keeps the day within the new month.
                int day = current.get(Calendar.DAY_OF_MONTH);
                current.set(Calendar.DAY_OF_MONTH, 1);
                current.set(FIELDS[i], value);
                value = day;
            }
            if (i <= 2) current.set(Calendar.DAY_OF_MONTH, Math.min(value, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
            else current.set(FIELDS[i], value);
        }
        clampAndShow();
    }

    private void clampAndShow() {
        if (o.startDate != null && current.before(o.startDate)) current.setTimeInMillis(o.startDate.getTimeInMillis());
        if (o.endDate != null && current.after(o.endDate)) current.setTimeInMillis(o.endDate.getTimeInMillis());
        // Only the year wheel's bounds follow startDate and endDate here. Months, days and times
        // keep their full ranges, and a pick outside the range is pulled back to the nearest
        // bound. The library instead narrows the month and day wheels in the boundary years.
        int[] min = {o.startDate != null ? o.startDate.get(Calendar.YEAR) : 1900, 1, 1, 0, 0, 0};
        int[] max = {o.endDate != null ? o.endDate.get(Calendar.YEAR) : 2100, 12,
                current.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            if (pickers[i] == null) continue;
            pickers[i].setMinValue(min[i]);
            pickers[i].setMaxValue(max[i]);
            pickers[i].setValue(i == 1 ? current.get(FIELDS[i]) + 1 : current.get(FIELDS[i]));
        }
    }
}
