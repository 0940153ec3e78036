/*
 * Shows the picked child's report list through a PullListHelper, which drives it by the PullList
 * callbacks. readListData fetches a page over evaluateService, getItemView fills rows, and
 * getCachedKey and getListCachePolicy let cached rows appear first. The UI-thread methods switch
 * between the loader, empty and no-network pages. The cached child list and selected child, both
 * keyed by the user id, decide at start whether the list or an unbind page is shown. Picking a day
 * in the date picker, or another child from the popup, changes the date or child field and
 * refreshes, which also moves to a different cache key.
 */
package cc.cybenia.edu.zhjx.zhcp;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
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

import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.activity.BaseActivity;
import cc.cybenia.edu.zhjx.activity.WebViewActivity_;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.Evaluate;
import cc.cybenia.edu.zhjx.bean.EvaluateResult;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.EvaluateService;
import cc.cybenia.edu.zhjx.view.CircleImageView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;

/**
 * 综合素评: the selected child's synthesis reports, paged by the last reportId, optionally for one
 * day; opening a report clears its red dot on the server.
 */
@EActivity(R.layout.activity_evaluate_list)
public class EvaluateListActivity extends BaseActivity implements PullList<Evaluate>, AdapterView.OnItemClickListener {

    /**
     * Page name reported to MobclickAgent on resume and pause.
     */
    private final String mPageName = "EvaluateListActivity";
    /**
     * Request code for the date picker; onActivityResult acts only on results that carry it.
     */
    private static final int GETDATEREQUESTCODE = 101;
    @ViewById
    PullToRefreshListView listView;
    @ViewById
    RelativeLayout rl_blankpage, rl_noNet, rl_load, rl_unbindchild, rl_title_child, rl_selector;
    @ViewById
    ImageView iv_load, iv_blankpage, iv_select_date, iv_spinner;
    @ViewById
    RecyclerView rc_select_child;
    @ViewById
    TextView empty_list_view, tv_back_name, tv_child;
    @Pref
    MyPrefs_ prefs;
    @App
    MyApplication app;
    @Bean
    AndroidUtil util;
    @RestService
    EvaluateService evaluateService;

    PullListHelper<Evaluate> listHelper;
    Child child;
    /**
     * Starts empty, but initData replaces it with the cached list, which may be null, so later
     * uses check for null first.
     */
    private Child[] childs = new Child[0];
    private PopupWindow pop;
    /**
     * Empty means the first page; otherwise it holds the reportId of the last row already loaded.
     */
    private String lastId = "";
    /**
     * Day filter as yyyy-MM-dd; empty means all days.
     */
    private String date = "";

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @AfterViews
    void initData() {
        tv_back_name.setText("综合素评");
        // The loader shows until the first answer arrives, or until cached rows are known to
        // exist.
        setamin(1);
        childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");
        child = (Child) ACache.get(app).getAsObject(prefs.userid().get() + "_select_child_info");
        if (child != null) {
            rl_selector.setVisibility(View.VISIBLE);
            tv_child.setText(child.name);
            // Built only once a child is known, since getCachedKey reads child.studentId.
            listHelper = new PullListHelper<>(listView, this);
            // With cached rows for this child and day the list can show at once, so the loader is
            // hidden before the network answer.
            if (listHelper.getCacheDataByKey() != null) {
                setamin(2);
            }
            listHelper.refresh();
        } else {
            // With no selected child the selector is hidden and the unbind page shown; listHelper
            // stays null, so nothing is loaded.
            rl_title_child.setVisibility(View.GONE);
            rl_unbindchild.setVisibility(View.VISIBLE);
            setamin(2);
        }
        // The spinner arrow appears only when there is more than one child to switch between.
        if (childs != null && childs.length > 1) {
            iv_spinner.setVisibility(View.VISIBLE);
        }
    }

    @Click
    void back() {
        finish();
    }

