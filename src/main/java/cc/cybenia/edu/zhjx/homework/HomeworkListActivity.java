/*
 * Shows the selected child's homework for one day in a pull-to-refresh list, with a popup to
 * switch between cached children and a calendar popup to change the day. After views are injected,
 * initData sets the request headers, loads the child list and the selected child from the per-user
 * cache, builds a PullListHelper over the list view and wires the date buttons and calendar. The
 * helper calls back into the PullList methods: readListData makes a blocking HomeWorkService
 * request with the child's school and student ids and the date string listData, while
 * getCachedKey, getItemView and getNetDataErr supply the cache key, rows and error handling.
 * Picking a date or a child updates the shown label and calls listHelper.refresh(). The loading
 * animation and the unbound, empty and no-network overlays are switched through @UiThread methods,
 * so background code can call them.
 */
package cc.cybenia.edu.zhjx.homework;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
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
import cc.cybenia.edu.zhjx.bean.HomeWorkList;
import cc.cybenia.edu.zhjx.bean.Homework;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.HomeWorkService;
import cc.cybenia.edu.zhjx.view.CalendarPopupWindow;
import cc.cybenia.edu.zhjx.view.CircleImageView;

import com.haibin.calendarview.Calendar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.squareup.timessquare.SampleTimesSquareActivity;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;

/**
 * Serves as the data source for its own PullListHelper and implements the item click handler that
 * opens a homework's detail screen.
 */
@EActivity(R.layout.activity_homework_list)
public class HomeworkListActivity extends BaseActivity implements PullList<Homework>, AdapterView.OnItemClickListener {

    @App
    MyApplication app;
    @Pref
    MyPrefs_ prefs;
    @InstanceState
    @Extra
    String action;
    /**
     * Set to the sort value of the last homework in a non-empty response and cleared to "" when a
     * refresh starts.
     */
    @InstanceState
    String lastId;   // 最后一条数据id

    @RestService
    HomeWorkService service;

    @ViewById
    ImageView iv_load;
    @ViewById
    RelativeLayout rl_load;
    @ViewById
    PullToRefreshListView listView;
    @ViewById
    ImageView iv_spinner;
    @ViewById
    RelativeLayout rl_title_child;
    @ViewById
    RelativeLayout rl_unbindchild, rl_blankpage, rl_noNet;
    @ViewById
    TextView empty_list_view, tv_child;

    /**
     * Starts as an empty array, but reloading from the cache can assign null, so each caller
     * checks for null before showing the child popup.
     */
    private Child[] childs = new Child[0];
    /**
     * The selected child, read from the cache key userid + "_select_child_info" and written back
     * there by refreshUi; its ids feed the request and the list cache key, so it must be set
     * before the list loads.
     */
    Child child;//当前选择的孩子
    private PullListHelper<Homework> listHelper;

    private PopupWindow pop;
    @ViewById
    ListView lv_popwindow;

    MyAdapter adapter;

    @Bean
    AndroidUtil util;

    @ViewById
    TextView tv_back_name;
    @InstanceState
    String titleName;
    @ViewById
    TextView tv_today, tv_yesterday, tv_nextday;
    @ViewById
    ImageView iv_today;
    @ViewById
    RelativeLayout re_lastday, re_yesterday, re_title_top, re_today;
    private final int GETDATEREQUESTCODE = 101;
    /**
     * setHintText shows the generic empty message while this is empty and the per-day message
     * otherwise; iv_select_date parses it into the picker's preselected date.
     */
    private String date = "";
    /**
     * Page name reported to the analytics agent in onResume and onPause.
     */
    private final String mPageName = "HomeworkNotifyActivity";

    /**
     * Two-digit zero-padded parts built by the calendar callback, e.g. month 5 becomes "05" and
     * day 12 stays "12".
     */
    String day, month;
    private CalendarPopupWindow calendarPopupWindow;
    private com.haibin.calendarview.Calendar calendar1;
    private String dateString;
    private SimpleDateFormat formatter;
    /**
     * Date sent with the homework request and to the detail screen; null until the calendar
     * callback sets it in yyyy-MM-dd form.
     */
    private String listData = null;

