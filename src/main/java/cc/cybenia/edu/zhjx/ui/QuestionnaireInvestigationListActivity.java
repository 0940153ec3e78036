/*
 * Shows the survey list for one of the logged-in user's bound students at a time, with a child
 * picker in the title bar and a pull-to-refresh list. On create it reads the cached login and
 * builds the views. It then fetches the bound children on a background task and picks one: the
 * cached choice if the server still lists it, otherwise the first. After that it loads survey
 * pages. Each page request sends a cursor in lastId, and the rows it returns are appended to
 * respondentEntyArrayList, which the list adapter displays. Refreshing, switching child or
 * returning with result 88 clears the rows and cursor and loads again. Tapping a survey asks the
 * server for its status, then either opens the detail screen or shows the returned reason.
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
 * Network calls run on AppFramentUtil.tasks and hand UI work back through runOnUiThread. Fields
 * such as schoolId, studentId, lastId and child are set on the UI thread and read later when a
 * request URL is built.
 */
public class QuestionnaireInvestigationListActivity extends BaseActivity implements View.OnClickListener {
    PullToRefreshListView listview;
    TextView empty_list_view;
    RelativeLayout rl_load, rl_blankpage;
    /**
     * Backing list shared with the survey adapter; every change to it is followed by
     * adapter.setData so the adapter picks the change up.
     */
    ArrayList<RespondentListEnty.RespondentEnty> respondentEntyArrayList = new ArrayList<>();
    QuestionnaireInvestigationListAdapter questionnaireInvestigationListAdapter;
    private LoginResult loginResult;

    String schoolId;
    Child[] childs;
    String studentId;
    /**
     * An empty string asks for the first page; it is reset to empty before every fresh load.
     */
    private String lastId = "";
    /**
     * Set by a survey tap together with respStatus; getStatus reads both when it builds its URL
     * and the detail intent.
     */
    String respondentId = "";
    String respStatus = "";

