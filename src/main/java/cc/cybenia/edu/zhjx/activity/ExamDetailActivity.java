/*
 * Shows one student's result in one exam: a header with exam name, total score, grade and class
 * standing, class top score and average, a per-course list, and two ranking line charts in the
 * footer. initData starts the loader, builds the list with its header and footer, and calls
 * getExamScoreDetail. That method requests the detail, caches a successful reply, and then in
 * every case passes the cached or last result to setData. setData fills the header, charts and
 * examScores and refreshes PullListHelper, which reads rows back through readListData and
 * getItemView. Scrolling switches the title bar between a white and a transparent style.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.ExamScore;
import cc.cybenia.edu.zhjx.bean.RankingGraph;
import cc.cybenia.edu.zhjx.bean.Result;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.NotifyListService;
import cc.cybenia.edu.zhjx.view.LineChartView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.math.BigDecimal;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.http.ResponseEntity;

@EActivity
@Fullscreen
public class ExamDetailActivity extends BaseActivity implements PullList<ExamScore>, AbsListView.OnScrollListener {
    /**
     * Label reported to MobclickAgent in onResume and onPause; both use this one string so each
     * page start pairs with its end.
     */
    private final String mPageName = "ExamDetailActivity";

    MyApplication app;

    @InstanceState
    String schoolId;
    String homeworkId;
    @InstanceState
    String studentId;
    @InstanceState
    String studentName;

    NotifyListService service;

    @ViewById
    RelativeLayout rl_score;
    @ViewById
    RelativeLayout rl_blankpage;
    @ViewById
    RelativeLayout rl_noNet;

    @ViewById
    TextView tv_header_exam_name;
    @ViewById
    TextView tv_header_exam_total_score;
    @ViewById
    TextView tv_grade_rank_header;
    @ViewById
    TextView tv_clazz_rank_header;
    @ViewById
    TextView tv_class_first_header;
    @ViewById
    TextView tv_clazz_average_header;
    @ViewById
    TextView tv_total_hint;

    @ViewById
    PullToRefreshListView listView;
    @ViewById
    RelativeLayout rl_root, titlebar;
    @ViewById
    ImageView iv_back;
    @ViewById
    TextView tv_back_name;
    AndroidUtil util;
    private PullListHelper<ExamScore> listHelper;

    private Result result;

    @ViewById
    RelativeLayout rl_load;
    @ViewById
    ImageView iv_load;
    @ViewById
    LineChartView myView, myView2;

    /**
     * Scratch fields: getMaxMinRank overwrites them for each chart before copying them onto that
     * chart.
     */
    int max, min;

    MyPrefs_ prefs;

    @Override
    protected void onResume() {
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

    /**
     * 缺省页、无网页显示
     *
     * @param i 判断显示哪个页面，1:隐藏全部，2：显示缺省页，3：显示无网页
     */
    @UiThread
    void setHintView(int i) {
        // Any value other than 1, 2 or 3 leaves both pages as they are.
        if (i == 1) {//隐藏全部
            rl_blankpage.setVisibility(View.GONE);
            rl_noNet.setVisibility(View.GONE);
        } else if (i == 2) {//显示缺省页
            rl_blankpage.setVisibility(View.VISIBLE);
            rl_noNet.setVisibility(View.GONE);
        } else if (i == 3) {//显示无网页
            rl_blankpage.setVisibility(View.GONE);
            rl_noNet.setVisibility(View.VISIBLE);
        }
    }

    @UiThread
    void setamin(int i) {
        iv_load.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_load.getBackground();
        if (i == 1) {
            rl_load.setVisibility(View.VISIBLE);
            animationDrawable.setOneShot(false);
            animationDrawable.start();
        } else {
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            rl_load.setVisibility(View.GONE);
        }
    }

    void back() {
        finish();
    }

    /**
     * initListView must come before getExamScoreDetail, because setData uses listHelper and the
     * header and chart views it creates.
     */
    void initData() {
        setamin(1);
        tv_back_name.setText(studentName);
        initListView();
        getExamScoreDetail();
    }

    void initListView() {
        listHelper = new PullListHelper<ExamScore>(listView, this);
        // Pull-to-refresh is disabled, so the list changes only when setData calls refresh.
        listHelper.setMode(PullToRefreshBase.Mode.DISABLED);
        View headerView = View.inflate(this, R.layout.list_exam_detail_header, null);
        // The header and footer are inflated apart from the activity layout, so these fields are
        // reassigned to the views inside them, replacing anything bound earlier under the same
        // names.
        rl_score = (RelativeLayout) headerView.findViewById(R.id.rl_score);
        tv_header_exam_name = (TextView) headerView.findViewById(R.id.tv_header_exam_name);
        tv_header_exam_total_score = (TextView) headerView.findViewById(R.id.tv_header_exam_total_score);
        tv_total_hint = (TextView) headerView.findViewById(R.id.tv_total_hint);
        tv_grade_rank_header = (TextView) headerView.findViewById(R.id.tv_grade_rank_header);
        tv_clazz_rank_header = (TextView) headerView.findViewById(R.id.tv_clazz_rank_header);
        tv_class_first_header = (TextView) headerView.findViewById(R.id.tv_class_first_header);
        tv_clazz_average_header = (TextView) headerView.findViewById(R.id.tv_clazz_average_header);

        View footerView = View.inflate(this, R.layout.list_exam_detail_footer, null);
        myView = (LineChartView) footerView.findViewById(R.id.myView);
        myView2 = (LineChartView) footerView.findViewById(R.id.myView2);

        listHelper.addHeaderView(headerView);
        listHelper.addFooterView(footerView);
        // This listener drives onScroll, which measures rl_score from the header to restyle the
        // title bar.
        listView.setOnScrollListener(this);

    }

    /**
     * Both charts take the first entry's ranking graphs; the first chart's width grows with the
     * point count, e.g. 5 points give (5 + 1) * 120 = 720 design units scaled by AutoUtils, while
     * the second keeps a fixed 65 units; both are 600 units tall.
     */
    void initPointLine(Result result) {
        getMaxMinRank(myView, result.list[0].rankingGraphs);
        getMaxMinRank(myView2, result.list[0].rankingGraphs);

        android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AutoUtils.getPercentHeightSize((myView.rankingGraphs.length + 1) * 120), AutoUtils.getPercentHeightSize(600));
        initPointLineData(myView, layoutParams);

        android.widget.RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(AutoUtils.getPercentHeightSize(65), AutoUtils.getPercentHeightSize(600));
        initPointLineData(myView2, layoutParams2);
    }

    void initPointLineData(LineChartView myView, android.widget.RelativeLayout.LayoutParams layoutParams) {
        myView.setLayoutParams(layoutParams);
        myView.drawBrokenLine();
    }

    /**
     * Copies the points and the numeric exam id onto the chart and scans for the extreme rankings,
     * e.g. rankings 12, 5, 20 give max 20 and min 5; at least one point is required, since the
     * scan starts from index 0.
     */
    void getMaxMinRank(LineChartView line, RankingGraph[] rankingGraphs) {
        line.rankingGraphs = rankingGraphs;
        line.examID = Integer.parseInt(homeworkId);
        max = min = rankingGraphs[0].ranking;
        for (int i = 0; i < rankingGraphs.length; i++) {
            if (rankingGraphs[i].ranking > max) {
                max = rankingGraphs[i].ranking;
            }
            if (rankingGraphs[i].ranking < min) {
                min = rankingGraphs[i].ranking;
            }
        }
        line.max = max;
        line.min = min;
    }

    @UiThread
    void setData(Result result) {

        this.result = result;
        if (result != null && result.list != null) {
            if (result.list.length > 0) {
                setHintView(1);
                setamin(2);
                initPointLine(result);
                tv_header_exam_name.setText(result.list[0].examName);
                // A percentOverAll of -1 marks an absent entry: the total shows a fixed label and
                // its hint is hidden, and the same value shows "-" for grade standing below.
                if (result.list[0].percentOverAll == -1) {
                    tv_header_exam_total_score.setText("缺考");
                    tv_total_hint.setVisibility(View.GONE);
                } else {
                    // Whole numbers drop their trailing ".0", e.g. a total of 85.0 prints 85 while
                    // 85.5 prints as is; the class top score and average use the same check.
                    if (String.valueOf(result.list[0].total).endsWith(".0")) {
                        tv_header_exam_total_score.setText("" + (int) result.list[0].total);
                    } else {
                        tv_header_exam_total_score.setText("" + result.list[0].total);
                    }
                }

                if (result.list[0].percentOverAll == -1) {
                    tv_grade_rank_header.setText("-");
                } else {
                    // Going through Float.toString keeps the short decimal form, so 0.29f times
                    // 100 is exactly 29 rather than 28.99… truncated to 28; intValue still drops
                    // any real fraction, e.g. 0.857 gives 85%.
                    BigDecimal b1 = new BigDecimal(Float.toString(result.list[0].percentOverAll));
                    BigDecimal b2 = new BigDecimal(Float.toString(100));
                    tv_grade_rank_header.setText(b1.multiply(b2).intValue() + "%");
                }
                if (result.list[0].percentOverClass == -1) {
                    tv_clazz_rank_header.setText("-");
                } else {
                    BigDecimal b1 = new BigDecimal(Float.toString(result.list[0].percentOverClass));
                    BigDecimal b2 = new BigDecimal(Float.toString(100));
                    tv_clazz_rank_header.setText(b1.multiply(b2).intValue() + "%");
                }
                if (String.valueOf(result.list[0].classHighestScore).endsWith(".0")) {
                    tv_class_first_header.setText("" + (int) result.list[0].classHighestScore);
                } else {
                    tv_class_first_header.setText("" + result.list[0].classHighestScore);
                }
                if (String.valueOf(result.list[0].classAverage).endsWith(".0")) {
                    tv_clazz_average_header.setText("" + (int) result.list[0].classAverage);
                } else {
                    tv_clazz_average_header.setText("" + result.list[0].classAverage);
                }
                // readListData hands this array to PullListHelper, so it must be set before
                // refresh.
                examScores = this.result.list[0].scores;
                listHelper.refresh();

            } else {
                // An empty list shows the blank page, as does a null result or list below.
                setHintView(2);
            }
        } else {
            setHintView(2);
        }
    }

    @Override
    public void runInBackgroundThread(Runnable r) {
        r.run();
    }

    @Override
    public void runInUIThread(Runnable r) {
        r.run();
    }

    @Override
    public String getCachedKey() {
        return null;
    }

    private ExamScore[] examScores;

    @Override
    public ExamScore[] readListData(boolean success) {
        return examScores;
    }

    @Override
    public void getNetDataErr() {

    }

    @Override
    public View getItemView(int postion, View convertView) {

        // Rows are recycled: a new Holder is built and sized by AutoUtils only when none is passed
        // in, and every row is then refilled from the helper's data at that position.
        if (convertView == null) {

            convertView = ExamDetailActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        ((Holder) convertView).show(listHelper.getData().get(postion));

        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        int[] location = new int[2];

        rl_score.getLocationOnScreen(location);

        // The bar turns white once the bottom of the score header rises above the title bar plus
        // status bar, or when the header's screen y is 0; e.g. a 200 px header at y -150 gives 50
        // < 144 + 72 = 216, so the white style applies. Otherwise it goes back to transparent with
        // the exam background, white text and white back arrow.
        if (location[1] + rl_score.getHeight() < titlebar.getHeight() + util.getStatusBarHeight() || location[1] == 0) {
            titlebar.setBackgroundColor(Color.parseColor("#ffffff"));
            rl_root.setBackgroundColor(Color.parseColor("#ffffff"));
            tv_back_name.setTextColor(Color.parseColor("#000000"));
            iv_back.setImageDrawable(getResources().getDrawable(R.drawable.back_black));
        } else {
            titlebar.setBackgroundColor(Color.parseColor("#00000000"));
            rl_root.setBackgroundResource(R.drawable.background_exam_detail);
            tv_back_name.setTextColor(Color.parseColor("#ffffff"));
            iv_back.setImageDrawable(getResources().getDrawable(R.drawable.back_white));

        }

    }

    /**
     * Row view for one course score; show expects its TextView fields to be bound before it is
     * called.
     */
    static class Holder extends RelativeLayout {

        TextView tv_course_score_item, tv_course_name_item, tv_grade_rank_item, tv_clazz_rank_item, tv_class_first_item, tv_clazz_average_item;

        public Holder(Context context) {
            super(context);
        }


        public void show(ExamScore item) {
            // A score string ending in ".0" shows only the part before the dot, e.g. "90.0"
            // becomes "90"; other strings such as "90.5" are shown unchanged.
            if (item.score.endsWith(".0")) {
                String[] strscore = item.score.split("\\.");
                if (strscore != null && strscore.length > 0) {
                    tv_course_score_item.setText(strscore[0]);
                } else {
                    tv_course_score_item.setText(item.score);
                }
            } else {
                tv_course_score_item.setText(item.score);
            }
            tv_course_name_item.setText(item.course);
            // The course percentages arrive as strings and are shown as received, unlike the float
            // percentages in the header.
            tv_grade_rank_item.setText(item.coursePercentOverAll);
            tv_clazz_rank_item.setText(item.coursePercentOverClass);
            if (String.valueOf(item.courseClassHighestScore).endsWith(".0")) {
                tv_class_first_item.setText("" + (int) item.courseClassHighestScore);
            } else {
                tv_class_first_item.setText("" + item.courseClassHighestScore);
            }
            if (String.valueOf(item.courseClassAverage).endsWith(".0")) {
                tv_clazz_average_item.setText("" + (int) item.courseClassAverage);
            } else {
                tv_clazz_average_item.setText("" + item.courseClassAverage);
            }
        }
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.OnlyNetPolicy();
    }

    /**
     * Applies the application's common setup to the service, then adds the user id and session
     * from prefs, a fixed app-version and the ResultMD5 value given by the caller.
     */
    void initService(String md5) {

        app.initService(service);

        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        service.setHeader("ResultMD5", md5);
    }

    void getExamScoreDetail() {
        initService("");
        try {
            // Two requests go out with the same ids: the typed reply drives caching and errors,
            // and the raw string reply is only logged.
            ResponseEntity<Result> resp = service.getExamDetail(this.studentId, this.schoolId, this.homeworkId);
            ResponseEntity<String> resp111 = service.getExamDetail111(this.studentId, this.schoolId, this.homeworkId);

            Log.i("TAG", resp111.getBody());

            // Only a reply with result 1 is cached, under the class name plus studentId and
            // homeworkId; any other code shows the reply's reason as a toast and leaves the cache
            // as it was.
            if (resp.getBody().result == 1) {
                ACache.get(this).put(getClass().getName() + studentId + homeworkId, resp.getBody());
            } else {
                util.toast(resp.getBody().reason, -1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Fall back to the cached result whether or not the request succeeded
            setamin(2);
            // A cached entry, whether fresh or from an earlier visit, replaces result; without
            // one, result keeps whatever setData last stored, which is null on a first load, and
            // then the no-network page is shown.
            if (ACache.get(this).getAsObject(getClass().getName() + studentId + homeworkId) != null) {
                result = (Result) ACache.get(this).getAsObject(getClass().getName() + studentId + homeworkId);
            }
            if (result == null) {
                setHintView(3);
            }
            if (result != null) {
                if (result.list == null || result.list.length == 0) {
                    setHintView(2);
                }
            }
            // setData repeats the null and empty checks and fills the screen only when there is
            // data.
            setData(result);
        }
    }

}
