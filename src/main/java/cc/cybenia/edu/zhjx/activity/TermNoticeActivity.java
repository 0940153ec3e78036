/*
 * Shows a paged list of term notices for the child currently chosen in the parent app, with a
 * popup for switching between children and a calendar screen for filtering by day. The chosen
 * child and the child list are read from ACache under keys built from the user id, and the chosen
 * child also drives the list's cache key. PullListHelper pulls pages through readListData into
 * stuHomeworkList under a cache-first policy and renders rows through getItemView. Tapping a row
 * marks it read and opens TermNoticeDetailActivity with a detail URL built from the child and the
 * notice id.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.HomeWorkList;
import cc.cybenia.edu.zhjx.bean.Homework;
import cc.cybenia.edu.zhjx.common.HttpConstant;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.HomeWorkService;
import cc.cybenia.edu.zhjx.view.CircleImageView;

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

import org.springframework.http.ResponseEntity;

public class TermNoticeActivity extends BaseActivity implements PullList<Homework>, AdapterView.OnItemClickListener {
    private final int GETDATEREQUESTCODE = 101;
    MyPrefs_ prefs;
    HomeWorkService service;

    /**
     * Sets up the screen from the cache: with a selected child it builds the list helper and
     * starts a refresh, and without one it hides the child title and shows only the unbind hint.
     * The spinner arrow only appears when more than one child is cached.
     */
    void initData() {
        tv_back_name.setText(titleName);
        setamin(1);
        childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");
        child = (Child) ACache.get(app).getAsObject(prefs.userid().get() + "_select_child_info");
        if (child != null) {
            // listHelper stays null when no child is cached, which is why onActivityResult checks
            // it before refreshing.
            listHelper = new PullListHelper<>(listView, this);
            tv_child.setText(child.name);
            // Cached rows are already on screen in this case, so the loading animation is hidden
            // before the network refresh finishes.
            if (listHelper.getCacheDataByKey() != null) {
                setamin(2);
            }
            listHelper.refresh();
        } else {
            rl_title_child.setVisibility(View.GONE);
            setamin(2);
            setHintView(View.VISIBLE, View.GONE, View.GONE);
        }
        if (childs != null && childs.length > 1) {
            iv_spinner.setVisibility(View.VISIBLE);
        }
    }

    Child child;
    String titleName;
    String action;

    PullToRefreshListView listView;
    private PullListHelper<Homework> listHelper;
    TextView empty_list_view;
    ImageView iv_load;
    RelativeLayout rl_load;

    TextView tv_back_name;
    TextView tv_child;
    RelativeLayout rl_unbindchild;
    RelativeLayout rl_blankpage;
    RelativeLayout rl_noNet;

    @Override
    public void runInBackgroundThread(Runnable r) {
        r.run();
    }

    @Override
    public void runInUIThread(Runnable r) {
        r.run();
    }

    @Override
    public Homework[] readListData(boolean isRefresh) {
        return stuHomeworkList(isRefresh);
    }

    @Override
    public View getItemView(int position, View view) {
        if (view == null) {
            view = TermNoticeActivity_.Holder_.build(this);
            AutoUtils.autoSize(view);
        }
        ((Holder) view).show(listHelper.getData().get(position), child);
        return view;
    }

    String lastId;


    MyApplication app;

    @Override
    public String getCachedKey() {
        return getClass().getName() + prefs.userid().get() + "_" + child.studentId + "_" + util.getVersion(app);
    }

    @Override
    public void getNetDataErr() {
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
        return new Cache.CacheFirstPolicy();
    }

    /**
     * Re-reads the child list from the cache on every tap, then toggles the popup. With zero or
     * one cached child the tap does nothing.
     */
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

    RelativeLayout rl_title_child;
    /**
     * Starts as an empty array, but initData and rl_title_child overwrite it with whatever the
     * cache returns, which can be null.
     */
    private Child[] childs = new Child[0];

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (!listHelper.getData().get(position).visited) {
            v.findViewById(R.id.tv_red_point).setVisibility(View.GONE);
            listHelper.getData().get(position).visited = true;
            listHelper.notifyDataSetChanged();
        }
        // The detail page gets user, child, class, school, notice id and session as query
        // parameters.
        String url = HttpConstant.LOGIN_SERVER + "/parentapp/termInform/informdetail?userId=" + (String) prefs.userid().get() + "&childId=" + child.studentId + "&clazzId=" + child.clazzId + "&schoolId=" + child.schoolId + "&informId=" + listHelper.getData().get(position).id + "&user=" + myPrefs.userid().get() + "&session=" + prefs.session().get();
        startActivity(new Intent(this, TermNoticeDetailActivity.class).putExtra("url", url).putExtra("name", child.name));
    }

    ListView lv_popwindow;
    MyAdapter adapter;

    /**
     * Builds a new popup on every call. measure(0, 0) fills in the content's measured width, which
     * the centering below needs before the popup is shown.
     */
    void setPopWindow() {
        View layoutView = LayoutInflater.from(this).inflate(R.layout.popwindow__select_child, null);
        layoutView.measure(0, 0);
        lv_popwindow = (ListView) layoutView.findViewById(R.id.lv_popwindow);
        adapter = new MyAdapter();
        lv_popwindow.setAdapter(adapter);
        lv_popwindow.setOnItemClickListener(new setOnItemClick());
        pop = new PopupWindow(layoutView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());//设置背景
        pop.setOutsideTouchable(true);//设置点击外部消失
        pop.setFocusable(true);   //设置是否有焦点
        pop.setTouchable(true);
        // Dismissing the popup, by an outside tap or a selection, sets the arrow back to its down
        // state.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_spinner.setImageResource(R.drawable.spinner_down);
            }
        });
        // The offset centers the popup on the screen. With a 1080 px screen, the title at x 300
        // and a 400 px popup, popLeft is 300 + 200 = 500, xoffset is 40, and the popup's left edge
        // lands at 340, which puts its center at 540.
        int centerX = util.getScreamWidth() / 2;
        int[] location = new int[2];
        rl_title_child.getLocationOnScreen(location);
        int popLeft = location[0] + pop.getContentView().getMeasuredWidth() / 2;
        int xoffset = centerX - popLeft;
        pop.showAsDropDown(rl_title_child, xoffset, 0);
        iv_spinner.setImageResource(R.drawable.spinner_up);

    }

    /**
     * Selecting a child switches the list to that child and then closes the popup.
     */
    class setOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            Child child = (Child) adapterView.getAdapter().getItem(position);
            refreshUi(child);
            pop.dismiss();
        }
    }

    /**
     * Saves the choice under the same key initData reads, so it is restored next time. Setting
     * this.child first makes the helper's cache key point at the new child before refresh runs.
     */
    void refreshUi(Child child) {
        this.child = child;
        ACache.get(app).put(prefs.userid().get() + "_select_child_info", this.child);
        tv_child.setText(this.child.name);
        if (listHelper.getCacheDataByKey() != null) {
            setHintView(View.GONE, View.GONE, View.GONE);
        }
        listHelper.refresh();
    }

    /**
     * Lists the cached children, highlighting the one currently selected.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return childs.length;
        }

        @Override
        public Object getItem(int i) {
            return childs[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = TermNoticeActivity_.Holder2_.build(TermNoticeActivity.this);
                AutoUtils.autoSize(view);
            }
            ((Holder2) view).show(child, childs[i]);


            return view;
        }
    }

    /**
     * The first argument is the selected child and the second is the row's child. They are matched
     * by studentId, and the match is drawn in white on the theme color.
     */
    static class Holder2 extends RelativeLayout {
        TextView tv_title;

        public Holder2(Context context) {
            super(context);

        }

        public void show(Child child, Child child1) {
            tv_title.setText(child1.name);
            if (child.studentId.equals(child1.studentId)) {
                tv_title.setTextColor(getResources().getColor(R.color.white));
                tv_title.setBackgroundColor(getResources().getColor(R.color.theme_color_bule));
            } else {
                tv_title.setTextColor(getResources().getColor(R.color.black));
                tv_title.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    private PopupWindow pop;

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause, so each visible period is tracked
        // under one page name.
        MobclickAgent.onPageStart("HomeworkNotifyActivity"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeworkNotifyActivity");
        MobclickAgent.onPause(this);
    }

    AndroidUtil util;
    private final String mPageName = "HomeworkNotifyActivity";

    ImageView iv_spinner;

    /**
     * The arguments set, in order, the unbind-child page, the blank page and the no-network page.
     */
    void setHintView(int rl_unbindchild, int gone, int gone1) {
        this.rl_unbindchild.setVisibility(rl_unbindchild);
        this.rl_blankpage.setVisibility(gone);
        this.rl_noNet.setVisibility(gone1);
    }

    /**
     * The empty-list text depends on whether a day filter is set.
     */
    void setHintText() {
        if (TextUtils.isEmpty(date)) {
            empty_list_view.setText("暂无内容");
        } else {
            empty_list_view.setText("当天没有内容");
        }
    }

    /**
     * Holds the last page the server answered with status 1, and stuHomeworkList counts from it
     * when loading more.
     */
    private int pageName = 1;
    private String date = "";

    /**
     * Fetches one page of 15 notices. A refresh asks for page 1, and any other call asks for the
     * page after pageName. pageName only moves once the server answers with status 1.
     */
    Homework[] stuHomeworkList(boolean isRefresh) {
        // The service is initialised before the user and session headers are set on it.
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        // For example, after pages 1 and 2 have loaded, pageName is 2 and loading more asks for
        // page 3.
        int page = isRefresh ? 1 : pageName + 1;

        // Asks for 15 items per page, filtered by the current date string.
        ResponseEntity<HomeWorkList> re = service.termNoticeList(child.clazzId, child.studentId, child.schoolId, date, prefs.userid().get(), page, 15);
        Homework[] data = null;
        // The loading animation is hidden as soon as the response arrives, whatever its status.
        setamin(2);


        if (re.getBody().status == 1) {
            pageName = page;
            data = re.getBody().data;
            if (data != null && data.length > 0) {
                // lastId keeps the sort value of the last row on the most recent non-empty page.
                lastId = data[data.length - 1].sort;
                setHintView(View.GONE, View.GONE, View.GONE);
            } else {
                // An empty first page shows the blank page with date-aware text, but an empty
                // later page only shows a toast, so the loaded rows stay.
                if (isRefresh) {
                    setHintText();
                    setHintView(View.GONE, View.VISIBLE, View.GONE);
                } else {
                    util.toast("没有更多数据了", -1);
                }
            }


        } else {
            // Any status other than 1 shows the server's reason and returns null, leaving pageName
            // unchanged.
            util.toast(re.getBody().reason, -1);
        }


        return data;
    }

    // type 1 shows the loading animation, any other value hides it
    void setamin(int type) {
        // The background is set again on every call, so getBackground returns the animation
        // drawable before it is started or stopped.
        iv_load.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_load.getBackground();
        if (type == 1) {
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

    /**
     * Opens the calendar in single-date mode with the current filter pre-selected. With no date
     * set, the parse throws, the exception is printed, and the calendar opens with nothing
     * selected.
     */
    void iv_select_date() {
        MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_HomeworkActivity_date");
        Intent intent = new Intent(this, SampleTimesSquareActivity.class);
        intent.putExtra("page", "BehaviorTraceActivity");
        intent.putExtra("type", "single");
        intent.putExtra("singleCanCancel", true);
        ArrayList<Date> selectedDates = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            selectedDates.add(sdf.parse(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("selected_dates", selectedDates);
        startActivityForResult(intent, GETDATEREQUESTCODE);
    }

    void back() {
        finish();
    }


    /**
     * One list row. Its image options fall back to the default head for an empty or failed URL.
     */
    static class Holder extends RelativeLayout {

        CircleImageView iv_childhead;
        TextView tv_course_child;
        TextView tv_content;
        TextView tv_time;
        ImageView iv_release;
        TextView tv_red_point;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.head_default)
                .showImageOnFail(R.drawable.head_default)
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        Context context;

        /**
         * The avatar is the child's portrait, so every row for a child shows the same image.
         * Notice content is rendered as HTML.
         */
        public void show(Homework homework, Child child) {
            if (homework.visited) {
                tv_red_point.setVisibility(View.GONE);
            } else {
                tv_red_point.setVisibility(View.VISIBLE);
            }
            tv_time.setText(homework.voTime);
            tv_course_child.setText(homework.name);
            if (!TextUtils.isEmpty(homework.content)) {
                tv_content.setText(Html.fromHtml(homework.content));
            } else {
                tv_content.setText("  ");
            }
            ImageLoader.getInstance().displayImage(child.portrait, iv_childhead, options);

        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GETDATEREQUESTCODE:
                if (resultCode == 57) {
                    if (data != null) {
                        ArrayList<Date> date = (ArrayList<Date>) data.getSerializableExtra("dates");
                        if (date.size() == 1) {
                            Date chooseday = date.get(0);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            this.date = sdf.format(chooseday);
                        } else {
                            this.date = "";
                        }
                        if (listHelper != null) {
                            listHelper.refresh();
                        }


                    }

                }
                break;
        }
    }

    /**
     * Sets readStatus to 3 on the row named by the "position" extra. A missing extra gives -1,
     * which changes nothing.
     */
    void hindCommit(Intent data) {
        int position = data.getIntExtra("position", -1);
        if (position != -1) {
            listHelper.getData().get(position).readStatus = 3;
            listHelper.notifyDataSetChanged();
        }
    }


}
