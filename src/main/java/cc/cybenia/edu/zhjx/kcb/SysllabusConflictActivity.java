/*
 * Lists the courses that share one timetable slot, passed in from the weekly timetable, with the
 * slot's date as the screen title. The adapter reads the courses extra directly and shows one
 * reusable Holder row per course. Holder fills three text lines whose content depends on each
 * course's type code.
 */
package cc.cybenia.edu.zhjx.kcb;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.activity.BaseActivity;
import cc.cybenia.edu.zhjx.bean.Course;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.syllabus_conflict)
public class SysllabusConflictActivity extends BaseActivity {
	@ViewById
	ListView listview;
	@ViewById
	TextView tv_back_name;
	/**
	 * Injected from the Intent extras before initData runs. It may be null, in which case getCount
	 * reports zero rows.
	 */
	@Extra
	List<Course> courses;
	@Extra
	String date;
	MyAdapter adapter;

	@AfterViews
	void initData() {
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		// The title bar shows the slot's date string instead of a fixed title.
		tv_back_name.setText(date);
	}

	@Click
	void back() {
		finish();
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return courses == null ? 0 : courses.size();
		}

		@Override
		public Object getItem(int positon) {
			return courses.get(positon);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// AutoUtils scaling is applied only when a row is first built; reused rows keep their
			// scaled sizes.
			if (convertView == null) {
				convertView = SysllabusConflictActivity_.Holder_
						.build(SysllabusConflictActivity.this);
				AutoUtils.autoSize(convertView);
			}
			((Holder) convertView).show(courses.get(position));
			return convertView;
		}

	}

	@EViewGroup(R.layout.item_syllabus_conflict)
	static class Holder extends LinearLayout {
		@ViewById
		TextView tv1, tv2, tv3;

		public Holder(Context context) {
			super(context);
		}

		/**
		 * Types 1 and 5, and type 4 with subtype 1, show course, teacher, time and an optional
		 * room. Types 2 and 3 show the name with start and end times. Type 4 with subtype 2 shows
		 * the name and time and clears the third line.
		 */
		public void show(Course course) {
			if ("1".equals(course.type)) {
				tv1.setText("课程：" + course.courseName + "（教师："
						+ course.teacherName + "）");
				tv2.setText("时间：" + course.currentTime);
				// The classroom line is optional. It is cleared when there is no room, so a recycled
				// view does not keep the previous row's room text.
				if (!TextUtils.isEmpty(course.classroomNumber))
					tv3.setText("教室：" + course.classroomNumber);
				else
					tv3.setText("");
			} else if ("2".equals(course.type) || "3".equals(course.type)) {
				tv1.setText("名称：" + course.name);
				tv2.setText("开始：" + course.startTime);
				tv3.setText("结束：" + course.endTime);
			} else if ("4".equals(course.type)) {
				if ("1".equals(course.subtype)) {
					tv1.setText("课程：" + course.courseName + "（教师："
							+ course.teacherName + "）");
					tv2.setText("时间：" + course.currentTime);
					if (!TextUtils.isEmpty(course.classroomNumber)) {
						tv3.setText("教室：" + course.classroomNumber);
					} else {
						tv3.setText("");
					}
				} else if ("2".equals(course.subtype)) {
					tv1.setText("名称：" + course.name);
					tv2.setText("时间：" + course.currentTime);
					tv3.setText("");
				}
			} else if ("5".equals(course.type)) {
				tv1.setText("课程：" + course.courseName + "（教师："
						+ course.teacherName + "）");
				tv2.setText("时间：" + course.currentTime);
				if (!TextUtils.isEmpty(course.classroomNumber))
					tv3.setText("教室：" + course.classroomNumber);
				else
					tv3.setText("");
			}

		}

	}
}
