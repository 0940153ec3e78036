/*
 * Shows the graduation photo tasks of one selected child in a pull-to-refresh list, loaded page by
 * page from the server. On create it reads the cached login, wires the views, then fetches the
 * bound children on a background task, picks the cached selected child or the first one, and loads
 * the first page. Each page request carries the lastId cursor and a generation number so that
 * replies to superseded requests are dropped. Tapping a row asks the server for that task's status
 * and opens a detail or submit screen; a result code of 88 from those screens reloads the list
 * from the first page. With more than one child, the title bar toggles a picker whose choice is
 * cached per user and triggers a reload.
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
import cc.cybenia.edu.zhjx.activity.GraduationDetailActivity_;
import cc.cybenia.edu.zhjx.adapter.QuestionnPhoneListAdapter;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.LoginResult;
import cc.cybenia.edu.zhjx.bean.OwnChilds;
import cc.cybenia.edu.zhjx.bean.QuestionStatusEnty;
import cc.cybenia.edu.zhjx.bean.RespondentListEnty;
import cc.cybenia.edu.zhjx.common.HttpConstant;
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
 * 毕业照片任务列表页
 */
public class GraduationPhotoListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rows of every page received so far, in arrival order; reloads clear it before fetching, and
     * row clicks index into it.
     */
    ArrayList<RespondentListEnty.RespondentEnty> respondentEntyArrayList = new ArrayList<>();
    /**
     * 空白页
     */
    RelativeLayout rl_blankpage, rl_load;
    TextView empty_list_view, tv_back_name;
    /**
     * 标题栏中间孩子选择
     */
    LinearLayout title_chaild_lout;
    /**
     * 标题
     */
    TextView title_chaild_tv, title_line;
    ImageView title_chaild_imge;
    String studentId, schoolId;
    private ListView listView;
    private LoginResult loginResult;
    QuestionnPhoneListAdapter questionnaireInvestigationListAdapter;
    private ChildPopWindow childPopWindow;
    /**
     * Paging cursor sent as lastId; the empty string requests the first page.
     */
    private String lastId = "";
    /**
     * Bumped by each getQuestionData call; a success reply is applied only if its captured value
     * still equals this field.
     */
    private int pageRequestGen;
    /**
     * Currently selected child; starts as the per-user cached selection and is replaced once the
     * server list is matched or a picker row is tapped.
     */
    private Child child;
    PullToRefreshListView listview;
    Child[] childs;
    private ChildAdapter childAdapter;
    private LinearLayout list_lout;
    /**
     * Set by a row click and read by getStatus when building its URL and the extras for the next
     * screen.
     */
    String respondentId = "";
    String respStatus = "";
    /**
     * Name last shown in the title, forwarded as the studname extra to the task screens.
     */
    String studname = "";

    private boolean frist = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire_investigation_list);
        // The userid and session read from this cached login are used without a null check in
        // initChildView and getChildsList, so this screen needs a stored login.
        loginResult = (LoginResult) ACache.get(this).getAsObject("LOGINRESULT_USEE_INFO");
        // Views and the task adapter must exist before initData, because its background callback
        // updates the title, the blank page and the list.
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
        // Runs before rl_load and the task adapter are assigned, which is fine because its click
        // handler only fires after the picker has been filled.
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
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        tv_back_name.setText("毕业照片");
        listview.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
                                    PullToRefreshBase.Mode direction) {
                Log.v("TAG", "state:" + state + "" + "   direction: " + direction);
            }
        });
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新，重新加载内容
                Log.v("TAG", "onPullDownToRefresh111111111");
                // A pull-down clears the cursor and the rows so the next request returns the first
                // page again.
                lastId = "";
                respondentEntyArrayList.clear();
                questionnaireInvestigationListAdapter.setData(respondentEntyArrayList);
                getQuestionData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载更多
                Log.v("TAG", "onPullUpToRefresh222222222222222222222222");
                // A pull-up keeps lastId, so the request continues after the last row already
                // received.
                getQuestionData();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // The click position counts the refresh header row of the pull-to-refresh list, so
                // position 1 maps to index 0 of the rows.
                respondentId = respondentEntyArrayList.get(position - 1).getId();
                respStatus = respondentEntyArrayList.get(position - 1).getRespStatus();

                getStatus(position - 1);
            }
        });
        questionnaireInvestigationListAdapter = new QuestionnPhoneListAdapter(this, respondentEntyArrayList);
        listview.setAdapter(questionnaireInvestigationListAdapter);
    }

    /**
     * Reads the cached selection for this user, then wires the child picker so a tap marks only
     * that child, caches it as the new selection, updates the title and reloads the tasks from the
     * first page.
     */
    private void initChildView() {
        child = (Child) ACache.get(this).getAsObject(loginResult.userid + "_select_child_info");
        list_lout = (LinearLayout) findViewById(R.id.list_lout);
        listView = (ListView) findViewById(R.id.listView);
        // The list is still the empty field value here; the picker receives the real children
        // through setData when it is opened.
        childAdapter = new ChildAdapter(this, list);
        listView.setAdapter(childAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                list_lout.setVisibility(View.GONE);
                // Every child's flag is cleared before the tapped one is set, so exactly one row
                // is highlighted the next time the picker opens.
                List<Child> lists = new ArrayList<>();
                for (Child childd : list) {
                    childd.isSelter = false;
                    lists.add(childd);
                }
                // Picker positions match this list because the picker was filled from the same
                // list when it was opened.
                lists.get(position).isSelter = true;
                list = lists;
                child = list.get(position);
                studentId = child.studentId;
                schoolId = child.schoolId;
                // Storing the choice under the user-specific key makes it the preferred child the
                // next time the children list is loaded.
                ACache.get(GraduationPhotoListActivity.this).put(loginResult.userid + "_select_child_info", child);
                setTileName(list.get(position).name, false);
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
        // Only result code 88 reloads; the task screens are started with request code 1, and any
        // other result leaves the current rows and cursor in place.
        if (resultCode == 88) {
            lastId = "";
            respondentEntyArrayList.clear();
            questionnaireInvestigationListAdapter.setData(respondentEntyArrayList);
            getQuestionData();
        }
    }

    /**
     * Children bound to the user; the field initializer runs before onCreate, so initChildView
     * sees an empty list until getChildsList replaces it.
     */
    List<Child> list = new ArrayList<>();

    void initData() {
        // The children request blocks, so it runs on the background task queue and hands its view
        // changes back through runOnUiThread.
        AppFramentUtil.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                getChildsList();
            }
        });
    }

    /**
     * Header map created by getChildsList and reused by the page and status requests; entries
     * added later stay in it for every request that follows.
     */
    private Map<String, String> headMap;

    /**
     * Fetches the bound children, then on the UI thread picks the child to show and starts the
     * first task page. No task request is made when the list is empty or the fetch fails.
     */
    void getChildsList() {
        int userid = loginResult.userid;
        // 孩子列表
        String urlStr = HttpConstant.LOGIN_SERVER + "/family/family/getBindStudentList.htm?userId=" + userid;
        headMap = new HashMap<>();
        headMap.put("session", loginResult.session);
        headMap.put("user", String.valueOf(userid));
        try {
            byte[] datas = AndroidOkHttp3.getInstance(this).getHeaderAsBytes(urlStr, headMap, true);
            //返回json的数据
            String dataStr = new String(datas, "UTF-8");
            OwnChilds ownChilds = new Gson().fromJson(dataStr, OwnChilds.class);
            Log.v("TAG", "dataStr:" + dataStr);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A missing reply or missing objData becomes an empty list; Arrays.asList
                    // gives a fixed-size list backed by the parsed array.
                    list = ownChilds == null || ownChilds.objData == null ? new ArrayList<Child>() : Arrays.asList(ownChilds.objData);
                    if (list == null || list.size() == 0) {
                        empty_list_view.setText("还没有内容哦~请添加孩子信息");
                        title_chaild_imge.setVisibility(View.GONE);
                        // An empty name leaves the title text unchanged, so this call only sets
                        // the arrow to point down.
                        setTileName("", false);
                        rl_blankpage.setVisibility(View.VISIBLE);
                        listview.onRefreshComplete(false, false);
                        return;
                    }
                    // With one child the arrow is hidden, and onClick does not open the picker for
                    // a single-item list.
                    if (list.size() == 1) {
                        boolean slect = true;
                        // The cached child is matched by studentId and replaced by the fresh
                        // server object; with no match the first child is used. For example, a
                        // cached id missing from a list of two selects index 0.
                        if (child != null) {
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).studentId.equals(child.studentId)) {
                                    list.get(i).isSelter = true;
                                    slect = false;
                                    child = list.get(i);
                                    break;
                                }
                            }
                        }
                        if (slect) {
                            child = list.get(0);
                        }
                        setTileName(child.name, false);
                        studentId = child.studentId;
                        schoolId = child.schoolId;
                        title_chaild_imge.setVisibility(View.GONE);
                    } else {
                        boolean slect = true;
                        if (child != null) {
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).studentId.equals(child.studentId)) {
                                    list.get(i).isSelter = true;
                                    child = list.get(i);
                                    slect = false;
                                    break;
                                }
                            }
                        }
                        if (slect) {
                            child = list.get(0);
                        }
                        schoolId = child.schoolId;
                        studentId = child.studentId;
                        title_chaild_imge.setVisibility(View.VISIBLE);
                        setTileName(child.name, false);
                    }
                    // Restores the default empty text, which the no-children branch may have
                    // replaced, before the first page is requested with the initial empty cursor.
                    empty_list_view.setText("暂无内容");
                    getQuestionData();
                }
            });
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置标题数据数据
     *
     * @param name
     * @param isup 箭头是否向上
     */
    private void setTileName(String name, boolean isup) {
        if (isup) {
            title_chaild_imge.setImageResource(R.drawable.selter_up);
        } else {
            title_chaild_imge.setImageResource(R.drawable.selter_down);
        }
        // An empty name leaves the title and studname unchanged, so callers pass "" to change only
        // the arrow.
        if (!TextUtils.isEmpty(name)) {
            this.studname = name;
            title_chaild_tv.setText(name);
        }
    }

    void setSelectChildData(Child child) {
        studentId = child.studentId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_chaild_imge:

            case R.id.title_chaild_lout:

            case R.id.title_chaild_tv:
                // The check excludes only single-child lists, so a click toggles the picker for
                // every other list size.
                if (list != null && list.size() != 1) {
                    if (list_lout.getVisibility() == View.GONE) {
                        setTileName("", true);
                        list_lout.setVisibility(View.VISIBLE);
                        // The picker is refilled each time it opens, so it shows the current
                        // selection flags.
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
     * Picker adapter that keeps its own list, filled from the given one and replaced wholesale by
     * setData.
     */
    public static class ChildAdapter extends BaseAdapter {
        LayoutInflater mInflater;
        Context context;
        List<Child> list = new ArrayList<>();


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
            return position;
        }

        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {
            // A new row is inflated for every call and the passed-in view is not reused.
            arg1 = mInflater.inflate(R.layout.childadapter_item, arg2, false);
            ViewHolder holder = new ViewHolder();

            holder.tv_child_name = (TextView) arg1.findViewById(R.id.tv_child_name);
            holder.main_lout = (RelativeLayout) arg1.findViewById(R.id.main_lout);
            // The selected child gets white text on the accent background; the other rows get dark
            // text on white.
            if (getItem(position).isSelter) {
                holder.tv_child_name.setTextColor(Color.WHITE);
                holder.tv_child_name.setBackgroundColor(Color.parseColor("#2692ff"));
            } else {
                holder.tv_child_name.setTextColor(Color.parseColor("#161616"));
                holder.tv_child_name.setBackgroundColor(Color.WHITE);
            }
            holder.tv_child_name.setText(getItem(position).name);
            return arg1;
        }
    }

    public static class ViewHolder {
        TextView tv_child_name;
        RelativeLayout main_lout;

    }

    /**
     * Shows the loader and requests the page after the current cursor on a background task. The
     * cursor and a new generation number are captured at call time, while schoolId and studentId
     * are read when the request runs.
     */
    public void getQuestionData() {
        rl_load.setVisibility(View.VISIBLE);
        // Example: a pull-down at generation 3 makes it 4; a late reply carrying 3 no longer
        // matches and is dropped, keeping rows of the old page or child out of the reset list.
        final int requestGen = ++pageRequestGen;
        final String cursor = lastId;
        AppFramentUtil.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    String urlStr = HttpConstant.LOGIN_SERVER + "/zhjxgate/educationalmanage/app/family/graduatePhotoTask/appPage?schoolId=" +
                            schoolId + "&studentId=" + studentId + "&lastId=" + cursor;
                    byte[] datas = AndroidOkHttp3.getInstance(GraduationPhotoListActivity.this).getHeaderAsBytes(urlStr, headMap, true);
                    //返回json的数据
                    String dataStr = new String(datas, "UTF-8");
                    // Gson returns null for an empty body, so the getData check then throws a
                    // NullPointerException, which the last catch handles like a failed parse.
                    RespondentListEnty list = new Gson().fromJson(dataStr, RespondentListEnty.class);
                    if (list.getData() != null && list.getData().size() > 0) {
                        // Paging cursor: the updateTime of the last row received becomes lastId
                        // for the next page request. An empty lastId asks for the first page,
                        // which is why every reload resets it to "" first.
                        // Rows are appended and the adapter is told about them inside
                        // runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A reply to a request made before a newer one is dropped, so a
                                // reset list never receives rows of an earlier page or child.
                                if (requestGen != pageRequestGen) {
                                    return;
                                }
                                // This assignment and the append happen only after the generation
                                // check.
                                lastId = list.getData().get(list.getData().size() - 1).getUpdateTime();
                                respondentEntyArrayList.addAll(list.getData());

                                rl_load.setVisibility(View.GONE);
                                // Visibility follows the accumulated rows rather than this page,
                                // so a later page never hides rows already shown.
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
                        LogCatUtil.getInstance(GraduationPhotoListActivity.this).v("TAG", "dataStr:" + dataStr);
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
                            // The failure branches pass true as the first argument where the
                            // success branches pass false.
                            listview.onRefreshComplete(true, false);
                        }
                    });
                } catch (NullPointerException | JsonParseException e) {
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
     * 获取毕业照片任务状态
     */
    private void getStatus(int position) {
        AppFramentUtil.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {

                try {
                    String urlStr = HttpConstant.LOGIN_SERVER + "/zhjxgate/educationalmanage/app/family/graduatePhotoTask/findGraduatePhotoStatus/" + respondentId + "?schoolId=" +
                            schoolId + "&studentId=" + studentId;
                    // The child's fusId is added to the shared header map, so it also goes with
                    // later page requests.
                    headMap.put("fus",child.fusId);
                    byte[] datas = AndroidOkHttp3.getInstance(GraduationPhotoListActivity.this).getHeaderAsBytes(urlStr, headMap, true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //返回json的数据
                                String dataStr = new String(datas, "UTF-8");
                                Log.v("TAG", "dataStr:" + dataStr);
                                QuestionStatusEnty questionnStatus = new Gson().fromJson(dataStr, QuestionStatusEnty.class);
                                if (questionnStatus.getStatus() == 1) {
                                    if (respondentEntyArrayList.get(position).getCompleteStatus().equals("已完成")) {
                                        Intent intent = new Intent(GraduationPhotoListActivity.this, GraduationDetailActivity_.class);
                                        intent.putExtra("schoolId", schoolId);
                                        intent.putExtra("studentId", studentId);
                                        intent.putExtra("respStatus", respStatus);
                                        intent.putExtra("studname", studname);
                                        intent.putExtra("id", respondentId);/**任务id*/
                                        // Both screens are started with request code 1; their
                                        // result code decides in onActivityResult whether the list
                                        // reloads.
                                        startActivityForResult(intent, 1);
                                    } else {
                                        Intent intent = new Intent(GraduationPhotoListActivity.this, SubmitGraduationActivity_.class);
                                        intent.putExtra("schoolId", schoolId);
                                        intent.putExtra("name", respondentEntyArrayList.get(position).getName());
                                        intent.putExtra("studentId", studentId);
                                        intent.putExtra("respStatus", respStatus);
                                        intent.putExtra("studname", studname);
                                        intent.putExtra("completeStatus", respondentEntyArrayList.get(position).getCompleteStatus());
                                        // The submit screen receives the row's name, completion
                                        // status, content text and amount in addition to the ids
                                        // used by the detail screen.
                                        intent.putExtra("content", respondentEntyArrayList.get(position).getContent().toString());
                                        intent.putExtra("id", respondentId);/**任务id*/
                                        intent.putExtra("count", respondentEntyArrayList.get(position).getAmount());
                                        startActivityForResult(intent, 1);
                                    }
                                } else {
                                    ToastPopWindow toastPopWindow = new ToastPopWindow(GraduationPhotoListActivity.this);
                                    toastPopWindow.setMessge(questionnStatus.getReason());
                                    toastPopWindow.show();
                                }
                            } catch (UnsupportedEncodingException | NullPointerException | JsonParseException e) {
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
}
