/*
 * Shows a paged list of graduation questionnaires for one of the logged-in parent's children, and
 * opens a chosen questionnaire in a web page. onCreate reads the cached login and builds the
 * views. It then fetches the bound children on a background task, and on the UI thread picks the
 * child matching the cached choice (or the first one), stores its school and student ids, and
 * calls getQuestionData. Pages are fetched with lastId as a cursor and appended to
 * respondentEntyArrayList; pull-down, switching child and result code 88 first clear the list and
 * the cursor. Tapping a row asks the server for that questionnaire's status, and network calls run
 * on AppFramentUtil.tasks with view changes posted back through runOnUiThread.
 */
package cc.cybenia.edu.zhjx.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.activity.BaseActivity;
import cc.cybenia.edu.zhjx.activity.GraduationQuestionnaireWebActivity;
import cc.cybenia.edu.zhjx.adapter.QuestionnaireInvestigationListAdapter;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.LoginResult;
import cc.cybenia.edu.zhjx.bean.OwnChilds;
import cc.cybenia.edu.zhjx.bean.QuestionStatusEnty;
import cc.cybenia.edu.zhjx.bean.RespondentListEnty;
import cc.cybenia.edu.zhjx.common.HttpConstant;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.popwindows.ChildPopWindow;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yuanhy.library_tools.util.LogCatUtil;
import com.yuanhy.library_tools.util.ToastPopWindow;
import com.yuanhy.library_tools.util.app.AppFramentUtil;
import com.yuanhy.library_tools.util.http.AndroidOkHttp3;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 毕业问卷页
 */
