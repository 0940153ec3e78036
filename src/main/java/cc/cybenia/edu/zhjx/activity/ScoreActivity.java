/*
 * Shows the selected child's exam scores for one term in a pull-to-refresh list, with drop-downs
 * to switch child and term. After the views bind, the selected child and the child list are read
 * from ACache. getTerms then fetches the term list and score count, and getRewards picks the first
 * term and builds a PullListHelper. readListData and getData supply up to SIZE score rows to that
 * helper. The static child and termid feed the request headers, the cache key and the drop-down
 * highlights, so they must be set before any refresh. Tapping a score asks the server whether the
 * exam has levels and opens one of two detail screens.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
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
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.pull.PullListWithString;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.Reward;
import cc.cybenia.edu.zhjx.bean.Rewards;
import cc.cybenia.edu.zhjx.bean.Term;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.OwnChildsService;
import cc.cybenia.edu.zhjx.http.RecentDevService;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

/**
 * 展示成绩
 */

@EActivity(R.layout.activity_score)
public class ScoreActivity extends BaseActivity implements PullListWithString<Reward>, AdapterView.OnItemClickListener {
    /**
     * Last score array fetched by getData and returned by readListData. It is not cleared when a
     * response is null, so readListData then returns the previous array.
     */
    private Reward[] rewards = null;
    @App
    MyApplication app;
    @Bean
    RecentDevService service;
    @ViewById
    RelativeLayout rl_load, rl_noNet, rl_select, rl_title_child, rl_select_term, rl_unbindchild, rl_blankpage;
    @ViewById
    ImageView iv_load, iv_spinner, iv_trem_spinner;
    @ViewById
    TextView tv_type_namemsg, tv_child, tv_num, tv_select_term, tv_back_name;
    @ViewById
    PullToRefreshListView pullListView;
    private ListView lv_popwindow;
    private ListView lv_termpopwindow;
    private PopupWindow pop = null, termpop = null;
    private MyAdapter adapter;
    private MyTermAdapter myTermAdapter;
    /**
     * Selected child, static so the static Holder1 row can compare against it. getTerms, getData,
     * getCachedKey and isIntent all dereference it, so it must be set before they run.
     */
    static Child child;
    /**
     * Children bound to the current user, replaced from the cache when present. It starts empty so
     * MyAdapter has a zero count when nothing is cached.
     */
    private Child[] childs = new Child[]{};
    @Pref
    static MyPrefs_ prefs;
    @Bean
    OwnChildsService childsService;
    /**
     * Terms of the selected child, stored by getRewards and read live by MyTermAdapter. While null
     * or empty, the term drop-down ignores taps.
     */
    private Term[] terms;
    @Bean
    AndroidUtil utils;
    /**
     * Flag from the score response; the value 1 makes each Holder row show ranking and time.
     */
    int rankingIsShow;

    @AfterViews
    void afterView() {
        // Starts in the loading panel; the load animation itself only starts in getRewards when
        // nothing is cached.
        setHintView(1);
        tv_back_name.setText("成绩");
        getSelectChildInfo();
    }

