/*
 * Shows the signed-in parent's profile page: a header with portrait and name, a list of bound
 * children, and a footer of shortcuts to feedback, settings, adding a child and a store screen.
 * PullListHelper drives the list through the PullList callbacks, and readListData fetches children
 * from OwnChildsService and caches them in ACache under the user id plus "_child_list". The
 * selected child is cached under the user id plus "_select_child_info" and mirrored in the static
 * child field; setNmae, the picker dialog and Holder2 each read it back from the cache.
 * getDetailData loads profile details from SettingServices and stores them in the preferences
 * before redrawing the header. initData needs onAttach to have run, because header and footer
 * inflation uses the attached MainActivity.
 */
package cc.cybenia.edu.zhjx.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.activity.AddChildActivity_;
import cc.cybenia.edu.zhjx.activity.ChildDetailActivity_;
import cc.cybenia.edu.zhjx.activity.FeedbackActivity_;
import cc.cybenia.edu.zhjx.activity.MainActivity;
import cc.cybenia.edu.zhjx.activity.MyStoreActivity_;
import cc.cybenia.edu.zhjx.activity.PersonDetailActivity_;
import cc.cybenia.edu.zhjx.activity.SettingNotifyActivity_;
import cc.cybenia.edu.zhjx.adapter.MychildAdapter;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.OwnChilds;
import cc.cybenia.edu.zhjx.bean.PersonDetail;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.OwnChildsService;
import cc.cybenia.edu.zhjx.http.SettingServices;
import cc.cybenia.edu.zhjx.view.CircleImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import org.springframework.http.ResponseEntity;

/**
 * 我的-fragment
 *
 */
public class SelfInfoFragment extends Fragment implements PullList<Child>, OnItemClickListener {


    /**
     * Prepared by app.initService and given user and session headers right before each request in
     * getChildsList.
     */
    OwnChildsService childsService;

    /**
     * Static, so it is shared by every instance of this fragment and is also written by
     * Holder2.show; code here reloads it from the cache before each use.
     */
    public static Child child;
    private PullListHelper<Child> listHelper;

    PullToRefreshListView lv_mychild;


    /**
     * Starts empty, but setNmae and showChilde overwrite it with the cached array, which is null
     * until a list has been stored.
     */
    private Child[] childs = new Child[0];
    private View view_head = null;
    private View view_footer = null;


    private MychildAdapter mAdapter;


    void initData() {
        initListHeaderView();
        initListFooterView();

        // The helper calls back into this fragment for item views, data and threading, so it has
        // to exist before refresh is called below.
        listHelper = new PullListHelper<Child>(lv_mychild, this);
        // Pull gestures are off; the list reloads through explicit listHelper.refresh calls.
        lv_mychild.setMode(PullToRefreshBase.Mode.DISABLED);
        listHelper.setHeaderInvisible();
        // Header and footer take list positions 0 and size + 1, which onItemClick skips.
        listHelper.addHeaderView(view_head);
        listHelper.addFooterView(view_footer);


        // DEFAULT_REFRESH_TIME is static, so this value applies to every PullListHelper, not just
        // this one.
        PullListHelper.DEFAULT_REFRESH_TIME = -1;
        listHelper.refresh();
    }

    void getDetailData() {

        // Each call reads user and session from the preferences, so the headers carry the current
        // login values.
        app.initService(settingService);
        try {

            settingService.setHeader("user", pref.userid().get());
            settingService.setHeader("session", pref.session().get());

            // The preferences file is per user, named by the prefix plus the user id, and the key
            // inside is the user id followed by selectChildfusId.
            SharedPreferences shareCache = activity.getSharedPreferences("cc.cybenia.edu.zksc.common." + pref.userid().get(), 0);
            String selectChildfusId = shareCache.getString(pref.userid().get() + "selectChildfusId", "");
            ResponseEntity<PersonDetail> re;
            // With no stored fusId the detail is fetched by account alone; a stored fusId such as
            // "f1" selects the two-argument getDetail instead.
            if (TextUtils.isEmpty(selectChildfusId)) {
                re = settingService.getDetail(pref.account().get());
            } else {
                re = settingService.getDetail(pref.account().get(), selectChildfusId);
            }
            // A result of -1 leaves preferences and header untouched; any other value stores
            // portrait and nickname first, so setNmae can fall back to the new nickname when there
            // are no children.
            if (re.getBody().result != -1) {
                PersonDetail personDetail = re.getBody();
                pref.portrait().put(personDetail.portrait);
                pref.userName().put(personDetail.nickname);
                setImagehead(personDetail.portrait);
                setNmae();
            }

        } catch (Exception e) {
            // Request failures, including a null body, are only printed and leave the header as it
            // was.
            e.printStackTrace();
        }
    }