public class GraduationQuestionnaireListActivity extends BaseActivity implements View.OnClickListener {
    TextView tv_back_name;
    /**
     * Ids of the selected child, sent as query parameters by getQuestionData and getStatus; they
     * stay null until getChildsList or a picker tap sets them.
     */
    String schoolId, studentId;
    /**
     * Rows shown in the list. The same instance is given to the adapter and changed in place:
     * cleared on a reset and appended to for each page.
     */
    ArrayList<RespondentListEnty.RespondentEnty> respondentEntyArrayList = new ArrayList<>();
    RelativeLayout rl_blankpage, rl_load;
    PullToRefreshListView listview;
    TextView empty_list_view;
    QuestionnaireInvestigationListAdapter questionnaireInvestigationListAdapter;
    private LoginResult loginResult;
    /**
     * Paging cursor: the updTime of the last row received. The empty string asks for the first
     * page.
     */
    private String lastId = "";
    /**
     * Counts getQuestionData calls. Each request keeps its own number so its success handler can
     * tell whether a newer request was made since.
     */
    private int pageRequestGen;
    /**
     * Tapped row's id and status plus the shown child's name, read when the web page is started.
     */
    String respondentId = "",respStatus = "",studname="";
    /**
     * Session and user id headers, built in getChildsList and reused by getStatus, so getStatus
     * depends on getChildsList having run first.
     */
    private Map<String, String> headMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire_investigation_list);
        // Read before initView because initChildView builds its cache key from this login's
        // userid.
        loginResult = (LoginResult) ACache.get(this).getAsObject("LOGINRESULT_USEE_INFO");
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initChildView();
        rl_load = findViewById(R.id.rl_load);
        rl_blankpage = findViewById(R.id.rl_blankpage);
        // The blank page stays visible until a non-empty page has been appended.
        rl_blankpage.setVisibility(View.VISIBLE);
        empty_list_view = findViewById(R.id.empty_list_view);
        empty_list_view.setText("暂无内容");

        title_chaild_imge = findViewById(R.id.title_chaild_imge);
        title_chaild_tv = findViewById(R.id.title_chaild_tv);
        title_chaild_tv.setOnClickListener(this);
        title_chaild_lout = findViewById(R.id.title_chaild_lout);
        title_chaild_lout.setOnClickListener(this);
        title_line = findViewById(R.id.title_line);
        tv_back_name = findViewById(R.id.tv_back_name);
        tv_back_name.setText("毕业问卷");

        listview = findViewById(R.id.listview);
        listview.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
                                    PullToRefreshBase.Mode direction) {
                Log.v("TAG", "state:" + state + "   direction: " + direction);
            }
        });
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.v("TAG", "onPullDownToRefresh111111111");
                // Pull-down restarts paging: the cursor and rows are cleared and the adapter is
                // updated before the first page is requested again.
                lastId = "";
                respondentEntyArrayList.clear();
                questionnaireInvestigationListAdapter.setData(respondentEntyArrayList);
                getQuestionData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.v("TAG", "onPullUpToRefresh222222222222222222222222");
                // Pull-up keeps lastId, so the page after the last loaded row is requested and
                // appended.
                getQuestionData();
            }
        });
        questionnaireInvestigationListAdapter  = new QuestionnaireInvestigationListAdapter(this,respondentEntyArrayList);
        listview.setAdapter(questionnaireInvestigationListAdapter );
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One is subtracted from position to index respondentEntyArrayList, so list
                // position 1 maps to the first data row.
                respondentId = respondentEntyArrayList.get(position-1).getId();
                respStatus = respondentEntyArrayList.get(position-1).getRespStatus();
                // The server decides in getStatus whether this questionnaire opens; the fields
                // just set are what it sends.
                getStatus();

            }
        });

    }


    //切换孩子
    TextView title_chaild_tv;
    ImageView title_chaild_imge;
    TextView title_line;
    LinearLayout title_chaild_lout;
    private Child child;
    private LinearLayout list_lout;
    private ListView listView;
    private ChildAdapter childAdapter;
    private ChildPopWindow childPopWindow;

    /**
     * Restores the child chosen last time from this user's cache key; getChildsList later matches
     * it by studentId against the fresh list.
     */
    private void initChildView() {
        child = (Child) ACache.get(this).getAsObject(loginResult.userid + "_select_child_info");
        list_lout = findViewById(R.id.list_lout);
        listView = findViewById(R.id.listView);
        // The adapter copies list at construction, which is still empty here; it is filled by
        // setData when the picker opens.
        childAdapter = new ChildAdapter(GraduationQuestionnaireListActivity.this, list);
        listView.setAdapter(childAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                list_lout.setVisibility(View.GONE);
                // Every child's isSelter flag is cleared and only the tapped entry is set. The
                // activity's list then becomes a new ArrayList holding the same Child objects.
                List<Child> list1 = new ArrayList();
                for (
                        Child child : list) {
                    child.isSelter = false;
                    list1.add(child);
                }
                list1.get(position).isSelter = true;
                list = list1;
                child = list.get(position);
                studentId = child.studentId;
                schoolId = child.schoolId;
                // Saved under the user's key so the next opening of this page restores the same
                // child.
                ACache.get(GraduationQuestionnaireListActivity.this).put(loginResult.userid + "_select_child_info", child);
                setTileName(list.get(position).name,false);
                // Switching child resets paging, so the new child's first page replaces the old
                // rows.
                lastId = "";
                respondentEntyArrayList.clear();
                questionnaireInvestigationListAdapter.setData(respondentEntyArrayList);
                getQuestionData();
            }
        });
    }

    //数据
    Child[] childs;
    /**
     * Children bound to the user; starts empty and is replaced in getChildsList. onClick uses its
     * size to decide whether the picker may open.
     */
    List<cc.cybenia.edu.zhjx.bean.Child> list = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 88 from the started questionnaire page reloads from the first page; any
        // other code leaves the list as it is.
        if(resultCode==88){
            lastId = "";
            respondentEntyArrayList.clear();
            questionnaireInvestigationListAdapter.setData(respondentEntyArrayList);
            getQuestionData();
        }
    }

    /**
     * getChildsList makes a blocking network call, so it is posted to the task pool instead of
     * running on the main thread.
     */
    void initData() {
        AppFramentUtil.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                getChildsList();
            }
        });
    }

    /*
     *获取拥有的孩子的列表
     */
    void getChildsList() {
        // Runs on the background thread: fetch and parse here, then hand the result to the UI
        // thread.
        int userid = loginResult.userid;
        String url = HttpConstant.LOGIN_SERVER + "/family/family/getBindStudentList.htm?userId=" + userid;
        headMap = new HashMap<>();
        headMap.put("session", loginResult.session);
        headMap.put("user", String.valueOf(userid));
        try {
            byte[] finalData = AndroidOkHttp3.getInstance(GraduationQuestionnaireListActivity.this).getHeaderAsBytes(url, headMap, true);
            String dataStr = new String(finalData, "UTF-8");
            // A network or parse failure is caught below and only printed, so the blank page and
            // title stay as they were.
            final OwnChilds ownChilds = new Gson().fromJson(dataStr, OwnChilds.class);
            Log.v("TAG", "dataStr:" + dataStr);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Arrays.asList never returns null, so the null check only guards later
                    // reassignment; a null objData gives an empty list.
                    list = ownChilds == null || ownChilds.objData == null ? new ArrayList<Child>() : Arrays.asList(ownChilds.objData);
                    // With no children, a hint is shown and the arrow hidden, and no questionnaire
                    // request is made because no student id exists.
                    if (list == null || list.size() == 0) {
                        empty_list_view.setText("还没有内容哦~请添加孩子信息");
                        title_chaild_imge.setVisibility(View.GONE);
                        setTileName("", false);
                        rl_blankpage.setVisibility(View.VISIBLE);
                        listview.onRefreshComplete(false, false);
                    } else if (list.size() == 1) {
                        // With one child the selection is resolved the same way as below, but the
                        // arrow is hidden and onClick ignores taps while the size is 1.
                        boolean unselect = true;
                        if (child != null) {
                            for (int i = 0; i < list.size(); i++) {
                                // Matched by studentId: with cached studentId "B" and list [A, B],
                                // B is flagged and becomes child. With no match, the first entry
                                // becomes child without its isSelter flag being set.
                                if (list.get(i).studentId.equals(child.studentId)) {
                                    list.get(i).isSelter = true;
                                    unselect = false;
                                    child = list.get(i);
                                    break;
                                }
                            }
                        }
                        if (unselect) {
                            child = list.get(0);
                        }
                        setTileName(child.name,false);
                        studentId = child.studentId;
                        schoolId = child.schoolId;

                        title_chaild_imge.setVisibility(View.GONE);
                        empty_list_view.setText("暂无内容");
                        getQuestionData();
                    } else {
                        boolean unselect = true;
                        if (child != null) {
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).studentId.equals(child.studentId)) {
                                    list.get(i).isSelter = true;
                                    unselect = false;
                                    child = list.get(i);
                                    break;
                                }
                            }
                        }
                        if (unselect) {
                            child = list.get(0);
                        }
                        // The fresh server entry's ids are used rather than the cached object's.
                        schoolId = child.schoolId;
                        studentId = child.studentId;

                        title_chaild_imge.setVisibility(View.VISIBLE);
                        setTileName(child.name,false);
                        empty_list_view.setText("暂无内容");
                        getQuestionData();
                    }
                }
            });
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * The arrow points up while the picker is open. An empty name leaves the title and studname
     * unchanged, so callers pass "" to flip only the arrow.
     */
    private void setTileName(String name,boolean isUp) {
        if (isUp)
            title_chaild_imge.setImageResource(R.drawable.selter_up);
        else
            title_chaild_imge.setImageResource(R.drawable.selter_down);
        if(!TextUtils.isEmpty(name)) {
            studname = name;
            title_chaild_tv.setText(name);
        }
    }

    /**
     * Sets only studentId; schoolId keeps its previous value.
     */
    void setSelectChildData(cc.cybenia.edu.zhjx.bean.Child child){
        studentId = child.studentId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_chaild_tv:
            case R.id.title_chaild_imge:
            case R.id.title_chaild_lout:
                // A single child is never switched, so taps are ignored when list holds exactly
                // one entry.
                if (list != null && list.size() != 1) {
                    if (list_lout.getVisibility() == View.GONE) {
                        setTileName("",true);
                        list_lout.setVisibility(View.VISIBLE);
                        // The adapter is refilled on each opening so the highlighted row matches
                        // the current isSelter flags.
                        childAdapter.setData(list);
                    } else {
                        list_lout.setVisibility(View.GONE);
                        setTileName("",false);
                    }
                }
                break;

        }
    }

    //家长获取问卷列表信息
    public void getQuestionData() {
        // Shows the loading layer; each result path below hides it again.
        rl_load.setVisibility(View.VISIBLE);
        // The generation number and the cursor are captured on the UI thread before posting, so a
        // reset made before the task runs does not change this request.
        final int requestGen = ++pageRequestGen;
        final String cursor = lastId;
        AppFramentUtil.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    MyPrefs_ myPrefs_ = new MyPrefs_(GraduationQuestionnaireListActivity.this);
                    //---lastId 上次查询最后一条数据的更新时间，第一次查询为空
                    String url = HttpConstant.LOGIN_SERVER + "/zhjxgate/survey/app/family/respondent/page?schoolId=" + schoolId + "&studentId=" + studentId
                            + "&lastId=" + cursor+ "&applicationType=GRADUATE";
                    // These headers come from MyPrefs_, not from headMap.
                    Map headers = new HashMap<>();
                    headers.put("user", myPrefs_.userid().get());
                    headers.put("session", myPrefs_.session().get());
                    byte[] finalData = AndroidOkHttp3.getInstance(GraduationQuestionnaireListActivity.this).getHeaderAsBytes(url, headers, true);
                    String dataStr = new String(finalData, "UTF-8");
                    final RespondentListEnty respondentListEnty = new Gson().fromJson(dataStr, RespondentListEnty.class);
                    // Only a non-empty page changes the cursor and rows. An empty or null data
                    // list leaves both as they are, and a null parsed body raises
                    // NullPointerException, handled by the last catch.
                    if (respondentListEnty.getData() != null && respondentListEnty.getData().size() > 0) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A reply to a request made before a newer one is dropped, so a
                                // reset list never receives rows of an earlier page or child.
                                if (requestGen != pageRequestGen) {
                                    return;
                                }
                                // Example: rows with updTime t1 to t20 set lastId to t20, so the
                                // next pull-up sends lastId=t20.
                                lastId = respondentListEnty.getData().get(respondentListEnty.getData().size() - 1).getUpdTime();
                                // This list is filled on the UI thread, where the adapter reads it;
                                // setData is called afterwards to publish the change.
                                respondentEntyArrayList.addAll(respondentListEnty.getData());
                                rl_load.setVisibility(View.GONE);
                                // The blank page shows only when no rows are loaded at all.
                                if (respondentEntyArrayList.size() > 0) {
                                    rl_blankpage.setVisibility(View.GONE);
                                } else {
                                    rl_blankpage.setVisibility(View.VISIBLE);
                                }
                                // Ends the pull indicator; the failure paths pass true as the
                                // first argument instead of false.
                                listview.onRefreshComplete(false, false);
                                questionnaireInvestigationListAdapter.setData(respondentEntyArrayList);
                            }
                        });

                    } else {
                        // Empty page: the loader is hidden and the existing rows and cursor are
                        // kept.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rl_load.setVisibility(View.GONE);
                                if (respondentEntyArrayList.size() > 0) {
                                    rl_blankpage.setVisibility(View.GONE);
                                } else {
                                    rl_blankpage.setVisibility(View.VISIBLE);
                                }
                                listview.onRefreshComplete(false, false);
                            }
                        });

                        LogCatUtil.getInstance(GraduationQuestionnaireListActivity.this).v("TAG", "dataStr:" + dataStr);
                    }
                    Log.v("TAG", "dataStr:" + dataStr);
                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rl_load.setVisibility(View.GONE);
                            if (respondentEntyArrayList.size() > 0) {
                                rl_blankpage.setVisibility(View.GONE);
                            } else {
                                rl_blankpage.setVisibility(View.VISIBLE);
                            }
                            listview.onRefreshComplete(true, false);
                        }
                    });
                }catch (NullPointerException | JsonParseException e1){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rl_load.setVisibility(View.GONE);
                            if (respondentEntyArrayList.size() > 0) {
                                rl_blankpage.setVisibility(View.GONE);
                            } else {
                                rl_blankpage.setVisibility(View.VISIBLE);
                            }
                            listview.onRefreshComplete(true, false);
                        }
                    });
                }
            }
        });
    }


    /**
     * respondentId, schoolId and studentId are read when the task runs, after the item click has
     * set them.
     */
    private void getStatus() {
        AppFramentUtil.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    MyPrefs_ myPrefs_ = new MyPrefs_(GraduationQuestionnaireListActivity.this);
                    // The session goes into the query string as well as the headMap headers.
                    String url = HttpConstant.LOGIN_SERVER + "/zhjxgate/survey/app/family/respondent/findQuesStatus/" + respondentId +
                            "?schoolId=" + schoolId + "&studentId=" + studentId + "&session=" + myPrefs_.session().get();
                    byte[] finalData = AndroidOkHttp3.getInstance(GraduationQuestionnaireListActivity.this).getHeaderAsBytes(url, headMap, true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Decoding and parsing run on the UI thread; their failures are
                                // only printed and nothing is shown.
                                String dataStr = new String(finalData, "UTF-8");
                                Log.d("jkjkj", "dataStr:" + dataStr);

                                QuestionStatusEnty questionStatusEnty = new Gson().fromJson(dataStr, QuestionStatusEnty.class);
                                // Status 1 opens the questionnaire page; any other value shows the
                                // reason text from the server.
                                if (questionStatusEnty.getStatus() == 1) {
                                    Intent intent = new Intent(GraduationQuestionnaireListActivity.this, GraduationQuestionnaireWebActivity.class);
                                    intent.putExtra("schoolId", schoolId);
                                    intent.putExtra("studentId", studentId);
                                    intent.putExtra("respStatus", respStatus);
                                    intent.putExtra("studname", studname);
                                    intent.putExtra("id", respondentId);
                                    // Started for a result so that result code 88 in
                                    // onActivityResult can reload the list.
                                    startActivityForResult(intent, 0);
                                } else {
                                    ToastPopWindow toastPopWindow = new ToastPopWindow(GraduationQuestionnaireListActivity.this);
                                    toastPopWindow.setMessge(questionStatusEnty.getReason());
                                    toastPopWindow.show();
                                }
                            } catch (UnsupportedEncodingException | NullPointerException | JsonParseException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (IOException e) {
                    // Network failure is only printed; no message reaches the user.
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Holds the views of one picker row.
     */
    public static class ViewHolder {
        TextView tv_child_name;
        RelativeLayout main_lout;
    }

    /**
     * Child picker adapter that keeps its own copy of the children; setData replaces the contents
     * and redraws.
     */
    public static class ChildAdapter extends BaseAdapter {
        Context context;
        List<Child> list = new ArrayList<>();

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Child getItem(int position) {
            return list.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        public ChildAdapter(Context context, List<Child> list) {
            mInflater = LayoutInflater.from(context);
            // Copies the entries, so later reassignments of the activity's list do not reach the
            // adapter until setData is called.
            this.list.addAll(list);
            this.context = context;
        }
        public void setData(List<Child> list) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        LayoutInflater mInflater;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused.
            convertView = mInflater.inflate(R.layout.childadapter_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.tv_child_name = convertView.findViewById(R.id.tv_child_name);
            holder.main_lout = convertView.findViewById(R.id.main_lout);
            // The selected child gets white text on a blue background; every other child gets dark
            // text on white.
            if (getItem(position).isSelter) {
                holder.tv_child_name.setTextColor(Color.WHITE);
                holder.tv_child_name.setBackgroundColor(Color.parseColor("#2692ff"));
            } else {
                holder.tv_child_name.setTextColor(Color.parseColor("#161616"));
                holder.tv_child_name.setBackgroundColor(Color.WHITE);
            }
            holder.tv_child_name.setText(getItem(position).name);
            return convertView;
        }
    }
}
