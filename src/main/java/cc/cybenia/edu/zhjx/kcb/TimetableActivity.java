/*
 * Shows one child's class timetable for a single day, chosen as the day before, the day of, or the
 * day after a base date, and lets the user switch between cached children through a popup. On
 * start, the selected child and the child list are read from ACache under keys built from the user
 * id. With a child selected, the device date becomes the base date and a PullListHelper is created
 * and refreshed; getDateTime then fetches the server date in the background, redraws the three day
 * headers and refreshes again. The list helper gets rows from readListData, which requests that
 * day's periods, flattens them in sortData into the schedules field, and returns them only when at
 * least one row has a course name; getItemView renders each row through Holder. The fields current
 * (base date), currentTime (requested day), type (day offset) and the static child are shared by
 * all of these, so the day and the child must be set before a refresh runs.
 */
package cc.cybenia.edu.zhjx.kcb;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.activity.BaseActivity;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.Common_Result;
import cc.cybenia.edu.zhjx.bean.Date;
import cc.cybenia.edu.zhjx.bean.Schedule;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.CommonService;
import cc.cybenia.edu.zhjx.http.SyllabusService;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

/**
 * 班级课程表
 */
@EActivity(R.layout.activity_syllabus_of_class)
public class TimetableActivity extends BaseActivity implements PullList<Schedule> {

    /**
     * 自定义控件：可直接获取界面组件。不需要再用findViewById
     */
    @ViewById
    PullToRefreshListView pullListView;
    /**
     * Day bar labels: tv_pre, tv_now and tv_next get the weekday, and the matching *_time views
     * get the MM-dd date, for offsets -1, 0 and +1 from current.
     */
    @ViewById
    TextView tv_child, tv_next, tv_pre, tv_now, tv_next_time, tv_pre_time, tv_now_time, tv_back_name;
    /**
     * Underlines of the three day columns; setTextview colours the chosen one and makes the other
     * two transparent.
     */
    @ViewById
    TextView tv_next_line, tv_now_line, tv_pre_line;
    @ViewById
    RelativeLayout rl_blankpage;
    @ViewById
    RelativeLayout ll_view, rl_unbindchild,rl_load;
    @ViewById
    RelativeLayout rl_title_child, ll_sleep;
    /**
     * rl_noNet is shown only by showNetBreakView, when a failed load also finds no cached rows for
     * the current key.
     */
    @ViewById
    RelativeLayout rl_noNet, rl_time_bar;
    @ViewById
    RelativeLayout rl_next, rl_now, rl_pre;
    @ViewById
    RelativeLayout item;
    @ViewById
    ImageView iv_spinner,iv_load;
    @ViewById
    ImageView iv_portrait;
    @ViewById
    ImageView syllabus_of_week;

    /**
     * Child selector popup. setPopWindow builds a new one each time the list is opened, and only
     * the latest instance is kept here.
     */
    private PopupWindow pop;

    @Pref
    MyPrefs_ prefs;

    @App
    MyApplication app;

    @Bean
    AndroidUtil util;

