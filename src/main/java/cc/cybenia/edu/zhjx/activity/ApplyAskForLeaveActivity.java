/*
 * Lists the leave requests of the currently selected child in a pull-to-refresh list, with a
 * header row that opens a new leave application. getSelectChildInfo reads the user's child list
 * and the selected child from ACache; only when a selected child is cached does it create the
 * PullListHelper and start a refresh, and otherwise it shows the unbound-child hint. The helper
 * calls readListData, which sets lastId for paging, runs getAskForLeaveMsg inline, and returns the
 * holidays array that request filled. Picking another child from the popup stores the choice in
 * the static child field and in ACache, then clears and reloads the list. The static child field
 * is also what Holder5 compares against when it highlights the current entry.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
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

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.AskForLeaveList;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.Data;
import cc.cybenia.edu.zhjx.bean.Data_leave;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.AskForLeaveService;
import cc.cybenia.edu.zhjx.http.OwnChildsService;
import cc.cybenia.edu.zhjx.view.CircleImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.http.ResponseEntity;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_apply_leave_list)

/**
 * 请假列表
 * */
public class ApplyAskForLeaveActivity extends BaseActivity implements PullList<Data>,AdapterView.OnItemClickListener {

    TextView tv_back_name,tv_child;
    PullToRefreshListView lv_history_leave;
    RelativeLayout rl_blankpage, rl_load, rl_title_child, rl_unbindchild, rl_noNet;
    ListView lv_popwindow;
    MyApplication app;
    AskForLeaveService ask_service;
    /**
     * Copied from the audit flag of each list response. It is static, so it keeps the last value
     * received.
     */
    public static boolean audit;
    AndroidUtil utils;
    OwnChildsService childsService;
    @ViewById
    ImageView iv_load;
    @ViewById
    ImageView iv_spinner;
    MyPrefs_ prefs;
    View view_head_leave=null;
    MyAdapter adapter;
    /**
     * Static so the static Holder5 class can read it. It holds the child whose leave list is being
     * shown.
     */
    static Child child;
    private TextView tv_apply_leave;
    private PullListHelper<Data> listHelper;
    private PopupWindow pop;
    /**
     * Rebuilt from each response with that response's size, and returned to the list helper by
     * readListData.
     */
    private Data[] holidays = null;
    private List<Data_leave> data = null;
    /**
     * 0 requests the first page; otherwise it holds the id of the last loaded item, and the next
     * page is fetched after it.
     */
    private int lastId = 0;

    /**
     * Starts empty and is replaced only when a cached child list exists.
     */
    Child[] childs = new Child[]{};


    private final String mPageName="AttendanceFragment";


    @Click(R.id.iv_back) void back(){
        finish();
    }

    /**
     * With cmd 1 it shows the loading overlay and loops the animation; with any other value it
     * stops the animation and hides the overlay.
     */
    void setamin(int cmd){
        iv_load.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable ad = (AnimationDrawable) iv_load.getBackground();
        if (cmd == 1) {
            rl_load.setVisibility(View.VISIBLE);
            ad.setOneShot(false);
            ad.start();
        } else {
            if (ad != null) {
                ad.stop();
            }
            rl_load.setVisibility(View.GONE);
        }
    }


    @AfterViews void initData(){
        tv_back_name.setText("请假");
        setamin(1);
        getSelectChildInfo();
    }

    @UiThread
    void runInUi(Runnable r){
        r.run();
    }

    @Background
    void runInBg(Runnable r){
        r.run();
    }