    void setImagehead(String url) {
        // An empty or failing URL shows the default head drawable configured in options.
        ImageLoader.getInstance().displayImage(url, head_self, options);

    }

    /**
     * Same key that getChildsList writes and setNmae reads.
     */
    public String getCachedKey() {

        return pref.userid().get() + "_child_list";
    }

    /**
     * 我得list头部
     */
    CircleImageView head_self;
    ImageView iv_selfinfo;
    MainActivity activity;
    AndroidUtil util;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a MainActivity; onCreateView and onHiddenChanged also
        // use its root_view.
        activity = (MainActivity) context;
    }

    void initListHeaderView() {
        view_head = LayoutInflater.from(activity).inflate(R.layout.list_setting_header2, null);
        head_self = (CircleImageView) view_head.findViewById(R.id.head_self);
        re_show = (RelativeLayout) view_head.findViewById(R.id.re_show);


        iv_selfinfo = (ImageView) view_head.findViewById(R.id.iv_selfinfo);
        tv_name_parent = (TextView) view_head.findViewById(R.id.tv_name);
        // Shows the cached portrait at once, before getDetailData fetches a newer one.
        ImageLoader.getInstance().displayImage(pref.portrait().get(), head_self, options);
        // Portrait, icon and name all open the person detail screen; re_show opens the child
        // picker.
        iv_selfinfo.setOnClickListener(new setonclickListener());
        head_self.setOnClickListener(new setonclickListener());
        re_show.setOnClickListener(new setonclickListener());
        tv_name_parent.setOnClickListener(new setonclickListener());
    }

    /**
     * 我得list尾部
     */

    void initListFooterView() {
        view_footer = LayoutInflater.from(activity).inflate(R.layout.list_setting_footer, null);
        RelativeLayout rl_feedback = (RelativeLayout) view_footer.findViewById(R.id.rl_feedback);
        RelativeLayout rl_add_child = (RelativeLayout) view_footer.findViewById(R.id.rl_add_child);
        RelativeLayout rl_setting = (RelativeLayout) view_footer.findViewById(R.id.rl_setting);
        RelativeLayout rl_mystore = (RelativeLayout) view_footer.findViewById(R.id.rl_mystore);
        rl_add_child.setOnClickListener(new setonclickListener());
        rl_feedback.setOnClickListener(new setonclickListener());
        rl_setting.setOnClickListener(new setonclickListener());
        rl_mystore.setOnClickListener(new setonclickListener());

    }

    /**
     * Routes header and footer clicks by view id, logging an analytics event before starting the
     * target screen; re_show opens the child picker without logging.
     */
    class setonclickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.rl_feedback: {
                    MobclickAgent.onEvent(activity, "cc_cybenia_edu_zhjx_SettingActivity_feedback");
                    Intent mIntent = new Intent(activity,
                            FeedbackActivity_.class);
                    startActivity(mIntent);

                }

                break;
                case R.id.rl_setting: {
                    MobclickAgent.onEvent(activity, "cc_cybenia_edu_zhjx_SettingActivity_setting");
                    startActivity(new Intent(activity, SettingNotifyActivity_.class));
                }
                break;
                case R.id.rl_add_child: {
                    MobclickAgent.onEvent(activity, "cc_cybenia_edu_zhjx_SettingActivity_addchild");
                    startActivity(new Intent(activity,
                            AddChildActivity_.class));
                }
                break;
                case R.id.rl_mystore: {
                    MobclickAgent.onEvent(activity, "cc_cybenia_edu_zhjx_SettingActivity_setting");
                    startActivity(new Intent(activity, MyStoreActivity_.class));
                }
                break;
                // Three header views share one case so they all lead to the same detail screen.
                case R.id.head_self:
                case R.id.iv_selfinfo:
                case R.id.tv_name: {
                    MobclickAgent.onEvent(activity, "cc_cybenia_edu_zhjx_SettingActivity_selfportrait");
                    startActivity(new Intent(activity,
                            PersonDetailActivity_.class));
                }
                break;
                case R.id.re_show: {
                    showChilde();
                }
                break;
            }

        }

    }

    /**
     * Used for header portraits: the default head drawable covers empty and failing URLs, and
     * loaded images are kept in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.head_default) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.head_default) // 设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中

            .displayer(new SimpleBitmapDisplayer())
            .build(); // 创建配置过得DisplayImageOption对象

    /**
     * 更新head
     */
    void updatehead() {

        // Looks the view up again in view_head, so initListHeaderView must have run first.
        CircleImageView head_self = (CircleImageView) view_head.findViewById(R.id.head_self);
        ImageLoader.getInstance().displayImage(pref.portrait().get(), head_self, options);
    }

    SettingServices settingService;

    /**
     * 加载孩子列表
     */
    Child[] getChildsList() {

        app.initService(childsService);
        childsService.setHeader("user", pref.userid().get());
        childsService.setHeader("session", pref.session().get());
        try {

            // Only status 1 counts as success: the array is cached under the list key, setNmae
            // syncs selection and header, and the same array is returned.
            ResponseEntity<OwnChilds> re = childsService.getBindStudentList(pref.userid().get());
            if (re.getBody().status == 1) {
                ACache.get(app)
                        .put(pref.userid().get() + "_child_list", re.getBody().objData);
                setNmae();
                return re.getBody().objData;
            } else {
                // Any other status reloads the profile instead, and the method then falls through
                // to return an empty array.
                getDetailData();
            }
        } catch (Exception e) {
            // After an exception the last cached list is returned if one exists; otherwise the
            // error is printed and an empty array returned.
            if (ACache.get(app)
                    .getAsObject(pref.userid().get() + "_child_list") != null) {
                return (Child[]) ACache.get(app)
                        .getAsObject(pref.userid().get() + "_child_list");
            }
            e.printStackTrace();
        }
        return new Child[]{};
    }

    /**
     * Page name reported to analytics in onCreate and onPause.
     */
    private final String mPageName = "SettingActivity";

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(activity);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // activity is already set here because onAttach runs before onCreate.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(activity);
    }

    /**
     * Static so the static nested Holder2 can read them without a fragment reference.
     */
    static MyPrefs_ pref;
    static MyApplication app;

    @Override
    public void onResume() {
        super.onResume();
        // haveload is shared with onHiddenChanged: whichever of the two runs first only increments
        // it, and every later call reloads list and profile.
        if (haveload > 0) {
            listHelper.refresh();
            getDetailData();
        } else {
            haveload++;
        }
    }

    private TextView tv_name_parent;
    int haveload = 0;
    /**
     * setNmae hides it when there are no children.
     */
    RelativeLayout re_show;

    /**
     * Makes the cached selection match the cached list. If no child is selected, or the selected
     * child's studentId is no longer in the list, the first child becomes the selection. The
     * header then shows "<name>的家长" when there are children, or the account nickname when there
     * are none.
     */
    void setNmae() {

        childs = (Child[]) ACache.get(app).getAsObject(pref.userid().get() + "_child_list");
        child = (Child) ACache.get(app).getAsObject(pref.userid().get() + "_select_child_info");
        if (childs != null && childs.length != 0) {
            // For example, if the cached selection has studentId "B" but the list is now A, C,
            // useLoop returns false and child A is cached as the selection.
            if (child == null || !useLoop(childs, child.studentId)) {
                ACache.get(app)
                        .put(pref.userid().get() + "_select_child_info", childs[0]);
            }
        }
        // Read back from the cache so the header below reflects whatever selection is now stored.
        child = (Child) ACache.get(app).getAsObject(pref.userid().get() + "_select_child_info");
        if (childs != null && childs.length != 0) {
            re_show.setVisibility(View.VISIBLE);
            // Falls back to the first child's name if the reread selection is still null.
            if (child == null) {
                tv_name_parent.setText(childs[0].name + "的家长");
            } else {
                tv_name_parent.setText(child.name + "的家长");
            }

        } else {
            re_show.setVisibility(View.GONE);
            tv_name_parent.setText(pref.userName().get());
        }
    }

    /**
     * Linear scan comparing studentId; an empty array gives false.
     */
    public boolean useLoop(Child[] arr, String targetValue) {
        for (Child s : arr) {
            if (s.studentId.equals(targetValue))
                return true;
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets this page's image on the activity's shared root view whenever the view is created;
        // onHiddenChanged does the same when the page is shown again.
        activity.root_view.setBackgroundResource(R.drawable.self_backgroud);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View getItemView(int position, View convertView) {
        // New views are built and auto-sized once; recycled views are only rebound through show.
        if (convertView == null) {
            convertView = SelfInfoFragment_.Holder2_.build(activity);
            AutoUtils.autoSize(convertView);
        }
        ((Holder2) convertView).show(listHelper.getData().get(position));
        return convertView;
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();

    }

    @Override
    public void getNetDataErr() {
        // Tells the list view that the refresh has finished after a load error.
        lv_mychild.onRefreshComplete(true,
                false);
    }

    @Override
    public Child[] readListData(boolean refresh) {
        return getChildsList();
    }

    @Override
    public void runInBackgroundThread(Runnable runnable) {
        // Runs the work at once on the calling thread instead of handing it off, so loading
        // happens wherever the helper makes this call.
        runnable.run();
    }

    @Override
    public void runInUIThread(Runnable runnable) {
        // Also inline; no switch to the main thread happens here.
        runnable.run();
    }

    /**
     * Rebuilt each time the picker opens, so its adapter holds the childs array current at that
     * moment.
     */
    public Dialog achievementDialog;


    private void showChilde() {
        childs = (Child[]) ACache.get(app).getAsObject(pref.userid().get() + "_child_list");
        if (childs == null) {
            childs = new Child[0];
        }
        child = (Child) ACache.get(app).getAsObject(pref.userid().get() + "_select_child_info");
        // With no selection the first child is marked; for example, three children and no cached
        // selection give index 0 true and 1 and 2 false. Otherwise the child with the matching
        // studentId is marked, and if none matches, none is.
        if (childs.length == 0 || child == null) {
            for (int i = 0; i < childs.length; i++) {
                if (i == 0) {
                    childs[i].isSelect = true;
                } else {
                    childs[i].isSelect = false;
                }

            }

        } else {
            for (int i = 0; i < childs.length; i++) {
                if (childs[i].studentId.equals(child.studentId)) {
                    childs[i].isSelect = true;
                } else {
                    childs[i].isSelect = false;
                }

            }

        }
        // An empty list gives a toast instead of an empty dialog.
        if (childs != null && childs.length != 0) {
            initachievementDialog();
            achievementDialog.show();
        } else {
            util.toast("暂无孩子", -1);
        }

    }

    private void initachievementDialog() {


        // Bottom gravity with full width and wrapped height places the dialog as a sheet along the
        // screen's bottom edge; tapping outside or pressing back closes it.
        achievementDialog = new Dialog(activity, R.style.dialog_bottom_full);
        achievementDialog.setCanceledOnTouchOutside(true); //外部点击取消
        achievementDialog.setCancelable(true);
        Window window = achievementDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        viewScore = View.inflate(activity, R.layout.item_mychild, null);
        RecyclerView recyclerView = (RecyclerView) viewScore.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same childs array whose isSelect flags showChilde has just set.
        mAdapter = new MychildAdapter(activity, childs);
        recyclerView.setAdapter(mAdapter);
        window.setContentView(viewScore);

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mAdapter.setOnItemClickListener(new MychildAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                achievementDialog.dismiss();
                // Caches the picked child as the selection, sets the header text directly, and
                // refreshes the list so each Holder2 rereads the selection and moves the chosen
                // mark.
                ACache.get(app).put(pref.userid().get() + "_select_child_info", childs[position]);

                tv_name_parent.setText(childs[position].name + "的家长");
                listHelper.refresh();
            }
        });


    }

    private View viewScore;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 is the header and size + 1 the footer; with three children, positions 1 to 3
        // map to data indices 0 to 2 through position - 1.
        if (position == 0 || position == listHelper.getData().size() + 1)
            return;
        MobclickAgent.onEvent(activity, "cc_cybenia_edu_zhjx_SettingActivity_child");
        Child data = listHelper.getData().get(position - 1);
        Intent mIntent = new Intent(activity,
                ChildDetailActivity_.class);
        mIntent.putExtra("fusId", data.fusId);
        mIntent.putExtra("schoolId", data.schoolId);
        mIntent.putExtra("studentId", data.studentId);
        mIntent.putExtra("studentpic", data.portrait);
        startActivity(mIntent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only showing the page reloads; hiding it just reaches the superclass call.
        if (!hidden) {
            if (haveload > 0) {
                listHelper.refresh();
                getDetailData();
            } else {
                haveload++;
            }
            activity.root_view.setBackgroundResource(R.drawable.self_backgroud);
        }
        super.onHiddenChanged(hidden);
    }


    /**
     * One row of the child list: portrait, name, and a mark shown for the selected child.
     */
    @SuppressLint("ViewConstructor")
    static class Holder2 extends RelativeLayout {

        CircleImageView iv_head;
        TextView tv_hint;
        TextView tv_ischoose;


        /**
         * Same settings as the fragment's options, built once per row view.
         */
        DisplayImageOptions options2 = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.head_default) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.head_default) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中

                .displayer(new SimpleBitmapDisplayer())
                .build(); // 创建配置过得DisplayImageOption对象


        public Holder2(Context context) {
            super(context);
        }


        public void show(Child statis) {
            // Reads the selection from the cache on every bind and stores it in the shared static
            // child field.
            child = (Child) ACache.get(app).getAsObject(pref.userid().get() + "_select_child_info");
            // The mark is hidden when nothing is selected or the studentIds differ.
            if (child == null || !child.studentId.equals(statis.studentId)) {
                tv_ischoose.setVisibility(View.GONE);
            } else {
                tv_ischoose.setVisibility(View.VISIBLE);
            }
            tv_hint.setText(statis.name);
            ImageLoader.getInstance().displayImage(statis.portrait, iv_head, options2);
        }
    }
}