    /**
     * Offset of the shown day from current: -1, 0 or 1. clickHeaderTime sets it, and Holder uses
     * it to colour each row's marker.
     */
    private int type = 0;
    /**
     * Indexed by Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday; index 0 is
     * what getWeek returns while current is still null.
     */
    private String[] weeks = new String[]{"", "周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * The selected child. It is static because the static Holder2 compares each list entry against
     * it; it is set from the cache or by refreshUi.
     */
    static Child child;

    @Bean
    SyllabusService service;
    @Bean
    CommonService service_com;

    /**
     * Created only in initView, and initView runs only when a selected child was found in the
     * cache, so later calls on it depend on that path having run.
     */
    private static PullListHelper<Schedule> listHelper;

    /**
     * Base date as yyyy-MM-dd: the device date from setTime, replaced by the server date in
     * getDateTime. It stays null when no child was cached.
     */
    private String current;
    /**
     * The day actually requested and used in the cache key, equal to current shifted by type (see
     * setTextView).
     */
    private String currentTime;
    /**
     * Starts empty so MyAdapter reports zero items until getSelectChild loads the cached list.
     */
    private Child[] childs = {};
    private final String mPageName = "SyllabusFragment";

    /**
     * Argument 1 shows the loading overlay and loops load_anim, which must be an animation-list
     * for the cast to succeed; any other value stops the animation and hides the overlay.
     */
    void setamin(int what){
        iv_load.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable rb = (AnimationDrawable) iv_load.getBackground();
        if(what==1) {
            rl_load.setVisibility(View.VISIBLE);
            rb.setOneShot(false);
            rb.start();
        }else {
            if (rb != null) {
                rb.stop();
            }
            rl_load.setVisibility(View.GONE);
        }
    }

    @AfterViews
    void afterView(){
        tv_back_name.setText("课程表");
        getSelectChild();
    }

    @Click(R.id.rl_back)
    void back(){
        finish();
    }

    /**
     * The order matters here: setTime and initView run before getDateTime, so listHelper exists
     * and currentTime holds the device date before the background request can call notifyListView.
     */
    void getSelectChild(){
        if(ACache.get(app).getAsObject(prefs.userid().get()+"_child_list")!=null){
            childs =  (Child[]) ACache.get(app).getAsObject(prefs.userid().get()+"_child_list");
        }
        if(ACache.get(app).getAsObject(prefs.userid().get()+"_select_child_info")!=null){
            syllabus_of_week.setVisibility(View.VISIBLE);
            child = (Child) ACache.get(app).getAsObject(prefs.userid().get()+"_select_child_info");
            setUnbindChildView(2);
            tv_child.setText(child.name);
            setamin(1);
            // setTime runs before initView so that the first refresh already has a currentTime for
            // both the cache key and the request.
            setTime();
            initView();
        }else {
            // Without a cached selection, the day bar is hidden and the unbound-child page is
            // shown. getDateTime still runs below but will not refresh the list.
            rl_time_bar.setVisibility(View.GONE);
            setUnbindChildView(1);
        }
        getDateTime();
        if(childs!=null){
            int childNum = childs.length;
            // The dropdown arrow appears only when there is more than one child to switch between.
            if(childNum>1){
                iv_spinner.setVisibility(View.VISIBLE);
            }
        }
    }

    @Click
    void rl_title_child() {
        // Reads the list fresh from the cache rather than from childs. The popup toggles only for
        // two or more children: it is dismissed if showing, and rebuilt otherwise.
        Child[] tempChilds =  (Child[]) ACache.get(app).getAsObject(prefs.userid().get()+"_child_list");
        if(tempChilds!=null){
            int childNum = tempChilds.length;
            if(childNum>1){
                //弹出框设置
                if (pop != null) {
                    if (pop.isShowing()) {
                        pop.dismiss();
                    }else {
                        setPopWindow();
                    }
                }else {
                    setPopWindow();
                }
            }
        }
    }

    MyAdapter adapter;
    @ViewById
    ListView lv_popwindow;
    void setPopWindow(){
        final View popview = LayoutInflater.from(this).inflate(R.layout.popwindow__select_child, null);
        // MeasureSpec value 0 is UNSPECIFIED, so this gives the content's natural width before
        // display, which the offset calculation below needs.
        popview.measure(0, 0);
        lv_popwindow = (ListView) popview.findViewById(R.id.lv_popwindow);
        adapter = new MyAdapter();
        lv_popwindow.setAdapter(adapter);
        lv_popwindow.setOnItemClickListener(new setOnItemClick());
        pop = new PopupWindow(popview, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that touches outside the popup can dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_spinner.setImageResource(R.drawable.spinner_down);
            }
        });
        int width = util.getScreamWidth()/2;
        int[] location = new int[2];
        rl_title_child.getLocationOnScreen(location);
        // Offsets the popup so its centre sits at the screen centre: with a 1080 px screen, the
        // anchor at x 300 and a 400 px popup, z = 540 - (300 + 200) = 40, giving a left edge of
        // 340 and a centre of 540.
        int z = width-(location[0]+pop.getContentView().getMeasuredWidth()/2);
        pop.showAsDropDown(rl_title_child, z, 0);