    /**
     * Holds the last non-empty name given to setTileName; it is forwarded to the detail screen.
     */
    String studname="";
    private LinearLayout list_lout;
    private ListView listView;
    private ChildAdapter childAdapter;
    /**
     * Selected child, first read from the cache under userid + "_select_child_info" and replaced
     * once the server list arrives.
     */
    private Child child;
    ImageView title_chaild_imge;
    TextView title_chaild_tv;
    LinearLayout title_chaild_lout;
    TextView title_line;
    TextView tv_back_name;
    /**
     * Starts empty; getChildsList replaces it with the server's children and the picker tap
     * handler replaces it with a reflagged copy.
     */
    List<Child> list = new ArrayList<>();
    private ChildPopWindow childPopWindow;
    /**
     * Bumped by every getQuestionData call; a successful page is applied only if no later call has
     * bumped it since.
     */
    private int pageRequestGen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire_investigation_list);
        // Must run before initView, because initChildView builds its cache key from
        // loginResult.userid.
        loginResult = (LoginResult) ACache.get(this).getAsObject("LOGINRESULT_USEE_INFO");
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionnaireInvestigationListActivity.this.finish();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionnaireInvestigationListActivity.this.finish();
            }
        });
        initChildView();
        rl_load = (RelativeLayout) findViewById(R.id.rl_load);
        rl_blankpage = (RelativeLayout) findViewById(R.id.rl_blankpage);
        // The blank page stays visible until a page with rows arrives.
        rl_blankpage.setVisibility(View.VISIBLE);
        empty_list_view = (TextView) findViewById(R.id.empty_list_view);
        empty_list_view.setText("暂无内容");
        title_chaild_imge = (ImageView) findViewById(R.id.title_chaild_imge);
        title_chaild_tv = (TextView) findViewById(R.id.title_chaild_tv);
        title_chaild_tv.setOnClickListener(this);
        title_chaild_lout = (LinearLayout) findViewById(R.id.title_chaild_lout);
        title_chaild_lout.setOnClickListener(this);
        title_line = (TextView) findViewById(R.id.title_line);
        tv_back_name = (TextView) findViewById(R.id.tv_back_name);
        tv_back_name.setText("调查问卷");
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        listview.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                Log.v("TAG", "state:" + state + "   direction: " + direction);
            }
        });
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.v("TAG", "onPullDownToRefresh111111111");
                // Pull-down clears the cursor and the rows so the next request returns the first
                // page again.
                lastId = "";
                respondentEntyArrayList.clear();
                questionnaireInvestigationListAdapter.setData(respondentEntyArrayList);
                getQuestionData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.v("TAG", "onPullUpToRefresh222222222222222222222222");
                // Pull-up keeps lastId, so the request continues after the last loaded row.
                getQuestionData();
            }
        });
        // The adapter is given the same list object that loading appends to.
        questionnaireInvestigationListAdapter = new QuestionnaireInvestigationListAdapter(this, respondentEntyArrayList);
        listview.setAdapter(questionnaireInvestigationListAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the pull-to-refresh header
                respondentId = respondentEntyArrayList.get(position - 1).getId();
                respStatus = respondentEntyArrayList.get(position - 1).getRespStatus();
                getStatus();
            }
        });

    }

    private void initChildView() {
        // Choice made on an earlier visit by this user, or null if none was cached.
        child = (Child) ACache.get(this).getAsObject(loginResult.userid + "_select_child_info");
        list_lout = (LinearLayout) findViewById(R.id.list_lout);
        listView = (ListView) findViewById(R.id.listView);
        // ChildAdapter copies the list, so the picker only shows new contents after setData.
        childAdapter = new ChildAdapter(this, list);
        listView.setAdapter(childAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                list_lout.setVisibility(View.GONE);
                // Rebuilds the list as an ArrayList with every isSelter cleared, then flags only
                // the tapped row, so exactly one child is marked. The plain ListView has no
                // header, so position indexes the list directly.
                List<Child> list1 = new ArrayList<Child>();
                for (Child ch : list) {
                    ch.isSelter = false;
                    list1.add(ch);
                }
                list1.get(position).isSelter = true;
                list = list1;
                child = list.get(position);
                studentId = child.studentId;
                schoolId = child.schoolId;
                // Caches the choice so the next visit starts with the same child.
                ACache.get(QuestionnaireInvestigationListActivity.this).put(loginResult.userid + "_select_child_info", child);
                setTileName(list.get(position).name, false);
                // The new child's surveys replace the old ones: cursor and rows are cleared before
                // the reload.
                lastId = "";
                respondentEntyArrayList.clear();
                questionnaireInvestigationListAdapter.setData(respondentEntyArrayList);
                getQuestionData();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 88 from a started screen reloads the list; any other result leaves it
        // as it is.
        if (resultCode == 88) {
            lastId = "";
            respondentEntyArrayList.clear();
            questionnaireInvestigationListAdapter.setData(respondentEntyArrayList);
            getQuestionData();
        }
    }

    void initData() {
        // The request runs on the shared task runner, off the main thread.
        AppFramentUtil.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                getChildsList();
            }
        });
    }

    void getChildsList() {
        int userid = loginResult.userid;
        // The user id goes in the query string and again in the "user" header next to the session,
        // all taken from the cached loginResult.
        String urlPath = HttpConstant.LOGIN_SERVER + "/family/family/getBindStudentList.htm?userId=" + userid;
        Map<String, String> header=new HashMap<>();
        header.put("session",loginResult.session);
        header.put("user",String.valueOf(userid));
        try {
            byte[] bytes= AndroidOkHttp3.getInstance(this).getHeaderAsBytes(urlPath,header,true);
            // A failed request or parse is only logged; the loading state is never cleared.
            String dataStr=new String(bytes,"UTF-8");
            final OwnChilds ownChilds = new Gson().fromJson(dataStr, OwnChilds.class);
                Log.v("TAG", "dataStr:" + dataStr);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A missing body or objData is treated as an empty list of children.
                    list = (ownChilds == null || ownChilds.objData == null) ? new ArrayList<Child>() : Arrays.asList(ownChilds.objData);
                    // No children: shows the add-child message, hides the arrow, stops the refresh
                    // spinner and never requests surveys.
                    if (list == null || list.size() == 0) {
                        empty_list_view.setText("还没有内容哦~请添加孩子信息");
                        title_chaild_imge.setVisibility(View.GONE);
                        setTileName("", false);
                        rl_blankpage.setVisibility(View.VISIBLE);
                        listview.onRefreshComplete(false, false);
                        return;
                    }
                    // With one child the arrow is hidden and onClick ignores taps. The cached
                    // child is still matched by studentId. For example, cached "A" with a server
                    // list [B] finds no match, so B is used.
                    if (list.size() == 1) {
                        if (child != null) {
                            boolean isSuccess = false;
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).studentId.equals(child.studentId)) {
                                    list.get(i).isSelter = true;
                                    child = list.get(i);
                                    isSuccess = true;
                                    break;
                                }
                            }
                            if (!isSuccess)
                                child = list.get(0);
                        } else {
                            child = list.get(0);
                        }
                        setTileName(child.name, false);
                        studentId = child.studentId;
                        schoolId = child.schoolId;
                        title_chaild_imge.setVisibility(View.GONE);
                    } else {
                        // Example: cached studentId B and a server list [A, B, C] flags B and
                        // selects it. A cached D selects A, and no row's isSelter is set.
                        if (child != null) {
                            // 避免沒找到所選名字的孩子資訊
                            boolean isSuccess = false;
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).studentId.equals(child.studentId)) {
                                    list.get(i).isSelter = true;
                                    child = list.get(i);
                                    isSuccess = true;
                                    break;
                                }
                            }
                            //找不到孩子，給個預設值，選取第一個
                            if (!isSuccess)
                                child = list.get(0);
                        } else {
                            child = list.get(0);
                        }
                        schoolId = child.schoolId;
                        studentId = child.studentId;
                        title_chaild_imge.setVisibility(View.VISIBLE);
                        setTileName(child.name, false);
                    }
                    // Restores the normal empty text, which an earlier run may have replaced with
                    // the add-child message. The first page is then requested from the UI thread.
                    empty_list_view.setText("暂无内容");
                    getQuestionData();
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * up chooses the arrow icon. An empty name only swaps the icon and keeps the current title and
     * studname, which is how onClick and the no-child path use it.
     */
    private void setTileName(String studentName, boolean up) {
        if (up) {
            title_chaild_imge.setImageResource(R.drawable.selter_up);
        } else {
            title_chaild_imge.setImageResource(R.drawable.selter_down);
        }
        if (!TextUtils.isEmpty(studentName)) {
            studname=studentName;
            title_chaild_tv.setText(studentName);
        }
    }

    /**
     * Only studentId is updated; schoolId and the child field keep their values.
     */
    void setSelectChildData(Child child) {
        studentId = child.studentId;
    }

    @Override
    public void onClick(View v) {
        // The layout, the image and the text all share one handler, so a tap anywhere on the title
        // toggles the picker.
        switch (v.getId()) {
            case R.id.title_chaild_lout:
            case R.id.title_chaild_imge:
            case R.id.title_chaild_tv:
                // With exactly one child, or a null list, taps do nothing. Otherwise each tap
                // toggles the picker panel and flips the arrow.
                if (list == null || list.size() == 1) {
                } else {
                    if (list_lout.getVisibility() == View.GONE) {
                        setTileName("", true);
                        list_lout.setVisibility(View.VISIBLE);
                        // Pushes the current list and its isSelter flags into the picker before it
                        // is shown.
                        childAdapter.setData(list);
                    } else {
                        list_lout.setVisibility(View.GONE);
                        setTileName("", false);
                    }
                }
                break;
        }
    }

    /**
     * Shows the loading view and fetches one page for the current schoolId, studentId and lastId
     * on the task runner. It touches views and pageRequestGen directly, so callers invoke it on
     * the UI thread.
     */
    public void getQuestionData() {
        rl_load.setVisibility(View.VISIBLE);
        // The value is captured for the callback, which compares it with the field to detect a
        // newer request.
        final int requestGen = ++pageRequestGen;
        AppFramentUtil.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    MyPrefs_ myPrefs_ = new MyPrefs_(QuestionnaireInvestigationListActivity.this);
                    String urlPath = HttpConstant.LOGIN_SERVER + "/zhjxgate/survey/app/family/respondent/page" +
                            "?schoolId=" + schoolId + "&studentId=" + studentId + "&lastId=" + lastId + "&applicationType=SURVEY";
                    Map<String, String> header = new HashMap<>();
                    // These headers come from MyPrefs_, while getChildsList takes the same values
                    // from the cached loginResult.
                    header.put("user", myPrefs_.userid().get());
                    header.put("session", myPrefs_.session().get());
                    byte[] bytes= AndroidOkHttp3.getInstance(QuestionnaireInvestigationListActivity.this).getHeaderAsBytes(urlPath, header, true);
                    String dataStr=new String(bytes,"UTF-8");
                    final RespondentListEnty respondentListEnty = new Gson().fromJson(dataStr, RespondentListEnty.class);
                    // If the body parses to null, getData() throws NullPointerException, which the
                    // catch further down handles.
                    if (respondentListEnty.getData() != null && respondentListEnty.getData().size() > 0) {
                        // The cursor for the next page is the updTime of the last row received,
                        // not an id; the following pull-up request sends it as lastId so the
                        // server continues after that row.
                        // Rows are appended on the UI thread, and a page from a request that was
                        // superseded by a later getQuestionData call is dropped, so pages from
                        // different children or refreshes are not mixed.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (requestGen != pageRequestGen) {
                                    return;
                                }
                                lastId = respondentListEnty.getData().get(respondentListEnty.getData().size() - 1).getUpdTime();
                                respondentEntyArrayList.addAll(respondentListEnty.getData());
                                rl_load.setVisibility(View.GONE);
                                if (respondentEntyArrayList.size() > 0) {
                                    rl_blankpage.setVisibility(View.GONE);
                                } else {
                                    rl_blankpage.setVisibility(View.VISIBLE);
                                }
                                listview.onRefreshComplete(false, false);
                                questionnaireInvestigationListAdapter.setData(respondentEntyArrayList);
                            }
                        });
                    } else {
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
                        LogCatUtil.getInstance(QuestionnaireInvestigationListActivity.this).v("TAG", "dataStr:" + dataStr);
                    }
                    Log.v("TAG", "dataStr:" + dataStr);
                }catch (IOException e){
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
                }catch (NullPointerException | JsonParseException e){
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
     * Asks the server whether the tapped survey can be opened, using the respondentId from the
     * tap. Status 1 opens QuestionnaireInvestigationInfoActivity. Any other status shows the
     * server's reason in a ToastPopWindow.
     */
    private void getStatus() {
        AppFramentUtil.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                MyPrefs_ myPrefs_ = new MyPrefs_(QuestionnaireInvestigationListActivity.this);

                try {

                    String urlPath = HttpConstant.LOGIN_SERVER + "/zhjxgate/survey/app/family/respondent/findQuesStatus/" + respondentId
                            + "?schoolId=" + schoolId + "&studentId=" + studentId + "&session=" + myPrefs_.session().get();
                    HashMap<String, String> header = new HashMap<>();
                    final byte[] finalData = AndroidOkHttp3.getInstance(QuestionnaireInvestigationListActivity.this).getHeaderAsBytes(urlPath, header, true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Decoding and parsing happen on the UI thread, so a parse error
                                // is caught by the RuntimeException branch below.
                                String dataStr = new String(finalData, "UTF-8");
                                Log.v("TAG", "dataStr:" + dataStr);
                                QuestionStatusEnty questionStatusEnty = new Gson().fromJson(dataStr, QuestionStatusEnty.class);
                                if (questionStatusEnty.getStatus() == 1) {
                                    Intent intent = new Intent(QuestionnaireInvestigationListActivity.this, QuestionnaireInvestigationInfoActivity.class);
                                    intent.putExtra("schoolId", schoolId);
                                    intent.putExtra("studentId", studentId);
                                    intent.putExtra("respStatus", respStatus);
                                    intent.putExtra("studname", studname);
                                    intent.putExtra("id", respondentId);
                                    // Request code 0; when the detail screen returns,
                                    // onActivityResult reloads the list if the result is 88.
                                    startActivityForResult(intent, 0);
                                } else {
                                    ToastPopWindow toastPopWindow = new ToastPopWindow(QuestionnaireInvestigationListActivity.this);
                                    toastPopWindow.setMessge(questionStatusEnty.getReason());
                                    toastPopWindow.show();
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                        }
                    });


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Holds the two views that getView looks up for one picker row.
     */
    public static class ViewHolder {
        TextView tv_child_name;
        RelativeLayout main_lout;
    }


    public static class ChildAdapter extends BaseAdapter {
        LayoutInflater mInflater;
        /**
         * Own copy of the rows: the constructor and setData copy items in, so later changes to the
         * caller's list stay hidden until setData.
         */
        List<Child> list = new ArrayList<>();
        Context context;

        public ChildAdapter(Context context, List<Child> list) {
            mInflater = LayoutInflater.from(context);
            this.list.addAll(list);
            this.context = context;
        }

        public void setData(List<Child> list) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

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
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call rather than reusing convertView.
            convertView = mInflater.inflate(R.layout.childadapter_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.tv_child_name = (TextView) convertView.findViewById(R.id.tv_child_name);
            holder.main_lout = (RelativeLayout) convertView.findViewById(R.id.main_lout);
            // The selected child is drawn in white text on a #2692ff fill; the others use #161616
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
