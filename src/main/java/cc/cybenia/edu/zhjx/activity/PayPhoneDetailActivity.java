/*
 * Shows a pull-to-refresh list of phone service package records for the child picked elsewhere in
 * the app. initData sets the request headers, starts the loading animation, loads the selected
 * Child from ACache and triggers a refresh. PullListHelper then asks readListData, which calls
 * stuHomeworkList and packageDetailList on the service. The response result toggles the load,
 * blank, no-network and unbound overlays through the @UiThread methods. Holder renders each record
 * as HTML-coloured text, with fee amounts trimmed by getStr; Holder2 renders one child name and
 * highlights it when it matches the selected child.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.PaymentPhone;
import cc.cybenia.edu.zhjx.bean.PaymentPhoneList;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.fragment.HomepageFragment;
import cc.cybenia.edu.zhjx.http.OwnChildsService;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.autolayout.utils.AutoUtils;

import java.math.BigDecimal;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;

@EActivity(R.layout.activity_pay_phone)
public class PayPhoneDetailActivity extends BaseActivity implements PullList<PaymentPhoneList>, AdapterView.OnItemClickListener {

    @ViewById
    TextView tv_child, tv_back_name,empty_list_view;
    @ViewById
    RelativeLayout rl_title_child, rl_load, rl_noNet, rl_blankpage,rl_unbindchild;
    @ViewById
    ImageView iv_spinner,iv_load;

    @ViewById
    PullToRefreshListView listView;
    @App
    MyApplication app;
    @Pref
    MyPrefs_ prefs;

    @RestService
    OwnChildsService service;
    private PullListHelper<PaymentPhoneList> listHelper;
    Child child;

    /**
     * lastId and titleName are declared here but none of the shown methods read or write them.
     */
    String lastId, titleName;
    AndroidUtil util;


    /**
     * Runs once the views are bound. The service is configured and given its user and session
     * headers before refresh, because refresh is what leads to the first request.
     */
    @AfterViews
    void initData() {
        app.initService(service, 30000);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        tv_back_name.setText("查看详情");
        setamin(1);
        // Cache key is the user id plus a suffix; user "42" reads "42_select_child_info". The cast
        // assumes a Child, or null, was stored under that key.
        child = (Child) ACache.get(app).getAsObject(prefs.userid().get() + "_select_child_info");
        listHelper = new PullListHelper<>(listView, this);
        listHelper.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listHelper.refresh();
    }

    /**
     * Runs the task directly on the calling thread with no thread switch, so the network call in
     * readListData runs on whatever thread the helper uses.
     */
    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    private String date = "";

    @Override
    public PaymentPhoneList[] readListData(boolean refresh) {
        return stuHomeworkList(refresh);
    }

    /**
     * Reuses the given row when present, so each row must be a Holder, and show() rewrites its
     * texts for the new position.
     */
    @Override
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            convertView = PayPhoneDetailActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        ((Holder) convertView).show(listHelper.getData().get(position));
        return convertView;
    }

    /**
     * Stops the refresh spinner and the loading animation. The no-network overlay is shown only
     * when the list is still empty; otherwise the loaded rows stay and a toast is shown instead.
     */
    @Override
    public void getNetDataErr() {
        listView.onRefreshComplete(true, false);
        setamin(2);
        if (listHelper.getData().size() == 0) {
            setHintView(View.GONE, View.GONE, View.VISIBLE);
        } else {
            util.toast("获取数据失败！", -1);
        }
    }

    @Override
    public String getCachedKey() {
        return null;
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    /**
     * Returns null both for a non-1 status and for a missing list. An empty array on refresh shows
     * the blank page, while an empty array on a later load only toasts.
     */
    PaymentPhoneList[] stuHomeworkList(final boolean refresh) {
        PaymentPhoneList[] tempList = null;
        ResponseEntity<PaymentPhone> entity = service.packageDetailList(child.studentId, child.schoolId);
        // The loading overlay is hidden as soon as the response arrives, before its status is
        // checked.
        setamin(2);
        if (entity.getBody().status == 1) {
            tempList = entity.getBody().data.list;
            if (tempList != null && tempList.length > 0) {
                setHintView(View.GONE, View.GONE, View.GONE);
            } else {
                if (refresh) {
                    setHintText();
                    setHintView(View.GONE, View.VISIBLE, View.GONE);
                } else {
                    util.toast("没有更多数据了", -1);
                }
            }
        } else {
            util.toast(entity.getBody().reason, -1);
        }
        return tempList;
    }

    /**
     * Picks between two empty-list messages depending on whether date is empty.
     */
    @UiThread
    void setHintText() {
        if (TextUtils.isEmpty(date)) {
            empty_list_view.setText("暂无内容");
        } else {
            empty_list_view.setText("当天没有内容");
        }
    }

    /**
     * Parameters take the View visibility constants, in unbound-child, blank-page, no-network
     * order. They shadow the fields, hence the this. prefixes.
     */
    @UiThread
    void setHintView(int rl_unbindchild, int rl_blankpage, int rl_noNet) {
        this.rl_unbindchild.setVisibility(rl_unbindchild);
        this.rl_blankpage.setVisibility(rl_blankpage);
        this.rl_noNet.setVisibility(rl_noNet);
    }

    /**
     * 1 shows the overlay and loops the frame animation; any other value hides and stops it. The
     * drawable is reset on every call, so each call acts on a fresh background.
     */
    @UiThread
    void setamin(int isVisibility) {
        iv_load.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable iv_load_anim = (AnimationDrawable) iv_load.getBackground();
        if (isVisibility == 1) {
            rl_load.setVisibility(View.VISIBLE);
            iv_load_anim.setOneShot(false);
            iv_load_anim.start();
        } else {
            rl_load.setVisibility(View.GONE);
            if (iv_load_anim != null) {
                iv_load_anim.stop();
            }
        }
    }

    @Click
    void back() {
        finish();
    }

    /**
     * Sets HomepageFragment.isSafe on every exit that goes through finish, including back().
     */
    @Override
    public void finish() {
        HomepageFragment.isSafe = true;
        super.finish();
    }

    static class Holder extends RelativeLayout {

        @ViewById
        TextView phone_tv, im_tv, app_tv, wx_video_tv, wx_voice_tv, pay_tv,package_name_tv;
        @ViewById
        TextView package_use_month_tv,package_time_tv;
        @ViewById
        TextView content;
        @ViewById
        LinearLayout ll_month;
        @ViewById
        ImageView iv_detail;
        Context context;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }


        /**
         * im_tv and app_tv are only ever made visible here when isImOpen is 1; this method never
         * hides them.
         */
        public void show(PaymentPhoneList bean) {
            //包是否开启IM
            if (bean.isImOpen == 1) {
                im_tv.setVisibility(View.VISIBLE);
                app_tv.setVisibility(View.VISIBLE);
            }
            //包名称
            package_name_tv.setText(bean.packageName);
//          微信语音
            String wechat_voice = "微信语音 <font color = '#2692FF'>" + bean.wcvoiminutes + "</font> 分钟/月，套外资费 <font color = '#2692FF'>" +
                    getStr(bean.wcvoifeeOfMinute) + "</font> 元/分钟；";
            wx_voice_tv.setText(getContent(wechat_voice));
//          微信视频
            String weChat_video = "微信视频 <font color = '#2692FF'>" + bean.wcvidminutes + "</font> 分钟/月，套外资费 <font color = '#2692FF'>" +
                    getStr(bean.wcvidfeeOfMinute) + "</font> 元/分钟；";
            wx_video_tv.setText(getContent(weChat_video));
//          外呼通话
            String call_phone = "外呼通话 <font color = '#2692FF'>" + bean.telminutes + "</font> 分钟/月，套外资费 <font color = '#2692FF'>" +
                    getStr(bean.telfeeOfMinute) + "</font> 元/分钟；";
            phone_tv.setText(getContent(call_phone));
//          家长APP通话
            String voip = "家长APP通话 <font color = '#2692FF'>" + bean.voiminutes + "</font> 分钟/月，套外资费 <font color = '#2692FF'>" +
                    getStr(bean.voifeeOfMinute) + "</font> 元/分钟；";
            app_tv.setText(getContent(voip));
//          微信支付
            String wechat_pay = "微信支付 <font color = '#2692FF'>" + getStr(bean.deductPayAmount) + "</font> 元，余额支付 <font color = '#2692FF'>" +
                    getStr(bean.deductWalletamount) + "</font> 元";
            pay_tv.setText(getContent(wechat_pay));
            package_use_month_tv.setText(bean.packageMonths+"");
            String date = "有效期："+bean.startTime+"-"+bean.endTime;
            package_time_tv.setText(date);
        }

    }


    /**
     * Trims trailing zeros only when there is a decimal point: "1.50" becomes "1.5", "2.00"
     * becomes "2." and then "2" after the second parse, and "100" stays "100". A null argument
     * throws NullPointerException and non-numeric text throws NumberFormatException.
     */
    private static String getStr(String dispacity) {
        BigDecimal b = new BigDecimal(dispacity);
        String def = b.toString();
        // only trailing zeros after a decimal point are dropped
        if (def.contains(".")) {
            def = def.replaceAll("0*$", "");
        }
        BigDecimal bd = new BigDecimal(def);
        return bd.toString();
    }

    /**
     * From API 24 (N) the flagged fromHtml overload is used; older devices use the single-argument
     * form.
     */
    private static CharSequence getContent(String string) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(string, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(string);
    }


    static class Holder2 extends RelativeLayout {

        @ViewById
        TextView tv_title;

        public Holder2(Context context) {
            super(context);
        }

        /**
         * Highlights the row whose studentId equals the selected child's studentId, and resets any
         * other row to black on white, so reused rows lose a stale highlight.
         */
        public void show(Child selection, Child bean) {
            tv_title.setText(bean.name);
            if (selection.studentId.equals(bean.studentId)) {
                tv_title.setTextColor(getResources().getColor(R.color.white));
                tv_title.setBackgroundColor(getResources().getColor(R.color.theme_color_bule));
            } else {
                tv_title.setTextColor(getResources().getColor(R.color.black));
                tv_title.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }
}
