/*
 * Shows a pull-to-refresh, paged list of term reports for the currently selected child, and opens
 * a tapped report in a web view. initData reads the cached child list and the selected child from
 * ACache, using keys built from the user id. If a child is selected, it creates a PullListHelper
 * with this activity as its PullList, so the request, row building, cache key and error handling
 * all come from the overrides below. Choosing another child in the popup, or a date in the picker,
 * changes the shared child or date fields and then calls listHelper.refresh. Each request reads
 * currentPage, child and date.
 */
package cc.cybenia.edu.zhjx.termreport;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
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
import cc.cybenia.edu.zhjx.activity.BaseActivity;
import cc.cybenia.edu.zhjx.activity.WebViewActivity_;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.Data;
import cc.cybenia.edu.zhjx.bean.TermReport;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.TermReportService;
import cc.cybenia.edu.zhjx.view.CircleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.timessquare.SampleTimesSquareActivity;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.http.ResponseEntity;

public class TermReportListActivity extends BaseActivity implements PullList<Data>, AdapterView.OnItemClickListener {
 
    AndroidUtil util;
    @ViewById
    ImageView iv_load;
    @ViewById
    RelativeLayout rl_load;
    @App
    MyApplication app;
    @Pref
    MyPrefs_ prefs;
    @Bean
    TermReportService service;
    @ViewById
    TextView tv_back_name;
    @Extra
    String titleName;
    @ViewById
    PullToRefreshListView listView;
    @ViewById
    TextView empty_list_view;
    @ViewById
    TextView tv_child;
    @ViewById
    RelativeLayout rl_title_child;
    @ViewById
    ImageView iv_spinner;
    @ViewById
    ImageView iv_select_date;
    Child child;
    MyAdapter adapter;
    ListView lv_popwindow;
    @ViewById
    RelativeLayout rl_unbindchild;
    @ViewById
    RelativeLayout rl_blankpage;
    @ViewById
    RelativeLayout rl_noNet;
    /**
     * Starts empty, but initData replaces it with the cached value, which may be null. For that
     * reason every use first checks for null and for more than one entry.
     */
    private Child[] childs = new Child[0];
    private final String mPageName = "TermReportListActivity";
    private PopupWindow pop;
    /**
     * One-based page index. A from-start read resets it to 1; any other read adds 1 before the
     * request.
     */
    int currentPage = 1;
    private PullListHelper<Data> listHelper;
    private final int GETDATEREQUESTCODE=101;
    /**
     * Date filter in yyyy-MM-dd form, sent unchanged with every request. Only onActivityResult
     * changes it.
     */
    private String date="";

    @AfterViews
    void initData() {
        tv_back_name.setText(titleName);
        // Shows the loading overlay. It stays until cached rows are found or a response or error
        // hides it.
        setamin(1);
        childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");
        child = (Child) ACache.get(app).getAsObject(prefs.userid().get() + "_select_child_info");
        if (child != null) {
            listHelper = new PullListHelper<>(listView, this);
            tv_child.setText(child.name);
            // getCachedKey uses child.studentId, so this check works only after child is set.
            // Cached rows mean the overlay can be hidden before the network answers.
            if(listHelper.getCacheDataByKey()!=null){
                setamin(2);
            }
            listHelper.refresh();
        } else {
            // With no selected child, no listHelper is created and the unbind panel replaces the
            // child title, so nothing is ever requested.
            iv_select_date.setVisibility(View.VISIBLE);
            rl_title_child.setVisibility(View.GONE);
            rl_unbindchild.setVisibility(View.VISIBLE);
	        setamin(2);
        }
        // The dropdown arrow appears only when there is more than one child to switch between.
        if (childs != null && childs.length > 1) {
            iv_spinner.setVisibility(View.VISIBLE);
        }
    }

