/*
 * Lists one kind of conduct record for the selected child and term, in a pull-to-refresh list; the
 * `type` extra ("1", "2" or "3") picks the kind. On start it reads the cached child list and
 * selected child, loads that child's terms and per-type total on a background thread, then picks
 * the first term and hands the list to a PullListHelper that calls back into readListData,
 * getCachedKey and getItemView. Two popup lists switch the child or the term; each switch updates
 * the static child or termid and reloads. Rows show pictures, labelled text and an expand toggle
 * whose state lives in the static hashMap, and tapping a picture opens a full-screen zoomable
 * pager. Static fields are shared with the static row views, and onDestroy resets only part of
 * them.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.pull.PullListWithString;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.PictureUtil;
import cc.cybenia.android.view.ShowPicViewPager;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.Data;
import cc.cybenia.edu.zhjx.bean.RecentDev;
import cc.cybenia.edu.zhjx.bean.RecentDevs;
import cc.cybenia.edu.zhjx.bean.Reward;
import cc.cybenia.edu.zhjx.bean.Term;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.OwnChildsService;
import cc.cybenia.edu.zhjx.http.RecentDevService;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.http.ResponseEntity;

/**
 * Implements PullListWithString so PullListHelper can ask this activity for rows, cache keys,
 * cache policy, item views and threads; the row views are built through the annotation-processed
 * RecentDevActivity_ builders Holder_, Holder1_ and Holder2_.
 */
@EActivity(R.layout.activity_recent_dev)
public class RecentDevActivity extends BaseActivity implements PullListWithString<RecentDev> {

    /**
     * Sent as the last argument of every getRecentDevs request in getData.
     */
    public static final int SIZE = 50;
    @ViewById
    PullToRefreshListView pullListView;
    /**
     * Static and shared by every instance; supplies the user id and session for request headers,
     * the cache keys in getSelectChildInfo and refresUi, and getCachedKey.
     */
    @Pref
    static MyPrefs_ prefs;
    @App
    MyApplication app;
    @RestService
    OwnChildsService childsService;
    @Bean
    PictureUtil pictureUtil;
    /**
     * iv_load carries the loading animation driven by setamin; iv_spinner and iv_trem_spinner are
     * the arrows of the child and term popups, switched to spinner_up when shown and back to
     * spinner_down by each popup's dismiss listener.
     */
    @ViewById
    ImageView iv_load, iv_spinner, iv_trem_spinner;
    /**
     * Currently selected child, static so Holder1 can compare studentIds; set from the cache or by
     * refresUi(Child), and read by every request header, request and cache key.
     */
    static Child child;
    /**
     * rl_load and rl_noNet are toggled by setHintView; rl_unbindchild, rl_title_child,
     * rl_blankpage and rl_noNet are toggled together by setHintStatus, so rl_noNet is written by
     * both.
     */
    @ViewById
    RelativeLayout rl_load, rl_noNet, rl_select, rl_title_child, rl_unbindchild, rl_blankpage, rl_select_term;
    /**
     * Static copy of type so the static Holder rows can choose their description label.
     */
    static String typeString;
    @ViewById
    TextView tv_type_namemsg, tv_back_name, tv_child, tv_select_term, tv_num;
    /**
     * Expected to be "1", "2" or "3"; it picks the titles, TYPEMSG, which total getTerms stores in
     * num, and it is sent with each list request and built into the cache key. Any other value
     * leaves TYPEMSG empty and the titles as the layout sets them.
     */
    @Extra
    String type;
    @AfterViews
    void afterView() {
        // The assignment runs before the comparison, so typeString is copied on every path,
        // including unknown types.
        if ("1".equals(typeString = type)) {
            TYPEMSG = "违规时间：";
            tv_type_namemsg.setText("违规记录");
            tv_back_name.setText("违规");
        } else if ("2".equals(type)) {
            TYPEMSG = "处罚时间：";
            tv_type_namemsg.setText("处罚记录");
            tv_back_name.setText("处罚");
        } else if ("3".equals(type)) {
            TYPEMSG = "奖励时间：";
            tv_type_namemsg.setText("奖励记录");
            tv_back_name.setText("奖励");
        }
        getSelectChildInfo();//获取配置的孩子信息
    }