    /**
     * Bound by method name to the view with id rl_select_term. It toggles the term drop-down,
     * building it on the first tap, and does nothing until terms are loaded.
     */
    @Click
    void rl_select_term() {
        if (terms == null || terms.length == 0) {
            return;
        }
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

    /**
     * Drives the frame animation behind iv_load: type 1 starts it looping, and any other value
     * stops it.
     */
    void setamin(int type) {
        iv_load.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_load.getBackground();
        if (type == 1) {
            animationDrawable.setOneShot(false);
            animationDrawable.start();
        } else if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    /**
     * Type 1 shows the loading panel, 2 shows the no-network panel, and any other value hides
     * both.
     */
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
     * Page name reported to MobclickAgent on page start and end in onResume and onPause.
     */
    private final String mPageName = "ScoreActivity";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // termid is static, so without this reset the last term would carry into the next instance
        // of this screen.
        termid = "";
    }

    /**
     * Re-initialises the service through app.initService and sets the user, session and fus
     * headers before requesting the child's terms. A null body shows the blank page (setEmpty 7),
     * and any exception shows the no-network view (setEmpty 3). On success the terms and scoreNum
     * go to getRewards.
     */
    void getTerms() {
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("fus", child.fusId);
        try {
            ResponseEntity<Reward> rewardsDate = service.getTerms(child.studentId, child.fusId, child.schoolId);
            if (rewardsDate == null || rewardsDate.getBody() == null) {
                setHintView(3);
                setamin(2);
                setEmpty(7);
                return;
            }
            getRewards(rewardsDate.getBody().term, rewardsDate.getBody().scoreNum);
        } catch (Exception e) {
            e.printStackTrace();
            setHintView(3);
            setamin(2);
            setEmpty(3);
        }
    }


    /**
     * Stores the terms and score count, then makes the first term the default. termid is assigned
     * before the PullListHelper is created, so getCachedKey already names that term. A new helper
     * is built on every call, so switching child replaces the previous one.
     */
    void getRewards(Term[] term, int num) {
        this.terms = term;
        this.num = num;
        if (terms == null || terms.length == 0) {
            setHintView(3);
            setamin(2);
            setEmpty(7);
            return;
        }
        termid = terms[0].tm_ids;
        if (terms[0].name != null) {
            tv_select_term.setText(terms[0].name);
        }
        listHelper = new PullListHelper<>(pullListView, this, null, false);
        // The spinner runs only when nothing is cached under the current key; otherwise
        // CacheFirstPolicy lets cached rows show first.
        if (listHelper.getCacheDataByKey() == null) {
            setamin(1);
        }
        listHelper.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listHelper.refresh();
        setEmpty(8);
    }

    /**
     * Restores state from ACache using keys prefixed with the user id: "<userid>_child_list" holds
     * all children and "<userid>_select_child_info" the chosen one. With no chosen child, only the
     * unbind panel is shown (setEmpty 4) and no request is made.
     */
    void getSelectChildInfo() {
        if (ACache.get(app).getAsObject(prefs.userid().get() + "_child_list") != null) {
            childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");
        }
        if (ACache.get(app).getAsObject(prefs.userid().get() + "_" + "select_child_info") != null) {
            child = (Child) ACache.get(app).getAsObject(prefs.userid().get() + "_" + "select_child_info");
            Log.i("TAG", child.studentId);
            rl_title_child.setVisibility(View.VISIBLE);
            tv_child.setText(child.name);
            getTerms();
        } else {
            rl_select.setVisibility(View.GONE);
            setHintView(3);
            setamin(2);
            setEmpty(4);
        }
        // The child drop-down is offered only with two or more children.
        if (this.childs != null && this.childs.length > 1) {
            iv_spinner.setVisibility(View.VISIBLE);
            setPopWindow();
        }
    }


    /**
     * Sets the four hint panels by code. Code 3 shows the child title and no-network view only
     * while the list has no rows, so cached rows stay visible on error. Code 4 shows only the
     * unbind panel, and 7 shows the child title with the blank page. Code 2 and any other code,
     * such as 8, show just the child title.
     */
    void setEmpty(int type) {
        if (type == 2) {
            setHintStatus(View.GONE, View.VISIBLE, View.GONE, View.GONE);
            return;
        }
        if (type == 3) {
            if (listHelper == null || listHelper.getData() == null || listHelper.getData().size() == 0) {
                setHintStatus(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
            }
        } else if (type == 4) {
            setHintStatus(View.VISIBLE, View.GONE, View.GONE, View.GONE);
        } else if (type == 7) {
            setHintStatus(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
        } else {
            setHintStatus(View.GONE, View.VISIBLE, View.GONE, View.GONE);
        }
    }

    /**
     * The arguments are View visibility constants, applied in order to the unbind panel, child
     * title, blank page and no-network view.
     */
    void setHintStatus(int unbind, int childStatus, int blank, int noNet) {
        rl_unbindchild.setVisibility(unbind);
        rl_title_child.setVisibility(childStatus);
        rl_blankpage.setVisibility(blank);
        rl_noNet.setVisibility(noNet);
    }

    /**
     * Bound by name to rl_title_child. It opens or closes the child drop-down, creating it on
     * first use, and only when more than one child exists.
     */
    @Click
    void rl_title_child() {
        if (this.childs != null && this.childs.length > 1) {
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


    /**
     * Measuring with unspecified specs (0, 0) gives the content the measured width that
     * setPopLocation uses for centring. A background together with outside-touchable lets a tap
     * outside dismiss the popup. The dismiss listener turns the arrow back down.
     */
    void setPopWindow() {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.popwindow__select_child, null);
        contentView.measure(0, 0);
        lv_popwindow = (ListView) contentView.findViewById(R.id.lv_popwindow);
        adapter = new MyAdapter();
        lv_popwindow.setAdapter(adapter);
        lv_popwindow.setOnItemClickListener(new PopOnItemClick());
        pop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.setClippingEnabled(false);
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
    }

    /**
     * Built the same way as setPopWindow but for the terms; each term row carries its Term as view
     * tag for TermPopOnItemClick.
     */
    void setTermPopWindow() {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.popwindow_select_term, null);
        contentView.measure(0, 0);
        lv_termpopwindow = (ListView) contentView.findViewById(R.id.lv_popwindow);
        myTermAdapter = new MyTermAdapter();
        lv_termpopwindow.setAdapter(myTermAdapter);
        lv_termpopwindow.setOnItemClickListener(new TermPopOnItemClick());
        termpop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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

    void back() {
        finish();
    }

    /**
     * The tag is the Reward set in getItemView. Marking it visited hides its red point now and on
     * later rebinds through Holder.show.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((TextView) view.findViewById(R.id.tv_redpoint)).setVisibility(View.GONE);
        ((Reward) view.getTag()).visited = true;
        Reward reward = (Reward) view.getTag();
        MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_notify_score_detail");
        isIntent(reward);
    }

    /**
     * A body of "true" opens AssignmentActivity_ with the ids parsed to int; any other body opens
     * ExamDetailActivity_ with the ids as strings. Any exception, including a failed
     * Integer.parseInt of an id or a null body, ends in the netError toast and no screen opens.
     */
    void isIntent(Reward reward) {
        try {
            ResponseEntity<String> responseEntity = service.isHaveLevel(Integer.parseInt(child.schoolId), Integer.parseInt(child.studentId), reward.exam.id);
            if (responseEntity.getBody().equals("true")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ScoreActivity.this, AssignmentActivity_.class);
                        if (reward != null && reward.exam != null) {
                            intent.putExtra("examId", reward.exam.id);
                        }
                        intent.putExtra("studentName", child.name);
                        intent.putExtra("studentId", Integer.parseInt(child.studentId));
                        intent.putExtra("clazzId", Integer.parseInt(child.clazzId));
                        intent.putExtra("schoolId", Integer.parseInt(child.schoolId));
                        startActivity(intent);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ScoreActivity.this, ExamDetailActivity_.class);
                        if (reward != null && reward.exam != null) {
                            intent.putExtra("homeworkId", String.valueOf(reward.exam.id));
                        }
                        intent.putExtra("studentName", child.name);
                        intent.putExtra("studentId", child.studentId);
                        intent.putExtra("clazzId", child.clazzId);
                        intent.putExtra("schoolId", child.schoolId);
                        startActivity(intent);
                    }
                });
            }
        } catch (Exception e) {
            netError();
        }
    }

    void netError() {
        utils.toast("网络请求失败，请重新再试", -1);
    }

    /**
     * Reads the Term from the tapped row's tag, reloads the list for it, then closes the
     * drop-down.
     */
    class TermPopOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Term term = (Term) view.getTag();
            refresUi(term);
            termpop.dismiss();
        }
    }

    /**
     * Takes the Child from the adapter, reloads everything for it, then closes the drop-down.
     */
    class PopOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Child child = (Child) parent.getAdapter().getItem(position);
            refresUi(child);
            pop.dismiss();
        }
    }

    /**
     * Persists the choice under "<userid>_select_child_info" so the next visit restores it, then
     * empties the list. getTerms then fetches that child's terms and builds a fresh helper.
     */
    void refresUi(Child child1) {
        child = child1;
        ACache.get(app).put(prefs.userid().get() + "_" + "select_child_info", child);
        tv_child.setText(child.name);
        if (listHelper != null) {
            listHelper.removeAllData();
        }
        getTerms();
    }

    /**
     * Changing termid changes getCachedKey, so the existing helper refreshes into a separate cache
     * entry. listHelper is non-null here because the term drop-down only opens after getRewards
     * has stored non-empty terms and built the helper.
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
     * Centres the child drop-down on screen. For example, a screen width of 1080 gives 540; an
     * anchor left of 100 and a measured popup width of 400 give pop_width 200. Then x = 540 - (100
     * + 200) = 240, so the popup's left edge is at 340 and its centre at 540.
     */
    void setPopLocation() {
        int width = utils.getScreamWidth() / 2;
        int view_l[] = new int[2];
        rl_title_child.getLocationOnScreen(view_l);
        int pop_width = pop.getContentView().getMeasuredWidth() / 2;
        int x = width - (view_l[0] + pop_width);
        pop.showAsDropDown(rl_title_child, x, 0);
        iv_spinner.setImageResource(R.drawable.spinner_up);
    }

    void setTermPopLocation() {
        showAsDropDown(termpop, rl_select_term, AutoUtils.getPercentHeightSize(20), 0);
        iv_trem_spinner.setImageResource(R.drawable.spinner_up);
    }

    private void showAsDropDown(PopupWindow pw, View anchor, int xoff, int yoff) {
        /** API 24 及以上，将弹窗高度限制为锚点下方到屏幕底部的距离 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // For example, a display height of 1920 and an anchor bottom of 300 give a popup
            // height of 1620.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            pw.setHeight(height);
            pw.showAsDropDown(anchor, xoff, yoff);
        } else {
            pw.showAsDropDown(anchor, xoff, yoff);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    /**
     * Selected term id, static so the static Holder2 can highlight it. It is part of the cache key
     * and the getScores request.
     */
    private static String termid = "";


    /**
     * With a child, the key joins class name, user id, studentId, termid, fusId, schoolId and app
     * version, so each child, term and version is cached separately. For example, user u1, student
     * s2, term t3, fus f4, school 5 and version 1.0 give "<class>u1_s2__t3_f4_5_List_1.0". Without
     * a child, only class name, user and version are used.
     */
    @Override
    public String getCachedKey() {
        if (child != null) {
            return getClass().getName() + prefs.userid().get() + "_" + child.studentId + "__" + termid + "_" + child.fusId + "_" + child.schoolId + "_List_" + utils.getVersion(app);
        } else {
            return getClass().getName() + prefs.userid().get() + "_" + utils.getVersion(app);
        }
    }

    /**
     * Passed to getScores as its size argument.
     */
    public static final int SIZE = 50;

    /**
     * Rows are Holder views built by the generated subclass; reused views skip creation and
     * AutoUtils sizing. The Reward is stored as the tag so onItemClick can read it.
     */
    @Override
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            convertView = ScoreActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        Holder holder = (Holder) convertView;
        holder.show(listHelper.getData().get(position), rankingIsShow);
        convertView.setTag(listHelper.getData().get(position));
        return convertView;
    }

    /**
     * Stops the refresh indicator, then picks the hint from the cached list. No cache shows
     * no-network (setEmpty 3), an empty cache shows the blank page (7), and cached rows keep only
     * the child title (8).
     */
    @Override
    public void getNetDataErr() {
        pullListView.onRefreshComplete(true, false);
        if (listHelper != null) {
            final ArrayList<Reward> aReward = listHelper.getCacheDataByKey();
            if (aReward == null) {
                setHintView(3);
                setamin(2);
                setEmpty(3);
            } else if (aReward.size() == 0) {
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

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    /**
     * Loads synchronously through getData and returns the rewards field.
     */
    @Override
    public Reward[] readListData(boolean isRefresh) {
        getData();
        return rewards;
    }

    /**
     * The scoreNum from the terms response, shown after the slash in tv_num.
     */
    private int num = 0;

    /**
     * Fetches at most SIZE scores for the child and termid, using the same headers as getTerms. It
     * updates rewards, rankingIsShow and the hints, then writes the counter; for example, amount 3
     * and num 10 show "3/10". A null response returns without touching the views.
     */
    private void getData() {
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("fus", child.fusId);
        ResponseEntity<Rewards> rewardsResponseEntity = service.getScores(child.studentId, termid, child.fusId, child.schoolId, SIZE);
        if (rewardsResponseEntity == null || rewardsResponseEntity.getBody() == null) {
            return;
        }
        this.rewards = rewardsResponseEntity.getBody().data;
        rankingIsShow = rewardsResponseEntity.getBody().rankingIsShow;
        if (rewards == null || rewards.length == 0) {
            setHintView(3);
            setamin(2);
            setEmpty(7);
        } else {
            setHintView(3);
            setamin(2);
            setEmpty(8);
        }
        setNum(rewardsResponseEntity.getBody().amount + "/" + num);
    }

    void setNum(String amount) {
        tv_num.setText(amount);
        tv_num.setVisibility(View.VISIBLE);
    }

    @Override
    public Reward[] string2Object(boolean isRefresh, String s) {
        return null;
    }

    @Override
    public String readListDataWithString(boolean isRefresh, String json) {
        return null;
    }

    private PullListHelper<Reward> listHelper;

    @UiThread
    @Override
    public void runInUIThread(Runnable unsafetyUIThreadTask) {
        unsafetyUIThreadTask.run();
    }

    /**
     * With REUSE propagation, the task runs at once if the caller is already on the main thread
     * and is posted there otherwise.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @Override
    public void runInBackgroundThread(Runnable unsafetyRunnable) {
        unsafetyRunnable.run();
    }


    /**
     * Adapter for the child drop-down; it reads the childs field directly.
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
                convertView = ScoreActivity_.Holder1_.build(ScoreActivity.this);
                AutoUtils.autoSize(convertView);
            }
            Holder1 holder1 = (Holder1) convertView;
            holder1.show(childs[position]);
            return convertView;
        }

    }

    /**
     * Adapter for the term drop-down; it reads the terms field directly, so it reflects whatever
     * array getRewards stored last.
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
                convertView = ScoreActivity_.Holder2_.build(ScoreActivity.this);
                AutoUtils.autoSize(convertView);
            }
            Holder2 holder1 = (Holder2) convertView;
            holder1.show(terms[position]);
            convertView.setTag(terms[position]);
            return convertView;
        }

    }

    /**
     * Child row. The child whose studentId matches the static child gets white text on the theme
     * colour; the others get black text on white.
     */
    @EViewGroup(R.layout.item_child)
    static class Holder1 extends RelativeLayout {
        @ViewById
        TextView tv_title;

        public Holder1(Context context) {
            super(context);
        }

        public void show(Child dev) {
            tv_title.setText(dev.name);
            if (child.studentId.equals(dev.studentId)) {
                tv_title.setTextColor(getResources().getColor(R.color.white));
                tv_title.setBackgroundColor(getResources().getColor(R.color.theme_color_bule));
            } else {
                tv_title.setTextColor(getResources().getColor(R.color.black));
                tv_title.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Term row using the child row layout; it highlights the term whose tm_ids equals the static
     * termid.
     */
    @EViewGroup(R.layout.item_child)
    static class Holder2 extends RelativeLayout {
        @ViewById
        TextView tv_title;

        public Holder2(Context context) {
            super(context);
        }

        public void show(Term dev) {
            tv_title.setText(dev.name);
            if (termid.equals(dev.tm_ids)) {
                tv_title.setTextColor(getResources().getColor(R.color.white));
                tv_title.setBackgroundColor(getResources().getColor(R.color.theme_color_bule));
            } else {
                tv_title.setTextColor(getResources().getColor(R.color.black));
                tv_title.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }


    /**
     * Score row showing the exam name with testTime, the total, and a red point until the row is
     * visited. Ranking and creation time appear only when isShow is 1.
     */
    @EViewGroup(R.layout.item_score)
    static class Holder extends RelativeLayout {
        @ViewById
        TextView tv_name;
        @ViewById
        TextView tv_score;
        @ViewById
        TextView tv_ranking;
        @ViewById
        TextView tv_redpoint;
        @ViewById
        TextView tv_time;

        public Holder(Context context) {
            super(context);
        }

        public void show(Reward reward, int isShow) {
            if (reward != null && reward.exam != null && reward.exam.name != null) {
                tv_name.setText(reward.exam.name + " " + reward.exam.testTime);
            } else {
                tv_name.setText("");
            }
            if (reward != null) {
                tv_score.setText("总分：" + reward.total);
                if (reward.visited) {
                    tv_redpoint.setVisibility(View.GONE);
                } else {
                    tv_redpoint.setVisibility(View.VISIBLE);
                }
            } else {
                tv_score.setText("总分：0");
            }
            if (isShow == 1) {
                // For example, ranking 3 and gradeRanking 15 produce "排名：班级 3  年级 15".
                StringBuilder builder = new StringBuilder();
                builder.append("排名：");
                if (reward != null) {
                    builder.append("班级 ");
                    builder.append(reward.ranking);
                    builder.append("  ");
                    builder.append("年级 ");
                    builder.append(reward.gradeRanking);
                }
                tv_time.setText(reward.createTime);
                tv_ranking.setText(builder.toString());
                tv_ranking.setVisibility(View.VISIBLE);
                tv_time.setVisibility(View.VISIBLE);
            } else {
                tv_ranking.setVisibility(View.GONE);
                tv_time.setVisibility(View.GONE);
            }
        }
    }
}
