/*
 * Shows a student's exam rankings as two pairs of line charts, using a score data object handed to
 * the constructor. onCreateView inflates the layout and looks up both containers and all four
 * LineChartView instances; onViewCreated then passes the overall ranking list and the level
 * ranking list to initPointLine. Each list is copied into a RankingGraph array, and the same array
 * goes to both charts of its pair. Each chart gets the exam id, max and min before it is sized and
 * told to draw. A null or empty list hides its container instead of drawing.
 */
package cc.cybenia.edu.zhjx.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.activity.AssignmentActivity;
import cc.cybenia.edu.zhjx.bean.FindStudentScoreBean;
import cc.cybenia.edu.zhjx.bean.RankingGraph;
import cc.cybenia.edu.zhjx.view.LineChartView;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 成绩分析
 */

public class AssignmentFragment extends Fragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the XML root's layout attributes are not resolved against
        // container.
        view = inflater.inflate(R.layout.fragment_assignment, null);
        initView();
        return view;
    }

    private void initView() {
        diagramViewbottom = (RelativeLayout) view.findViewById(R.id.diagramViewbottom);
        diagramViewTop = (RelativeLayout) view.findViewById(R.id.diagramViewTop);
        myView = (LineChartView) view.findViewById(R.id.myView);
        myView2 = (LineChartView) view.findViewById(R.id.myView2);
        myView_bottom = (LineChartView) view.findViewById(R.id.myView_bottom);
        myView2_bottom = (LineChartView) view.findViewById(R.id.myView2_bottom);
    }

    /**
     * This runs after onCreateView, so the chart views already exist here. dataBean comes from the
     * constructor and is null when the system re-created the fragment, so nothing is charted then.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (dataBean != null) {
            initPointLine(dataBean.getRankingGraphs(), dataBean.getLevelRanking());
        }
    }

    public AssignmentFragment(FindStudentScoreBean.DataBean dataBean) {
        this.dataBean = dataBean;
    }

    public AssignmentFragment() {
    }

    View view;
    LineChartView myView, myView2, myView_bottom, myView2_bottom;
    /**
     * Scratch values for getMaxMinRank; each call overwrites them before copying them onto a
     * chart.
     */
    int max, min;
    RelativeLayout diagramViewTop, diagramViewbottom;
    FindStudentScoreBean.DataBean dataBean;

    /**
     * 初始化折线图
     */
    void initPointLine(List<FindStudentScoreBean.DataBean.RankingGraphsBean> rankingGraphs, List<FindStudentScoreBean.DataBean.RankingGraphsBean> levelRanking) {
        // One variable is reused: the top block fills it, and the bottom block replaces it with a
        // fresh array.
        RankingGraph[] rankingGraphArr = null;
        if (rankingGraphs == null || rankingGraphs.size() == 0) {
            diagramViewTop.setVisibility(View.GONE);
        } else {
            diagramViewTop.setVisibility(View.VISIBLE);
            // Array size matches the list, so every RankingGraph slot is filled by the loop below.
            rankingGraphArr = new RankingGraph[rankingGraphs.size()];
            for (int i = 0; i < rankingGraphs.size(); i++) {
                RankingGraph rankingGraph = new RankingGraph();
                rankingGraph.examId = rankingGraphs.get(i).getExamId();
                rankingGraph.examName = rankingGraphs.get(i).getExamName();
                rankingGraph.ranking = rankingGraphs.get(i).getRanking();
                rankingGraphArr[i] = rankingGraph;
            }
            // Both charts of the top pair share one array. myView is sized by exam count and
            // myView2 is a fixed narrow strip.
            getMaxMinRank(myView, rankingGraphArr);
            getMaxMinRank(myView2, rankingGraphArr);
            // Width grows with the exam count: 5 exams give (5 + 1) * 120 = 720 units, 700 units
            // high, both scaled by AutoUtils. This reads myView.rankingGraphs, so getMaxMinRank
            // must have run first.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AutoUtils.getPercentWidthSize((myView.rankingGraphs.length + 1) * 120),
                    AutoUtils.getPercentWidthSize(700));
            initPointLineData(myView, params);
            // Fixed 65 units wide with the same 700 height, whatever the number of exams.
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(AutoUtils.getPercentWidthSize(65),
                    AutoUtils.getPercentWidthSize(700));
            initPointLineData(myView2, params2);
        }
        if (levelRanking == null || levelRanking.size() == 0) {
            diagramViewbottom.setVisibility(View.GONE);
        } else {
            // A new array, so the top charts keep the array they were already given.
            rankingGraphArr = new RankingGraph[levelRanking.size()];
            diagramViewbottom.setVisibility(View.VISIBLE);
            for (int i = 0; i < levelRanking.size(); i++) {
                RankingGraph rankingGraph = new RankingGraph();
                rankingGraph.examId = levelRanking.get(i).getExamId();
                rankingGraph.examName = levelRanking.get(i).getExamName();
                // The bottom charts plot getLevelRanking rather than getRanking.
                rankingGraph.ranking = levelRanking.get(i).getLevelRanking();
                rankingGraphArr[i] = rankingGraph;
            }
            getMaxMinRank(myView_bottom, rankingGraphArr);
            getMaxMinRank(myView2_bottom, rankingGraphArr);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AutoUtils.getPercentWidthSize((myView_bottom.rankingGraphs.length + 1) * 120),
                    AutoUtils.getPercentWidthSize(700));
            initPointLineData(myView_bottom, params);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(AutoUtils.getPercentWidthSize(65),
                    AutoUtils.getPercentWidthSize(700));
            initPointLineData(myView2_bottom, params1);
        }
    }

    //获取最大值最小值
    void getMaxMinRank(LineChartView lineChartView, RankingGraph[] rankingGraphs) {
        // Gives the chart its data and exam id, then scans for the extremes. It reads index 0, so
        // the array must be non-empty; both callers call it only after their size check. For
        // rankings 12, 5, 30, max ends at 30 and min at 5.
        lineChartView.rankingGraphs = rankingGraphs;
        // Dereferences dataBean, which onViewCreated has already checked for null.
        lineChartView.examID = dataBean.getExamId();
        max = rankingGraphs[0].ranking;
        min = rankingGraphs[0].ranking;
        for (int i = 0; i < rankingGraphs.length; i++) {
            if (rankingGraphs[i].ranking > max) {
                max = rankingGraphs[i].ranking;
            }
            if (rankingGraphs[i].ranking < min) {
                min = rankingGraphs[i].ranking;
            }
        }
        lineChartView.max = max;
        lineChartView.min = min;
    }

    /**
     * Layout params are applied before drawBrokenLine, so the chart draws at its new size.
     */
    void initPointLineData(LineChartView lineChartView, RelativeLayout.LayoutParams params) {
        lineChartView.setLayoutParams(params);
        lineChartView.drawBrokenLine();
    }
}
