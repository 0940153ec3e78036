/*
 * Shows one student's score breakdown for one exam, with one or two ranking tabs chosen by a
 * school setting. afterView sets the header and starts the spinner, then showTileNum fetches the
 * setting off the UI thread. setAllData builds the tabs, sizes them, creates the score list
 * adapter and loads the first tab. Each tab fetches its data once with initNeteData or
 * initNeteDataOther and caches the parsed bean and a fragment, so later taps reuse them. Every
 * failure path ends in file(), which blanks the fields and shows the no-data panel.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.adapter.AssignmentAdapter;
import cc.cybenia.edu.zhjx.bean.AssignmentTitleBean;
import cc.cybenia.edu.zhjx.bean.FindStudentScoreBean;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.fragment.AssignmentFragment;
import cc.cybenia.edu.zhjx.http.AskForLeaveService;
import cc.cybenia.edu.zhjx.view.LineChartView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.json.JSONObject;
import org.springframework.http.ResponseEntity;

@EActivity(R.layout.activity_assignment)
public class AssignmentActivity extends BaseActivity {
    @App
    MyApplication myApp;
    @Pref
    MyPrefs_ prefs;
    @ViewById
    RecyclerView recyclerView;
    @ViewById
    RecyclerView recy_project;
    /**
     * Screen width in pixels minus 40, set in setAllData before the tabs are bound; each tab is
     * half of it wide.
     */
    private int withRe;
    private AssignmentAdapter adapter;
    @RestService
    AskForLeaveService ask_service;

    /**
     * The three ids are sent as strings to every score request.
     */
    @Extra
    int schoolId;
    @Extra
    int examId;
    @Extra
    int studentId;
    @Extra
    String studentName;

    @ViewById
    TextView tv_title_name;
    @ViewById
    TextView tv_title;
    @ViewById
    TextView tv_originalScore;
    @ViewById
    TextView tv_Beyondall;
    @ViewById
    TextView tv_Beyonclass;
    @ViewById
    TextView tv_Beyontop;
    @ViewById
    TextView tv_Beyonaverage;

    @ViewById
    TextView tv_originalScoreGrade;
    @ViewById
    TextView tv_BeyondallGrade;
    @ViewById
    TextView tv_BeyonclassGrade;
    @ViewById
    TextView tv_BeyontopGrade;
    @ViewById
    TextView tv_BeyonaverageGrade;



    @ViewById
    RelativeLayout re_loading;
    @ViewById
    RelativeLayout rl_nodata;
    @ViewById
    ImageView iv_loading;
    @ViewById
    PullToRefreshListView listView;

    /**
     * Tab models, one per ranking type, in display order; the tab adapter reads this list
     * directly.
     */
    List<AssignmentTitleBean> getGetStudentGradeList1 = new ArrayList<>();
    String[] titleNameTwo = {"全校排名", "物/历类排名"};
    String[] titleName = {"全校排名"};

    /**
     * Cached results: dataBean for the first tab, dataBeanOther for the second. Once one is set,
     * tapping its tab shows it again without a request.
     */
    FindStudentScoreBean.DataBean dataBean;
    FindStudentScoreBean.DataBean dataBeanOther;
    /**
     * Shared by reference with AssignmentAdapter, so it is cleared and refilled in place, never
     * replaced.
     */
    List<FindStudentScoreBean.DataBean.ScoresBean> scoresBeans = new ArrayList<>();

    /**
     * Each flag is cleared just before its request is sent, so each tab is requested at most once
     * per activity instance. If that request fails, later taps go straight to file().
     */
    private boolean isItentOther = true;
    private boolean isItentdata = true;
    ArrayList listFragment = new ArrayList();
    /**
     * Created on the first successful load of each tab and reused by later fragment replaces.
     */
    private AssignmentFragment assignmentFragment1;
    private AssignmentFragment assignmentFragment2;
    private boolean isFristDraw = true;

    @AfterViews
    void afterView() {

        tv_title_name.setText(studentName);
        myApp.initService(ask_service);

        // The user id and session from preferences are sent as request headers.
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());

        // This local shadows the injected field but finds the same view.
        ImageView iv_loading = (ImageView) findViewById(R.id.iv_loading);

        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
        iv_loading.startAnimation(rotate);
        // Runs on a background thread; the result comes back to the UI thread through setAllData.
        showTileNum();
    }

    /**
     * 显示排名类型
     */
    @Background
    void showTileNum() {
        // A network error, a non-JSON body, or a missing "data" or "value1" key all land in the
        // catch and show the empty state.
        try {
            nodataGone();
            ResponseEntity<String> entity = ask_service.get(String.valueOf(schoolId));
            JSONObject jsonObject = new JSONObject(entity.getBody());
            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
            String title = jsonObject1.getString("value1");
            setAllData(title);
        } catch (Exception e) {
            e.printStackTrace();
            file();
        }
    }

    @UiThread
    void setAllData(String title) {
        // A value of "1" builds both tabs from the two-label array; any other value builds only
        // the school-wide tab.
        if (title.equals("1")) {
            initTitleData(titleNameTwo);
        } else {
            initTitleData(titleName);
        }
        // Example: on a 1080-pixel-wide display withRe is 1040, so each tab is 520 wide. initData
        // must run before initNeteData, because adapterNotif calls the adapter without a null
        // check.
        withRe = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - 40;
        initTitle();
        initData();
        initNeteData();
    }

    /**
     * 第一次
     */
    @Background
    void initNeteData() {
        nodataGone();
        // Only the first call sends a request. Later calls go to the else branch and use the
        // cached bean or show the empty state.
        if (dataBean == null && isItentdata) {
            try {
                isItentdata = false;
                ResponseEntity<String> entity = ask_service.findStudentScore(String.valueOf(studentId), String.valueOf(schoolId), String.valueOf(examId));
                JSONObject jsonObject = new JSONObject(entity.getBody());
                // "data" is read before the status check, so a reply without it throws and goes to
                // file() as well.
                JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                Gson gson = new Gson();
                String status = jsonObject.getString("status");
                // The status string "1" marks success; any other status shows the empty state.
                if (status.equals("1")) {
                    dataBean = gson.fromJson(jsonObject1.toString(), new TypeToken<FindStudentScoreBean.DataBean>() {
                    }.getType());
                    if (dataBean.getScores() == null || dataBean.getScores().size() == 0) {

                    } else {
                        scoresBeans.addAll(dataBean.getScores());
                    }
                    adapterNotif(dataBean);
                    setTitle(jsonObject1.getString("examName"));
                    if (assignmentFragment1 == null) {
                        assignmentFragment1 = new AssignmentFragment(dataBean);
                    }
                    // Replaces whatever fragment the frame holds, so switching tabs swaps the
                    // chart area.
                    commitFragment(assignmentFragment1);
                } else {
                    file();
                }
            } catch (Exception e) {
                e.printStackTrace();
                file();
            }
        } else {
            if (dataBean == null) {
                file();
            } else {
                adapterNotif(dataBean);
                commitFragment(assignmentFragment1);
            }
        }
    }

    @UiThread
    void setTitle(String title) {
        tv_title.setText(title);
    }

    @UiThread
    void nodataGone() {
        rl_nodata.setVisibility(View.GONE);
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    @Click
    void iv_back() {
        finish();
    }


    void commitFragment(AssignmentFragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commit();
    }

    /**
     * Resets the page to its empty state: hides the spinner, puts "--" in all ten score fields,
     * empties the list and shows the no-data panel. The adapter check is needed because
     * showTileNum can fail before initData has created the adapter.
     */
    @UiThread
    void file() {
        re_loading.setVisibility(View.GONE);
        tv_originalScore.setText("--");
        tv_Beyondall.setText("--");
        tv_Beyonclass.setText("--");
        tv_Beyontop.setText("--");
        tv_Beyonaverage.setText("--");

        tv_originalScoreGrade.setText("--");
        tv_BeyondallGrade.setText("--");
        tv_BeyonclassGrade.setText("--");
        tv_BeyontopGrade.setText("--");
        tv_BeyonaverageGrade.setText("--");
        scoresBeans.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        rl_nodata.setVisibility(View.VISIBLE);
    }


    /**
     * 第二次
     */
    @Background
    void initNeteDataOther() {
        nodataGone();
        if (dataBeanOther == null && isItentOther) {
            try {
                // Shows the spinner again because this load happens on a tab switch. The first tab
                // relies on the spinner started in afterView.
                flashVisit();
                isItentOther = false;
                // Same parameters as the first tab's request, sent to the group-ranking endpoint.
                ResponseEntity<String> entity = ask_service.findStudentScoreOfGroup(String.valueOf(studentId), String.valueOf(schoolId), String.valueOf(examId));
                JSONObject jsonObject = new JSONObject(entity.getBody());
                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                Gson gson = new Gson();
                String status = jsonObject.getString("status");
                if (status.equals("1")) {
                    // Unlike the first tab, scores are not pre-added here; adapterNotif fills the
                    // shared list.
                    dataBeanOther = gson.fromJson(jsonObject1.toString(), new TypeToken<FindStudentScoreBean.DataBean>() {
                    }.getType());
                    adapterNotif(dataBeanOther);
                    if (assignmentFragment2 == null) {
                        assignmentFragment2 = new AssignmentFragment(dataBeanOther);
                    }
                    commitFragment(assignmentFragment2);

                } else {
                    file();
                }
            } catch (Exception e) {
                e.printStackTrace();
                file();
            }
        } else {

            if (dataBeanOther == null) {
                file();
            } else {
                adapterNotif(dataBeanOther);
                commitFragment(assignmentFragment2);
            }
        }
    }

    @UiThread()
    void flashVisit() {
        re_loading.setVisibility(View.VISIBLE);
    }

    @UiThread
    void setData(FindStudentScoreBean.DataBean dataBean) {

        isNull(tv_originalScore, dataBean, dataBean.getTotal());
        isNull(tv_Beyondall, dataBean, dataBean.getPercentOverAll());
        isNull(tv_Beyonclass, dataBean, dataBean.getPercentOverClass());
        isNull(tv_Beyontop, dataBean, dataBean.getClassHighestScore());
        isNull(tv_Beyonaverage, dataBean, dataBean.getClassAverage());

        isNull(tv_originalScoreGrade, dataBean, dataBean.getLevelTotal());
        isNull(tv_BeyondallGrade, dataBean, dataBean.getLevelPercentOverAll());
        isNull(tv_BeyonclassGrade, dataBean, dataBean.getLevelPercentOverClass());
        isNull(tv_BeyontopGrade, dataBean, dataBean.getLevelClassHighestScore());
        isNull(tv_BeyonaverageGrade, dataBean, dataBean.getLevelClassAverage());


    }

    /**
     * Example: a score of "" or null shows "--", while "85" shows "85".
     */
    void isNull(TextView tv, FindStudentScoreBean.DataBean dataBean, String ss) {
        if (dataBean == null || ss == null || ss.length() == 0) {
            tv.setText("--");
        } else {
            tv.setText(ss + "");
        }
    }

    /**
     * Applies the layout params to the chart and then asks it to draw its line.
     */
    void initPointLineData(LineChartView list, RelativeLayout.LayoutParams lp) {
        list.setLayoutParams(lp);
        list.drawBrokenLine();
    }

    /**
     * Runs on the UI thread. It hides the spinner, rebuilds the shared score list from the bean,
     * fills the summary fields and refreshes the list. The adapter must already exist.
     */
    @UiThread
    void adapterNotif(FindStudentScoreBean.DataBean dataBean) {
        re_loading.setVisibility(View.GONE);
        scoresBeans.clear();
        if (dataBean.getScores() == null || dataBean.getScores().size() == 0) {
            scoresBeans.clear();
        } else {
            scoresBeans.addAll(dataBean.getScores());
        }

        setData(dataBean);
        adapter.notifyDataSetChanged();
    }


    private void initData() {
        // The list scrolls with its surrounding page instead of on its own, and it does not take
        // focus when the page opens.
        recy_project.setNestedScrollingEnabled(false);
        recy_project.setFocusable(false);

        adapter = new AssignmentAdapter(AssignmentActivity.this, scoresBeans);
        recy_project.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener(new AssignmentAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {

            }
        });
        recy_project.setAdapter(adapter);
    }


    /**
     * Appends one model per label and marks only index 0 as selected. It appends rather than
     * replaces, so a second call would duplicate the tabs.
     */
    private void initTitleData(String[] te) {
        for (int i = 0; i < te.length; i++) {
            AssignmentTitleBean assignmentTitleBean = new AssignmentTitleBean();
            if (i == 0) {
                assignmentTitleBean.setIsSelect(1);
            } else {
                assignmentTitleBean.setIsSelect(0);
            }
            assignmentTitleBean.setName(te[i]);
            getGetStudentGradeList1.add(assignmentTitleBean);
        }
    }

    /**
     * Lays the ranking tabs out in a horizontal row.
     */
    private void initTitle() {
        TemperatureAdapter adapter = new TemperatureAdapter(recyclerView, getGetStudentGradeList1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Inner adapter for the tab row. It reads the activity's tab list and withRe directly.
     */
    class TemperatureAdapter extends RecyclerView.Adapter<TemperatureAdapter.RecyclerHolder> {
        private List<AssignmentTitleBean> dataList = new ArrayList<>();

        private Context mContext;

        public TemperatureAdapter(RecyclerView recyclerView, List<AssignmentTitleBean> dataList) {
            mContext = recyclerView.getContext();
            // Keeps the list it is given, here the activity's own tab list, so selection changes
            // made on that list show up on rebind.
            this.dataList = dataList;
        }

        /**
         * Replaces the contents in place and ignores null. It does not call notifyDataSetChanged
         * itself.
         */
        public void setData(List<AssignmentTitleBean> dataList) {
            if (dataList != null) {
                this.dataList.clear();
                this.dataList.addAll(dataList);
            }
        }

        @Override
        public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_temper, parent, false);
            return new RecyclerHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, final int position) {

            // Picks a background by tab count: one tab uses aal_selector; with two or more, the
            // first is morning, the last is night and any middle tab is noon.
            if (getGetStudentGradeList1.size() == 1) {
                setBack(holder.textView, R.drawable.aal_selector);
            } else if (getGetStudentGradeList1.size() == 2) {
                if (position == 0) {
                    setBack(holder.textView, R.drawable.morning_selector);
                } else {
                    setBack(holder.textView, R.drawable.night_selector);
                }
            } else {
                if (position == 0) {
                    setBack(holder.textView, R.drawable.morning_selector);
                } else if (position == getGetStudentGradeList1.size() - 1) {
                    setBack(holder.textView, R.drawable.night_selector);
                } else {
                    setBack(holder.textView, R.drawable.noon_selector);
                }
            }


            // Each tab is half of withRe wide and 80 pixels high, for example 520 by 80 when
            // withRe is 1040.
            LinearLayout.LayoutParams mLayoutParams_100 = new LinearLayout.LayoutParams(withRe / 2, 80);
            mLayoutParams_100.gravity = Gravity.CENTER;
            holder.textView.setLayoutParams(mLayoutParams_100);


            holder.textView.setText(dataList.get(position).getName());
            // The selected tab gets blue text and the selected state, so its selector background
            // shows its selected look; the others get white text.
            if (dataList.get(position).getIsSelect() == 1) {
                holder.textView.setTextColor(getResources().getColor(R.color.bluetitle));
                holder.textView.setSelected(true);
            } else {
                holder.textView.setTextColor(getResources().getColor(R.color.white));
                holder.textView.setSelected(false);
            }
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position 0 loads the school-wide ranking; any other position loads the group
                    // ranking.
                    if (position == 0) {
                        initNeteData();
                    } else {
                        initNeteDataOther();
                    }
                    // Marks only the tapped tab as selected, then rebinds every tab so the
                    // highlight moves. The load above runs in the background, so this UI update
                    // does not wait for it.
                    for (int i = 0; i < getGetStudentGradeList1.size(); i++) {
                        if (i == position) {
                            getGetStudentGradeList1.get(i).setIsSelect(1);
                        } else {
                            getGetStudentGradeList1.get(i).setIsSelect(0);
                        }

                    }

                    TemperatureAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        class RecyclerHolder extends RecyclerView.ViewHolder {
            TextView textView;
            LinearLayout ll_item;

            private RecyclerHolder(View itemView) {
                super(itemView);
                // Each item's text view has the id tv_Morning; the tab label and its background go
                // there.
                textView = (TextView) itemView.findViewById(R.id.tv_Morning);
                ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            }
        }
    }

    /**
     * Sets a drawable resource as the view's background; the tab adapter uses it to apply its
     * selectors.
     */
    private void setBack(TextView textView, int back) {
        textView.setBackground(getResources().getDrawable(back));
    }


}