    @Click
    void rl_title_child() {
        // The child popup only opens with more than one child; with one or none a tap does
        // nothing. pop is normally built in getSelectChildInfo, so the null branch only covers a
        // popup that was never made.
        if (childs != null && childs.length > 1) {
            if (pop != null) {
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    setPopLocation();
                }
            } else {
                setPopWindow();
                setPopLocation();
            }
        }
    }

    @Click
    void rl_select_term() {
        // The term popup is built on the first tap because terms only exist after getTerms
        // succeeds; while terms is null or empty a tap does nothing.
        if (terms != null && terms.length != 0) {
            if (termpop != null) {
                if (termpop.isShowing()) {
                    termpop.dismiss();
                } else {
                    setTermPopLocation();
                }
            } else {
                setTermPopWindow();
                setTermPopLocation();
            }
        }
    }

    /**
     * 1 starts the load_anim frames looping; any other value stops them. The background is set
     * again first, so the drawable that is cast is always load_anim.
     */
    @UiThread
    void setamin(int type) {
        iv_load.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_load.getBackground();
        if (type == 1) {
            animationDrawable.setOneShot(false);
            animationDrawable.start();
        } else {
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
        }
    }

    /**
     * 1 shows the loading panel and hides the no-network panel, 2 does the reverse, and any other
     * value hides both.
     */
    @UiThread
    void setHintView(int type) {
        if (type == 1) {
            rl_load.setVisibility(View.VISIBLE);
            rl_noNet.setVisibility(View.GONE);
        } else if (type == 2) {
            rl_load.setVisibility(View.GONE);
            rl_noNet.setVisibility(View.VISIBLE);
        } else {
            rl_load.setVisibility(View.GONE);
            rl_noNet.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the static TYPEMSG, termid and expand-state map so the next instance does not inherit
     * them; child, typeString and prefs keep their values.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TYPEMSG = "";
        termid = "";
        hashMap.clear();
    }

    @Bean
    AndroidUtil utils;
    private ListView lv_popwindow;
    private MyAdapter adapter;
    private ListView lv_termpopwindow;
    private MyTermAdapter myTermAdapter;
    private PopupWindow pop = null;
    private PopupWindow termpop = null;
    /**
     * Starts as an empty array so MyAdapter.getCount and the length checks work before the cache
     * is read.
     */
    private Child[] childs = new Child[0];
    /**
     * Null until getTerms receives a body; read by MyTermAdapter, getRecentDevs and
     * rl_select_term.
     */
    private Term[] terms;
    /**
     * Total for the current type from the terms response, shown after the slash by setNum.
     */
    private int num = 0;//数量

    /**
     * Runs on a background thread: sets the user, session and fus headers, then fetches the
     * child's terms and per-type totals. A body leads to getRecentDevs; a null response or body
     * shows the blank page (7); any exception shows the no-network view (3) when the list has no
     * data.
     */
    @Background
    void getTerms() {
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("fus", child.fusId);
        try {
            // The Reward body carries both the term list and the three totals violationNum,
            // punishNum and rewardsNum.
            ResponseEntity<Reward> dev = service.getTerms(child.studentId, child.fusId, child.schoolId);
            if (dev != null && dev.getBody() != null) {
                terms = dev.getBody().term;
                // Only the total matching type is kept; with an unknown type num stays at its
                // previous value, 0 on first load.
                if ("1".equals(type)) {
                    num = dev.getBody().violationNum;
                } else if ("2".equals(type)) {
                    num = dev.getBody().punishNum;
                } else if ("3".equals(type)) {
                    num = dev.getBody().rewardsNum;
                }
                // getRecentDevs is a @UiThread method, so this call hands the list setup to the UI
                // thread.
                getRecentDevs();
            } else {
                setHintView(3);
                setamin(2);
                setEmpty(7);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setHintView(3);
            setamin(2);
            setEmpty(3);
        }
    }

    private static String termid = "";

    /**
     * On the UI thread, selects the first term as termid and its name as the label, then builds
     * the list helper and starts a refresh. With no terms it stops the loading hint and shows the
     * blank page instead.
     */
    @UiThread
    void getRecentDevs() {
        if (terms == null || terms.length == 0) {
            setHintView(3);
            setamin(2);
            setEmpty(7);
        } else {
            termid = terms[0].tm_ids;
            if (terms[0].name != null) {
                tv_select_term.setText(terms[0].name);
            }
            // A new helper is made on every load, including after a child switch, replacing the
            // previous one; this activity is passed as the callback that supplies data, keys and
            // views.
            listHelper = new PullListHelper<RecentDev>(pullListView, this, null, false);
            listHelper.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listHelper.refresh();
            // 8 matches no case in setEmpty, so it falls to the default: only the child title row
            // stays visible.
            setEmpty(8);
        }
    }

    /**
     * Reads two per-user cache entries, userid + "_child_list" and userid + "_select_child_info".
     * A selected child starts the loading hint and getTerms; without one the selection row is
     * hidden and setEmpty(4) shows only the unbound-child panel.
     */
    void getSelectChildInfo() {
        if (ACache.get(app).getAsObject(prefs.userid().get() + "_child_list") != null) {
            childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");
        }
        if (ACache.get(app).getAsObject(prefs.userid().get() + "_select_child_info") != null) {
            child = (Child) ACache.get(app).getAsObject(prefs.userid().get() + "_select_child_info");
            rl_title_child.setVisibility(View.VISIBLE);
            tv_child.setText(child.name);
            setHintView(1);
            setamin(1);
            getTerms();
        } else {
            rl_select.setVisibility(View.GONE);
            setHintView(3);
            setamin(2);
            setEmpty(4);
        }
        // With several children the arrow appears and the popup is built now, so the first tap in
        // rl_title_child can show it directly.
        if (childs != null && childs.length > 1) {//多个孩子时
            iv_spinner.setVisibility(View.VISIBLE);
            setPopWindow();
        }
    }

    /**
     * Static prefix for each row's action time, set in afterView from type and read by the static
     * Holder.
     */
    private static String TYPEMSG = "";

    /**
     * Maps a state code to setHintStatus: 4 shows only the unbound-child panel; 7 shows the title
     * and the blank page; 3 shows the title and the no-network panel, but only when the helper is
     * missing or holds null or no data, otherwise nothing changes; 2 and every other code show the
     * title alone.
     */
    @UiThread
    void setEmpty(int h) {
        if (h == 2) {
            setHintStatus(View.GONE, View.VISIBLE, View.GONE, View.GONE);
        } else if (h == 3) {
            if (listHelper == null) {
                setHintStatus(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
            } else {
                if (listHelper.getData() == null) {
                    setHintStatus(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
                } else {
                    if (listHelper.getData().size() == 0) {
                        setHintStatus(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
                    }
                }
            }
        } else if (h == 4) {
            setHintStatus(View.VISIBLE, View.GONE, View.GONE, View.GONE);
        } else if (h == 7) {
            setHintStatus(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
        } else {
            setHintStatus(View.GONE, View.VISIBLE, View.GONE, View.GONE);
        }
    }

    /**
     * Arguments in order are the visibilities of rl_unbindchild, rl_title_child, rl_blankpage and
     * rl_noNet.
     */
    void setHintStatus(int h, int status, int h2, int h3) {
        rl_unbindchild.setVisibility(h);
        rl_title_child.setVisibility(status);
        rl_blankpage.setVisibility(h2);
        rl_noNet.setVisibility(h3);
    }

    /**
     * Builds the child popup around MyAdapter; picking an item goes through PopOnItemClick.
     */
    void setPopWindow() {
        View view = LayoutInflater.from(RecentDevActivity.this).inflate(R.layout.popwindow__select_child, null);
        // Measuring now gives the content a measured width, which setPopLocation reads to center
        // the popup.
        view.measure(0, 0);
        lv_popwindow = (ListView) view.findViewById(R.id.lv_popwindow);
        adapter = new MyAdapter();
        lv_popwindow.setAdapter(adapter);
        lv_popwindow.setOnItemClickListener(new PopOnItemClick());
        pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.setClippingEnabled(false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setTouchable(true);
        // Restores the down arrow however the popup closes, whether by a tap outside or by an item
        // click.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_spinner.setImageResource(R.drawable.spinner_down);
            }
        });
    }

    /**
     * Same set-up as setPopWindow for terms; AutoUtils.auto runs before measuring so the measured
     * sizes are the scaled ones.
     */
    void setTermPopWindow() {
        View view = LayoutInflater.from(RecentDevActivity.this).inflate(R.layout.popwindow_select_term, null);
        AutoUtils.auto(view);
        view.measure(0, 0);
        lv_termpopwindow = (ListView) view.findViewById(R.id.lv_popwindow);
        myTermAdapter = new MyTermAdapter();
        lv_termpopwindow.setAdapter(myTermAdapter);
        lv_termpopwindow.setOnItemClickListener(new TermPopOnItemClick());
        termpop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        termpop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        termpop.setBackgroundDrawable(new BitmapDrawable());
        termpop.setOutsideTouchable(true);
        termpop.setFocusable(true);
        termpop.setTouchable(true);
        termpop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_trem_spinner.setImageResource(R.drawable.spinner_down);
            }
        });
    }

    /**
     * Switches child: the choice is written to the per-user "_select_child_info" cache entry, so
     * the next start of getSelectChildInfo picks it, then old rows are removed and terms are
     * reloaded for the new child.
     */
    void refresUi(Child child) {
        rl_title_child.setVisibility(View.VISIBLE);
        RecentDevActivity.child = child;
        ACache.get(app).put(prefs.userid().get() + "_select_child_info", RecentDevActivity.child);
        tv_child.setText(RecentDevActivity.child.name);
        // listHelper is null until a first terms load has succeeded, hence the check.
        if (listHelper != null) {
            listHelper.removeAllData();
        }
        getTerms();
    }

    /**
     * Switches term: the new termid changes both the request in getData and the key from
     * getCachedKey, and the list is emptied and refreshed.
     */
    void refresUi(Term term) {
        termid = term.tm_ids;
        if (term.name != null) {
            tv_select_term.setText(term.name);
        }
        listHelper.removeAllData();
        listHelper.refresh();
    }

    /**
     * Centers the popup on the screen under the title. With screen width 1080, the anchor at x =
     * 200 and content width 300, the offset is 540 - (150 + 200) = 190, so the popup's left edge
     * sits at 390 and its center at 540.
     */
    void setPopLocation() {
        int size = utils.getScreamWidth() / 2;//屏幕宽度的一半
        int[] location = new int[2];
        rl_title_child.getLocationOnScreen(location);
        int contratctSize = pop.getContentView().getMeasuredWidth() / 2;//内容宽度的一半
        int locationX = location[0];
        pop.showAsDropDown(rl_title_child, size - (contratctSize + locationX), 0);//从中间显示
        iv_spinner.setImageResource(R.drawable.spinner_up);
    }

    void setTermPopLocation() {
        // Drops the term popup below rl_select_term, shifted right by
        // AutoUtils.getPercentHeightSize(20).
        showAsDropDown(termpop, rl_select_term, AutoUtils.getPercentHeightSize(20), 0);
        iv_trem_spinner.setImageResource(R.drawable.spinner_up);
    }

    /**
     * On API 24 and above the popup height is first set to the space between the anchor's visible
     * bottom and the display bottom; for a 1920-pixel display and rect.bottom = 400 that is 1520.
     * Below 24 the popup keeps its own height.
     */
    private void showAsDropDown(PopupWindow pop, View v, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            v.getGlobalVisibleRect(rect);
            int h = v.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            pop.setHeight(h);
            pop.showAsDropDown(v, xoff, yoff);
        } else {
            pop.showAsDropDown(v, xoff, yoff);
        }
    }

    /**
     * Reads the Child from the adapter at the tapped position, applies it, then closes the popup.
     */
    class PopOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Child mChild = (Child) parent.getAdapter().getItem(position);
            refresUi(mChild);
            pop.dismiss();
        }
    }

    class TermPopOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The Term comes from the tag MyTermAdapter.getView sets on each row view.
            Term mTerm = (Term) view.getTag();
            refresUi(mTerm);
            termpop.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics: page start and session timing under mPageName, matched by the end and
        // pause calls in onPause.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);          //统计时长
    }

    private final String mPageName = "RecentDevActivity";

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    /**
     * Backs the child popup directly with the childs array; each row is a Holder1.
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
                // Rows are created only when there is no view to reuse, and scaled by AutoUtils
                // once at creation.
                convertView = RecentDevActivity_.Holder1_.build(RecentDevActivity.this);
                AutoUtils.autoSize(convertView);
            }
            Holder1 holder = (Holder1) convertView;
            holder.show(childs[position]);
            return convertView;
        }
    }

    /**
     * Backs the term popup with the terms array; each row is a Holder2 tagged with its Term.
     */
    public class MyTermAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return terms.length;
        }

        @Override
        public Object getItem(int position) {
            return terms[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = RecentDevActivity_.Holder2_.build(RecentDevActivity.this);
                AutoUtils.autoSize(convertView);
            }
            Holder2 holder = (Holder2) convertView;
            holder.show(terms[position]);
            // The tag is what TermPopOnItemClick reads back.
            convertView.setTag(terms[position]);
            return convertView;
        }
    }

    /**
     * Child popup row; it reuses the item_popwindow_term layout.
     */
    @EViewGroup(R.layout.item_popwindow_term)
    static class Holder1 extends RelativeLayout {

        @ViewById
        TextView tv_title;

        public Holder1(Context context) {
            super(context);
        }

        public void show(Child child) {
            tv_title.setText(child.name);
            // The row whose studentId equals the selected static child is drawn white on the theme
            // color; every other row is black on white.
            if (RecentDevActivity.child.studentId.equals(child.studentId)) {//判断当前孩子显示
                tv_title.setTextColor(getResources().getColor(R.color.white));
                tv_title.setBackgroundColor(getResources().getColor(R.color.theme_color_bule));
            } else {
                tv_title.setTextColor(getResources().getColor(R.color.black));
                tv_title.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Term popup row on the same layout as Holder1.
     */
    @EViewGroup(R.layout.item_popwindow_term)
    static class Holder2 extends RelativeLayout {

        @ViewById
        TextView tv_title;

        public Holder2(Context context) {
            super(context);
        }

        public void show(Term term) {
            tv_title.setText(term.name);
            // Highlights the term whose tm_ids equals the static termid.
            if (termid.equals(term.tm_ids)) {
                tv_title.setTextColor(getResources().getColor(R.color.white));
                tv_title.setBackgroundColor(getResources().getColor(R.color.theme_color_bule));
            } else {
                tv_title.setTextColor(getResources().getColor(R.color.black));
                tv_title.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Expand state of each row's description keyed by record id: "1" means expanded, "2"
     * collapsed, and a missing key counts as collapsed. Static, so it survives row reuse, and
     * cleared in onDestroy.
     */
    static HashMap<String, String> hashMap = new HashMap<String, String>();

    /**
     * List row for one record: pictures, type name, action time, submitter line and a description
     * that can fold to three lines.
     */
    @EViewGroup(R.layout.item_homework)
    static class Holder extends RelativeLayout {

        @ViewById
        LinearLayout ll_pic;
        @ViewById
        TextView tv_type_name, tv_act_time, tv_create_msg;
        RecentDevActivity activity;
        @ViewById
        RelativeLayout info_rout;
        @ViewById
        ImageView info_checkbox;
        @ViewById
        TextView info_tag, info_tv;

        public Holder(Context context) {
            super(context);
            // The context must be a RecentDevActivity; getItemView passes this activity, and
            // setPic uses it for images and initPop.
            activity = (RecentDevActivity) context;
        }

        /**
         * Fills the row from recentDevs at position. Every view is set on every call, so rows
         * reused by the list do not keep text, pictures or toggle state from a previous record.
         */
        public void show(List<RecentDev> recentDevs, int position, DisplayImageOptions options) {
            final RecentDev dev = recentDevs.get(position);
            // actionFile wins; partake.pictureUrl is used only when actionFile is empty; with
            // neither the picture strip is hidden and cleared.
            if (!TextUtils.isEmpty(dev.actionFile)) {
                setPic(dev.actionFile, options);
            } else {
                if (dev.partake != null) {
                    Log.i("TAG", position + "=====" + dev.partake.pictureUrl);
                    setPic(dev.partake.pictureUrl, options);
                } else {
                    ll_pic.setVisibility(View.GONE);
                    ll_pic.removeAllViews();
                }
            }
            if (dev.type != null && dev.type.value != null) {
                tv_type_name.setText(dev.type.value);
            } else {
                tv_type_name.setText("");
            }
            if (dev.actTime != null) {
                // For example, TYPEMSG of the reward type plus actTime gives the label followed by
                // the time; a null actTime leaves only the label.
                tv_act_time.setText(TYPEMSG + dev.actTime);
            } else {
                tv_act_time.setText(TYPEMSG);
            }
            // Builds the submitter line: the creator's name, or the fixed system text when there
            // is no creator or name, then a space and createTime when present.
            StringBuilder builder = new StringBuilder("提交者：");
            if (dev.creator != null && dev.creator.name != null) {
                builder.append(dev.creator.name);
            } else {
                builder.append("系统");
            }
            if (dev.createTime != null) {
                builder.append(" ");
                builder.append(dev.createTime);
            }
            tv_create_msg.setText(builder.toString());
            // The checkbox image reads "1" as expanded (true image); an empty value or "2" gives
            // the false image.
            String checkId = hashMap.get(dev.id);
            // Context.getDrawable exists from API 21; older versions use Resources.getDrawable.
            if (Build.VERSION.SDK_INT >= 21) {
                if (TextUtils.isEmpty(checkId) || checkId.equals("2")) {
                    info_checkbox.setImageDrawable(getContext().getDrawable(R.drawable.textview_checkbox_false));
                } else {
                    info_checkbox.setImageDrawable(getContext().getDrawable(R.drawable.textview_checkbox_true));
                }
            } else {
                if (TextUtils.isEmpty(checkId) || checkId.equals("2")) {
                    info_checkbox.setImageDrawable(getContext().getResources().getDrawable(R.drawable.textview_checkbox_false));
                } else {
                    info_checkbox.setImageDrawable(getContext().getResources().getDrawable(R.drawable.textview_checkbox_true));
                }
            }

            // Any other typeString leaves info_tag with the text it already had.
            if ("1".equals(typeString)) {
                info_tag.setText("违规说明：");
            } else if ("2".equals(typeString)) {
                info_tag.setText("处罚说明：");
            } else if ("3".equals(typeString)) {
                info_tag.setText("奖励说明：");
            }
            info_rout.setVisibility(View.VISIBLE);
            info_tv.setText(dev.description);
            // Posted so getLineCount is read after the new text has been laid out. Over three
            // lines the toggle is shown and the text is unlimited for "1" and cut to three lines
            // for "2" or no entry; at three lines or fewer the toggle is hidden.
            info_tv.post(new Runnable() {
                @Override
                public void run() {
                    Log.v("TAG", "getLineCount:" + info_tv.getLineCount() + "/n" + dev.description);
                    String checkId = hashMap.get(dev.id);
                    if (!TextUtils.isEmpty(checkId)) {
                        if ("1".equals(checkId)) {
                            if (info_tv.getLineCount() > 3) {
                                info_checkbox.setVisibility(View.VISIBLE);
                                info_tv.setMaxLines(Integer.MAX_VALUE);
                            } else {
                                info_checkbox.setVisibility(View.GONE);
                            }
                        } else {
                            if (info_tv.getLineCount() > 3) {
                                info_checkbox.setVisibility(View.VISIBLE);
                                info_tv.setMaxLines(3);
                            } else {
                                info_checkbox.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (info_tv.getLineCount() > 3) {
                            info_checkbox.setVisibility(View.VISIBLE);
                            info_tv.setMaxLines(3);
                        } else {
                            info_checkbox.setVisibility(View.GONE);
                        }
                    }
                }
            });
            // Toggles and records the state. From no entry: "1", unlimited lines, true image;
            // tapped again: "2", three lines, false image; then "1" again.
            info_checkbox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String checkId = hashMap.get(dev.id);
                    if (!TextUtils.isEmpty(checkId) && !checkId.equals("2")) {
                        hashMap.put(dev.id, "2");
                        info_tv.setMaxLines(3);
                        if (Build.VERSION.SDK_INT >= 21) {
                            info_checkbox.setImageDrawable(getContext().getDrawable(R.drawable.textview_checkbox_false));
                        } else {
                            info_checkbox.setImageDrawable(getContext().getResources().getDrawable(R.drawable.textview_checkbox_false));
                        }
                    } else {
                        hashMap.put(dev.id, "1");
                        info_tv.setMaxLines(Integer.MAX_VALUE);
                        if (Build.VERSION.SDK_INT >= 21) {
                            info_checkbox.setImageDrawable(getContext().getDrawable(R.drawable.textview_checkbox_true));
                        } else {
                            info_checkbox.setImageDrawable(getContext().getResources().getDrawable(R.drawable.textview_checkbox_true));
                        }
                    }
                }
            });
        }

        /**
         * Shows the pictures in urls, or hides and clears the strip when urls is empty or the
         * literal "empty".
         */
        void setPic(String urls, DisplayImageOptions options) {
            if (TextUtils.isEmpty(urls) || "empty".equals(urls)) {
                ll_pic.setVisibility(View.GONE);
                ll_pic.removeAllViews();
            } else {
                ll_pic.removeAllViews();
                ll_pic.setVisibility(View.VISIBLE);
                // "#" separates several addresses; "a.jpg#b.jpg" gives two thumbnails tagged 0 and
                // 1, and a string with no "#" gives one.
                String url[] = urls.split("#");
                // Data copies of the same addresses, passed to initPop so the pager can page
                // through every picture of this record.
                Data[] files = new Data[url.length];
                for (int i = 0; i < url.length; i++) {
                    Data file = new Data();
                    file.url = url[i];
                    files[i] = file;
                }
                // Each thumbnail is a square sized as 100 percent-width units with a right margin,
                // loaded through ImageLoader with options2.
                for (int i = 0; i < url.length; i++) {
                    ImageView imageView = new ImageView(activity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            AutoUtils.getPercentWidthSize(100), AutoUtils.getPercentWidthSize(100));
                    params.setMargins(0, 0, AutoUtils.getPercentHeightSize(15), 0);
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageLoader.getInstance().displayImage(url[i], imageView, options);
                    imageView.setTag(i);
                    // The tag set above holds the index, so the pager opens on the tapped picture.
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (Integer) v.getTag();
                            activity.initPop(position, files);
                        }
                    });
                    ll_pic.addView(imageView);
                }
            }
        }
    }

    /**
     * Serves both getTerms and getData; each call sets its user, session and fus headers first.
     */
    @RestService
    RecentDevService service;
    /**
     * Null until getRecentDevs runs with at least one term; several methods check for that.
     */
    private PullListHelper<RecentDev> listHelper;

    /**
     * Returns null; the list gets its rows from readListData instead.
     */
    @Override
    public String readListDataWithString(boolean isFirst, String str) {
        return null;
    }

    @Override
    public RecentDev[] string2Object(boolean isFirst, String str) {
        return null;
    }

    /**
     * Cache key per user, child, type, term, fus and school, for example "<class
     * name>7_s1_3_t2_f_k_List"; switching child or term therefore reads and writes a separate
     * entry. There is no separator between the class name and the user id.
     */
    @Override
    public String getCachedKey() {
        return this.getClass().getName() + prefs.userid().get() + "_" + child.studentId + "_" + type + "_" + termid + "_" + child.fusId + "_" + child.schoolId + "_List";
    }

    /**
     * Builds or reuses a Holder row; binding any row also hides the loading and no-network panels
     * and stops the animation.
     */
    @Override
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            convertView = RecentDevActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        Holder holder = (Holder) convertView;
        setHintView(3);
        setamin(2);
        holder.show(listHelper.getData(), position, options2);
        return convertView;
    }

    /**
     * Ends the refresh indicator, then chooses the page from what the cache holds under
     * getCachedKey: null leads to setEmpty(3), an empty list to the blank page, and cached rows to
     * the title alone.
     */
    @Override
    public void getNetDataErr() {
        pullListView.onRefreshComplete(true, false);
        if (listHelper != null) {
            ArrayList<RecentDev> results = listHelper.getCacheDataByKey();
            //无数据时设置空页面
            if (results == null) {
                setHintView(3);
                setamin(2);
                setEmpty(3);
            } else {
                if (results.size() == 0) {
                    setHintView(3);
                    setamin(2);
                    setEmpty(7);
                } else {
                    setHintView(3);
                    setamin(2);
                    setEmpty(8);
                }
            }
        }
    }

    /**
     * Last list returned by getData; it is handed back to PullListHelper by readListData.
     */
    private RecentDev[] recentDevs = null;

    /**
     * Fetches synchronously and returns the result; the boolean argument is not used.
     */
    @Override
    public RecentDev[] readListData(boolean b) {
        getData(type);
        return recentDevs;
    }

    /**
     * Requests up to SIZE records for the current child, type and termid. If the response or its
     * body is null, recentDevs keeps its previous value and neither the panels nor the count
     * change.
     */
    private void getData(String type) {
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("fus", child.fusId);
        ResponseEntity<RecentDevs> responseRecentDevs = service.getRecentDevs(child.studentId, type, termid, child.fusId, child.schoolId, SIZE);
        if (responseRecentDevs != null && responseRecentDevs.getBody() != null) {
            this.recentDevs = responseRecentDevs.getBody().data;
            if (recentDevs == null || recentDevs.length == 0) {
                setHintView(3);
                setamin(2);
                setEmpty(7);
            } else {
                setHintView(3);
                setamin(2);
                setEmpty(8);
            }
            // Shows the count as amount/num; an amount of 12 with a total of 30 reads "12/30".
            setNum(responseRecentDevs.getBody().amount + "/" + num);
        }
    }

    /**
     * Request work calls this from getData, so the text change is moved onto the UI thread.
     */
    @UiThread
    void setNum(String str) {
        tv_num.setText(str);
        tv_num.setVisibility(View.VISIBLE);
    }

    /**
     * runInUIThread is posted to the UI thread and runInBackgroundThread runs on a background
     * thread, so loads stay off the UI thread.
     */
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

    /**
     * Image options for row thumbnails (see setPic): the failure image for a missing address or a
     * failed load, cached on disk but not in memory.
     */
    DisplayImageOptions options2 = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.failure)// 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.failure)// 设置图片加载或解码过程中发生错误显示的图片
            .cacheInMemory(false)// 设置下载的图片是否缓存在内存中
            .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
            .displayer(new SimpleBitmapDisplayer())
            .build();// 创建配置过得DisplayImageOption对象

    void back() {
        finish();
    }

    /**
     * Paired with getCachedKey; a new CacheFirstPolicy is returned on each call.
     */
    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    private PopupWindow imagePop;

    /**
     * Opens a full-screen popup holding a pager over files, starting at the tapped index. Each
     * call replaces imagePop, the field that page taps dismiss.
     */
    void initPop(int position, Data[] files) {
        View view = View.inflate(RecentDevActivity.this, R.layout.popupwindow_zoompic, null);
        ShowPicViewPager vPager = (ShowPicViewPager) view.findViewById(R.id.viewPager);
        imagePop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewPagerAdapter adapter = new ViewPagerAdapter(files, RecentDevActivity.this, vPager);
        vPager.setAdapter(adapter);
        // false jumps straight to the tapped picture without a scroll animation.
        vPager.setCurrentItem(position, false);
        vPager.setOnPageChangeListener(adapter);
        imagePop.setBackgroundDrawable(new BitmapDrawable());
        imagePop.setAnimationStyle(R.style.AnimationFadePop);
        imagePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        imagePop.setClippingEnabled(false);
        imagePop.setOutsideTouchable(true);
        imagePop.setFocusable(true);
        imagePop.setTouchable(true);
        // rl_title_child only supplies the window; the popup is centered on the screen.
        imagePop.showAtLocation(rl_title_child, Gravity.CENTER, 0, 0);
    }

    /**
     * Pages through a record's pictures; the instance is also the pager's page-change listener,
     * though only setPrimaryItem does any work.
     */
    public class ViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        private Data[] files;
        RecentDevActivity activity;
        ShowPicViewPager viewPager;

        public ViewPagerAdapter(Data[] files, RecentDevActivity activity, ShowPicViewPager viewPager) {
            this.files = files;
            this.activity = activity;
            this.viewPager = viewPager;
        }

        @Override
        public int getCount() {
            // A null array gives zero pages.
            return files != null ? files.length : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Position last handled by setPrimaryItem; -1 ensures the first call always runs.
         */
        int posi = -1;

        /**
         * Builds one zoomable page. A long press on the photo opens a save bar and locks paging;
         * save, cancel or a tap on the bar unlock it. A tap on the page or the photo closes the
         * whole popup.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = View.inflate(activity, R.layout.homework_viewpager_item, null);
            final RelativeLayout rl_save = (RelativeLayout) view.findViewById(R.id.rl_save);
            TextView tv_save = (TextView) view.findViewById(R.id.tv_save);
            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            final ImageView iv_download_hint = (ImageView) view.findViewById(R.id.iv_download_hint);
            // Pages with a description hide the download hint; setPic fills only url, so its pages
            // keep the hint.
            if (!TextUtils.isEmpty(files[position].description)) {//有描述时 不提示
                iv_download_hint.setVisibility(View.GONE);
            }
            iv_download_hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pictureUtil.saveImageToGallery(files[position].url);
                }
            });
            PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);
            photoView.enable();
            photoView.setMaxScale(3);
            final TextView tv_page = (TextView) view.findViewById(R.id.tv_page);
            // One-based page label; the first of three pictures reads "1/3".
            tv_page.setText((position + 1) + "/" + files.length);
            rl_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setTouch(true);
                    rl_save.setVisibility(View.GONE);
                }
            });
            tv_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setTouch(true);
                    rl_save.setVisibility(View.GONE);
                    pictureUtil.saveImageToGallery(files[position].url);
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setTouch(true);
                    rl_save.setVisibility(View.GONE);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imagePop != null) {
                        imagePop.dismiss();
                    }
                }
            });
            // Locks paging through setTouch(false) while the save bar is open, and consumes the
            // long press.
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    iv_download_hint.setVisibility(View.GONE);
                    rl_save.setVisibility(View.VISIBLE);
                    viewPager.setTouch(false);
                    return true;
                }
            });

            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imagePop != null) {
                        imagePop.dismiss();
                    }
                }
            });
            photoView.setVisibility(View.VISIBLE);
            // Glide shows the loadgif placeholder while loading and the failure image on error;
            // dontAnimate turns off the fade between them.
            Glide.with(app).load(files[position].url)
                    .dontAnimate().
                    placeholder(R.drawable.loadgif)
                    .error(R.drawable.failure).into(photoView);

            AutoUtils.autoSize(view);
            container.addView(view);
            return view;
        }

        /**
         * Removes the page view that instantiateItem returned as its key.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
        }

        /**
         * Runs whenever a different page becomes primary. The hint is made visible and then passed
         * to setImageloaderHint, which through setViewHint sets it GONE, so the hint ends hidden.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (posi != position) {
                View view = (View) object;
                ImageView iv_download_hint = (ImageView) view.findViewById(R.id.iv_download_hint);
                iv_download_hint.setVisibility(View.VISIBLE);
                setImageloaderHint(iv_download_hint);
                posi = position;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Forwards to setViewHint.
     */
    void setImageloaderHint(ImageView iv_download_hint) {
        setViewHint(iv_download_hint);
    }

    /**
     * Hides the given download hint.
     */
    void setViewHint(ImageView iv_download_hint) {
        iv_download_hint.setVisibility(View.GONE);
    }
}