        iv_spinner.setImageResource(R.drawable.spinner_up);
    }


    /**
     * Argument 1 hides the dropdown arrow; any other value shows it.
     */
    void setInvisiable(int what){
        if(what==1){
            iv_spinner.setVisibility(View.GONE);
        }else {
            iv_spinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches to another child: it stores the choice under the user's select_child_info key so
     * the next launch restores it, then clears the list and reloads it for the new child.
     */
    void refreshUi(Child fchild) {
        setUnbindChildView(2);
        child =fchild;
        ACache.get(app).put(prefs.userid().get()+"_select_child_info",child);
        tv_child.setText(child.name);
        listHelper.removeAllData();
        // schedules is cleared because oneDayDetailsStudentSchedule replaces it only when the
        // response has data; otherwise readListData could return the previous child's rows.
        schedules  = null;
        listHelper.refresh();
    }

    class setOnItemClick implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The adapter item is childs[position], so the position maps straight to a Child.
            Child selectChild =  (Child) adapterView.getAdapter().getItem(position);
            refreshUi(selectChild);
            pop.dismiss();
        }
    }

    /**
     * Lists the cached children in the popup and highlights the selected one through Holder2.
     */
    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return childs.length;
        }

        @Override
        public Object getItem(int position) {
            return childs[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reuses convertView when given; otherwise it builds a new Holder2 and scales it
                // with AutoUtils.
                convertView = TimetableActivity_.Holder2_.build(TimetableActivity.this);
                AutoUtils.autoSize(convertView);
            }
            ((Holder2) convertView).show(childs[position]);
            return convertView;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume, using the same page name.
        MobclickAgent.onPageEnd("SyllabusFragment");
    }

    @Background
    void getDateTime() {
        Date date = null;
        app.initService(service_com);
        service_com.setHeader("user", prefs.userid().get());
        service_com.setHeader("session", prefs.session().get());
        // The fus header is added only when a child is selected; the date request is still made
        // without it.
        if (child != null) {
            service_com.setHeader("fus", child.fusId);
        }
        try {
            date = service_com.getCurrentdate().getBody();
            if (date != null && date.current != null) {
                current = date.current;
                currentTime = date.current;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs whether or not the request failed, so the headers are always drawn. After
            // a failure they show the device date from setTime, or blank text when current is
            // null.
            initHeaderView();
            // The list is reloaded only for a child with a non-empty school id, because the
            // schedule request sends that id as the school header.
            if (child != null && !TextUtils.isEmpty(child.schoolId)) {
                setUnbindChildView(2);
                notifyListView();
            } else {
                setUnbindChildView(1);
            }
        }
    }

    /**
     * The annotation moves this call onto the UI thread, because getDateTime calls it from a
     * background thread.
     */
    @UiThread
    void notifyListView() {
        listHelper.refresh();
    }

    void setTime() {
        // Formats the device date as yyyy-MM-dd and uses it as both the base and the requested day
        // until the server date arrives.
        java.util.Date nowDate = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        current = sdf.format(nowDate);
        currentTime = current;
    }

    void initView() {
        // Binds the pull-to-refresh list to this activity as its PullList, allowing only
        // pull-from-top, and starts the first load.
        listHelper = new PullListHelper<Schedule>(pullListView, this);
        listHelper.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        PullListHelper.DEFAULT_REFRESH_TIME = -1;
        listHelper.refresh();
    }

    @UiThread
    public void initHeaderView() {
        tv_pre.setText(getWeek(-1));
        tv_now.setText(getWeek(0));
        tv_next.setText(getWeek(1));
        tv_pre_time.setText(getDate(-1));
        tv_now_time.setText(getDate(0));
        tv_next_time.setText(getDate(1));
    }

    @Click({R.id.rl_pre, R.id.rl_now, R.id.rl_next})
    void clickHeaderTime(View view) {
        switch (view.getId()) {
            case R.id.rl_pre:
                type = -1;
                break;
            case R.id.rl_now:
                type = 0;
                break;
            case R.id.rl_next:
                type = 1;
                break;
        }

        if (current != null) {
            setTextView(type, current);
        }

        // A child without a student id cannot be queried, so the unbound page is shown instead of
        // a reload.
        if (TextUtils.isEmpty(child.studentId)) {
            setUnbindChildView(1);
        } else {
            if (listHelper != null) {
                // schedules is reset before the refresh for the same reason as in refreshUi: it
                // keeps the previous day's rows from being returned.
                schedules  = null;
                listHelper.removeAllData();
                listHelper.refresh();
            }
        }
    }

    /**
     * Parses current and adds w days before reading the weekday, so a month or year boundary rolls
     * over correctly. If current does not split into three parts, the calendar stays at the
     * device's current time.
     */
    private String getWeek(int w) {
        Calendar calendar = Calendar.getInstance();
        int week = 0;
        if (current != null) {
            String[] dates = current.split("-");
            if (dates.length == 3)
                calendar.set(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2]));
            calendar.add(Calendar.DATE, w);
            week = calendar.get(Calendar.DAY_OF_WEEK);
        }

        return weeks[week];
    }

    /**
     * Returns MM-dd for current shifted by w days. A current value without three dash-separated
     * parts falls back to the device's current date.
     */
    private String getDate(int w) {
        // 未取到当前日期时不显示日期
        if (current == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        String[] dates = current.split("-");
        if (dates.length == 3) {
            calendar.set(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2]));
        }
        calendar.add(Calendar.DATE, w);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        return sdf.format(calendar.getTime());
    }


    @Click
    void syllabus_of_week(){
        if (child != null) {
            Intent intent = new Intent(TimetableActivity.this, SyllabusActivity_.class);
            intent.putExtra("selectChildId", child.studentId);
            intent.putExtra("selectChildfusId", child.fusId);
            intent.putExtra("selectChildSchoolId", child.schoolId);
            startActivity(intent);
        } else {
            util.toast("请添加孩子信息！",-1);
        }

    }

    @Override
    public String getCachedKey() {

        return getClass().getName() + child.studentId + "_" + prefs.userid().get() + "_" + currentTime + "_List_" + child.fusId
                + "_" + util.getVersion(app);
    }

    @Override
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            convertView = TimetableActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        setamin(2);
        setUnbindChildView(2);
        final ArrayList<Schedule> data = listHelper.getData();
        // Fills the row only when the helper holds data, so an empty list returns the row
        // unfilled.
        if (data.size() != 0) {
            ((Holder) convertView).show(data.get(position), type);
        }
        return convertView;
    }

    @Override
    public void getNetDataErr() {
        setamin(2);
        pullListView.onRefreshComplete(true, false);
        if(listHelper!=null){
            final ArrayList<Schedule> data = listHelper.getCacheDataByKey();
            if (data != null && data.size() != 0) {
                int isEmptyNum = 0;
                for(Schedule scheduleI:data){
                    if(scheduleI.showCourse!=null && !TextUtils.isEmpty(scheduleI.showCourse.name)){
                        isEmptyNum++;
                    }
                }
                setSleepView(isEmptyNum);

            } else {
                showNetBreakView();
            }
        }
    }

   /**
    * Rows for the requested day after sortData. refreshUi and clickHeaderTime reset it to null
    * before each reload.
    */
   private Schedule[] schedules;

    @Override
    @SuppressWarnings("ResourceType")
    public Schedule[] readListData(boolean refresh) {

        setamin(2);
        oneDayDetailsStudentSchedule(currentTime);

        int isEmptyNum = 0;
        if(schedules!=null){
            for(int x=0;x<schedules.length;x++){
                if(!TextUtils.isEmpty(schedules[x].courseName)){
                    isEmptyNum++;
                }
            }
        }
        setSleepView(isEmptyNum);
        if(isEmptyNum>0){
            return schedules;
        }
        return null;
    }

    /**
     * Sends user, session, fus and school headers taken from the prefs and the selected child. It
     * fills schedules through sortData only when the body's data and its courseScheduleList are
     * both non-null.
     */
    private void oneDayDetailsStudentSchedule(String requestDate) {
        Schedule[] shedes;
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("fus", child.fusId);
        service.setHeader("school", child.schoolId);
        Log.i("TAG",prefs.userid().get() + "====="+child.fusId+"====="+child.schoolId);
        Log.i("TAG",child.studentId + "====" + requestDate);
        ResponseEntity<Common_Result> obj = service.oneDayDetailsStudentSchedule(child.studentId, requestDate);
        if (obj.getBody().data != null) {
            shedes = obj.getBody().data.courseScheduleList;
            if (shedes != null) {
                sortData(shedes);
            }
        }

    }

    /**
     * 对数据进行剥皮处理
     */
    void sortData(Schedule[] shedes){
        // Flattens the server periods into one display row per course; rows copy the period's
        // start time, end time, node and status, and take the teacher and classroom from the
        // course.
        List<Schedule> datas = new ArrayList<Schedule>();
        Schedule show=null;
        for(int x=0;x<shedes.length;x++){
            // A period with an empty or null courseList falls back to its showCourse, and is
            // skipped when that is null too.
            if(shedes[x].courseList != null && shedes[x].courseList.length != 0){
                // One course in the period gives one row marked isClash 1.
                if(shedes[x].courseList.length==1){// 只有一门课
                    show = new Schedule();
                    // The name field depends on type: types 1 and 5 use courseName, 2 and 3 use
                    // name, and type 4 uses courseName for subtype 1 and name for subtype 2. Any
                    // other type leaves courseName null, so readListData does not count that row.
                    if("1".equals(shedes[x].courseList[0].type)){
                        show.courseName = shedes[x].courseList[0].courseName;
                    } else if("2".equals(shedes[x].courseList[0].type)){
                        show.courseName = shedes[x].courseList[0].name;
                    }else if("3".equals(shedes[x].courseList[0].type)){
                        show.courseName = shedes[x].courseList[0].name;
                    }else if("4".equals(shedes[x].courseList[0].type)){
                        if("1".equals(shedes[x].courseList[0].subtype)){
                            show.courseName = shedes[x].courseList[0].courseName;
                        }else if("2".equals(shedes[x].courseList[0].subtype)){
                            show.courseName = shedes[x].courseList[0].name;
                        }
                    }else if("5".equals(shedes[x].courseList[0].type)){
                        show.courseName = shedes[x].courseList[0].courseName;
                    }
                    show.courseStartTime = shedes[x].courseStartTime;
                    show.courseEndTime = shedes[x].courseEndTime;
                    show.clazzNo = shedes[x].courseList[0].classroomNumber;
                    show.teacherName = shedes[x].courseList[0].teacherName;
                    show.courseNode = shedes[x].courseNode;
                    show.courseStatus = shedes[x].courseStatus;
                    show.isClash = 1;
                    datas.add(show);
                } else{// 有两门同时上的课，显示多次，加上状态标注
                    // Several courses in one period give one row each, all sharing the period's
                    // times and all marked isClash 2. For example, a period with two courses adds
                    // two rows.
                    for(int i=0;i<shedes[x].courseList.length;i++){
                        show = new Schedule();
                        if("1".equals(shedes[x].courseList[i].type)){
                            show.courseName = shedes[x].courseList[i].courseName;
                        } else if("2".equals(shedes[x].courseList[i].type)){
                            show.courseName = shedes[x].courseList[i].name;
                        }else if("3".equals(shedes[x].courseList[i].type)){
                            show.courseName = shedes[x].courseList[i].name;
                        }else if("4".equals(shedes[x].courseList[i].type)){
                            if("1".equals(shedes[x].courseList[i].subtype)){
                                show.courseName = shedes[x].courseList[i].courseName;
                            }else if("2".equals(shedes[x].courseList[i].subtype)){
                                show.courseName = shedes[x].courseList[i].name;
                            }
                        }else if("5".equals(shedes[x].courseList[i].type)){
                            show.courseName = shedes[x].courseList[i].courseName;
                        }
                        show.courseStartTime = shedes[x].courseStartTime;
                        show.courseEndTime = shedes[x].courseEndTime;
                        show.teacherName = shedes[x].courseList[i].teacherName;
                        show.courseNode = shedes[x].courseNode;
                        show.clazzNo = shedes[x].courseList[i].classroomNumber;
                        show.courseStatus = shedes[x].courseStatus;
                        show.isClash = 2;
                        datas.add(show);
                    }
                }
            }else if (shedes[x].showCourse != null) {
                show = new Schedule();
                show.courseName = shedes[x].showCourse.name;
                show.courseStartTime = shedes[x].courseStartTime;
                show.courseEndTime = shedes[x].courseEndTime;
                show.clazzNo = shedes[x].showCourse.classroomNumber;
                show.teacherName = shedes[x].showCourse.teacherName;
                show.courseNode = shedes[x].courseNode;
                show.courseStatus = shedes[x].courseStatus;
                show.isClash = 1;
                datas.add(show);
            }
        }
        // An empty list yields a zero-length array, which readListData treats as a day with no
        // courses.
        schedules = new Schedule[datas.size()];
        for(int x=0;x<datas.size();x++){
            schedules[x] = datas.get(x);
        }
    }

    @UiThread
    void setUnbindChildView(int num){
        if(num ==1){//未绑定孩子
            setamin(2);
            setHintStatesNoChild(View.GONE,View.GONE,View.GONE,View.VISIBLE,View.GONE);
        }else if(num ==2){//绑定了孩子
            setHintStatesNoChild(View.VISIBLE,View.GONE,View.VISIBLE,View.GONE,View.GONE);
        }
    }

    @UiThread
    void setHintStatesNoChild(int first,int second,int third,int forth,int fifth){
        rl_title_child.setVisibility(first);
        ll_sleep.setVisibility(second);
        pullListView.setVisibility(third);
        rl_unbindchild.setVisibility(forth);
        rl_noNet.setVisibility(fifth);
    }

    @UiThread
    void setSleepView(int what) {
        if(what==0){
            setHintStates(View.VISIBLE, View.GONE,View.GONE,View.GONE);
        }else {
            setHintStates(View.GONE, View.GONE,View.GONE,View.GONE);
        }

    }

    @UiThread
    void setHintStates(int first, int second, int third, int forth) {
        ll_sleep.setVisibility(first);
        rl_blankpage.setVisibility(second);
        rl_unbindchild.setVisibility(third);
        rl_noNet.setVisibility(forth);
    }

    @UiThread
    void showNetBreakView(){
        ll_sleep.setVisibility(View.GONE);
        rl_unbindchild.setVisibility(View.GONE);
        rl_noNet.setVisibility(View.VISIBLE);
    }

    @Override
    @UiThread
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    @Background
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    /**
     * Row view for one schedule entry; the TextView fields are bound to the layout by name.
     */
    static class Holder extends RelativeLayout {
        TextView tv_syllabus;
        TextView tv_syllabus_teacher, tv_location, tv_time, tv_round;

        public Holder(Context context) {
            super(context);
        }

        public void show(Schedule schedule, int type) {
            // The period index shown in the round marker comes from courseNode. It is set only
            // when courseNode is present, so a recycled row can keep its old index otherwise.
            String at = getIndexByCourseNode(schedule.courseNode);
            if(at != null) {
                tv_round.setText(at);
            }
            if (schedule != null) {
                if (!TextUtils.isEmpty(schedule.teacherName)) {
                    tv_syllabus_teacher.setVisibility(View.VISIBLE);
                    tv_syllabus_teacher.setText(schedule.teacherName);
                } else {
                    tv_syllabus_teacher.setVisibility(View.GONE);
                }
                tv_syllabus.setText(schedule.courseName);
                if (!TextUtils.isEmpty(schedule.clazzNo)) {
                    tv_location.setVisibility(View.VISIBLE);
                    tv_location.setText(schedule.clazzNo);
                } else {
                    tv_location.setVisibility(View.GONE);
                }
                tv_time.setText(schedule.courseStartTime + "-" + schedule.courseEndTime);

                // Marker colour by day: the previous day is blue, the next day is gray, and on the
                // base day PAST is blue, NOW is green and any other status is blue-gray.
                if(type==-1){
                    setColor(R.drawable.round_blue);
                }else if(type==0){
                    if("PAST".equals(schedule.courseStatus)){
                        setColor(R.drawable.round_blue);
                    }else if("NOW".equals(schedule.courseStatus)){
                        setColor(R.drawable.round_green);
                    }else {
                        setColor(R.drawable.round_blue_gray);
                    }
                }else if(type==1){
                    setColor(R.drawable.graycircle);
                }

                // Rows from a period with several courses are yellow whatever the day.
                if(schedule.isClash == 2){
                    setColor(R.drawable.round_yellow);
                }
            }
        }

        void setColor(int color){
            tv_round.setBackgroundResource(color);
        }

        /**
         * Returns the part after the first underscore: "a_3" gives "3".
         */
        private static String getIndexByCourseNode(String courseNode) {
            if(courseNode!=null){
                String[] ar = courseNode.split("_");
                return ar[1];
            }else {
                return null;
            }
        }
    }

    /**
     * Popup row for one child.
     */
    static class Holder2 extends RelativeLayout {
        TextView tv_title;

        public Holder2(Context context) {
            super(context);
        }

        public void show(Child childs) {
            tv_title.setText(childs.name);
            // Compares with the static selected child by student id, painting the match white on
            // the theme blue and the others black on white.
            if(child.studentId.equals(childs.studentId)){
                tv_title.setTextColor(getResources().getColor(R.color.white));
                tv_title.setBackgroundColor(getResources().getColor(R.color.theme_color_bule));
            }else {
                tv_title.setTextColor(getResources().getColor(R.color.black));
                tv_title.setBackgroundColor(getResources().getColor(R.color.white));
            }

        }
    }


    /**
     * Logs a Umeng event, sets currentTime to current plus type days in yyyy-MM-dd, and highlights
     * the matching column.
     */
    private void setTextView(int type, String current) {
        MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_clazz_schedule_change_day");
        Calendar calendar = Calendar.getInstance();
        String[] dates = current.split("-");
        if (dates != null) {
            if (dates.length == 3) {
                calendar.set(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2]));
            }
            // Without three date parts, the shift starts from the device's current date instead of
            // current.
            calendar.add(Calendar.DATE, type);

            java.util.Date nowDate = calendar.getTime();
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            currentTime = sDateFormat.format(nowDate);

            // The first label, date and underline passed to setTextview belong to the chosen
            // column; a type outside -1 to 1 updates currentTime but changes no highlight.
            switch (type) {
                case -1:
                    setTextview(tv_pre, tv_now, tv_next, tv_pre_time, tv_now_time, tv_next_time, tv_pre_line, tv_now_line, tv_next_line);

                    break;
                case 0:
                    setTextview(tv_now, tv_pre, tv_next, tv_now_time, tv_next_time, tv_pre_time, tv_now_line, tv_next_line, tv_pre_line);
                    break;
                case 1:
                    setTextview(tv_next, tv_pre, tv_now, tv_next_time, tv_pre_time, tv_now_time, tv_next_line, tv_now_line, tv_pre_line);
                    break;
            }

        }
    }

    /**
     * The first trio of views gets the theme blue, the others black, and only the first underline
     * stays visible.
     */
    void setTextview(TextView one, TextView two, TextView three, TextView time_one
            , TextView time_two, TextView time_three, TextView line_one, TextView line_two, TextView line_three) {
        one.setTextColor(getResources().getColor(R.color.theme_color_bule));
        two.setTextColor(getResources().getColor(R.color.black));
        three.setTextColor(getResources().getColor(R.color.black));

        time_one.setTextColor(getResources().getColor(R.color.theme_color_bule));
        time_two.setTextColor(getResources().getColor(R.color.black));
        time_three.setTextColor(getResources().getColor(R.color.black));

        line_one.setBackgroundColor(getResources().getColor(R.color.theme_color_bule));
        line_two.setBackgroundColor(getResources().getColor(R.color.transparent));
        line_three.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SyllabusFragment");
    }
}
