/*
 * Sets up a calendar from midnight one year back to one year ahead, then configures it from the
 * caller's intent extras. Those extras give the mode, the preselected dates and, in multi mode,
 * the start and end times and the next-day flag. In multi mode the radio group switches between
 * days, start and end through showMode, which reloads the calendar via show. confirm validates the
 * choice and finishes with the dates and, in multi mode, that mode's times.
 */
package com.squareup.timessquare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import cc.cybenia.edu.zhjx.R;

import com.squareup.timessquare.CalendarPickerView.SelectionMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The app's date picker. type "single" (singleCanCancel: tapping the picked day clears it) or
 * "multi" (leave: days with start/end times give result 57, a start or end day and time gives 58).
 * Result 57 always carries "dates".
 */
public class SampleTimesSquareActivity extends Activity {
	/**
	 * Time in 24-hour HH:mm: 08:00 and 23:59 match, while 8:00 and 24:00 do not.
	 */
	private static final String TIME = "([01]\\d|2[0-3]):[0-5]\\d";
	private CalendarPickerView calendar;
	private RadioGroup rg_mode;
	private EditText et_starttime, et_endtime;
	private CheckBox cb_nextday;
	private Date min, max;
	private boolean multi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_times_square);
		calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
		rg_mode = (RadioGroup) findViewById(R.id.rg_mode);
		et_starttime = (EditText) findViewById(R.id.et_starttime);
		et_endtime = (EditText) findViewById(R.id.et_endtime);
		cb_nextday = (CheckBox) findViewById(R.id.cb_nextday);
		Calendar c = Calendar.getInstance();
		// Today's day of month at 00:00:00, one year back; milliseconds are zeroed next so that
		// min is exact.
		c.set(c.get(Calendar.YEAR) - 1, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		min = c.getTime();
		// max is two years after min, so the picker spans a year either side of today.
		c.add(Calendar.YEAR, 2);
		max = c.getTime();
		Intent in = getIntent();
		multi = "multi".equals(in.getStringExtra("type"));
		if (multi) {
			rg_mode.setVisibility(View.VISIBLE);
			findViewById(R.id.ll_time).setVisibility(View.VISIBLE);
			// time() prefers the plain time extra and otherwise takes the time from the date-time
			// extra.
			et_starttime.setText(time(in.getStringExtra("starttime"), in.getStringExtra("starttime_select")));
			et_endtime.setText(time(in.getStringExtra("endtime"), in.getStringExtra("tv_endtime_select")));
			cb_nextday.setChecked(in.getIntExtra("StrDayType", 0) == 2);
			// The listener is set before check, so the initial mode also runs showMode and loads
			// its dates.
			rg_mode.setOnCheckedChangeListener((group, id) -> showMode(id));
			// typeChoose 1 opens in start mode; any other value opens in days mode.
			rg_mode.check(in.getIntExtra("typeChoose", 0) == 1 ? R.id.rb_start : R.id.rb_days);
		} else {
			show(SelectionMode.SINGLE, "selected_dates");
			if (in.getBooleanExtra("singleCanCancel", false)) {
				calendar.setCellClickInterceptor(date -> {
					// Only a tap on the already selected day is intercepted; other taps return
					// false and select as usual.
					if (!date.equals(calendar.getSelectedDate())) return false;
					// Re-initialising with no dates clears the selection, and scrolling keeps the
					// view on that day.
					calendar.init(min, max).inMode(SelectionMode.SINGLE);
					calendar.scrollToDate(date);
					return true;
				});
			}
		}
		findViewById(R.id.tv_confirm).setOnClickListener(v -> confirm());
	}

	private String time(String time, String dateTime) {
		if (time != null) return time;
		// The time part starts at index 11, after a date and a space; a value of 11 characters or
		// fewer gives an empty field.
		return dateTime != null && dateTime.length() > 11 ? dateTime.substring(11) : "";
	}

	private void showMode(int id) {
		boolean days = id == R.id.rb_days;
		show(days ? SelectionMode.MULTIPLE : SelectionMode.SINGLE,
				days ? "selected_dates" : id == R.id.rb_start ? "startselected_dates" : "endselected_dates");
		// Start mode hides the end field and end mode hides the start field; days mode shows both,
		// plus the next-day box.
		et_starttime.setVisibility(id != R.id.rb_end ? View.VISIBLE : View.GONE);
		et_endtime.setVisibility(id != R.id.rb_start ? View.VISIBLE : View.GONE);
		cb_nextday.setVisibility(days ? View.VISIBLE : View.GONE);
	}

	/** Reopens with the caller's dates under key, leaving out any outside the shown year either side. */
	@SuppressWarnings("unchecked")
	private void show(SelectionMode mode, String key) {
		List<Date> sent = (List<Date>) getIntent().getSerializableExtra(key);
		List<Date> dates = new ArrayList<Date>();
		if (sent != null) {
			for (Date d : sent) {
				// Keeps only dates d with min <= d < max.
				if (!d.before(min) && d.before(max)) dates.add(d);
			}
		}
		calendar.init(min, max).inMode(mode).withSelectedDates(dates);
	}

	private void confirm() {
		ArrayList<Date> dates = new ArrayList<Date>(calendar.getSelectedDates());
		Intent data = new Intent().putExtra("dates", dates);
		if (multi) {
			int id = rg_mode.getCheckedRadioButtonId();
			String start = et_starttime.getText().toString().trim();
			String end = et_endtime.getText().toString().trim();
			// Start and end modes need a day; days mode may be confirmed with none.
			if (id != R.id.rb_days && dates.isEmpty()) {
				Toast.makeText(this, "请选择日期", Toast.LENGTH_SHORT).show();
				return;
			}
			// Times are checked only when days are picked, and only for the fields the mode shows.
			if (!dates.isEmpty() && ((id != R.id.rb_end && !start.matches(TIME)) || (id != R.id.rb_start && !end.matches(TIME)))) {
				Toast.makeText(this, "请输入时间，如 08:00", Toast.LENGTH_SHORT).show();
				return;
			}
			if (id != R.id.rb_days) {
				boolean isStart = id == R.id.rb_start;
				// Result 58 carries the mode, 1 for start or 2 for end, and only that mode's time.
				setResult(58, data.putExtra("selecttype", isStart ? 1 : 2).putExtra("time", isStart ? start : end));
				finish();
				return;
			}
			String type = getIntent().getStringExtra("selecttype");
			// Days mode keeps the caller's selecttype or defaults it; StrDayType is 2 when the end
			// falls on the next day, else 1.
			data.putExtra("selecttype", type == null ? "startendtype" : type).putExtra("starttime", start)
					.putExtra("endtime", end).putExtra("StrDayType", cb_nextday.isChecked() ? 2 : 1);
		}
		// Single mode reaches here with only the dates, which are empty after the picked day was
		// cleared.
		setResult(57, data);
		finish();
	}
}
