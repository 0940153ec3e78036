/*
 * Shows a list of exam records for the selected child, and lets the user switch children, filter
 * by a date range and search by free text. On start, the child list and the selected child are
 * read from ACache under keys that begin with the user id. When a selected child is cached, a
 * PullListHelper is created; it calls back into readListData, getItemView and getNetDataErr to
 * load and draw rows. Picking a child, confirming a date range or typing in the search box first
 * changes the shared filter fields (child, startTime, endTime, exastr) and then calls
 * listHelper.refresh(). Loading and empty states go through setamin and setHintView.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.AchievementBean;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.ScoreBean;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.fragment.HomepageFragment;
import cc.cybenia.edu.zhjx.http.HomeWorkService;
import cc.cybenia.edu.zhjx.view.ChooseTimePop;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;

@EActivity(R.layout.activity_achievement)
public class ExaminationReporActivity extends BaseActivity implements PullList<ScoreBean>, AdapterView.OnItemClickListener {

    /**
     * setHintView sets the visibility of rl_unbindchild, rl_blankpage and rl_noNet together, and
     * every call in this class shows at most one of the three.
     */
    @ViewById
    RelativeLayout
            rl_blankpage,
            rl_title_child,
            re_editext,
            rl_unbindchild;
    @ViewById
    ListView
            lv_popwindow;
    @ViewById
    ImageView
            ic_open,
            iv_spinner;
    @ViewById
    TextView
            tv_back_name,
            tv_child,  //title里的孩子的名字
            empty_list_view;

    /**
     * Adapter for the child picker popup; a new instance is made each time the popup is built.
     */
    MyAdapter adapter;
    @ViewById
    PullToRefreshListView listView;

    @RestService
    HomeWorkService service;
    /**
     * Handles paging, caching and refresh of listView; it pulls rows through readListData and
     * draws them through getItemView.
     */
    private PullListHelper<ScoreBean> listHelper;

    String action, titleName;
    @App
    MyApplication app;
    @Pref
    MyPrefs_ prefs;

    private PopupWindow pop;

    /**
     * Drop-down with start and end date fields plus confirm, reset and all buttons, whose clicks
     * are routed by the listener set in initData.
     */
    private ChooseTimePop chooseTimePop;
    private Calendar calendar;
    private TimePickerView pvTime;
    /**
     * Last date picked in the time picker, in yyyy-MM-dd form.
     */
    private String date = "";
    @ViewById
    RelativeLayout rl_load, rl_noNet;
    @ViewById
    ImageView iv_load;

    /**
     * Reset to 1 on a first-page load and incremented on each further load.
     */
    private int pageName = 1;

    @ViewById
    EditText editext;
    /**
     * Starts as an empty array. Each read from ACache replaces it, and the popup is only built
     * when that read gives more than one child, so MyAdapter always indexes a non-null array.
     */
    private Child[] childs = {};

    /**
     * Filters sent with every list request: startTime and endTime are yyyy-MM-dd or empty for no
     * bound, and exastr is the current search box text. lastId holds the id of the last row of the
     * latest non-empty result and is cleared on a first-page load.
     */
    String lastId, startTime = "", endTime = "", exastr = "";
    @Bean
    AndroidUtil util;

    /**
     * Makes one blocking list request for the current child and filters, then sets the hint views
     * from the response. The user id (under two header names) and the session from prefs are set
     * before each call. child must be non-null here, which holds because listHelper only exists
     * when a child was cached.
     */
    ScoreBean[] stuHomeworkList(boolean firstPage) {
        app.initService(service, 30000);
        service.setHeader("userId", prefs.userid().get());
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        if (firstPage) {
            pageName = 1;
            lastId = "";
        } else {
            pageName++;
        }
        ResponseEntity<AchievementBean> data = service.getExamList(child.schoolId, child.studentId, exastr, startTime, endTime);
        // The loading overlay is hidden as soon as the response arrives, in every branch.
        setamin(2);
        if (data.getBody().status == 1) {
            if (data.getBody().is_open == 1) {
                // The array is returned as it is, even when null or empty; the hint views are
                // hidden only when it has rows.
                ScoreBean[] children = data.getBody().data;
                if (children != null && children.length > 0) {
                    setHintView(8, 8, 8);
                    // Example: rows with ids 5, 9 and 12 leave lastId as "12".
                    lastId = String.valueOf(children[children.length - 1].id);
                }
                return children;
            } else {
                // When the feature is not open, the blank page shows the not-enabled text and null
                // is returned.
                setHintView(8, 0, 8);
                setHintText("暂未开通错题集功能");
            }
        } else {
            // On a non-success status the message depends on is_open: the no-data text when open,
            // otherwise the not-enabled text.
            if (data.getBody().is_open == 1) {
                setHintView(8, 0, 8);
                setHintText("暂无数据");
            } else {
                setHintView(8, 0, 8);
                setHintText("暂未开通错题集功能");
            }
        }
        return null;
    }

    Child child;

    /**
     * Toggles the date filter drop-down, anchored below the search bar re_editext.
     */
    @Click(R.id.ic_open)
    void ic_open() {
        if (chooseTimePop.isShowing()) {
            chooseTimePop.dismiss();
        } else {
            chooseTimePop.showAsDropDown(re_editext);
        }
    }

    /**
     * Posted to the UI thread, so stuHomeworkList can call it while loading.
     */
    @UiThread
    void setHintText(String text) {
        empty_list_view.setText(text);
    }

    /**
     * Arguments are View visibility constants in the order unbind page, blank page, no-network
     * page; 0 is View.VISIBLE and 8 is View.GONE.
     */
    @UiThread
    void setHintView(int rl_unbindChild, int rl_blankPage, int rl_noNet) {
        rl_unbindchild.setVisibility(rl_unbindChild);
        rl_blankpage.setVisibility(rl_blankPage);
        this.rl_noNet.setVisibility(rl_noNet);
    }

    /**
     * Reads the child list from ACache again on each tap, so later changes are picked up; with no
     * children or one child the tap does nothing. A showing popup is dismissed, otherwise a new
     * one is built.
     */
    @Click(R.id.rl_title_child)
    void rl_title_child() {
        childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");
        if (childs != null && childs.length > 1) {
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
     * Builds and shows a new child picker below the title. measure(0, 0) measures with an
     * unspecified size spec, so the content width is known before showing. xOffset centres the
     * popup on the screen: with a screen width of 1080, the title's left edge at 300 and a popup
     * width of 400, xOffset = 540 - (300 + 200) = 40, so the popup spans 340 to 740 around 540.
     */
    void setPopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow__select_child, null);
        view.measure(0, 0);
        lv_popwindow = (ListView) view.findViewById(R.id.lv_popwindow);
        adapter = new MyAdapter();
        lv_popwindow.setAdapter(adapter);
        lv_popwindow.setOnItemClickListener(new setOnItemClick());
        pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 需要设置一下此参数，点击外边可消失
        pop.setBackgroundDrawable(new BitmapDrawable());
        //设置点击窗口外边窗口消失
        pop.setOutsideTouchable(true);
        // 设置此参数获得焦点，否则无法点击
        pop.setFocusable(true);
        pop.setTouchable(true);

        // The spinner arrow points up while the popup shows and is turned back down here on any
        // dismiss, whether by item click, outside touch or toggle.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_spinner.setImageResource(R.drawable.spinner_down);
            }
        });

        int scrWidth = util.getScreamWidth();
        int xOffset = scrWidth / 2;
        int[] location = new int[2];
        rl_title_child.getLocationOnScreen(location);
        int measuredWidth = pop.getContentView().getMeasuredWidth();
        xOffset -= (location[0] + measuredWidth / 2);
        pop.showAsDropDown(rl_title_child, xOffset, 0);
        iv_spinner.setImageResource(R.drawable.spinner_up);
    }

    /**
     * Reads the childs field each time it is called, so rows reflect the latest cache read done in
     * rl_title_child.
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
            // Recycled rows skip creation; autoSize scales only newly built rows.
            if (convertView == null) {
                convertView = ExaminationReporActivity_.Holder2_.build(ExaminationReporActivity.this);
                AutoUtils.autoSize(convertView);
            }
            ((Holder2) convertView).show(child, childs[position]);
            return convertView;
        }
    }

    /**
     * Applies the tapped child through refreshUi and then closes the popup.
     */
    class setOnItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Child item = (Child) parent.getAdapter().getItem(position);
            refreshUi(item);
            pop.dismiss();
        }
    }

    /**
     * Stores the new selection in ACache under the user id plus "_select_child_info", so initData
     * restores it next time, then updates the title and reloads from the first page. listHelper is
     * non-null here because the picker's title row is hidden whenever no child was cached.
     */
    void refreshUi(Child c) {
        child = c;
        ACache bitmapCache = ACache.get(app);
        bitmapCache.put(prefs.userid().get() + "_select_child_info", child);
        tv_child.setText(child.name);
        if (listHelper.getCacheDataByKey() != null) {
            //如果有缓存 则设置本地加载节点为隐藏
            setHintView(8, 8, 8);
        }
        listHelper.refresh();
    }

    /**
     * A value of 1 shows the loading overlay with a looping frame animation; any other value hides
     * it and stops the animation. The background is set to load_anim again on each call, so the
     * drawable cast below is always that animation.
     */
    @UiThread
    void setamin(int i) {
        iv_load.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable animBtnDrawable = (AnimationDrawable) iv_load
                .getBackground();
        if (i == 1) {
            rl_load.setVisibility(View.VISIBLE);
            animBtnDrawable.setOneShot(false);
            animBtnDrawable.start();
        } else {
            rl_load.setVisibility(View.GONE);
            if (animBtnDrawable != null) {
                animBtnDrawable.stop();
            }
        }
    }

    /**
     * Sets up the date picker and the filter popup, restores the cached children, starts the first
     * load and adds the search listener. initTimePicker has to run before the popup listener can
     * call pvTime.show().
     */
    @AfterViews
    void initData() {
        calendar = Calendar.getInstance();
        initTimePicker();
        chooseTimePop = new ChooseTimePop(this);
        chooseTimePop.setOnItemClickListener(new ChooseTimePop.OnItemClickListener() {
            @Override
            public void setOnItemClick(View v) {
                // tag records which bound the next picker choice fills (1 for start, 2 for end).
                // The picker is preset from the popup's shown text, parsed as yyyy年MM月dd日.
                if (v.getId() == R.id.tv_startTime) {
                    tag = 1;
                    pvTime.show();
                    if (chooseTimePop.getStartText() != null && chooseTimePop.getStartText().length() != 0) {
                        calendar.setTime(getDate(chooseTimePop.getStartText()));
                        pvTime.setDate(calendar);
                    }
                } else if (v.getId() == R.id.tv_endTime) {
                    pvTime.show();
                    tag = 2;
                    if (chooseTimePop.getEndText() != null && chooseTimePop.getEndText().length() != 0) {
                        calendar.setTime(getDate(chooseTimePop.getEndText()));
                        pvTime.setDate(calendar);
                    }
                } else if (v.getId() == R.id.tv_sure) {
                    // Checks run only when both bounds are set, so one bound or none is sent as it
                    // is. Equal dates pass, so a one-day range is allowed; a rejected range keeps
                    // the popup open.
                    if (endTime.equals("") || startTime.equals("")) {
                        //不做处理
                    } else {
                        if (getDateD(endTime).before(getDateD(startTime)) && !endTime.equals(startTime)) {
                            Toast.makeText(ExaminationReporActivity.this, "开始时间不可大于结束时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if (listHelper != null) {
                        listHelper.refresh();
                    }
                    chooseTimePop.dismiss();
                } else if (v.getId() == R.id.tv_Reset) {
                    startTime = "";
                    endTime = "";
                } else if (v.getId() == R.id.tv_all) {
                    startTime = "";
                    endTime = "";
                    chooseTimePop.dismiss();
                    if (listHelper != null) {
                        listHelper.refresh();
                    }
                }
            }
        });
        // Only pull-up from the bottom end is enabled.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        tv_back_name.setText("错题集");
        // The overlay stays until the first response, or the cache check below, hides it.
        setamin(1);
        childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");
        child = (Child) ACache.get(app).getAsObject(prefs.userid().get() + "_select_child_info");
        // Without a cached selected child the helper is never created. The title is hidden and the
        // unbind page is shown. In that state listHelper stays null, and the search box and the
        // date filter skip their reloads.
        if (child != null) {
            //首先初始化PullListHelper
            listHelper = new PullListHelper<>(listView, this);
            tv_child.setText(child.name);
            if (listHelper.getCacheDataByKey() != null) {
                //如果有缓存 则设置本地加载节点为隐藏
                setamin(2);
            }
            listHelper.refresh();
        } else {
            rl_title_child.setVisibility(View.GONE);
            setamin(2);
            setHintView(0, 8, 8);
        }

        // The spinner arrow is shown only when there is more than one child to switch to, the same
        // condition rl_title_child checks.
        if (childs != null && childs.length > 1) {
            iv_spinner.setVisibility(View.VISIBLE);
        }

        editext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                exastr = s.toString();
                // Every keystroke triggers a full reload with the new search text, once a child
                // is chosen.
                if (listHelper != null) {
                    listHelper.refresh();
                }
            }
        });

    }

    @Override
    public void runInBackgroundThread(Runnable r) {
        r.run();
    }

    @Override
    public void runInUIThread(Runnable r) {
        r.run();
    }

    /**
     * Data source for listHelper; isFirst resets the paging fields in stuHomeworkList.
     */
    @Override
    public ScoreBean[] readListData(boolean isFirst) {
        return stuHomeworkList(isFirst);
    }

    /**
     * Rows are generated Holder_ views bound to listHelper's current data at this position.
     */
    @Override
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            convertView = ExaminationReporActivity_.Holder_.build(ExaminationReporActivity.this);
            AutoUtils.autoSize(convertView);
        }
        ((Holder) convertView).show(listHelper.getData().get(position));
        return convertView;
    }

    /**
     * Called when a load fails. It ends the refresh indicator and hides the overlay, then shows
     * the no-network page only when the list is empty; rows already on screen stay, with a toast.
     */
    @Override
    public void getNetDataErr() {
        listView.onRefreshComplete(true, false);
        setamin(2);
        if (listHelper.getData().size() == 0) {
            setHintView(8, 8, 0);
        } else {
            util.toast("获取数据失败！", -1);
        }
    }

    /**
     * Cache-first policy for listHelper, which is why initData and refreshUi hide the loading
     * views when getCacheDataByKey returns data.
     */
    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    /**
     * Rows with is_view 0 ignore taps, the same flag that hides the row's view label in
     * Holder.show. exam_id is passed as the extra "id".
     */
    @UiThread
    @ItemClick(R.id.listView)
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listHelper.getData().get(position).is_view != 0) {
            startActivity(new Intent(this, WrongQuestionActivity_.class).putExtra("id", listHelper.getData().get(position).exam_id));
        }
    }

    @UiThread
    @Click(R.id.back)
    void back() {
        finish();
    }

    /**
     * Every finish, including back(), sets HomepageFragment.isSafe before closing.
     */
    @Override
    public void finish() {
        HomepageFragment.isSafe = true;
        super.finish();
    }

    /**
     * Builds a date picker dialog, shown at the bottom, for year, month and day only. Its range
     * runs from the fixed start set on startDate up to the current time, and it starts on today. A
     * choice fills startTime or endTime, chosen by tag, in yyyy-MM-dd form, and puts the same date
     * in yyyy年MM月dd日 form into the popup.
     */
    private void initTimePicker() {//Dialog 模式下，在底部弹出

        //控制时间范围
        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(2022, 0, 1);
        Calendar endDate = Calendar.getInstance();
        //时间选择器
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                ExaminationReporActivity.this.date = getTime(date);
                // Any tag other than 1, including its initial 0, fills the end bound.
                if (tag == 1) {
                    startTime = ExaminationReporActivity.this.date;
                    chooseTimePop.setTv_startTime(getTimeText(date));
                } else {
                    endTime = ExaminationReporActivity.this.date;
                    chooseTimePop.setTv_endTime(getTimeText(date));
                }
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {//滑动选中时间监听
            @Override
            public void onTimeSelectChanged(Date date) {

            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})//分别对应年月日时分秒
                .setRangDate(startDate, endDate)//最大时间范围
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setTitleText("选择日期")
                .setOutSideColor(Color.WHITE)
                .setDate(selectedDate)
                .isDialog(true)//是否显示为对话框样式
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }
                })
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .build();

        // The dialog container is stretched to full width and pinned to the bottom, and the window
        // slides in over a 0.3 dim; getDialog is null-checked first.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

    /**
     * Set to 1 or 2 by the popup's date fields before the picker opens.
     */
    int tag;

    /**
     * Query form yyyy-MM-dd, the same pattern getDateD parses.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Display form shown in the popup, the same pattern getDate parses.
     */
    private String getTimeText(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        return format.format(date);
    }

    /**
     * Parses the popup's shown text. Text that cannot be parsed falls back to the current time, so
     * the picker then opens on today.
     */
    private Date getDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        Date d;
        try {
            d = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            d = new Date();
        }
        return d;
    }

    /**
     * Same fallback for the query form; used only to compare the two bounds in the confirm
     * handler.
     */
    private Date getDateD(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date d;
        try {
            d = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            d = new Date();
        }
        return d;
    }

    /**
     * No cache key is given to the helper here.
     */
    @Override
    public String getCachedKey() {
        return null;
    }

    /**
     * Row view for one exam record.
     */
    @EViewGroup(R.layout.item_achievement)

    static class Holder extends RelativeLayout {
        @ViewById
        TextView
                tv_look,
                tv_title,
                tv_grade,
                tv_time;
        Context context;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        public void show(ScoreBean bean) {
            // is_view 0 makes the label INVISIBLE, so the row layout keeps its space.
            if (bean.is_view == 0) {
                tv_look.setVisibility(View.INVISIBLE);
            } else {
                tv_look.setVisibility(View.VISIBLE);
            }

            tv_title.setText(bean.exam_name);
            tv_grade.setText("年级：" + bean.grade);
            tv_time.setText("时间：" + bean.exam_date);
        }
    }

    /**
     * Picker row for one child.
     */
    @EViewGroup(R.layout.listview_popwindow_item_child)

    static class Holder2 extends RelativeLayout {

        @ViewById
        TextView tv_title;

        public Holder2(Context context) {
            super(context);
        }

        /**
         * The row whose studentId matches the selected child one is drawn white on the theme
         * colour, the others black on white; one must be non-null.
         */
        public void show(Child one, Child two) {
            tv_title.setText(two.name);
            if (one.studentId.equals(two.studentId)) {
                tv_title.setTextColor(getResources().getColor(R.color.white));
                tv_title.setBackgroundColor(getResources().getColor(R.color.theme_color_bule));
            } else {
                tv_title.setTextColor(getResources().getColor(R.color.black));
                tv_title.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }
}