    @Click
    void iv_select_date() {
        Intent selectDate = new Intent(this, SampleTimesSquareActivity.class);
        selectDate.putExtra("page", "EvaluateListActivity");
        selectDate.putExtra("type", "single");
        selectDate.putExtra("singleCanCancel", true);
        ArrayList<Date> dates = new ArrayList<>();
        try {
            // With no day picked, parsing the empty date throws, and the picker opens with nothing
            // selected.
            dates.add(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (Exception e) {
            // no day picked yet
        }
        selectDate.putExtra("selected_dates", dates);
        startActivityForResult(selectDate, GETDATEREQUESTCODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 57 is the picker's result code for a confirmed selection carrying the dates extra.
        if (requestCode == GETDATEREQUESTCODE && resultCode == 57 && data != null) {
            ArrayList<Date> dates = (ArrayList<Date>) data.getSerializableExtra("dates");
            // Exactly one day becomes the filter; an empty list, as after tapping the picked day
            // to clear it, resets date to empty and so shows all days.
            date = dates != null && dates.size() == 1 ? new SimpleDateFormat("yyyy-MM-dd").format(dates.get(0)) : "";
            // listHelper is null when no child is bound.
            if (listHelper != null) {
                listHelper.refresh();
            }
        }
    }

    @Click
    void rl_title_child() {
        // With one child or none there is nothing to choose, so the tap does nothing.
        if (childs != null && childs.length > 1) {
            if (pop != null && pop.isShowing()) {
                pop.dismiss();
            } else {
                setPopWindow();
            }
        }
    }

    @UiThread
    void setamin(int flag) {
        iv_load.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable anim = (AnimationDrawable) iv_load.getBackground();
        // Flag 1 shows the loader with a looping animation; any other flag stops it and hides the
        // loader.
        if (flag == 1) {
            rl_load.setVisibility(View.VISIBLE);
            anim.setOneShot(false);
            anim.start();
        } else {
            anim.stop();
            rl_load.setVisibility(View.GONE);
        }
    }

    @UiThread
    void setPopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow__select_child, null);
        // Measured with unspecified size so the popup's width is known before it is shown, for the
        // centring below.
        view.measure(0, 0);
        ListView lv_popwindow = (ListView) view.findViewById(R.id.lv_popwindow);
        lv_popwindow.setAdapter(new ChildAdapter());
        lv_popwindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Row positions match childs indices, since ChildAdapter is backed by the same
                // array.
                refreshUi(childs[position]);
                pop.dismiss();
            }
        });
        pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background together with outside-touchable and focusable lets a tap outside or the
        // back key close the popup, whose dismiss listener then resets the spinner arrow.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_spinner.setImageResource(R.drawable.spinner_down);
            }
        });
        int[] location = new int[2];
        rl_title_child.getLocationOnScreen(location);
        // Offset that centres the popup on the screen: with a screen width of 1080, rl_title_child
        // at x 300 and a popup 400 wide, x = 540 - (300 + 200) = 40, so the popup's left edge is
        // at 340 and its middle at 540.
        int x = util.getScreamWidth() / 2 - (location[0] + view.getMeasuredWidth() / 2);
        pop.showAsDropDown(rl_title_child, x, 0);
        iv_spinner.setImageResource(R.drawable.spinner_up);
    }

    @UiThread
    void refreshUi(Child selected) {
        child = selected;
        // Saved under the key initData reads, so the choice survives reopening the screen.
        ACache.get(app).put(prefs.userid().get() + "_select_child_info", child);
        tv_child.setText(child.name);
        // Refreshing reloads the list under the new child's cache key.
        listHelper.refresh();
    }

    /** The no-network page. */
    @UiThread
    void setHintView(int visable) {
        rl_noNet.setVisibility(visable);
    }

    /** The empty-list page; its text tells whether a day is picked. */
    @UiThread
    void setHintVisiable(int visable) {
        empty_list_view.setText(TextUtils.isEmpty(date) ? "暂无内容~" : "当天没有内容");
        rl_blankpage.setVisibility(visable);
    }

    @UiThread
    @Override
    public void runInUIThread(Runnable runnable) {
        // @UiThread makes the helper's runnable run on the main thread.
        runnable.run();
    }

    @Background
    @Override
    public void runInBackgroundThread(Runnable runnable) {
        // @Background makes the runnable run off the main thread.
        runnable.run();
    }

    @Override
    public Evaluate[] readListData(boolean refresh) {
        ArrayList<Evaluate> data = listHelper.getData();
        // Paging key: on refresh or with no rows it is empty; with loaded reportIds 12, 9 and 5, a
        // load-more sends lastId "5".
        lastId = refresh || data.isEmpty() ? "" : data.get(data.size() - 1).reportId + "";
        // The service is set up and given the user and session headers from the current prefs
        // before each request.
        app.initService(evaluateService);
        evaluateService.setHeader("user", prefs.userid().get());
        evaluateService.setHeader("session", prefs.session().get());
        ResponseEntity<EvaluateResult> re = evaluateService.getReportList(child.studentId, child.schoolId, prefs.userid().get(), lastId, date);
        // The loader is hidden as soon as an answer arrives, whatever its status.
        setamin(2);
        EvaluateResult body = re.getBody();
        // A status other than 1 shows the server's message and returns null instead of rows.
        if (body.status != 1) {
            util.toast(body.msg, -1);
            return null;
        }
        setHintView(View.GONE);
        // Rows hide the empty page; no rows on a refresh show it; no rows on a load-more only
        // toast that nothing more is available.
        if (body.data != null && body.data.length > 0) {
            setHintVisiable(View.GONE);
        } else if (refresh) {
            setHintVisiable(View.VISIBLE);
        } else {
            util.toast("没有更多数据了", -1);
        }
        return body.data;
    }

    @Override
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            // New rows are built and auto-sized once; recycled rows are only refilled.
            convertView = EvaluateListActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        ((Holder) convertView).show(listHelper.getData().get(position));
        return convertView;
    }

    @Override
    public String getCachedKey() {
        // User, child, day and app version are all in the key, so each combination gets its own
        // cache entry: user 7, student 2001 and no day give the class name followed by 7_2001__
        // and then the version.
        return getClass().getName() + prefs.userid().get() + "_" + child.studentId + "_" + date + "_" + util.getVersion(app);
    }

    @UiThread
    @Override
    public void getNetDataErr() {
        // Ends the pull indicator; with no rows at all the no-network page is shown, otherwise the
        // loaded rows stay and only a toast reports the failure.
        listView.onRefreshComplete(true, false);
        setamin(2);
        if (listHelper.getData().size() == 0) {
            setHintView(View.VISIBLE);
        } else {
            util.toast("获取数据失败！", -1);
        }
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        // Cached rows are served first, which is what lets initData hide the loader early.
        return new Cache.CacheFirstPolicy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Evaluate item = listHelper.getData().get(position);
        // The dot is cleared in the row object and in the visible row right away; the server
        // update runs in the background, and a failure there is only logged, so the dot stays
        // cleared locally.
        if (item.readDot == 1) {
            item.readDot = 0;
            view.findViewById(R.id.tv_red_point).setVisibility(View.GONE);
            updateNotifyFlag(item.reportId);
        }
        // Opens the report page in the web view, with the report name as title.
        Intent intent = new Intent(this, WebViewActivity_.class);
        intent.putExtra("showtitle", item.reportName);
        intent.putExtra("url", item.url);
        startActivity(intent);
    }

    @Background
    void updateNotifyFlag(int id) {
        try {
            evaluateService.updateReportFlag(child.studentId, child.schoolId, prefs.userid().get(), id + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class ChildAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Backed directly by childs, so the array must not be null when the popup opens;
            // rl_title_child only opens it with two or more children.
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
                convertView = EvaluateListActivity_.Holder2_.build(EvaluateListActivity.this);
                AutoUtils.autoSize(convertView);
            }
            ((Holder2) convertView).show(child, childs[position]);
            return convertView;
        }
    }

    /** A report row; the red dot marks an unread report (readDot 1). */
    static class Holder extends RelativeLayout {
        TextView tv_report_name, tv_content, tv_time, tv_red_point;
        CircleImageView iv_childhead;

        public Holder(Context context) {
            super(context);
        }

        public void show(Evaluate item) {
            tv_report_name.setText(item.reportName);
            tv_content.setText(item.studentName);
            tv_time.setText(item.date);
            tv_red_point.setVisibility(item.readDot == 1 ? View.VISIBLE : View.GONE);
            // The portrait load falls back to the default head image both while loading and on
            // error.
            Glide.with(getContext()).load(item.portrait).placeholder(R.drawable.head_default).error(R.drawable.head_default).into(iv_childhead);
        }
    }

    static class Holder2 extends RelativeLayout {
        TextView tv_title;

        public Holder2(Context context) {
            super(context);
        }

        public void show(Child current, Child item) {
            tv_title.setText(item.name);
            // The selected child is found by studentId match and gets white text on the theme
            // colour; the others get black on white.
            boolean selected = current.studentId.equals(item.studentId);
            tv_title.setTextColor(getResources().getColor(selected ? R.color.white : R.color.black));
            tv_title.setBackgroundColor(getResources().getColor(selected ? R.color.theme_color_bule : R.color.white));
        }
    }
}
