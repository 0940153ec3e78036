/*
 * Shows a child's exam reports in a pull-to-refresh list and lets the parent filter them by
 * exam-name text and by a start/end date range, or switch to another bound child. The selected
 * child and the child list are read from ACache under keys built from the user id. PullListHelper
 * calls back into readListData, which fetches through HomeWorkService using the current child and
 * the shared filter fields startTime, endTime and exastr. Each filter change only updates those
 * fields and then calls listHelper.refresh(), so the next fetch picks them up. getItemView renders
 * each ScoreBean with Holder, and tapping a viewable row opens a web report page built from that
 * row's values.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;

/**
 * Implements PullList so PullListHelper can ask this activity for data, row views, error handling
 * and cache policy. The OnItemClickListener method opens the report for a tapped row.
 */
@Fullscreen
@EActivity(R.layout.activity_achievement)
public class AchievementActivity extends BaseActivity
        implements PullList<ScoreBean>,
        AdapterView.OnItemClickListener {
    @App
    MyApplication app;
    @Pref
    MyPrefs_ prefs;
    @Bean
    AndroidUtil util;
    @ViewById
    TextView tv_back_name, empty_list_view;
    @ViewById
    PullToRefreshListView listView;
    @ViewById
    RelativeLayout rl_title_child, rl_blankpage, rl_noNet, rl_unbindchild, rl_load, re_editext;
    @ViewById
    TextView tv_child;
    @ViewById
    ImageView iv_spinner, ic_open;
    @RestService
    HomeWorkService service;
    @ViewById
    EditText editext;
    @ViewById
    ImageView iv_load;
    /**
     * Child-selection popup, null until first opened; setPopWindow builds a new one each time it
     * is shown.
     */
    private PopupWindow pop;
    ListView lv_popwindow;
    /**
     * Created in initData only when a selected child is cached.
     */
    private PullListHelper<ScoreBean> listHelper;
    /**
     * Last picked date in yyyy-MM-dd form; the picker callback copies it into startTime or
     * endTime.
     */
    private String date = "";//存储选中日期
    MyAdapter adapter;
    private final String mPageName = "AchievementActivity";
    /**
     * Page counter: reset to 1 on a top refresh and incremented on each load-more.
     */
    private int pageName = 1;
    /**
     * Bound children, reloaded from cache on each tap of the title bar; starts as an empty array
     * so MyAdapter.getCount returns 0 before any load.
     */
    private Child[] childs = new Child[0];
    /**
     * Currently selected child; its schoolId and studentId go into every request and into the
     * report URL.
     */
    Child child;


    /**
     * Fetches one batch of exam reports for the selected child; isTop is true for a fresh top
     * refresh and false for load-more. On status 1 it returns the data array, which may be null or
     * empty. Any other status shows the blank-page hint on a top refresh, or a toast on load-more,
     * and returns null.
     */
    ScoreBean[] stuHomeworkList(boolean isTop) {
        // The service is re-initialised with a 30000 timeout value on every call, and the user id
        // and session headers are set from prefs before the request.
        app.initService(service, 30000);
        service.setHeader("userId", prefs.userid().get());
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        if (isTop) {
            // A top refresh restarts paging: the counter goes back to 1 and lastId is cleared.
            pageName = 1;
            lastId = "";
        } else {
            pageName++;
        }
        // The request passes the search text and the date range as they stand; an empty string
        // means that filter is not set.
        ResponseEntity<AchievementBean> bean = service.getExamList(child.schoolId, child.studentId, exastr, startTime, endTime);
        // Hides the loading overlay once the call has returned, whatever the status.
        setamin(2);
        if (bean.getBody().status == 1) {
            // is_open is kept for the report URL built in onItemClick.
            isopen = bean.getBody().is_open;
            ScoreBean beans[] = bean.getBody().data;
            if (beans != null && beans.length > 0) {
                // Remembers the id of the last row in this batch and hides all three hint panels
                // because data arrived. An empty array leaves the hints unchanged.
                lastId = String.valueOf(beans[beans.length - 1].id);
                setHintView(8, 8, 8);
            }
            return beans;
        } else {
            if (isTop) {
                // On a top refresh the empty-list text is set and only the blank-page panel is
                // shown (8 is View.GONE, 0 is View.VISIBLE).
                setHintText();
                setHintView(8, 0, 8);
            } else {
                util.toast("没有更多数据了", -1);
            }

        }
        return null;
    }

    /**
     * Filter values sent with each request: startTime and endTime in yyyy-MM-dd form from the date
     * picker, and exastr from the search box. An empty string means no filter.
     */
    String startTime = "", endTime = "", exastr = "";
    private int isopen = 0;

    /**
     * Toggles the date-range popup below the search bar.
     */
    @Click
    void ic_open() {
        if (chooseTimePop.isShowing()) {
            chooseTimePop.dismiss();
        } else {
            chooseTimePop.showAsDropDown(re_editext);
        }
    }

    void setHintText() {
        empty_list_view.setText("暂无数据");
    }


    /**
     * Each argument is a View visibility value for, in order, the unbind-child, blank-page and
     * no-network panels; callers pass 8 (GONE) or 0 (VISIBLE).
     */
    void setHintView(int unbind, int blank, int noNet) {
        rl_unbindchild.setVisibility(unbind);
        rl_blankpage.setVisibility(blank);
        rl_noNet.setVisibility(noNet);
    }


    /**
     * Opens the child switcher only when the cached list holds at least two children, since with
     * zero or one there is nothing to switch to. A popup that is showing is dismissed; otherwise a
     * new one is built.
     */
    @Click
    void rl_title_child() {
        // The list is reloaded on each tap, so MyAdapter reads the current cached children.
        childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");
        if (childs == null || childs.length <= 1) {
            return;
        }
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

    /**
     * 设置条目弹窗
     */
    void setPopWindow() {
        View inflater = LayoutInflater.from(this).inflate(R.layout.popwindow__select_child, null);
        // Measuring with unspecified specs gives the content a measured width before the popup is
        // shown; that width is used below for centring.
        inflater.measure(0, 0);
        lv_popwindow = (ListView) inflater.findViewById(R.id.lv_popwindow);
        adapter = new MyAdapter();
        lv_popwindow.setAdapter(adapter);
        lv_popwindow.setOnItemClickListener(new setOnItemClick());
        pop = new PopupWindow(inflater, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());// 要为popWindow设置一个背景才有效
        pop.setOutsideTouchable(true); //设置popupwindow外部可点击
        pop.setFocusable(true);
        pop.setTouchable(true); //设置popupwindow可点击
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_spinner.setImageResource(R.drawable.spinner_down);
            }
        });
        // 让弹窗在屏幕水平居中
        int halfScreen = util.getScreamWidth() / 2;
        int[] location = new int[2];
        rl_title_child.getLocationOnScreen(location);
        int halfPop = pop.getContentView().getMeasuredWidth() / 2;
        // Example: a screen width of 1080 gives halfScreen 540. With the title at x 300 and a
        // popup 400 wide, halfPop is 200 and offsetX is 540 - (300 + 200) = 40, so the popup
        // shifts right and its centre lands at 540.
        int offsetX = halfScreen - (location[0] + halfPop);
        pop.showAsDropDown(rl_title_child, offsetX, 0);

        // The arrow points up while the popup is open, and the dismiss listener sets it back down.
        iv_spinner.setImageResource(R.drawable.spinner_up);
    }

    /**
     * Row click in the child popup: switches to that child, reloads the list, then closes the
     * popup.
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
     * 刷新界面
     *
     * @param selected
     */
    void refreshUi(Child selected) {
        this.child = selected;
        // Stores the choice under the user's select-child key, so initData restores it on the next
        // launch.
        ACache.get(app).put(prefs.userid().get() + "_select_child_info", child);
        tv_child.setText(child.name);
        // When cached rows exist, the hint panels are hidden before the refresh so those rows stay
        // visible.
        if (listHelper.getCacheDataByKey() != null) {
            setHintView(8, 8, 8);
        }
        listHelper.refresh();
    }

    /**
     * 开始或停止加载动画
     *
     * @param action
     */
    void setamin(int action) {
        // The background is reset from the resource on every call, so the AnimationDrawable
        // fetched is the one just set. Action 1 shows the overlay and loops the animation; any
        // other value hides the overlay and stops it.
        iv_load.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable drawable = (AnimationDrawable) iv_load.getBackground();
        if (action == 1) {
            rl_load.setVisibility(View.VISIBLE);
            //要把oneShot设为false，否则不会循环播放。
            drawable.setOneShot(false);
            //开始执行动画
            drawable.start();
        } else {
            rl_load.setVisibility(View.GONE);//停止运行动画
            if (drawable != null) {
                drawable.stop();
            }
        }

    }

    @AfterViews
    void initData() {
        // calendar is shared with the picker: it is set from the popup's current text so the
        // picker opens on the date already shown.
        calendar = Calendar.getInstance();
        initTimePicker();
        chooseTimePop = new ChooseTimePop(this);
        chooseTimePop.setOnItemClickListener(new ChooseTimePop.OnItemClickListener() {
            @Override
            public void setOnItemClick(View v) {
                if (v.getId() == R.id.tv_startTime) {
                    // tag records which field the picker fills: 1 is start and 2 is end.
                    // onTimeSelect treats any value other than 1 as end.
                    tag = 1;
                    pvTime.show();
                    if (chooseTimePop.getStartText() != null && chooseTimePop.getStartText().length() != 0) {
                        // The popup text is in yyyy年MM月dd日 form, so getDate parses it with that
                        // same pattern.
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
                    // The range is checked only when both ends are set. An end date before the
                    // start shows a toast and keeps the popup open; equal dates pass.
                    if (!endTime.equals("") && !startTime.equals("")) {
                        if (getDateD(endTime).before(getDateD(startTime)) && !endTime.equals(startTime)) {
                            Toast.makeText(AchievementActivity.this, "开始时间不可大于结束时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if (listHelper != null) {
                        listHelper.refresh();
                    }
                    chooseTimePop.dismiss();

                } else if (v.getId() == R.id.tv_Reset) {
                    // Reset only clears the stored range; the list is not reloaded until sure or
                    // all is tapped.
                    startTime = "";
                    endTime = "";

                } else if (v.getId() == R.id.tv_all) {
                    // All clears the range, closes the popup and reloads at once.
                    startTime = "";
                    endTime = "";
                    chooseTimePop.dismiss();
                    if (listHelper != null) {
                        listHelper.refresh();
                    }
                }

            }
        });

        // Pulling works only from the end, for load-more; top refreshes come from refresh() calls.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        tv_back_name.setText("考试报告");
        // The loading overlay starts here, before the cache and network are read.
        setamin(1);
        childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");
        child = (Child) ACache.get(app).getAsObject(prefs.userid().get() + "_select_child_info");
        // Without a cached selected child, the "unbind" hint is shown and listHelper stays null;
        // the search field and the date filter then skip the refresh.
        if (child != null) {
            listHelper = new PullListHelper<>(listView, this);
            tv_child.setText(child.name);
            // When cached rows are present, the overlay is hidden at once instead of waiting for
            // the network.
            if (listHelper.getCacheDataByKey() != null) {
                setamin(2);
            }
            listHelper.refresh();
        } else {
            rl_title_child.setVisibility(View.GONE);
            setamin(2);
            setHintView(0, 8, 8);
        }
        if (childs != null && childs.length > 1) {
            // The dropdown arrow appears only with two or more children, the same rule
            // rl_title_child uses before opening the popup.
            iv_spinner.setVisibility(View.VISIBLE);
        }
        editext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence null1, int indexover, int nul, int number) {
            }

            @Override
            public void onTextChanged(CharSequence null1, int number, int shuliang, int indexover) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit stores the text and triggers a new top refresh with it.
                exastr = s.toString();
                if (listHelper != null) {
                    listHelper.refresh();
                }
            }
        });
    }

    /**
     * Both thread hooks run the runnable inline, on whichever thread calls them.
     */
    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public ScoreBean[] readListData(boolean isTop) {
        return stuHomeworkList(isTop);
    }

    /**
     * Reuses convertView when one is given; rows are built from the generated Holder subclass, so
     * the cast holds. The row data comes from listHelper's list at the same position.
     */
    @Override
    public View getItemView(int position, View convertView) {
        Holder holder;
        if (convertView == null) {
            holder = AchievementActivity_.Holder_.build(this);
            AutoUtils.autoSize(holder);
        } else {
            holder = (Holder) convertView;
        }
        holder.show((ScoreBean) listHelper.getData().get(position));

        return holder;
    }

    /**
     * On a failed fetch: ends the pull animation and hides the overlay. It shows the no-network
     * panel only when nothing is listed; otherwise it keeps the existing rows and shows a toast.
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

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        // Cache-first policy, so rows cached by PullListHelper are shown before network data.
        return new Cache.CacheFirstPolicy();
    }

    @Override
    public String getCachedKey() {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //是否查看
        if (listHelper.getData().get(position).is_view != 0) {
            startActivity(new Intent(this, WebViewActivity_.class)
                    .putExtra("showtitle", listHelper.getData().get(position).exam_name)
                    .putExtra("url", prefs.appUrl().get() + "/parentapp/examreport/examreportDetail?schoolId="
                            + child.schoolId
                            + "&studentId="
                            + child.studentId
                            + "&userId="
                            + prefs.userid().get()
                            + "&examId="
                            + listHelper.getData().get(position).exam_id
                            + "&isOpen="
                            + isopen
                            + "&sumScore="
                            + listHelper.getData().get(position).sum_score
                            + "&examName="
                            + listHelper.getData().get(position).exam_name
                            + "&sortSubject="
                            + listHelper.getData().get(position).sort_subject
                            + "&advSubject="
                            + listHelper.getData().get(position).adv_subject
                            + "&weekSubject="
                            + listHelper.getData().get(position).week_subject
                            + "&user="
                            + prefs.userid().get() + "&session=" + prefs.session().get()
                    ));
        }

    }

    @Click
    void back() {
        finish();
    }

    /**
     * Sets a static flag on HomepageFragment before closing; the back button also goes through
     * here.
     */
    @Override
    public void finish() {
        HomepageFragment.isSafe = true;
        super.finish();
    }

    /**
     * List row for one exam. The report link is hidden with INVISIBLE, which keeps its space, when
     * is_view is 0, matching onItemClick, which ignores those rows.
     */
    @EViewGroup(R.layout.item_achievement)
    static class Holder extends RelativeLayout {
        @ViewById
        TextView tv_look, tv_title, tv_grade, tv_time;
        Context context;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        public void show(ScoreBean bean) {
            tv_look.setText("查看报告");
            if (bean.is_view == 0) {
                tv_look.setVisibility(INVISIBLE);
            } else {
                tv_look.setVisibility(VISIBLE);
            }
            tv_title.setText(bean.exam_name);
            tv_grade.setText("年级：" + bean.grade);
            tv_time.setText("时间：" + bean.exam_date);
        }
    }


    /**
     * 适配器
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
            Holder2 holder;
            if (convertView == null) {
                holder = AchievementActivity_.Holder2_.build(AchievementActivity.this);
                AutoUtils.autoSize(holder);
            } else {
                holder = (Holder2) convertView;
            }
            Child item = childs[position];
            holder.show(child, item);
            return holder;
        }
    }


    @EViewGroup(R.layout.item_select_child)
    static class Holder2 extends RelativeLayout {
        @ViewById
        TextView tv_title;

        public Holder2(Context context) {
            super(context);

        }


        public void show(Child current, Child item) {
            tv_title.setText(item.name);
            if (current.studentId.equals(item.studentId)) {
                tv_title.setTextColor(getResources().getColor(R.color.white));
                tv_title.setBackgroundColor(getResources().getColor(R.color.theme_color_bule));
            } else {
                tv_title.setTextColor(getResources().getColor(R.color.black));
                tv_title.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }


    }


    private Calendar calendar;

    private TimePickerView pvTime;
    private ChooseTimePop chooseTimePop;

    /**
     * Builds a year-month-day picker shown as a dialog at the bottom. The range ends at today as
     * of build time. Picking a date writes the yyyy-MM-dd form into startTime or endTime by tag,
     * and the long form into the popup.
     */
    private void initTimePicker() {//Dialog 模式下，在底部弹出
        Calendar startDate = Calendar.getInstance();
        startDate.set(2022, 0, 1);


        Calendar selectedDate = Calendar.getInstance();


        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                AchievementActivity.this.date = getTime(date);
                if (tag == 1) {
                    startTime = AchievementActivity.this.date;
                    chooseTimePop.setTv_startTime(getTimeText(date));
                } else {
                    endTime = AchievementActivity.this.date;
                    chooseTimePop.setTv_endTime(getTimeText(date));
                }

            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {

            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setRangDate(startDate, Calendar.getInstance())//起始终止年月日设定
                .setTitleBgColor(0xffffffff)//标题背景颜色
                .setBgColor(0xffffffff)//滚轮背景颜色
                .setTitleText("选择日期")
                .setOutSideColor(0xffffffff)
                .setDate(selectedDate)
                .isDialog(true)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .build();


        // In dialog mode, the container is stretched to full width at the bottom, and the window
        // gets a slide animation and a dim amount of 0.3.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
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
     * yyyy-MM-dd is the form sent with requests and compared on sure; the yyyy年MM月dd日 form below
     * is the text shown in the popup.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * On a parse failure it returns the current time instead of throwing.
     */
    private Date getDateD(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        try {
            d = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    private String getTimeText(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        return format.format(date);
    }

    /**
     * Parses the popup's display text back to a Date; on failure it returns the current time.
     */
    private Date getDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        Date d = new Date();
        try {
            d = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 0 until a picker field is tapped; tapping start or end sets it before the user can pick.
     */
    int tag = 0;
    String lastId;
    String action;
    String titleName;

}
