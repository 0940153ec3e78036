/*
 * Shows one student's habit records in a pull-to-refresh list, with a header that holds a period
 * selector, an add button and a RadoView fed with per-habit counts. afterViews builds the header,
 * sets the REST headers and attaches a PullListHelper, for which this fragment is the PullList
 * callback: it supplies pages through readListData, rows through getItemView, threads through the
 * run methods and the cache key. statisticsStudent fetches a page for the current selectType,
 * selectTime and lastId cursor, and on a first page also caches and plots the counts. Popups
 * change the period (resetting lastId, then refreshing), add a habit from the type grid loaded by
 * getHabitList, or confirm a deletion; add and delete both refresh the list afterwards.
 */
package cc.cybenia.edu.zhjx.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.view.RadoView;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.activity.GoodHabitActivity;
import cc.cybenia.edu.zhjx.bean.Delete_Habit_Result;
import cc.cybenia.edu.zhjx.bean.HabitCount;
import cc.cybenia.edu.zhjx.bean.HabitList;
import cc.cybenia.edu.zhjx.bean.HabitType;
import cc.cybenia.edu.zhjx.bean.HabitType_Result;
import cc.cybenia.edu.zhjx.bean.Habit_Result;
import cc.cybenia.edu.zhjx.bean.Result;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.GoodHabitService;
import cc.cybenia.edu.zhjx.view.CircleImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.LinkedHashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EFragment(R.layout.fragment_goodhabit)
public class GoodHabitFragment extends Fragment implements PullList<HabitList> {
    @Pref
    MyPrefs_ prefs;
    @ViewById
    ImageView iv_load;
    @ViewById
    RelativeLayout rl_load, rl_noNet;
    @App
    MyApplication app;
    @ViewById
    PullToRefreshListView listView;
    /**
     * Created in afterViews, so it is null before views are bound.
     */
    public PullListHelper<HabitList> listHelper;
    /**
     * pop_time is built once and then reused, while pop_del and pop_add are rebuilt each time they
     * are shown.
     */
    private PopupWindow pop_time;
    PopupWindow pop_del;
    private PopupWindow pop_add;
    /**
     * The rl_time and iv_select views exist only after initPopTime has run; changeSelectHint
     * relies on that.
     */
    RelativeLayout rl_time1, rl_time2, rl_time3, rl_time4, rl_time5, rl_select_time;
    ImageView iv_select1, iv_select2, iv_select3, iv_select4, iv_select5, iv_spinner, iv_close_add;
    TextView tv_hint_time, tv_hint_title_add, tv_add_goodhabit;
    /**
     * Set in onAttach; its child supplies the student id, school id and name used in every
     * request.
     */
    GoodHabitActivity activity;
    /**
     * selectTime is 1 to 5, matching the five period rows; selectType is 2 when opened from home
     * and 1 from school, and it is sent to the server, added to the cache key and used to pick the
     * icon placeholder.
     */
    public int selectTime = 1, selectType = 2;
    /**
     * Paging cursor: the id of the last item received, sent with each request; 0 means start from
     * the first page.
     */
    public int lastId;
    RadoView radoView;
    /**
     * Chart label to count; LinkedHashMap keeps the server's order for the chart.
     */
    LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
    /**
     * Habit types offered in the add popup; stays null unless getHabitList succeeds or finds a
     * cached copy, and the grid is then empty.
     */
    HabitType[] habitType;
    View headerView;
    String type;
    @Bean
    AndroidUtil util;
    /**
     * Total of all counts in map; zero switches the chart to grey labels.
     */
    int sum = 0;
    GridView gridView;

    @RestService
    GoodHabitService service;

    /**
     * The cast throws ClassCastException if the host is not a GoodHabitActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (GoodHabitActivity) context;
    }

    /**
     * Requires an arguments bundle; a "from" value other than the two known ones keeps the default
     * selectType of 2.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getString("from");
        if ("fragment_home".equals(type)) {
            selectType = 2;
        } else if ("fragment_school".equals(type)) {
            selectType = 1;
        }
    }

    @UiThread
    void setamin(int type) {
        iv_load.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable animation = (AnimationDrawable) iv_load.getBackground();
        if (type == 1) {
            rl_load.setVisibility(View.VISIBLE);
            animation.setOneShot(false);
            animation.start();
        } else {
            rl_load.setVisibility(View.GONE);
            if (animation != null)
                animation.stop();
        }
    }

    /**
     * The header must exist before addHeaderView, and the headers must be on the service before
     * refresh sends the first request. Types are only loaded from home because the add button is
     * hidden for school.
     */
    @AfterViews
    void afterViews() {
        initHeaderView();
        setamin(1);
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        listHelper = new PullListHelper<>(listView, this);
        listHelper.addHeaderView(headerView);
        listHelper.refresh();
        if ("fragment_home".equals(type)) {
            getHabitList();
        }
    }