    /**
     * The header row's click goes to applyleave through ClickListenser.
     */
    private void initAskleaveHeaderView(){
        view_head_leave = View.inflate(this, R.layout.list_leave_header,null);
        tv_apply_leave=(TextView) view_head_leave.findViewById(R.id.tv_apply_leave);
        tv_apply_leave.setOnClickListener(new ClickListenser());
    }
    public class ClickListenser implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.tv_apply_leave) {
                applyleave();
            }

        }
    }
    /**
     * Opening the form needs a selected child. Its student, class, fus ids and name are passed as
     * extras.
     */
    void applyleave(){
        MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_askforleave_apply");
        if (child==null)
            utils.toast("还没有内容哦~请添加孩子信息",-1);
        else {
            Intent intent = new Intent(this, AskForLeaveActivity_.class);
            intent.putExtra("childId", child.studentId);
            intent.putExtra("clazzId", child.clazzId);
            intent.putExtra("fusId", child.fusId);
            intent.putExtra("name", child.name);
            startActivity(intent);
        }
    }

    /**
     * Each call sets the user, session and fus headers first. lastId picks the request: 0 calls
     * list(studentId, fusId) for the first page, and a value such as 57 calls list(studentId, 57,
     * fusId).
     */
    private void getAskForLeaveMsg(){
        app.initService(ask_service);
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());
        ask_service.setHeader("fus", child.fusId);

        ResponseEntity<AskForLeaveList> response;
        if (lastId == 0)
            response= ask_service.list(child.studentId, child.fusId);
        else
            response = ask_service.list(child.studentId, lastId, child.fusId);
        AskForLeaveList aflList = response.getBody();

        setamin(2);
        data = aflList.data;
        audit = aflList.audit;

        if (data != null) {
            holidays=new Data[data.size()];
            // An empty first page switches to the blank-page hint (step 7). A later page that
            // comes back empty just yields a zero-length holidays array.
            if (lastId == 0) {
                if (data.size() != 0) {
                    setEmpty(2);
                    setValue(null,aflList);
                } else
                   setEmpty(7);
            } else {
                setValue(null,aflList);
            }
        }
    }

    /**
     * The item argument is ignored and overwritten for each entry. Each Data_leave is copied into
     * holidays at the same index: createTime becomes asktime, actTime becomes starttime,
     * confirmTime becomes endtime, and type.value becomes type.
     */
    void setValue(Data item, AskForLeaveList aflList){
        for(int i=0;i<aflList.data.size();i++) {
            item= new Data();
            Data_leave dl=aflList.data.get(i);
            item.id=dl.id;
            item.asktime=dl.createTime;
            item.starttime=dl.actTime;
            item.endtime=dl.confirmTime;
            item.description=dl.description;
            item.type=dl.type.value;
            item.status=dl.status;
            item.picUrl= dl.picUrl;
            holidays[i]=item;
        }
    }



    @Click void rl_title_child(){
        // The selector opens only when there is more than one child. Tapping again while it is
        // showing closes it. The popup is built once and then reused.
        if (childs != null && childs.length >1) {
            if (pop != null) {
                if (pop.isShowing())
                    pop.dismiss();
                else
                    setPopLocation();
            } else {
                setPopWindow();
                setPopLocation();
            }
        }
    }

    void setPopWindow(){
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.popwindow__select_child, null);
        // Measured in advance so setPopLocation can read its width before it is first shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);

        lv_popwindow = (ListView) contentView.findViewById(R.id.lv_popwindow);
        adapter = new MyAdapter();
        lv_popwindow.setAdapter(adapter);
        lv_popwindow.setOnItemClickListener(new setOnItemClick());

        pop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it; dismissing turns the spinner icon back to down.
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

    void setPopLocation(){
        // Centers the popup on the screen. Example: with a screen width of 1080, center is 540;
        // with the title at x 100 and a popup width of 400, center2 is 300, so offsetX is 240 and
        // the popup spans 340 to 740.
        int center = utils.getScreamWidth() / 2;
        int[] location = new int[2];
        rl_title_child.getLocationOnScreen(location);
        int center2 = location[0] + pop.getContentView().getMeasuredWidth() / 2;
        int offsetX = center - center2;
        int offsetY = 0;
        pop.showAsDropDown(rl_title_child, offsetX, offsetY);
        iv_spinner.setImageResource(R.drawable.spinner_up);
    }


    class setOnItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            child = (Child) parent.getAdapter().getItem(position);
            refresUi(child);
            pop.dismiss();
        }
    }

    /**
     * Since child is static, this.child sets the shared field. The choice is cached per user, and
     * the list is emptied before the refresh, so getCachedKey, which includes studentId, now reads
     * the new child's cache.
     */
    void refresUi(Child child){
        this.child = child;
        ACache.get(app).put(prefs.userid().get() + "_select_child_info",
                this.child);
        tv_child.setText(child.name);
        listHelper.removeAllData();
        listHelper.refresh();
    }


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
                // New rows come from the generated Holder5_ builder and are scaled by AutoUtils;
                // recycled rows are only refilled.
                convertView = ApplyAskForLeaveActivity_.Holder5_.build(ApplyAskForLeaveActivity.this);
                AutoUtils.autoSize(convertView);
            }
            ((Holder5) convertView).show(childs[position]);
            return convertView;
        }
    }

    static class Holder5 extends RelativeLayout{
        TextView tv_title;

        public Holder5(Context context) {
            super(context);
        }

        /**
         * Highlights the row whose studentId matches the shared selected child, and shows every
         * other row in black on white.
         */
        public void show(Child selectChild) {
            tv_title.setText(selectChild.name);
            if (child.studentId.equals(selectChild.studentId)) {
                tv_title.setTextColor(getResources().getColor(R.color.white));
                tv_title.setBackgroundColor(getResources().getColor(R.color.theme_color_bule));
            } else {
                tv_title.setTextColor(getResources().getColor(R.color.black));
                tv_title.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }


    @Override @SuppressWarnings("deprecation")
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    /**
     * Step 2 shows only the child title; step 3 also shows the no-network hint, but only when no
     * data has been loaded; step 4 stops the loading animation and shows the unbound-child hint;
     * step 7 shows the title and the blank page. Any other step does nothing.
     */
    void setEmpty(int step){
        if (step == 2) {
            setHintStatus(View.GONE, View.VISIBLE, View.GONE, View.GONE);
        } else if (step == 3) {
            if (listHelper.getData().size() == 0) {
                setHintStatus(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
            }
        } else if (step == 4) {
            setamin(2);
            setHintStatus(View.VISIBLE, View.GONE, View.GONE, View.GONE);

        } else if (step == 7) {
            setHintStatus(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
        }
    }

    /**
     * The arguments, in order, set the visibility of the unbound-child hint, the child title bar,
     * the blank page and the no-network hint.
     */
    void setHintStatus(int child, int scor, int blank, int net){
        rl_unbindchild.setVisibility(child);
        rl_title_child.setVisibility(scor);
        rl_blankpage.setVisibility(blank);
        rl_noNet.setVisibility(net);
    }


    @SuppressWarnings("deprecation")
    @Override public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }

    /**
     * 刷新历史请假
     */
    void refrsList() {
        // listHelper exists only if a selected child was cached in getSelectChildInfo.
        if (listHelper != null)
            listHelper.refresh();
    }

    @Override
    public String getCachedKey() {
        // Each user and child gets a separate cache entry; with no child selected, "0" takes the
        // place of the student id.
        return getClass().getName() + (child != null ? child.studentId : "0") + "_list_leave_" + prefs.userid().get();
    }

    @Override public Cache.CachePolicy getListCachePolicy() {
        // Cached data is read first.
        return new Cache.CacheFirstPolicy();
    }

    @Override
    public void runInUIThread(Runnable r) {
        // Both hooks run the runnable directly on the calling thread.
        r.run();
    }

    @Override
    public void runInBackgroundThread(Runnable r) {
        r.run();
    }

    @Override
    public void getNetDataErr() {
        // Stops the loading animation, shows the no-network hint if the list is still empty, and
        // ends the pull-to-refresh state.
        setamin(2);
        setEmpty(3);
        lv_history_leave.onRefreshComplete(true, false);
    }

    @Override
    public Data[] readListData(boolean isRefresh) {
        setEmpty(2);
        if (listHelper.getData().size() == 0)
            setamin(1);
        if (isRefresh) {
            lastId = 0;
        } else {
            ArrayList<Data> datas = listHelper.getData();
            if (datas.size() > 0)
                lastId = datas.get(datas.size() - 1).id;
        }
        getAskForLeaveMsg();
        return holidays;
    }

    @Override
    public View getItemView(int position, View convertView) {
        // The loading animation is stopped once any rows exist.
        if (listHelper.getData().size() != 0)
            setamin(2);
        if (convertView==null){
            convertView= ApplyAskForLeaveActivity_.Holder2_.build(this);
            AutoUtils.autoSize(convertView);
        }
        ((Holder2)convertView).show(listHelper.getData().get(position));
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is treated as the header row, and position n is read as data index n-1.
        if (position > 0) {
            MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_askforleave_detail");
            Intent intent = new Intent(this, HolidayMsgActivity_.class);
            Data item=listHelper.getData().get(position-1);
            intent.putExtra("id",item.id);
            intent.putExtra("selectChildId", child.studentId);
            intent.putExtra("selectfusId", child.fusId);
            startActivity(intent);
        }
    }

    static class Holder2 extends RelativeLayout{
        CircleImageView iv_leave_icon;
        TextView tv_time,tv_type,tv_status;
        /**
         * An empty or failed image URL shows the default icon. Images are cached on disk but not
         * in memory.
         */
        DisplayImageOptions options2= new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.notify_default)
                .showImageOnFail(R.drawable.notify_default)
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        public Holder2(Context context) {
            super(context);
        }

        public void show(Data item) {
            if(item!=null){
                ImageLoader.getInstance().displayImage(item.picUrl, iv_leave_icon, options2);
                tv_time.setText(item.asktime);
                tv_type.setText(item.type);
                tv_status.setVisibility(View.VISIBLE);
                // Each known status string maps to a Chinese label. Any other value hides the
                // label with INVISIBLE, so its space in the row is kept.
                if ("APPLY_CANCEL".equals(item.status)) {
                    tv_status.setText("已撤销");
                } else if ("CONFIRM".equals(item.status)) {
                    tv_status.setText("已确认");
                } else if ("UNPROCESS".equals(item.status)) {
                    tv_status.setText("待处理");
                } else if ("AUDIT_CANCEL".equals(item.status)) {
                    tv_status.setText("审核拒绝");
                } else if ("AUDIT_PASSED".equals(item.status)) {
                    tv_status.setText("审核通过");
                } else if ("CANCEL".equals(item.status)) {
                    tv_status.setText("撤销提交");
                }else if ("UNAUDIT".equals(item.status)) {
                    tv_status.setText("待审核");
                }else {
                    tv_status.setVisibility(View.INVISIBLE);
                }
            }
        }
    }


    /**
     * 从缓存读取孩子信息
     * */
    void getSelectChildInfo() {
        if (ACache.get(app).getAsObject(prefs.userid().get() + "_child_list") != null) {
            childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");
        }
        // Only a cached selected child creates listHelper and starts loading. Without one, the
        // unbound-child hint is shown and listHelper stays null.
        if (ACache.get(app).getAsObject(prefs.userid().get() + "_select_child_info") != null) {
            listHelper = new PullListHelper<>(lv_history_leave, this);
            child = (Child) ACache.get(app).getAsObject(prefs.userid().get()+ "_select_child_info");
            rl_title_child.setVisibility(View.VISIBLE);
            tv_child.setText(child.name);
            initAskleaveHeaderView();
            listHelper.addHeaderView(view_head_leave);
            listHelper.refresh();
        } else {
            setEmpty(4);
        }
        // With more than one child, the spinner is shown and the popup is built in advance.
        if (childs != null && childs.length > 1) {
            iv_spinner.setVisibility(View.VISIBLE);
            setPopWindow();
        }
    }

}