	@Click
    void rl_title_child() {
        // Re-reads the child list on each tap so the popup matches the current cache. A tap while
        // the popup is showing closes it; otherwise a new popup is built.
        childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");
        if (childs != null && childs.length > 1) {
            if (pop != null) {
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    setPopWindow();
                }
            } else {
                setPopWindow();
            }
        }
    }

    /**
     * Fetches one page of 15 reports. For example, after pages 1 and 2 have loaded, currentPage is
     * 2: a load-more asks for page 3, while a refresh asks for page 1. Returns null when the
     * status is not 1 or the body carries no data.
     */
    Data[] termReportList(boolean last) {
		Log.i("TAG","last===="+last);
        ResponseEntity<TermReport> response;
        if (last) {
            currentPage = 1;
        } else {
            currentPage = currentPage + 1;
        }
        // The service is initialised and the user and session headers are set again before every
        // request.
        app.initService(service);
        //定制请求头
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        response = service.termReportList(child.studentId,child.schoolId, currentPage + "", "15",date);
        // Hides the overlay as soon as any response arrives, whatever its status.
        setamin(2);
        Data[] weeklys = null;
        // A status of 1 counts as success. An empty first page shows the blank-page panel with
        // date-aware text; an empty later page only shows a toast. Any other status toasts the
        // server's reason.
        if (response.getBody().status == 1) {
            weeklys = response.getBody().data;
            if (weeklys != null && weeklys.length > 0) {
                setHintView(View.GONE, View.GONE, View.GONE);
            } else if (last){
                setHintText();
                setHintView(View.GONE, View.VISIBLE, View.GONE);
            }else{
            	util.toast("没有更多数据了",-1);
            }
        } else {
            util.toast(response.getBody().reason, -1);
        }
        return weeklys;
    }

    /**
     * The parameters share the field names, so the fields are reached through this.
     */
    void setHintView(int rl_unbindchild, int rl_blankpage, int rl_noNet) {
        this.rl_unbindchild.setVisibility(rl_unbindchild);
        this.rl_blankpage.setVisibility(rl_blankpage);
        this.rl_noNet.setVisibility(rl_noNet);
    }
    
    void setPopWindow() {
        // Measuring with zero (unspecified) specs gives the content its natural width before it is
        // shown, which the centring below needs.
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow__select_child, null);
        view.measure(0, 0);
        lv_popwindow = (ListView) view.findViewById(R.id.lv_popwindow);
        adapter = new MyAdapter();
        lv_popwindow.setAdapter(adapter);
        lv_popwindow.setOnItemClickListener(new setOnItemClick());
        pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background, together with outside-touchable, lets a tap outside the popup
        // dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setTouchable(true);
        // Turns the arrow back down however the popup is closed, whether by a selection or an
        // outside tap.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_spinner.setImageResource(R.drawable.spinner_down);
            }
        });
        // Offsets the popup so its centre sits at the horizontal centre of the screen. For
        // example, on a 1080 px screen with a 300 px popup and the title at x=400, the offset is
        // 540-(150+400)=-10. The popup's left edge is then 390 and its centre is 540.
        int screamWidth = util.getScreamWidth();
        int centerWidth = screamWidth / 2;
        int[] location = new int[2];
        rl_title_child.getLocationOnScreen(location);
        int measuredWidth2 = pop.getContentView().getMeasuredWidth() / 2;
        measuredWidth2 = centerWidth - (measuredWidth2 + location[0]);
        pop.showAsDropDown(rl_title_child, measuredWidth2, 0);
        iv_spinner.setImageResource(R.drawable.spinner_up);
    }

    /**
     * Switches to the tapped child, then closes the popup.
     */
    class setOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Child childSelect = (Child) parent.getAdapter().getItem(position);
            refreshUi(childSelect);
            pop.dismiss();
        }
    }


    /**
     * Saves the choice under the user-specific key so initData restores it next time. Because the
     * cache key includes studentId, the cache check and the refresh act on the new child's list.
     */
    void refreshUi(Child selectChidn) {
        child = selectChidn;
        ACache.get(app).put(prefs.userid().get() + "_select_child_info", child);
        tv_child.setText(child.name);
        if(listHelper.getCacheDataByKey()!=null){
            setHintView(View.GONE, View.GONE, View.GONE);
        }
        listHelper.refresh();
    }

    /**
     * Reads the activity's childs field on every call, so it reflects whatever list rl_title_child
     * last loaded.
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
                convertView = TermReportListActivity_.Holder2_.build(TermReportListActivity.this);
                AutoUtils.autoSize(convertView);
            }
            ((Holder2) convertView).show(child, childs[position]);
            return convertView;
        }
    }

    /**
     * Popup row built through the generated Holder2_ class, which injects tv_title. A row is
     * highlighted when its studentId equals the selected child's.
     */
    static class Holder2 extends RelativeLayout {

        @ViewById
        TextView tv_title;

        public Holder2(Context context) {
            super(context);
        }

        public void show(Child child, Child item) {
            tv_title.setText(item.name);
            if (child.studentId.equals(item.studentId)) {
                tv_title.setTextColor(getResources().getColor(R.color.white));
                tv_title.setBackgroundColor(getResources().getColor(R.color.theme_color_bule));
            } else {
                tv_title.setTextColor(getResources().getColor(R.color.black));
                tv_title.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }


    /**
     * Starts page and session analytics; onPause ends them for the same page name.
     */
    public void onResume() {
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

    @Click
    void iv_select_date() {
        // Opens the single-date picker, with cancelling allowed and the current filter
        // preselected. If date does not parse, the exception is only printed and the list of dates
        // is sent empty.
        MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_rermreport_date");
        Intent selectDate = new Intent(this, SampleTimesSquareActivity.class);
        selectDate.putExtra("page","BehaviorTraceActivity");
        selectDate.putExtra("type", "single");
        selectDate.putExtra("singleCanCancel",true);
        ArrayList<Date> dates=new ArrayList<>();
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date temp_date=simpleDateFormat.parse(date);
            dates.add(temp_date);
        }catch(Exception e){
            e.printStackTrace();
        }
        selectDate.putExtra("selected_dates", dates);
        startActivityForResult(selectDate, GETDATEREQUESTCODE);
    }

    /**
     * Status 1 shows the overlay and loops the animation. Any other value hides the overlay and
     * stops the animation.
     */
    void setamin(int status) {
        iv_load.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_load.getBackground();
        if (status == 1) {
            rl_load.setVisibility(View.VISIBLE);
            animationDrawable.setOneShot(false);
            animationDrawable.start();
        } else {
            rl_load.setVisibility(View.GONE);
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
        }
    }

    @Override
    public void runInBackgroundThread(Runnable show) {
        show.run();
    }

    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public Data[] readListData(boolean fromStart) {
        return termReportList(fromStart);
    }

    @Override
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            convertView = TermReportListActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        Data data = listHelper.getData().get(position);
        ((Holder) convertView).show(data, child);
        return convertView;
    }

    @Override
    public String getCachedKey() {
        // Combines class name, user id, studentId and app version, so each user, child and app
        // version has its own cached list. child must be non-null here.
        return this.getClass().getName() + prefs.userid().get() + "_" + child.studentId + "_" + util.getVersion(app);
    }

    @Override
    public void getNetDataErr() {
        listView.onRefreshComplete(true, false);
        setamin(2);
        if (listHelper.getData().size() == 0) {
            setHintView(View.GONE, View.GONE, View.VISIBLE);
        } else {
            util.toast("获取数据失败！",-1);
        }
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        // Cached rows are used before the network.
        return new Cache.CacheFirstPolicy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks an unvisited report as visited in memory and hides its red dot straight away. This
        // matches the rule Holder.show uses when it redraws the row.
        Data data=listHelper.getData().get(position);
        if(TextUtils.isEmpty(data.visitId)){
            TextView tv_red_point=(TextView)view.findViewById(R.id.tv_red_point);
            tv_red_point.setVisibility(View.GONE);
            data.visitId="1";
        }
        Intent intent=new Intent(this, WebViewActivity_.class);
        intent.putExtra("showtitle",child.name);
        // The report page URL is built from the stored app URL plus the child's studentId and
        // schoolId and the report's termReportId and currentTermId.
        intent.putExtra("url",prefs.appUrl().get()+"/zhjx/app/page/termReport/termReport.html"+"?studentId="+child.studentId+"&schoolId="+child.schoolId+"&id="+data.termReportId+"&termId="+data.currentTermId);
        startActivity(intent);

    }


    /**
     * Report row. Its views are injected by the generated Holder_ class, and the context is kept
     * for Glide.
     */
    static class Holder extends RelativeLayout {

        Context context;
        @ViewById
        CircleImageView iv_childhead;
        @ViewById
        TextView tv_course_child;
        @ViewById
        TextView tv_time;
        @ViewById
        ImageView iv_release;
        @ViewById
        TextView tv_content;
        @ViewById
        TextView tv_red_point;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        public void show(Data data, Child child) {
            // The red dot shows while visitId is empty.
            if(TextUtils.isEmpty(data.visitId)){
                tv_red_point.setVisibility(View.VISIBLE);
            }else{
                tv_red_point.setVisibility(View.GONE);
            }

            tv_content.setVisibility(View.GONE);
            // updateTime is parsed as yyyy-MM-dd HH:mm:ss. A time from the current calendar day
            // shows only HH:mm, for example 09:30; any other day shows yyyy-MM-dd HH:mm. If
            // parsing fails, the raw string is shown.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date=null;
            try {
                date= simpleDateFormat.parse(data.updateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date currentDate = new Date(System.currentTimeMillis());
            if(date!=null) {
                if (DateUtils.isSameDay(date, currentDate)) {
                    tv_time.setText("查看报告  " + new SimpleDateFormat("HH:mm").format(date));
                } else {
                    tv_time.setText("查看报告  " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
                }
            }else{
                tv_time.setText("查看报告  "+data.updateTime);
            }
            tv_course_child.setText(data.termReportName);
            // Loads the child's portrait, with the default head image used both while loading and
            // on error.
            Glide.with(context)
                    .load(child.portrait)
                    .dontAnimate()
                    .placeholder(R.drawable.head_default)
                    .error(R.drawable.head_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv_childhead);
            
        }
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Accepts only the date request code, result code 57 and a non-null intent. Exactly one
        // returned date becomes the filter; any other count clears it.
        if(requestCode==GETDATEREQUESTCODE&&resultCode==57&&data!=null){
            ArrayList<Date> dates= (ArrayList<Date>) data.getSerializableExtra("dates");

            if(dates.size()==1){
                Date date1=dates.get(0);
                SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
                this.date=simpleDateFormat.format(date1);
            }else{
                date="";
            }
            // listHelper exists only when a child was selected in initData.
            if(listHelper!=null){
                listHelper.refresh();
            }
        }
    }

    /**
     * The empty-list text depends on whether a date filter is set.
     */
    void setHintText(){
        if(!TextUtils.isEmpty(date)) empty_list_view.setText("当天没有内容");
        else empty_list_view.setText("暂无内容~");
    }

    @Click
    void back() {
        TermReportListActivity.this.finish();
    }
}
