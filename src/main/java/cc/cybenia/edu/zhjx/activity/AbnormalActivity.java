/*
 * Shows a pull-to-refresh list of one kind of notice, chosen by the action extra: attendance
 * exceptions, leave, overnight stay or reward. After the views are bound, the user's bound
 * children are loaded on a background thread, falling back to ACache if the request throws. Their
 * ids are joined into studentId and a refresh of the list is started. Each request is driven by
 * the shared fields studentId, lastId (the paging cursor) and date. readListDataWithString fetches
 * the raw JSON and string2Object parses it and switches the empty, error and loading overlays.
 * Tapping a row marks it read and opens ChatActivity_, while a long press opens a delete dialog
 * whose middle button removes the row and sends flag -1.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.pull.PullListWithString;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.adapter.ChildRecycleViewAdapter;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.Data;
import cc.cybenia.edu.zhjx.bean.NotifyResult;
import cc.cybenia.edu.zhjx.bean.OwnChilds;
import cc.cybenia.edu.zhjx.bean.Result;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.NotifyListService;
import cc.cybenia.edu.zhjx.http.OwnChildsService;
import cc.cybenia.edu.zhjx.utils.JsonUtils;
import cc.cybenia.edu.zhjx.view.MyDialog;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.squareup.timessquare.SampleTimesSquareActivity;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.at_abnormal_notify)
public class AbnormalActivity extends BaseActivity implements PullListWithString<NotifyResult>, AdapterView.OnItemClickListener, MyDialog.IDialogOnclickInterface, AdapterView.OnItemLongClickListener {
    //考勤异常
    private final String mPageName = "AbnormalNotifyActivity";
    //请假通知
    private final String mPageName1 = "AskforleaveNotifyActivity";
    //留宿通知
    private final String mPageName2 = "StaynightNotifyActivity";
    //奖惩通知
    private final String mPageName3 = "RewardNotifyActivity";
    /**
     * Selects the notice type: it is sent with every list request and also picks the analytics
     * page name, the empty-list text and part of the cache key.
     */
    @Extra
    String action;
    @Pref
    MyPrefs_ prefs;
    @App
    MyApplication app;
    @Bean
    AndroidUtil util;
    @Extra
    String titleName;
    @ViewById
    PullToRefreshListView lv_exam_list;
    @ViewById
    TextView tv_back_name;
    @ViewById
    ImageView iv_load;
    @ViewById
    RelativeLayout rl_noNet, rl_blankpage, rl_load;
    @ViewById
    RelativeLayout rl_selector;
    @ViewById
    View view_line_all;
    @ViewById
    RecyclerView rc_select_child;
    @ViewById
    TextView tv_select_child, empty_list_view;

    /**
     * Paging cursor sent to the server: empty for a refresh, otherwise the saveDate of the last
     * loaded row.
     */
    String lastId;
    /**
     * Holds either one selected child's id or the comma-joined ids of all children, as built in
     * getSelectChildInfo.
     */
    String studentId;
    private PullListHelper<NotifyResult> listHelper;
    @RestService
    NotifyListService abnormalListService;
    @RestService
    OwnChildsService childsService;
    Child[] childs;
    /**
     * Request code 101, matched in onActivityResult to recognise the date picker's answer.
     */
    private final int GETDATEREQUESTCODE = 100 + 1;
    /**
     * Either a "yyyy-MM-dd" day or empty; when empty, getHomeworkData uses the request without a
     * date.
     */
    private String date = "";
    /**
     * Collects every child's id by appending in getSelectChildInfo; rl_all_child copies it back
     * into studentId.
     */
    StringBuffer studIds = new StringBuffer();

    @Override
    protected void onResume() {
        super.onResume();
        // An action outside these four starts no named page, but MobclickAgent.onResume still
        // runs.
        if ("attence.app.exception_notice".equals(action)) {
            MobclickAgent.onPageStart(mPageName);
        } else if ("askforleave".equals(action)) {
            MobclickAgent.onPageStart(mPageName1);
        } else if ("staynight".equals(action)) {
            MobclickAgent.onPageStart(mPageName2);
        } else if ("reward".equals(action)) {
            MobclickAgent.onPageStart(mPageName3);
        }
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if ("attence.app.exception_notice".equals(action)) {
            MobclickAgent.onPageEnd(mPageName);
        } else if ("askforleave".equals(action)) {
            MobclickAgent.onPageEnd(mPageName1);
        } else if ("staynight".equals(action)) {
            MobclickAgent.onPageEnd(mPageName2);
        } else if ("reward".equals(action)) {
            MobclickAgent.onPageEnd(mPageName3);
        }
        MobclickAgent.onPause(this);
    }

    @Click(R.id.rl_back)
    void back() {
        finish();
    }

    @AfterViews
    void initData() {
        // The loading animation and loading overlay stay up until string2Object or getNetDataErr
        // replaces them.
        setamin(1);
        setHintVisiable(3);// 加载中
        tv_back_name.setText(titleName);
        // listHelper must exist before getChildsList, because sigleChild calls listHelper.refresh
        // once the children are known.
        listHelper = new PullListHelper<NotifyResult>(lv_exam_list, this, null, true);
        getChildsList();
    }

    @Click(R.id.rl_all)
    void rl_all_child() {
        // Returns to the "all children" filter: paging restarts from empty and studentId becomes
        // the joined id string again.
        lastId = "";
        studentId = studIds.toString();
        view_line_all.setBackgroundColor(getResources().getColor(R.color.theme_color_bule));
        tv_select_child.setTextColor(getResources().getColor(R.color.theme_color_bule));
        mAdapter.setSelectIndex(-1);
        mAdapter.notifyDataSetChanged();
        listHelper.refresh();
    }

    @Click(R.id.iv_select_date)
    void iv_select_date() {
        // Opens a single-date picker that allows cancelling, with the current filter day passed as
        // the preselected date.
        Intent selectDate = new Intent(this, SampleTimesSquareActivity.class);
        selectDate.putExtra("page", "BehaviorTraceActivity");
        selectDate.putExtra("type", "single");
        selectDate.putExtra("singleCanCancel", true);
        ArrayList<Date> dates = new ArrayList<Date>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // When date is empty, parse throws; the exception is printed and the picker gets an
            // empty selection.
            dates.add(sdf.parse(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        selectDate.putExtra("selected_dates", dates);
        startActivityForResult(selectDate, GETDATEREQUESTCODE);
    }

    private ChildRecycleViewAdapter mAdapter;

    @Background
    void getChildsList() {
        app.initService(childsService);
        childsService.setHeader("user", prefs.userid().get());
        childsService.setHeader("session", prefs.session().get());
        try {
            ResponseEntity<OwnChilds> childs1 = childsService.getBindStudentList(prefs.userid().get());// 获取已绑定的孩子列表
            if (childs1.getBody().status == 1) {
                ACache.get(app).put(prefs.userid().get() + "_child_list", childs1.getBody().objData);
                childs = childs1.getBody().objData;
            }
        } catch (Exception e) {
            childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");
            e.printStackTrace();
        } finally {
            // With more than one child the selector row is shown (0 is View.VISIBLE) and its
            // adapter is built; otherwise it is hidden (8 is View.GONE). Both paths refresh the
            // list through sigleChild.
            if (childs != null) {
                // Runs before sigleChild, so studentId already holds the joined ids when the first
                // refresh requests data.
                getSelectChildInfo();
                if (childs.length > 1) {
                    sigleChild(0);
                    initAdapter(childs);
                } else {
                    sigleChild(8);
                    if (childs.length == 1) {
                        // A single child still goes into list, because onItemClick looks up
                        // children there when building the detail intent.
                        list = Arrays.asList(childs);
                    }
                }
            }
        }
    }

    @UiThread
    void sigleChild(int visibleOr) {
        rl_selector.setVisibility(visibleOr);
        listHelper.refresh();
    }

    @UiThread
    void initAdapter(Child[] childs) {
        LinearLayoutManager ms = new LinearLayoutManager(this);
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        rc_select_child.setLayoutManager(ms);
        list = Arrays.asList(childs);
        mAdapter = new ChildRecycleViewAdapter(this, list);
        mAdapter.setOnItemClickListener(new ChildRecycleViewAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int postion) {
                view_line_all.setBackgroundColor(Color.WHITE);
                tv_select_child.setTextColor(Color.parseColor("#161616"));
                mAdapter.setSelectIndex(postion);
                mAdapter.notifyDataSetChanged();
                lastId = "";
                setSelectChildData(childs[postion]);
            }
        });
        rc_select_child.setAdapter(mAdapter);
    }

    void setSelectChildData(Child child) {
        studentId = child.studentId;
        listHelper.refresh();
    }

    void getSelectChildInfo() {
        // For ids "11" and "12", studIds becomes "11,12," and the trailing comma is dropped,
        // giving "11,12". With no children it stays "".
        if (childs != null && childs.length != 0) {
            for (Child child : childs) {
                studIds.append(child.studentId + ",");
            }
        }
        if (studIds.toString().contains(",")) {
            studIds.deleteCharAt(studIds.length() - 1);
        }
        studentId = studIds.toString();
    }

    /**
     * position and deleteId are set by onItemLongClick and read by midOnclick; -1 means no row has
     * been picked.
     */
    public static MyDialog myDialog;
    public int position = -1;
    public int deleteId = -1;

    @Override
    public void runInBackgroundThread(Runnable r) {
        r.run();
    }

    @Override
    public void runInUIThread(Runnable r) {
        r.run();
    }

    @Override
    public View getItemView(int index, View convertView) {
        // Reused rows skip both the build and the AutoUtils scaling; only the bound data changes.
        if (convertView == null) {
            convertView = AbnormalActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        ((Holder) convertView).show(listHelper.getData().get(index));
        return convertView;
    }

    @Override
    public String getCachedKey() {
        // The key combines class, user, action and studentId, so "all children" and each single
        // child are cached under separate keys.
        return getClass().getName() + prefs.userid().get() + "_" + action + "_" + studentId;
    }

    @Override
    public void getNetDataErr() {
        // The network-error overlay replaces the list only when no rows are loaded; existing rows
        // stay visible after a failed refresh.
        lv_exam_list.onRefreshComplete(true, false);
        if (listHelper.getData().size() == 0) {
            setamin(2);
            setHintVisiable(2);
        }
    }

    @Override
    public Data[] readListData(boolean isRefresh) {
        // Returns null; this activity supplies its data through readListDataWithString.
        return null;
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        // Asks the list helper to use a cache-first policy.
        return new Cache.CacheFirstPolicy();
    }

    /**
     * Resets the REST service and sets its headers. md5 becomes the ResultMD5 header:
     * readListDataWithString passes its cacheData, updateNotifyFlag passes "".
     */
    void initService(String md5) {
        app.initService(abnormalListService);
        abnormalListService.setHeader("user", prefs.userid().get());
        abnormalListService.setHeader("session", prefs.session().get());
        abnormalListService.setHeader("app-version", "1.0");
        abnormalListService.setHeader("ResultMD5", md5);
    }

    /**
     * Returns the raw response body when result is 1, otherwise "-1". On a load-more with zero
     * notices it also shows a "no more content" toast.
     */
    String getHomeworkData(String msg, boolean isRefresh) {
        initService(msg);
        ResponseEntity<String> result = null;
        if (!TextUtils.isEmpty(date)) {
            result = abnormalListService.getNotifyListbyChildDate(action, date, lastId, studentId, prefs.userid().get());
        } else {
            result = abnormalListService.getNotifyListbyChild(action, lastId, studentId, prefs.userid().get());
        }
        Result myData = JsonUtils.fromJson(result.getBody().toString(), new TypeToken<Result>() {
        });
        if (myData.result == 1) {
            if (!isRefresh) {
                if (myData.notifys.length == 0) {
                    util.toast("没有更多内容了", -1);
                }
            }
            return result.getBody().toString();
        }
        return "-1";
    }

    @Override
    public NotifyResult[] string2Object(boolean isRefresh, String res) {
        Result myData = JsonUtils.fromJson(res, new TypeToken<Result>() {
        });
        if (myData != null) {
            if (isRefresh) {
                setamin(2);
                if (myData.notifys.length == 0) {
                    setHintVisiable(1);
                } else {
                    setHintVisiable(4);
                }
            }
            return myData.notifys;
        }
        return null;
    }

    @Override
    public String readListDataWithString(boolean isRefresh, String cacheData) {
        // Example: if the last loaded row has saveDate 123, a load-more sends lastId "123"; an
        // empty list sends "".
        if (isRefresh) {
            lastId = "";
        } else {
            if (listHelper.getData().size() != 0) {
                lastId = listHelper.getData().get(listHelper.getData().size() - 1).saveDate + "";
            } else {
                lastId = "";
            }
        }
        String md5 = getHomeworkData(cacheData, isRefresh);
        return md5;
    }

    @UiThread
    void setamin(int type) {
        iv_load.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable drawable = (AnimationDrawable) iv_load.getBackground();
        if (type == 1) {
            drawable.setOneShot(false);
            drawable.start();
        } else {
            if (drawable != null) {
                drawable.stop();
            }
        }
    }

    /**
     * Type 1 is the empty list, 2 a network error, 3 loading and 4 loaded data. The empty text
     * depends on the action and on whether a date filter is set.
     */
    void setHintVisiable(int type) {
        if (type == 1) {// 列表为空
            if (TextUtils.isEmpty(date)) {
                if ("attence.app.exception_notice".equals(action)) {
                    empty_list_view.setText("暂时没有提醒哦~");
                } else {
                    empty_list_view.setText("暂时没有消息哦~");
                }
            } else {
                if ("attence.app.exception_notice".equals(action)) {
                    empty_list_view.setText("当天没有异常提醒哦~");
                } else if ("staynight".equals(action)) {
                    empty_list_view.setText("当天没有留宿消息哦~");
                }else if ("askforleave".equals(action)) {
                    empty_list_view.setText("当天没有请假消息哦~");
                } else if ("reward".equals(action)) {
                    empty_list_view.setText("当天没有奖励通知哦~");
                }
            }

            setViewVisiable(0, 8, 8);
        } else if (type == 2) {// 网络错误
            setViewVisiable(8, 0, 8);
        } else if (type == 3) {// 加载中
            setViewVisiable(8, 8, 0);
        } else if (type == 4) {// 有数据
            setViewVisiable(8, 8, 8);
        }
    }

    /**
     * Arguments are View visibility values for the blank page, the no-network page and the loading
     * overlay, in that order.
     */
    void setViewVisiable(int page, int net, int load) {
        rl_blankpage.setVisibility(page);
        rl_noNet.setVisibility(net);
        rl_load.setVisibility(load);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (action.equals("askforleave")) {
            MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_notify_askforleave_detail");
        }else if (action.equals("staynight")) {
            MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_notify_staynight_detail");
        }else if (action.equals("attence.app.exception_notice")) {
            MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_notify_attence_detail");
        }else if (action.equals("reward")) {
            MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_notify_reward_detail");
        }
        
        // The red dot is hidden and flag set to 0 locally right away, while updateNotifyFlag sends
        // "2" for this id in the background.
        TextView tv_red_point = (TextView) view.findViewById(R.id.tv_red_point);
        tv_red_point.setVisibility(View.GONE);
        Intent toCourseDetail = new Intent(this, ChatActivity_.class);
        NotifyResult result = listHelper.getData().get(position);
        result.flag = 0;
        listHelper.getData().set(position, result);
        updateNotifyFlag(result.id, "2");
        toCourseDetail.putExtra("titleName", result.title);
        toCourseDetail.putExtra("actionId", result.id + "");
        toCourseDetail.putExtra("action", action);
        toCourseDetail.putExtra("studentid", result.stuId);
        toCourseDetail.putExtra("homewrkid", result.url);
        toCourseDetail.putExtra("saveDate", result.saveDate);
        // messengerId is added only when the row's url is non-empty.
        if (listHelper.getData().get(position).url != null && listHelper.getData().get(position).url.length() != 0) {
            toCourseDetail.putExtra("messengerId", listHelper.getData().get(position).url + "");
        }
        try {
            // An url "A_B" opens with url A, selectChildId B and the fusId of the child whose id
            // is B. Otherwise, for "x?id=7&stuId=9" the child with id "9" is attached and url
            // becomes "7"; "stuId=" does not match the lowercase "id=" split. Any parsing
            // exception is printed and the detail still opens.
            if (!TextUtils.isEmpty(result.url)) {
                String[] str = result.url.split("_");
                toCourseDetail.putExtra("url", str[0]);
                if (str.length > 1) {
                    toCourseDetail.putExtra("selectChildId", str[1]);
                    for (Child child : list) {
                        if (child.studentId.equals(str[1])) {
                            toCourseDetail.putExtra("selectfusId", child.fusId);
                        }
                    }
                } else {
                    String[] strs = str[0].split("stuId=");
                    if (strs.length > 1) {
                        String[] strsChild = strs[1].split("&");
                        for (Child child : list) {
                            if (child.studentId.equals(strsChild[0])) {
                                toCourseDetail.putExtra("child", child);
                            }
                        }
                    } else {// 如果不带孩子id跳转就以考勤详情跳转孩子为准
                        for (Child child : list) {
                            if (child.studentId.equals(result.stuId)) {
                                toCourseDetail.putExtra("child", child);
                            }
                        }
                    }
                    String[] strId = str[0].split("id=");
                    if (strId.length > 1) {
                        String[] strIds = strId[1].split("&");
                        toCourseDetail.putExtra("url", strIds[0]);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(toCourseDetail);
    }

    List<Child> list = new ArrayList<Child>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GETDATEREQUESTCODE:
                // Only resultCode 57 with non-null data is handled. Exactly one date sets the
                // filter, any other count clears it, and the list then refreshes.
                if (resultCode == 57 && data != null) {
                    ArrayList<Date> dates = (ArrayList<Date>) data.getSerializableExtra("dates");
                    if (dates.size() == 1) {
                        Date d = dates.get(0);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        date = sdf.format(d);
                    } else {
                        date = "";
                    }

                    if (listHelper != null) {
                        listHelper.refresh();
                    }
                }
                break;
        }
    }

    @Background
    void updateNotifyFlag(int id, String fla) {
        initService("");
        LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
        map.add("id", id + "");
        map.add("flag", fla);
        try {
            abnormalListService.updateNotifyFlag(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Row view built through AbnormalActivity_.Holder_.build; show shows the red dot only when
     * flag is 1 and loads the picture with the notify_default fallback.
     */
    static class Holder extends RelativeLayout {

        TextView tv_course_child;
        TextView tv_time;
        TextView tv_content;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.notify_default)
                .showImageOnFail(R.drawable.notify_default) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .displayer(new SimpleBitmapDisplayer()).build();
        ImageView iv_childhead;
        TextView tv_red_point;
        Context context;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        public void show(NotifyResult result) {
            if (result.flag == 1) {
                tv_red_point.setVisibility(View.VISIBLE);
            } else {
                tv_red_point.setVisibility(View.GONE);
            }
            tv_course_child.setText(result.title);
            tv_time.setText(result.time);
            tv_content.setText(result.content);
            ImageLoader.getInstance().displayImage(result.pic, iv_childhead, options);
        }

    }

    @Override
    public void leftOnclick() {
    }

    @Override
    public void midOnclick() {
        if (position != -1) {
            listHelper.removeItemData(position);
            updateNotifyFlag(deleteId, "-1");
        }
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }

    }

    @Override
    public void rightOnclick() {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        this.position = position;
        deleteId = listHelper.getData().get(position).id;
        myDialog = new MyDialog(this, R.style.MyDialogStyle, MyDialog.TYPE_DELETE, null);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        DisplayMetrics d = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(d);
        Window win = myDialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.y = display.getHeight() - location[1];
        params.x = location[0] - display.getWidth() / 12;
        win.setAttributes(params);
        myDialog.setCanceledOnTouchOutside(true);
        myDialog.show();
        return true;
    }

}