    @Click
    void rl_title_child() {
        // The child list is reloaded from the cache on each tap, and the popup opens only when
        // there are at least two children to pick from.
        childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");
        if (childs != null && childs.length > 1) {
            // Toggles: a showing popup is dismissed, otherwise a fresh one is built by
            // setPopWindow.
            if (pop != null) {
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    setPopWindow();
                }
            } else {
                setPopWindow();
            }
        }
    }

    /**
     * Requires child to be non-null, since its schoolId and studentId are read for the request.
     */
    Homework[] stuHomeworkList(boolean isRefresh) {
        if (isRefresh)
            lastId = "";
        // Shows the loader and hides all overlays before the blocking call, then hides the loader
        // once it returns.
        setamin(1);
        setHintView(View.GONE, View.GONE, View.GONE);
        final ResponseEntity<HomeWorkList> rews = service.stuHomeworkList(child.schoolId, child.studentId, listData);
        setamin(2);
        Homework[] homeworks = null;
        // Status 1 is the success branch; any other status toasts the server's reason and returns
        // null.
        if (rews.getBody().status == 1) {
            homeworks = rews.getBody().data;
            // A non-empty page records lastId; an empty result shows the blank-page overlay on a
            // refresh but only a toast on a load-more.
            if (homeworks != null && homeworks.length > 0) {
                lastId = homeworks[homeworks.length - 1].sort;
                setHintView(View.GONE, View.GONE, View.GONE);
            } else if (isRefresh) {
                setHintText();
                setHintView(View.GONE, View.VISIBLE, View.GONE);
            } else {
                util.toast("没有更多数据了", -1);
            }
        } else {
            util.toast(rews.getBody().reason, -1);
        }
        return homeworks;
    }

    /**
     * Arguments are the visibilities of the unbound-child, blank-page and no-network overlays, in
     * that order.
     */
    @UiThread
    void setHintView(int unbindchildhint, int blankhind, int nonethind) {
        rl_unbindchild.setVisibility(unbindchildhint);
        rl_blankpage.setVisibility(blankhind);
        rl_noNet.setVisibility(nonethind);
    }

    /**
     * Reads the activity's childs array directly, so the array must be non-null whenever the popup
     * list asks for its count.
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
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                // Recycled rows skip this branch; new rows come from
                // HomeworkListActivity_.Holder2_.build so tv_title is injected, then AutoUtils
                // scales them to the screen.
                convertView = HomeworkListActivity_.Holder2_.build(HomeworkListActivity.this);
                AutoUtils.autoSize(convertView);
            }
            ((Holder2) convertView).show(child, childs[i]);
            return convertView;
        }
    }

    static class Holder2 extends RelativeLayout {
        @ViewById
        TextView tv_title;

        public Holder2(Context context) {
            super(context);
        }

        /**
         * The row whose studentId equals the selected child's gets white text on the theme colour;
         * a null selChild leaves every row unhighlighted.
         */
        public void show(Child selChild, Child item) {
            tv_title.setText(item.name);
            if (selChild != null && selChild.studentId.equals(item.studentId)) {
                tv_title.setTextColor(getResources().getColor(R.color.white));
                tv_title.setBackgroundColor(getResources().getColor(R.color.theme_color_bule));
            } else {
                tv_title.setTextColor(getResources().getColor(R.color.black));
                tv_title.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }


    /**
     * Builds a new popup on each call rather than reusing the old one.
     */
    @UiThread
    void setPopWindow() {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.popwindow__select_child, null);
        // Measures with unspecified size so the content's width is known before showing; it is
        // needed for the centering below.
        contentView.measure(0, 0);

        lv_popwindow = (ListView) contentView.findViewById(R.id.lv_popwindow);
        adapter = new MyAdapter();
        lv_popwindow.setAdapter(adapter);
        lv_popwindow.setOnItemClickListener(new setOnItemClick());

        //初始化popupwindow
        pop = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // On older platform versions a popup without a background does not dismiss on outside
        // touches or the back key.
        pop.setBackgroundDrawable(new BitmapDrawable());

        pop.setOutsideTouchable(true);

        pop.setFocusable(true);

        pop.setTouchable(true);

        // Dismissal by any path puts the spinner arrow back to pointing down.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_spinner.setImageResource(R.drawable.spinner_down);
            }
        });

        // Centers the popup on the screen: with a 1080-pixel screen, the title at x=200 and
        // content 300 wide, x = 540 - 200 - 150 = 190, so the popup's left edge lands at 390 and
        // its middle at 540.
        int center = util.getScreamWidth() / 2;
        int[] location = new int[2];
        rl_title_child.getLocationOnScreen(location);
        int popW = pop.getContentView().getMeasuredWidth() / 2;
        int x = center - location[0] - popW;
        pop.showAsDropDown(rl_title_child, x, 0);
        iv_spinner.setImageResource(R.drawable.spinner_up);
    }


    /**
     * The callback gets the chosen day plus doLast and doNext flags; a zero flag greys out the
     * previous or next label.
     */
    void initCalendar() {
        //更变日历
        calendarPopupWindow = new CalendarPopupWindow(this, new CalendarPopupWindow.OnCalendarClickListener() {
            @Override
            public void onClick(com.haibin.calendarview.Calendar calendar, int doLast, int doNext) {
                if (doLast == 0) {
                    tv_yesterday.setTextColor(getResources().getColor(R.color.chat_time_bg));
                } else {
                    tv_yesterday.setTextColor(getResources().getColor(R.color.calendar));
                }
                if (doNext == 0) {
                    tv_nextday.setTextColor(getResources().getColor(R.color.chat_time_bg));
                } else {
                    tv_nextday.setTextColor(getResources().getColor(R.color.calendar));
                }
                calendar1 = calendar;
                tv_today.setText(calendar.getYear() + "年" + calendar.getMonth() + "月" + calendar.getDay() + "日");
                // Pads month and day to two digits so listData reads yyyy-MM-dd, e.g. year Y,
                // month 3, day 9 gives "Y-03-09".
                if (calendar1.getMonth() < 10) {
                    month = "0" + calendar1.getMonth();
                } else {
                    month = "" + calendar1.getMonth();
                }
                if (calendar1.getDay() < 10) {
                    day = "0" + calendar1.getDay();
                } else {
                    day = "" + calendar1.getDay();
                }
                listData = calendar1.getYear() + "-" + month + "-" + day;
                calendarPopupWindow.dismiss();
                //这里写刷新数据
                if (child != null) {
                    tv_child.setText(child.name);
                    // When the helper already has cached data for this key, the loader is hidden
                    // before the refresh starts.
                    if (listHelper.getCacheDataByKey() != null)
                        setamin(2);
                    listHelper.refresh();
                } else {
                    setHintView(View.VISIBLE, View.GONE, View.GONE);
                    rl_title_child.setVisibility(View.GONE);
                    setamin(2);
                }

                iv_today.setRotation(-360);
            }
        });
        // Neither focusable nor dismissed by outside touches, so it stays open while the date
        // buttons outside it are used; it closes on a day pick or through re_today.
        calendarPopupWindow.setFocusable(false);
        calendarPopupWindow.setOutsideTouchable(false);
        calendarPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
        calendarPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_today.setRotation(-360);
            }
        });
    }

    //上面菜单选择日历
    @Background
    void initInterCalendar() {
        // Runs off the UI thread only to post setTvtoday back to it; any exception is printed and
        // ignored.
        try {
            setTvtoday();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initClick() {
        // re_yesterday calls setLast and re_lastday calls setNext; both do nothing before
        // calendarPopupWindow exists.
        re_yesterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarPopupWindow != null) {
                    calendarPopupWindow.setLast();
                }
            }
        });
        re_lastday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarPopupWindow != null) {
                    calendarPopupWindow.setNext();
                }
            }
        });
        re_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check here, which relies on initData calling initCalendar before any
                // click can arrive.
                if (calendarPopupWindow.isShowing()) {
                    calendarPopupWindow.dismiss();
                } else {
                    calendarPopupWindow.showViewBottom(re_title_top, 0);
                    // Turns the arrow over while the popup is open; both dismiss paths set the
                    // rotation to -360.
                    iv_today.setRotation(180);
                }
            }
        });
    }

    @UiThread
    void setTvtoday() {
        java.util.Calendar date = java.util.Calendar.getInstance();
        int iY = date.get(java.util.Calendar.YEAR);
        // java.util.Calendar months start at 0, so 1 is added to match the calendar popup's
        // 1-based months.
        int iM = date.get(java.util.Calendar.MONTH) + 1;
        int iD = date.get(java.util.Calendar.DAY_OF_MONTH);
        // Limits selection to the fixed lower bound through today, then selects today and replaces
        // the yyyy-MM-dd text initData put in tv_today.
        calendarPopupWindow.setRange(2000, 1, 1, iY, iM, iD);
        calendarPopupWindow.setCander(iY, iM, iD);
        tv_today.setText(iY + "年" + iM + "月" + iD + "日");
    }

    @UiThread
    void refreshUi(Child item) {
        child = item;
        // Saves the choice under the same key initData reads, so the next visit opens on this
        // child.
        ACache.get(app).put(prefs.userid().get() + "_select_child_info", child);
        tv_child.setText(child.name);
        if (listHelper.getCacheDataByKey() != null)
            setHintView(View.GONE, View.GONE, View.GONE);
        listHelper.refresh();
    }


    @AfterViews
    void initData() {
        // Headers are set before any request, since the first list load depends on them.
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());

        tv_back_name.setText(titleName);

        childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");
        child = (Child) ACache.get(app).getAsObject(prefs.userid().get() + "_select_child_info");
        // The helper must exist before the calendar callback or refreshUi can call refresh.
        listHelper = new PullListHelper<>(listView, this);
        if (childs != null && childs.length > 1)
            iv_spinner.setVisibility(View.VISIBLE);

        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        dateString = formatter.format(curDate);
        tv_today.setText(dateString);

        // initCalendar must run before initInterCalendar, because setTvtoday uses
        // calendarPopupWindow.
        initClick();
        initCalendar();
        initInterCalendar();
        listHelper.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }


    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public Homework[] readListData(boolean reload) {
        return stuHomeworkList(reload);
    }

    @Override
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            // New rows are built through HomeworkListActivity_.Holder_.build so their views are
            // injected, then scaled by AutoUtils.
            convertView = HomeworkListActivity_.Holder_.build(HomeworkListActivity.this);
            AutoUtils.autoSize(convertView);
        }
        ((Holder) convertView).show(listHelper.getData().get(position), child);
        return convertView;
    }

    @Override
    public String getCachedKey() {
        // Combines class name, user id, student id and app version, so each child has its own
        // cached list and an app update starts with a new key; needs child to be non-null.
        return getClass().getName() + prefs.userid().get() + "_" + child.studentId + "_" + util.getVersion(app);
    }

    @Override
    public void getNetDataErr() {
        // Ends the refresh and hides the loader; the no-network overlay appears only when no rows
        // are shown, otherwise a toast is enough.
        listView.onRefreshComplete(true, false);
        setamin(2);
        if (listHelper.getData().size() == 0) {
            setHintView(View.GONE, View.GONE, View.VISIBLE);
        } else {
            util.toast("获取数据失败！", -1);
        }
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        // Cached rows are shown first, before the network result arrives.
        return new Cache.CacheFirstPolicy();
    }

    static class Holder extends RelativeLayout {

        @ViewById
        TextView tv_time, tv_course_child, tv_content, tv_red_point;
        @ViewById
        CircleImageView iv_childhead;
        @ViewById
        ImageView iv_release;

        Context context;
        /**
         * Shows the default head image when the portrait URL is empty or fails to load, and keeps
         * loaded images in memory.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.head_default)
                .showImageOnFail(R.drawable.head_default)
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer()).build();

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        public void show(Homework homework, Child child) {
            // An is_read value of 0 shows the red dot; any other value hides it.
            if (homework.is_read == 0) {
                tv_red_point.setVisibility(VISIBLE);
            } else {
                tv_red_point.setVisibility(GONE);   //未读为 0
            }

            tv_time.setText(homework.release_time);

            if (homework.course_name == null || homework.course_name.length() == 0) {
                tv_course_child.setText("");
            } else {
                tv_course_child.setText(homework.course_name);
            }

            if (!TextUtils.isEmpty(homework.content)) {
                tv_content.setText(homework.content);
            } else {
                // With no text content, a file placeholder label is shown instead.
                tv_content.setText("[文件]");
            }

            ImageLoader.getInstance().displayImage(child.portrait, iv_childhead, options);

        }


    }

    //jump to homeworkdetailactivity
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Hides the row's red dot and moves readStatus from 1 to 2 before its value is put in the
        // intent as "flag".
        if (listHelper.getData().get(position).readStatus == 1) {  //1 red 2 read  3
            ((TextView) view.findViewById(R.id.tv_red_point)).setVisibility(View.GONE);
            listHelper.getData().get(position).readStatus = 2;
        }
        MobclickAgent.onEvent(HomeworkListActivity.this, "cc_cybenia_edu_zhjx_notify_homework_detail");
        Intent i = new Intent(HomeworkListActivity.this, HomeworkDetailActivity_.class);
        i.putExtra("homeworkId", "" + listHelper.getData().get(position).id);
        i.putExtra("child", child);
        i.putExtra("date", listData);
        i.putExtra("flag", listHelper.getData().get(position).readStatus);
        i.putExtra("position", position);
        // Setting is_read and notifying the helper makes the redrawn row also drop its red dot.
        listHelper.getData().get(position).is_read = 1;
        listHelper.notifyDataSetChanged();
        startActivity(i);
    }

    @UiThread
    void setHintText() {
        // Picks the empty-list text that stuHomeworkList shows with the blank-page overlay.
        if (TextUtils.isEmpty(date)) {
            empty_list_view.setText("还没有内容哦~");
        } else {
            empty_list_view.setText("当天没有作业哦~");
        }
    }

    @Click(R.id.left_back)
    void back() {
        finish();
    }

    @OnActivityResult(GETDATEREQUESTCODE)
    void hindCommit(Intent data) {  // 为了界面刷新的
        // A null intent or a missing "position" extra gives -1, and nothing changes.
        int position = data == null ? -1 : data.getIntExtra("position", -1);
        if (position != -1) {
            // The returned position marks that row's readStatus as 3 and redraws the list.
            listHelper.getData().get(position).readStatus = 3;
            listHelper.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName); //保证 onPageEnd 在onPause 之前调用, 因为 onPause 中会保存信息
        MobclickAgent.onPause(this);
    }

    class setOnItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Items come from MyAdapter, so each one is a Child from childs; the list reloads for
            // it before the popup closes.
            Child item = (Child) parent.getAdapter().getItem(position);
            refreshUi(item);
            pop.dismiss();
        }
    }

    @Click
    void iv_select_date() {
        MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_HomeworkActivity_date");
        // Opens the picker in single-select mode; if date cannot be parsed, the error is printed
        // and the preselected list is sent empty.
        Intent i = new Intent(this, SampleTimesSquareActivity.class);
        i.putExtra("page", "BehaviorTraceActivity");
        i.putExtra("type", "single");
        i.putExtra("singleCanCancel", true);
        ArrayList<Date> selected = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            selected.add(sdf.parse(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        i.putExtra("selected_dates", selected);
        // The picked result comes back through hindCommit, which handles this request code.
        startActivityForResult(i, GETDATEREQUESTCODE);
    }

    @UiThread
    void setamin(int method) {
        // Resets the background on each call so getBackground returns the load animation drawable.
        iv_load.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_load.getBackground();
        // 1 shows the overlay and starts the animation in a loop; any other value hides the
        // overlay and stops it.
        if (method == 1) {
            rl_load.setVisibility(View.VISIBLE);
            animationDrawable.setOneShot(false);
            animationDrawable.start();
        } else {
            rl_load.setVisibility(View.GONE);
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
        }
    }

}