    /**
     * On status 1 the types are stored and cached under account + userid + "habitTypeList". On any
     * other status, or an exception, the cached array is used instead if one exists, so the add
     * grid can still be filled offline.
     */
    @Background
    void getHabitList() {
        try {
            ResponseEntity<HabitType_Result> entity = service.getHabitList("zhjx", activity.child.schoolId, prefs.userid().get());
            if (entity.getBody().status == 1) {
                habitType = entity.getBody().data;
                ACache.get(app).put(prefs.account().get() + prefs.userid().get() + "habitTypeList", habitType);
            } else {
                util.toast(entity.getBody().reason, -1);
                if (ACache.get(app).getAsObject(prefs.account().get() + prefs.userid().get() + "habitTypeList") != null) {
                    habitType = (HabitType[]) ACache.get(app).getAsObject(prefs.account().get() + prefs.userid().get() + "habitTypeList");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (ACache.get(app).getAsObject(prefs.account().get() + prefs.userid().get() + "habitTypeList") != null) {
                habitType = (HabitType[]) ACache.get(app).getAsObject(prefs.account().get() + prefs.userid().get() + "habitTypeList");
            }
        }
    }

    /**
     * A true last means a first page; readListData has already reset lastId to 0. There is no try
     * here, so a request failure propagates to the caller. Returns an empty array when the status
     * is not 1 or the body has no list.
     */
    HabitList[] statisticsStudent(boolean last) {
        ResponseEntity<Habit_Result> entity = service.habitStatisticsStudent("zhjx", selectType, selectTime
                , activity.child.studentId, activity.child.schoolId, lastId, prefs.userid().get());
        // The response has arrived, so the loading overlay is hidden whatever the status.
        setamin(2);
        HabitList[] list = new HabitList[0];
        if (entity.getBody().status == 1) {
            setHintView(View.GONE);
            if (entity.getBody().data != null && entity.getBody().data.list != null) {
                // Only a first page carries the chart data: it is cached under the same key that
                // cacheData reads, then plotted. A later page that comes back empty only produces
                // the "no more data" toast.
                if (last) {
                    if (entity.getBody().data.map != null) {
                        ACache.get(activity).put(getClass().getName() + prefs.userid().get() + selectType
                                + "_RadoView_" + selectTime + app.getUtil().getVersion(app) + activity.child.studentId, entity.getBody().data.map);
                        sortRadoViewData(entity.getBody().data.map);
                    }
                } else {
                    if (entity.getBody().data.list.length == 0)
                        util.toast("没有更多数据了", -1);
                }
                // The cursor advances only on a non-empty page; for example, a page whose last
                // element has id 7 makes the next request send lastId 7, and an empty page keeps
                // the old cursor.
                if (entity.getBody().data.list.length > 0)
                    lastId = entity.getBody().data.list[entity.getBody().data.list.length - 1].id;
                list = entity.getBody().data.list;
            }
        } else {
            util.toast(entity.getBody().reason, -1);
        }
        return list;
    }

    /**
     * Rebuilds the chart data from scratch. A habit named "Reading" with count 3 becomes the label
     * "Reading\r\n(3)" mapped to 3. Two entries with the same name and count share one key, yet
     * both add to sum. An empty array leaves map empty and sum at 0, which gives grey labels.
     */
    void sortRadoViewData(HabitCount[] habitCounts) {
        map.clear();
        sum = 0;
        for (int i = 0; i < habitCounts.length; i++) {
            map.put(habitCounts[i].habitName + "\r\n(" + habitCounts[i].count + ")", habitCounts[i].count);
            sum += habitCounts[i].count;
        }
        refresRadoView();
    }

    /**
     * Sends the id as form field "ids" with the user and school; on success the list reloads
     * through refresListView, and any other status or an exception only shows a failure toast.
     */
    @Background
    void habitDelete(int id) {
        try {
            MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
            params.add("ids", id + "");
            params.add("userId", prefs.userid().get());
            params.add("schoolId", activity.child.schoolId);
            ResponseEntity<Delete_Habit_Result> entity = service.habitDelete(params);
            if (entity.getBody().status == 1) {
                util.toast("删除成功", -1);
                refresListView();
            } else {
                util.toast("删除失败", -1);
            }
        } catch (Exception e) {
            util.toast("删除失败!", -1);
            e.printStackTrace();
        }
    }

    /**
     * Adds the chosen type for the current student. The params are built before the try, so only
     * the request and its response are covered by the failure toast.
     */
    @Background
    void habitAdd(int classifyId, int id) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        params.add("studentIds", activity.child.studentId);
        params.add("classifyId", classifyId + "");
        params.add("id", id + "");
        params.add("from", "zhjx");
        params.add("userId", prefs.userid().get());
        params.add("schoolId",activity.child.schoolId);
        try {
            ResponseEntity<Result> entity = service.habitAdd(params);
            if (entity.getBody().status == 1) {
                util.toast("添加成功", -1);
                refresListView();
            } else {
                util.toast("添加失败", -1);
            }
        } catch (Exception e) {
            util.toast("添加失败!", -1);
            e.printStackTrace();
        }
    }

    /**
     * Called from background methods, so refresh is moved to the main thread.
     */
    @UiThread
    void refresListView() {
        listHelper.refresh();
    }

    /**
     * Inflated by hand because it becomes a list header rather than part of the fragment layout.
     * Both clickable views share OnclickLisenter, which tells them apart by id.
     */
    void initHeaderView() {
        headerView = View.inflate(activity, R.layout.list_goodhabit_header, null);
        tv_add_goodhabit = (TextView) headerView.findViewById(R.id.tv_add_goodhabit);
        tv_hint_time = (TextView) headerView.findViewById(R.id.tv_hint_time);
        iv_spinner = (ImageView) headerView.findViewById(R.id.iv_spinner);
        rl_select_time = (RelativeLayout) headerView.findViewById(R.id.rl_select_time);
        radoView = (RadoView) headerView.findViewById(R.id.radoView);
        rl_select_time.setOnClickListener(new OnclickLisenter());
        tv_add_goodhabit.setOnClickListener(new OnclickLisenter());
        if (!TextUtils.isEmpty(type) && "fragment_school".equals(type)) {
            tv_add_goodhabit.setVisibility(View.GONE);
        }
    }

    /**
     * A non-zero sum gives dark label colours and zero gives grey; the fourth colour is the same
     * either way. Text size and maximum radius are scaled by AutoUtils from the values 25 and 180.
     */
    @UiThread
    void refresRadoView() {
        if (sum != 0) {
            radoView.setColors(Color.parseColor("#222222"), Color.parseColor("#222222")
                    , Color.parseColor("#222222"), Color.parseColor("#2a2ac8"));
        } else {
            radoView.setColors(Color.parseColor("#D5D5D5"), Color.parseColor("#D5D5D5")
                    , Color.parseColor("#D5D5D5"), Color.parseColor("#2a2ac8"));
        }
        radoView.setTextSize(AutoUtils.getPercentHeightSize(25));
        radoView.setMaxRadius(AutoUtils.getPercentHeightSize(180));
        radoView.setMap(map);
    }

    /**
     * selectTime is set before cacheData because the cache key includes it, so the chart for the
     * new period shows at once from cache. lastId is reset so the refresh starts from the first
     * page.
     */
    void selectTime(int time, String hint) {
        lastId = 0;
        selectTime = time;
        tv_hint_time.setText(hint);
        pop_time.dismiss();
        cacheData();
        listHelper.refresh();
    }

    /**
     * The key must match the one statisticsStudent writes and getCachedKey returns, otherwise
     * cached chart data is never found.
     */
    public void cacheData() {
        if (ACache.get(activity).getAsObject(getClass().getName() + prefs.userid().get() + selectType
                + "_RadoView_" + selectTime + app.getUtil().getVersion(app) + activity.child.studentId) != null) {
            HabitCount[] habitCounts = (HabitCount[]) ACache.get(activity).getAsObject(getClass().getName() + prefs.userid().get() + selectType
                    + "_RadoView_" + selectTime + app.getUtil().getVersion(app) + activity.child.studentId);
            sortRadoViewData(habitCounts);
        }
    }

    /**
     * Shows the check mark on exactly the row given VISIBLE by the caller.
     */
    void changeSelectHint(int visibility1, int visibility2, int visibility3, int visibility4, int visibility5) {
        iv_select1.setVisibility(visibility1);
        iv_select2.setVisibility(visibility2);
        iv_select3.setVisibility(visibility3);
        iv_select4.setVisibility(visibility4);
        iv_select5.setVisibility(visibility5);
    }

    /**
     * Rebuilt on every show so the grid reflects the latest habitType.
     */
    void setPopAddShow() {
        initPopAdd();
    }

    /**
     * The first call builds the popup, and initPopTime shows it; later calls show the same window
     * again, keeping its check marks.
     */
    void setPopTimeShow() {
        if (pop_time == null) {
            initPopTime();
        } else {
            pop_time.showAtLocation(rl_select_time, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * A new popup is built per deletion so the confirm handler captures that record's habitId;
     * confirming dismisses first, then runs the delete in the background.
     */
    void initPopDel(final int habitId) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popwindow_complete, null);
        ((TextView) view.findViewById(R.id.tv_descri)).setText("确定删除这个记录吗？");
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView update = (TextView) view.findViewById(R.id.update);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_del.dismiss();
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_del.dismiss();
                habitDelete(habitId);
            }
        });
        // A background drawable is set, which PopupWindow needs on older platform versions for
        // outside touches and Back to dismiss it.
        pop_del = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        pop_del.setBackgroundDrawable(new BitmapDrawable());
        pop_del.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop_del.setOutsideTouchable(true);
        pop_del.setClippingEnabled(false);
        pop_del.setFocusable(true);
        pop_del.setTouchable(true);
        pop_del.showAtLocation(tv_add_goodhabit, Gravity.CENTER, 0, 0);
    }

    /**
     * Tapping a grid cell reads the HabitType from the adapter, sends the add request and closes
     * the popup; the title shows the child's name.
     */
    void initPopAdd() {
        View view = LayoutInflater.from(activity).inflate(R.layout.popwindow_goodhabit_add, null);
        AutoUtils.autoSize(view);
        gridView = (GridView) view.findViewById(R.id.gridView);
        MyAdapter adapter = new MyAdapter();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(activity, "cc_cybenia_edu_zhjx_goodhabit_home_add");
                HabitType habitType = (HabitType) parent.getAdapter().getItem(position);
                habitAdd(habitType.classifyId, habitType.id);
                pop_add.dismiss();
            }
        });
        gridView.setAdapter(adapter);
        iv_close_add = (ImageView) view.findViewById(R.id.iv_close_add);
        tv_hint_title_add = (TextView) view.findViewById(R.id.tv_hint_title_add);
        iv_close_add.setOnClickListener(new OnclickLisenter());
        tv_hint_title_add.setText(activity.child.name);
        pop_add = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        pop_add.setBackgroundDrawable(new BitmapDrawable());
        pop_add.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop_add.setOutsideTouchable(true);
        pop_add.setClippingEnabled(false);
        pop_add.setFocusable(true);
        pop_add.setTouchable(true);
        pop_add.showAtLocation(tv_add_goodhabit, Gravity.CENTER, 0, 0);
    }

    /**
     * The root view and ll_view_parent also get the listener. The switch dismisses the popup only
     * for a view whose id is rl_root, and ll_view_parent matches no case, so a tap on it does
     * nothing.
     */
    void initPopTime() {
        View view = LayoutInflater.from(activity).inflate(R.layout.popwindow_goodhabit_select_time, null);
        rl_time1 = (RelativeLayout) view.findViewById(R.id.rl_time1);
        rl_time2 = (RelativeLayout) view.findViewById(R.id.rl_time2);
        rl_time3 = (RelativeLayout) view.findViewById(R.id.rl_time3);
        rl_time4 = (RelativeLayout) view.findViewById(R.id.rl_time4);
        rl_time5 = (RelativeLayout) view.findViewById(R.id.rl_time5);
        iv_select1 = (ImageView) view.findViewById(R.id.iv_select1);
        iv_select2 = (ImageView) view.findViewById(R.id.iv_select2);
        iv_select3 = (ImageView) view.findViewById(R.id.iv_select3);
        iv_select4 = (ImageView) view.findViewById(R.id.iv_select4);
        iv_select5 = (ImageView) view.findViewById(R.id.iv_select5);
        LinearLayout ll_view_parent = (LinearLayout) view.findViewById(R.id.ll_view_parent);
        view.setOnClickListener(new OnclickLisenter());
        ll_view_parent.setOnClickListener(new OnclickLisenter());
        rl_time1.setOnClickListener(new OnclickLisenter());
        rl_time2.setOnClickListener(new OnclickLisenter());
        rl_time3.setOnClickListener(new OnclickLisenter());
        rl_time4.setOnClickListener(new OnclickLisenter());
        rl_time5.setOnClickListener(new OnclickLisenter());
        pop_time = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        pop_time.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop_time.setBackgroundDrawable(new BitmapDrawable());
        pop_time.setOutsideTouchable(true);
        pop_time.setFocusable(true);
        pop_time.setTouchable(true);
        pop_time.setClippingEnabled(false);
        pop_time.showAtLocation(rl_select_time, Gravity.CENTER, 0, 0);
    }

    @Override
    @Background
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    @UiThread
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    /**
     * last true means reload from the start, so the cursor is cleared before fetching.
     */
    @Override
    public HabitList[] readListData(boolean last) {
        if (last) {
            lastId = 0;
        }
        return statisticsStudent(last);
    }

    /**
     * Also hides the loading overlay once rows are drawn. The previous item is passed so the row
     * can hide its date header when the date repeats, grouping records by day; the first row gets
     * null and always shows its date.
     */
    @Override
    public View getItemView(int position, View convertView) {
        setamin(2);
        if (convertView == null) {
            convertView = GoodHabitFragment_.Holder2_.build(activity);
            AutoUtils.autoSize(convertView);
        }
        if (position > 0) {
            ((Holder2) convertView).show(listHelper.getData().get(position - 1), listHelper.getData().get(position),this);
        } else {
            ((Holder2) convertView).show(null, listHelper.getData().get(position),this);
        }
        return convertView;
    }

    /**
     * One record row; show rebinds it on every reuse.
     */
    @EViewGroup(R.layout.list_item_goodhabit)
    static class Holder2 extends RelativeLayout {
        @ViewById
        ImageView iv_delete_habit;
        @ViewById
        TextView tv_date_hint, tv_habit_name, tv_habit_from;
        @ViewById
        CircleImageView iv_habit_icon;
        HabitList habit;
        Context context;
        GoodHabitFragment fragment;
        /**
         * options uses the failure image as placeholder and is used for home records (selectType
         * 2); options2 uses the portrait image for other types.
         */
        static DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.failure)
                .showImageForEmptyUri(R.drawable.failure)
                .showImageOnFail(R.drawable.failure)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        static DisplayImageOptions options2 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.portrait)
                .showImageForEmptyUri(R.drawable.portrait)
                .showImageOnFail(R.drawable.portrait)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        public Holder2(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * habit2 is the previous record and habit1 the current one. If both have the same
         * habitDate the date header is hidden, otherwise it shows habit1's date. An isDelete of 0
         * hides the delete icon. The click handler reads Holder2.this.habit when clicked, so a
         * recycled row deletes the record it shows at that moment.
         */
        public void show(HabitList habit2, HabitList habit1, GoodHabitFragment fragment) {
            this.fragment = fragment;
            this.habit = habit1;
            if (habit2 != null && habit1.habitDate.equals(habit2.habitDate)) {
                tv_date_hint.setVisibility(View.GONE);
            } else {
                tv_date_hint.setVisibility(View.VISIBLE);
                tv_date_hint.setText(this.habit.habitDate);
            }
            if (this.habit.isDelete == 0) {
                iv_delete_habit.setVisibility(View.GONE);
            } else {
                iv_delete_habit.setVisibility(View.VISIBLE);
            }
            tv_habit_name.setText(this.habit.habitName);
            tv_habit_from.setText(habit1.createTime + " 由 " + this.habit.creator + " 记录 ");
            iv_delete_habit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "cc_cybenia_edu_zhjx_goodhabit_home_delete");
                    Holder2.this.fragment.initPopDel(Holder2.this.habit.habitId);
                }
            });
            if (fragment.selectType == 2) {
                ImageLoader.getInstance().displayImage(this.habit.icon, iv_habit_icon, options);
            } else {
                ImageLoader.getInstance().displayImage(this.habit.icon, iv_habit_icon, options2);
            }
        }
    }

    /**
     * Combines class name, user id, selectType, "_RadoView_", selectTime, app version and student
     * id. Changing the period, the type or the child therefore uses a separate cache entry.
     */
    @Override
    public String getCachedKey() {
        return getClass().getName() + prefs.userid().get() + selectType + "_RadoView_" + selectTime + app.getUtil().getVersion(app) + activity.child.studentId;
    }

    /**
     * Stops the pull indicator; the no-network hint shows only when no page has been loaded
     * (lastId still 0), so a failed load-more keeps the existing rows visible.
     */
    @Override
    @UiThread
    public void getNetDataErr() {
        setamin(2);
        listView.onRefreshComplete(true, false);
        if (lastId == 0) {
            setHintView(View.VISIBLE);
        }
    }

    @UiThread
    void setHintView(int hintView) {
        rl_noNet.setVisibility(hintView);
    }

    /**
     * A new CacheFirstPolicy object is returned on each call.
     */
    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }


    /**
     * Reads the habitType field directly, so it reports zero items while that is null; item ids
     * are just positions.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return habitType == null ? 0 : habitType.length;
        }

        @Override
        public Object getItem(int position) {
            return habitType != null ? habitType[position] : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Cells come from the generated Holder_ builder and are scaled by AutoUtils when first
         * created.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = GoodHabitFragment_.Holder_.build(activity);
                AutoUtils.auto(convertView);
            }
            if (habitType != null) {
                ((Holder) convertView).show(habitType[position]);
            }
            return convertView;
        }
    }

    /**
     * One cell in the add grid; its options set no loading placeholder, unlike Holder2.
     */
    @EViewGroup(R.layout.grid_item_add_habit_type)
    static class Holder extends RelativeLayout {
        @ViewById
        CircleImageView iv_habit_icon;
        @ViewById
        TextView tv_habit_name;
        static DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.failure)
                .showImageOnFail(R.drawable.failure)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        public Holder(Context context) {
            super(context);
        }

        public void show(HabitType data) {
            tv_habit_name.setText(data.name);
            ImageLoader.getInstance().displayImage(data.icon, iv_habit_icon, options);
        }
    }

    /**
     * Handles every click in the header and popups by view id. For example, rl_time3 marks the
     * third row, then calls selectTime(3, "上周"), which refreshes the list for that period. The
     * rl_root case assumes pop_time exists, which holds because only views inside that popup reach
     * it.
     */
    public class OnclickLisenter implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_root:
                    pop_time.dismiss();
                    break;
                case R.id.tv_add_goodhabit:
                    setPopAddShow();
                    break;
                case R.id.rl_select_time:
                    setPopTimeShow();
                    break;
                case R.id.iv_close_add:
                    pop_add.dismiss();
                    break;
                case R.id.rl_time1:
                    changeSelectHint(View.VISIBLE, View.INVISIBLE, View.INVISIBLE
                            , View.INVISIBLE, View.INVISIBLE);
                    selectTime(1, "今日");
                    break;
                case R.id.rl_time2:
                    changeSelectHint(View.INVISIBLE, View.VISIBLE, View.INVISIBLE
                            , View.INVISIBLE, View.INVISIBLE);
                    selectTime(2, "本周");
                    break;
                case R.id.rl_time3:
                    changeSelectHint(View.INVISIBLE, View.INVISIBLE, View.VISIBLE
                            , View.INVISIBLE, View.INVISIBLE);
                    selectTime(3, "上周");
                    break;
                case R.id.rl_time4:
                    changeSelectHint(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE
                            , View.VISIBLE, View.INVISIBLE);
                    selectTime(4, "本月");
                    break;
                case R.id.rl_time5:
                    changeSelectHint(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE
                            , View.INVISIBLE, View.VISIBLE);
                    selectTime(5, "上月");
                    break;
            }
        }
    }
}
