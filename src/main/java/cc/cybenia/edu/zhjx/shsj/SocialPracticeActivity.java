/*
 * Shows a paged, pull-to-refresh list of outside practice activities, which the user can filter by
 * ordering, practice type and institution, and lets the user switch between cached children in the
 * title bar. PullListHelper drives loading through the PullList callbacks. readListData calls
 * getPracticalList, which builds each request from the shared filter fields orderType, practicaId
 * and institutionId and the offset currentPage. Each filter button sets selectType and opens a
 * popup whose Holder2 rows write the chosen id back into the matching field, reset the offset and
 * refresh the list. Tapping a list row records a browse and opens the item's url in
 * ListenFmActivity_.
 */
package cc.cybenia.edu.zhjx.shsj;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import cc.cybenia.edu.zhjx.activity.BaseActivity;
import cc.cybenia.edu.zhjx.activity.ListenFmActivity_;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.Data;
import cc.cybenia.edu.zhjx.bean.PracticeResult;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.SocialPracticeService;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * 社会实践
 */
@EActivity(R.layout.activity_social_practice)
public class SocialPracticeActivity extends BaseActivity  implements
        PullList<Data>, AdapterView.OnItemClickListener {

    /**
     * Page name reported to MobclickAgent, so the start in onResume and the end in onPause are
     * paired for this screen.
     */
    private final String mPageName = "SocialPracticeActivity";

    @Bean
    AndroidUtil utils;

    @Pref
    MyPrefs_ prefs;

    @RestService
    SocialPracticeService service;
    @App
    MyApplication app;

    @ViewById
    RelativeLayout rl_title_child, rl1,rl_parent;
    @ViewById
    TextView tv_order, tv_select_practice, tv_select_institution, tv_child, tv_back_name;
    @ViewById
    RelativeLayout rl_load, rl_noNet, rl_unbindchild, rl_blankpage;
    @ViewById
    ImageView iv_load, iv_spinner, iv_order, iv_select_practice, iv_select_institution;
    @ViewById
    PullToRefreshListView listView;
    /**
     * Static so that the static Holder2 rows and the dismiss listeners can reach it. Each call to
     * setPopWindowPractice replaces it with a new window.
     */
    private static PopupWindow popPractice;
    /**
     * Ordering sent with every list request; 1 matches the first entry built in setList1.
     */
    int orderType = 1;
    /**
     * Filter ids where -1 means no filter: getPracticalList leaves that parameter out, and -1 is
     * also the id of the row that setList2Data and setList3Data put first.
     */
    int  practicaId = -1;
    int  institutionId = -1;
    /**
     * Which filter popup is open: 0 none, 1 ordering, 2 practice type, 3 institution. Holder2
     * reads it to decide which field a tap sets, and the popup's dismiss listener resets it to 0.
     */
    int   selectType=0;
    PullListHelper<Data> listHelper;
    private MyAdapter adapter;
    private PopupWindow pop = null;
    private ListView lv_popwindow, lv_PopPractice;
    /**
     * Selected child, static so the static Holder rows can compare each child's studentId against
     * it. It is set from the cache in getSelectChildInfo or by a tap in the child popup.
     */
    public static Child child;
    private Child[] childs;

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
     * Type 1 shows the loading overlay and plays its frame animation in a loop; any other value
     * stops the animation and hides the overlay. The background is set just before the cast, so
     * the cast to AnimationDrawable sees the load_anim drawable.
     */
    void setamin(int type) {
        iv_load.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_load
                .getBackground();
        if (type == 1) {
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

    @AfterViews
    void afterView() {
        // Loading overlay goes up first; getPracticalList, getItemView or getNetDataErr hide it
        // again.
        setamin(1);
        // The REST service is handed to the application before the first request, which the
        // refresh below starts.
        app.initService(service);
        tv_back_name.setText("校外实践");
        listHelper = new PullListHelper<>(listView, this);
        listHelper.refresh();
        getSelectChildInfo();
    }

    List<Data> list1 = new ArrayList<>();

    /**
     * Rebuilt on every open of the ordering popup; ids 1 and 2 are the values that become
     * orderType.
     */
    void setList1() {
        list1.clear();
        Data data = new Data();
        data.name = "综合排序";
        data.id = 1;
        list1.add(data);
        data = new Data();
        data.name = "人气排序";
        data.id = 2;
        list1.add(data);
    }

    void setPopWindow() {
        // measure(0, 0) measures the content without limits, so setPopLocation can read its
        // measured width to centre the popup.
        View viewpopwindow = LayoutInflater.from(this).inflate(R.layout.popwindow__select_child, null);
        viewpopwindow.measure(0, 0);
        lv_popwindow = (ListView) viewpopwindow.findViewById(R.id.lv_popwindow);
        adapter = new MyAdapter();
        lv_popwindow.setAdapter(adapter);
        lv_popwindow.setOnItemClickListener(new PopOnItemClick());
        pop = new PopupWindow(viewpopwindow, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.setClippingEnabled(false);
        // A background drawable is set so that, together with setOutsideTouchable and
        // setFocusable, outside touches can dismiss the popup.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Restores the down arrow that setPopLocation switched to up.
                iv_spinner.setImageResource(R.drawable.spinner_down);
            }
        });
    }

    void rl_order() {
        // selectType is set before the popup is built, so the arrow icons and row taps apply to
        // the ordering control.
        selectType=1;
        setList1();
        setPopWindowPractice(list1);

    }
    void rl_select_practice() {
        selectType=2;
        // The popup is created before the fetch because setList2Data updates practiceAdapter,
        // which setPopWindowPractice creates. On the first open, list2 is empty until the response
        // arrives.
        setPopWindowPractice(list2);
        getPracticeType();
    }
    /**
     * Runs the request on the calling thread. Any exception, including one from a missing body, is
     * caught and reported with a toast, and list2 is left as it was.
     */
    void getPracticeType(){
        try {
            ResponseEntity<PracticeResult> result = service.getPracticeType();
            setList2Data(result.getBody().data);
        } catch (Exception e) {
            e.printStackTrace();
            utils.toast("获取数据失败！", -1);
        }
    }
    List<Data> list2 = new ArrayList<>();

    void setList2Data(Data[] _data){
        // Cleared and rebuilt in place, so the adapter, which already holds this same list, only
        // needs notifyDataSetChanged. For example, a response with two types gives three rows: the
        // id -1 entry, then the two types.
        list2.clear();
        Data data1 = new Data();
        data1.id = -1;
        data1.name = "全部";
        list2.add(data1);
        if (_data!=null) {
            list2.addAll(Arrays.asList(_data));
        }
        practiceAdapter.setData(list2);
        practiceAdapter.notifyDataSetChanged();
    }

    void rl_select_institution() {
        // Same order as rl_select_practice: the popup is shown with list3 first, then the fetch
        // fills it.
        selectType=3;
        setPopWindowPractice(list3);
        getInstitutionType();
    }
    void getInstitutionType(){
        try {
            ResponseEntity<PracticeResult> result = service.getInstitutionType();
            setList3Data(result.getBody().data);
        } catch (Exception e) {
            e.printStackTrace();
            utils.toast("获取数据失败！", -1);
        }
    }
    List<Data> list3 = new ArrayList<>();
    /**
     * Mirrors setList2Data for institutions, with the id -1 row first.
     */
    void setList3Data(Data[] _data){
        list3.clear();
        Data data1 = new Data();
        data1.id = -1;
        data1.name = "全部";
        list3.add(data1);
        if (_data!=null) {
            list3.addAll(Arrays.asList(_data));
        }
        practiceAdapter.setData(list3);
        practiceAdapter.notifyDataSetChanged();
    }


    /**
     * Acts only when more than one child is cached. Each tap toggles the popup, and the popup is
     * created on the first tap if getSelectChildInfo did not already create it.
     */
    void rl_title_child() {
        if (childs != null && childs.length > 1) {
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
     * Both cache keys are prefixed with the user id, so each account reads its own child list and
     * selection. The spinner and popup are prepared only when there is more than one child; with
     * one or none, the title has no selector.
     */
    void getSelectChildInfo() {
        if (ACache.get(app).getAsObject(prefs.userid().get() + "_child_list") != null) {
            childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");
        }
        if (ACache.get(app).getAsObject(prefs.userid().get() + "_select_child_info") != null) {
            child = (Child) ACache.get(app).getAsObject(prefs.userid().get() + "_select_child_info");
            rl_title_child.setVisibility(View.VISIBLE);
            tv_child.setText(child.name);
        }
        if (childs != null && childs.length > 1) {
            iv_spinner.setVisibility(View.VISIBLE);
            setPopWindow();
        }
    }

    /**
     * Builds a new popup on every call that fills the space from the bottom of rl1 to the bottom
     * of the screen. For example, a screen 1920 tall with rl1 at top 300 and 120 high gives a
     * window 1920-(300+120)=1500 tall, placed at y 420.
     */
    void setPopWindowPractice(List<Data> _list) {
        int[] location = new int[2];
        rl1.getLocationOnScreen(location);
        int y = location[1];
        View viewpopwindow = LayoutInflater.from(this).inflate(R.layout.popwindow__select_practice_type, null);
        viewpopwindow.measure(0, 0);
        lv_PopPractice = (ListView) viewpopwindow.findViewById(R.id.lv_popwindow);
        LinearLayout ll_view = (LinearLayout) viewpopwindow.findViewById(R.id.ll_view);
        // Taps on the area around the list close the popup.
        ll_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popPractice.dismiss();
            }
        });
        practiceAdapter = new PracticeAdapter(_list);
        lv_PopPractice.setAdapter(practiceAdapter);
        popPractice = new PopupWindow(viewpopwindow, ViewGroup.LayoutParams.MATCH_PARENT,
                utils.getScreamHeight()-(y+rl1.getHeight()));
        popPractice.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popPractice.setBackgroundDrawable(new BitmapDrawable());
        popPractice.setOutsideTouchable(true);
        popPractice.setFocusable(true);
        popPractice.setTouchable(true);
        // When the popup closes, the arrow of the control that opened it flips back down and
        // selectType returns to 0.
        popPractice.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (selectType==1) {
                    iv_order.setImageResource(R.drawable.spinner_down_gray);
                }else if (selectType==2) {
                    iv_select_practice.setImageResource(R.drawable.spinner_down_gray);
                }else if (selectType==3){
                    iv_select_institution.setImageResource(R.drawable.spinner_down_gray);
                }
                selectType=0;
            }
        });
        // While its popup is open, the arrow of the opening control points up.
        if (selectType==1) {
            iv_order.setImageResource(R.drawable.spinner_up_gray);
        }else if (selectType==2) {
            iv_select_practice.setImageResource(R.drawable.spinner_up_gray);
        }else if (selectType==3){
            iv_select_institution.setImageResource(R.drawable.spinner_up_gray);
        }
        Log.i("TAG","y + rl1.getHeight()====="+(y + rl1.getHeight()));
        // From API 24 the popup is placed by screen position just below rl1; older versions anchor
        // it under rl1 with showAsDropDown.
        if (Build.VERSION.SDK_INT>=24){
            popPractice.showAtLocation(rl_parent,Gravity.NO_GRAVITY,0,y+rl1.getHeight());
        }else {
            popPractice.showAsDropDown(rl1,0,0);
        }
    }


    /**
     * Centres the child popup on the screen. showAsDropDown offsets from the anchor's left edge,
     * so xoff is the screen centre minus the anchor's x minus half the popup width. For example,
     * with screen width 1080, anchor at x 400 and measured popup width 300, xoff is 540-(400+150)
     * = -10, so the popup spans 390 to 690 and its centre is at 540.
     */
    void setPopLocation() {
        int screamWidth = utils.getScreamWidth();
        int screamHalf = screamWidth / 2;
        int[] location = new int[2];
        rl_title_child.getLocationOnScreen(location);
        int half = pop.getContentView().getMeasuredWidth() / 2;
        int xoff = screamHalf - (location[0] + half);
        pop.showAsDropDown(rl_title_child, xoff, 0);
        iv_spinner.setImageResource(R.drawable.spinner_up);
    }

    /**
     * Both thread hooks run the runnable directly on whichever thread calls them; no thread switch
     * happens here.
     */
    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    /**
     * Row offset of the next page. It advances by 10 after each non-empty response and resets to 0
     * on refresh.
     */
    int currentPage = 0;

    @Override
    public Data[] readListData(boolean update) {
        if (update) {
            currentPage = 0;
        }
        return getPracticalList(update);
    }

    @Override
    public View getItemView(int position, View convertView) {
        setamin(2);
        if (convertView == null) {
            convertView = SocialPracticeActivity_.Holder3_.build(this);
            AutoUtils.autoSize(convertView);
        }
        ((Holder3) convertView).show(listHelper.getData().get(position));
        return convertView;
    }

    @Override
    public String getCachedKey() {
        // The key combines class name, user id and app version, so cached lists are kept apart for
        // each account and each app version.
        return getClass().getName() + prefs.userid().get() + "practice_list_" + utils.getVersion(app);
    }

    @Override
    public void getNetDataErr() {
        setamin(2);
        if (listHelper.getData().size() == 0) {
            rl_noNet.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    /**
     * Sends only the filters in use: ids of -1 are left out, orderType is always sent, and
     * currentPage is sent only for a next-page load with a nonzero offset. For example, practicaId
     * 5, institutionId -1 and orderType 2, loading more at offset 10, sends practicaId=5,
     * orderType=2, currentPage=10.
     */
    Data[] getPracticalList(boolean update) {
        LinkedMultiValueMap<String, String> multiVars = new LinkedMultiValueMap<>();
        if (practicaId != -1)
            multiVars.add("practicaId", "" + practicaId);
        if (institutionId != -1)
            multiVars.add("institutionId", "" + institutionId);
        multiVars.add("orderType", "" + orderType);
        if (!update)
            if (currentPage != 0)
                multiVars.add("currentPage", "" + currentPage);
        ResponseEntity<PracticeResult> result = service.getPracticalActivityList(multiVars);
        setamin(2);
        // With status 1, a non-empty page hides the blank page and advances the offset. An empty
        // page shows the blank page on refresh, or a no-more-data toast on a next-page load. Any
        // other status skips all of this. The body's data is returned in every case and may be
        // null.
        if (result.getBody().status == 1) {
            if (result.getBody().data != null && result.getBody().data.length > 0) {
                setHintView(View.GONE);
                currentPage();
            } else {
                if (update) {
                    setHintView(View.VISIBLE);
                } else
                    utils.toast("没有更多数据了", -1);
            }

        }
        return result.getBody().data;
    }

    /**
     * Adds the page size of 10 to the offset.
     */
    void currentPage() {
        currentPage += 10;
    }

    void setHintView(int type) {
        rl_blankpage.setVisibility(type);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_social_practice_item");
        addBrowse(listHelper.getData().get(position).id);
        Intent intent=new Intent(this, ListenFmActivity_.class);
        Log.i("TAG","url===="+listHelper.getData().get(position).url);
        intent.putExtra("url",listHelper.getData().get(position).url);
        startActivity(intent);
    }
    /**
     * Failures of the browse request are only printed, so the tap still opens the item.
     */
    void addBrowse(int id){
        try {
            service.addBrowse(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class PopOnItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Rows come from MyAdapter, whose items are the Child entries of childs.
            Object obj = parent.getAdapter().getItem(position);
            Child childs = (Child) obj;
            refresUi(childs);
            pop.dismiss();
        }
    }

    /**
     * Updates the selected child and the title text. The parameter named childs is a single Child
     * and hides the field of the same name.
     */
    void refresUi(Child childs) {
        rl_title_child.setVisibility(View.VISIBLE);
        child = childs;
        tv_child.setText(child.name);
    }

    void back() {
        finish();
    }

    /**
     * Backs the child popup with the cached childs array. The popup is set up only when that array
     * has more than one entry.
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
                convertView = SocialPracticeActivity_.Holder_.build(SocialPracticeActivity.this);
                AutoUtils.autoSize(convertView);
            }
            ((Holder) convertView).show(childs[position]);
            return convertView;
        }

    }

    @EViewGroup(R.layout.view_child)
    static class Holder extends RelativeLayout {
        @ViewById
        TextView tv_title;

        public Holder(Context context) {
            super(context);
        }

        /**
         * Highlights the row whose studentId equals the selected child's, so the static child must
         * be set before any row is shown.
         */
        public void show(Child child_item) {
            tv_title.setText(child_item.name);
            if (child.studentId.equals(child_item.studentId)) {
                tv_title.setTextColor(getResources().getColor(R.color.white));
                tv_title.setBackgroundColor(getResources().getColor(R.color.theme_color_bule));
            } else {
                tv_title.setTextColor(getResources().getColor(R.color.black));
                tv_title.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    @EViewGroup(R.layout.view_practice_select_item)
    static class Holder2 extends RelativeLayout {
        @ViewById
        TextView tv_title;
        /**
         * Gets the activity by casting its context, so the holder must be built with a
         * SocialPracticeActivity as context, as PracticeAdapter does.
         */
        SocialPracticeActivity activity;

        public Holder2(Context context) {
            super(context);
            activity = (SocialPracticeActivity) context;
        }

        public void show(final Data _data) {
            tv_title.setText(_data.name);
            // The listener sits on the title view and is replaced each time a reused row shows new
            // data.
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes the tapped id into the filter chosen by selectType, then resets the
                    // offset and refreshes. All of this happens before the dismiss, because the
                    // dismiss listener sets selectType back to 0.
                    if (activity.selectType==1){
                        activity.orderType = _data.id;
                        activity.tv_order.setText(_data.name);
                    }else if (activity.selectType==2){
                        activity.practicaId=_data.id;
                        activity.tv_select_practice.setText(_data.name);
                    }else if (activity.selectType==3){
                        activity.institutionId=_data.id;
                        activity.tv_select_institution.setText(_data.name);
                    }
                    activity.currentPage = 0;
                    activity.listHelper.refresh();
                    popPractice.dismiss();
                }
            });
        }
    }
    @EViewGroup(R.layout.view_practice_list)
    static class Holder3 extends RelativeLayout {
        @ViewById
        ImageView iv_icon;
        @ViewById
        TextView tv_title,tv_area,tv_read_count;
        /**
         * Shared by all rows: it shows a placeholder for an empty or failed image url and caches
         * images in memory and on disk.
         */
        static DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.viewpager_loadfailed)
                .showImageOnFail(R.drawable.viewpager_loadfailed).cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new SimpleBitmapDisplayer()).build();

        public Holder3(Context context) {
            super(context);
        }

        public void show(Data _data) {
            tv_title.setText(_data.title);
            tv_area.setText("机构名称："+_data.instName);
            tv_read_count.setText("浏览次数："+_data.browse);
            ImageLoader.getInstance().displayImage(_data.headPortrait, iv_icon, options);
        }
    }

    /**
     * The constructor and setData store the given list itself, not a copy, so later changes to
     * list1, list2 or list3 show here after notifyDataSetChanged.
     */
    public class PracticeAdapter extends BaseAdapter {

        List<Data>  list = new ArrayList<>();
        public PracticeAdapter(List<Data>  _list) {
            list = _list;
        }
        void setData(List<Data>  _list){
            list=_list;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = SocialPracticeActivity_.Holder2_.build(SocialPracticeActivity.this);
                AutoUtils.autoSize(convertView);
            }
            ((Holder2) convertView).show(list.get(position));
            return convertView;
        }

    }

    /**
     * Created by each setPopWindowPractice call. setList2Data and setList3Data use it, so they
     * must run only after a popup has been built.
     */
    private PracticeAdapter practiceAdapter;
}
