/*
 * Drives the home tab: a rotating news banner, one ad item, a paged grid of function entries with
 * unread dots, a payment summary panel and a queue of forced prompts. Banner, ad, menu and child
 * data are kept in ACache under per-user keys, so cached content can show before the network
 * answers. Each refresh from onResume or onHiddenChanged starts @Background requests whose results
 * reach the views through @UiThread methods. Child data drives the menu chain: hasChild reaches
 * getAllChildId, which calls initVisit, whose finally calls getData, which on success calls
 * getMsgHint for the dots. Prompts are fetched on a plain thread into getMessageBeanData, and
 * setMessage shows its head; a swipe, the close button or a tap on most prompt types removes the
 * head and shows the next.
 */
package cc.cybenia.edu.zhjx.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.activity.AchievementActivity_;
import cc.cybenia.edu.zhjx.activity.AllMenuActivity_;
import cc.cybenia.edu.zhjx.activity.ApplyAskForLeaveActivity_;
import cc.cybenia.edu.zhjx.activity.ConsumptionLimitActivity_;
import cc.cybenia.edu.zhjx.activity.ExaminationReporActivity_;
import cc.cybenia.edu.zhjx.activity.InformationActivity_;
import cc.cybenia.edu.zhjx.activity.ListenFmActivity_;
import cc.cybenia.edu.zhjx.activity.LoginActivity_;
import cc.cybenia.edu.zhjx.activity.MainActivity;
import cc.cybenia.edu.zhjx.activity.NewsDetailActivity_;
import cc.cybenia.edu.zhjx.activity.OnlinePaymentActivity_;
import cc.cybenia.edu.zhjx.activity.PayBilingDetailActivity_;
import cc.cybenia.edu.zhjx.activity.RecentDevActivity_;
import cc.cybenia.edu.zhjx.activity.SafetyNoticeActivity_;
import cc.cybenia.edu.zhjx.activity.SchoolConnectionActivity_;
import cc.cybenia.edu.zhjx.activity.ScoreActivity_;
import cc.cybenia.edu.zhjx.activity.TermNoticeActivity_;
import cc.cybenia.edu.zhjx.activity.TrackActivity_;
import cc.cybenia.edu.zhjx.adapter.HomepageMenuViewpagerAdapter;
import cc.cybenia.edu.zhjx.adapter.HomepageViewpagerAdapter;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.GetAmountBean;
import cc.cybenia.edu.zhjx.bean.GetMessageBean;
import cc.cybenia.edu.zhjx.bean.GetMessageListBean;
import cc.cybenia.edu.zhjx.bean.IsShowBean;
import cc.cybenia.edu.zhjx.bean.Menu;
import cc.cybenia.edu.zhjx.bean.MenuList;
import cc.cybenia.edu.zhjx.bean.NewsListNewResult;
import cc.cybenia.edu.zhjx.bean.NewsListResult;
import cc.cybenia.edu.zhjx.bean.OwnChilds;
import cc.cybenia.edu.zhjx.bean.Result_News;
import cc.cybenia.edu.zhjx.bjbx.ClassPerformanceDetailActivity_;
import cc.cybenia.edu.zhjx.bjbx.ClassPerformanceListActivity_;
import cc.cybenia.edu.zhjx.bjq.CircleClazzActivity_;
import cc.cybenia.edu.zhjx.common.HttpConstant;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.homework.HomeworkListActivity_;
import cc.cybenia.edu.zhjx.http.NewsServices;
import cc.cybenia.edu.zhjx.http.NotifyListService;
import cc.cybenia.edu.zhjx.http.OwnChildsService;
import cc.cybenia.edu.zhjx.hxg.GoodHabitActivity_;
import cc.cybenia.edu.zhjx.jxgy.CultivationDetailActivity_;
import cc.cybenia.edu.zhjx.jxgy.CultivationListActivity_;
import cc.cybenia.edu.zhjx.kcb.TimetableActivity_;
import cc.cybenia.edu.zhjx.messenger.MessengerListActivity_;
import cc.cybenia.edu.zhjx.mhwz.SchoolWebsiteActivity_;
import cc.cybenia.edu.zhjx.shsj.SocialPracticeActivity_;
import cc.cybenia.edu.zhjx.termreport.TermReportListActivity_;
import cc.cybenia.edu.zhjx.ui.GraduationPhotoListActivity;
import cc.cybenia.edu.zhjx.ui.GraduationQuestionnaireListActivity;
import cc.cybenia.edu.zhjx.ui.QuestionnaireInvestigationListActivity;
import cc.cybenia.edu.zhjx.utils.GetLeaveMesaageUtils;
import cc.cybenia.edu.zhjx.view.CircleImageView;
import cc.cybenia.edu.zhjx.view.CustomViewpager;
import cc.cybenia.edu.zhjx.view.MyViewpager;
import cc.cybenia.edu.zhjx.view.UMExpandLayout;
import cc.cybenia.edu.zhjx.vote.VoteListActivity_;
import cc.cybenia.edu.zhjx.xsjl.RecordListActivity_;
import cc.cybenia.edu.zhjx.zhcp.EvaluateListActivity_;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Implements the banner adapter's page-select callback through select(int), so the dot row under
 * the banner and the rotation index follow the page the user lands on.
 */
@EFragment(R.layout.fragment_homepage)
public class HomepageFragment extends Fragment implements HomepageViewpagerAdapter.OnPageSelectListener {
    /**
     * Graduation bottom dialog, built lazily by initShareDialog from a menu cell; it is null
     * whenever no instance is current, because every dismissal clears it.
     */
    public static Dialog mDialog;
    /**
     * Static so the static Holder cells can read it; getAllChildId rebuilds it as comma-joined
     * "schoolId:studentId" pairs, and it is sent with the menu, hint and "more" requests.
     */
    static StringBuffer studIds = new StringBuffer();
    @ViewById
    UMExpandLayout re_message;
    @ViewById
    TextView id_message_title, tv_message_time, tv_message;
    @ViewById
    RelativeLayout rl_ad;
    @ViewById
    TextView tv_arrears, tv_qua_num;
    @ViewById
    ImageView ic_reddot;
    @ViewById
    TextView tv_sumnum_month, tv_sumnum;
    @ViewById
    ImageView iv_person, iv_occupy;
    @ViewById
    LinearLayout ll_page_hint, ll_icon;
    @ViewById
    RelativeLayout re_quota, re_pay, titlebar;
    @ViewById
    CustomViewpager vp_menu;
    /**
     * Account-lock popup, inflated once on the first call to initJudgePswPop and reused on later
     * calls with new text.
     */
    PopupWindow judgePswPop;
    @ViewById
    RelativeLayout re_root;
    TextView tv_hint_content, tv_close;
    String upgradeHint;
    String userHead;
    String useraccount;
    @ViewById
    LinearLayout ll_pay;
    @ViewById
    RelativeLayout rl_head;
    @ViewById
    MyViewpager mViewPager;
    @ViewById
    ImageView iv_icon;
    @RestService
    NotifyListService service;
    @RestService
    OwnChildsService childsService;

    @Bean
    AndroidUtil util;
    @App
    MyApplication app;
    @ViewById
    TextView tv_name;
    HomepageViewpagerAdapter viewpagerAdapter;
    /**
     * mPageCount is the number of 12-entry menu pages; index is the banner page that the next
     * timer tick shows.
     */
    int mPageCount, index;
    PopupWindow pop;
    TimerTask task;
    Timer timer;
    HomepageMenuViewpagerAdapter adapter;
    MyAdaper adaper1;
    MyAdaper adaper2;
    MyAdaper adaper3;
    GridView view1, view2, view3;
    /**
     * Bound children, read from the cache key userid + "_child_list"; it is null until that cache
     * holds a list, which makes hasChild fetch it from the server.
     */
    Child[] childs;
    /**
     * Per-user cache keys built in initData; the menu key also appends the app version, so a menu
     * cached under another version is never read back.
     */
    private String key_ad, key_viewpager, key_menu;
    /**
     * Makes setPopWindow build and show its hint at most once per fragment instance.
     */
    private boolean isfristPop = false;
    /**
     * One inflated page per banner item, rebuilt by updateIcon; this list object is the one handed
     * to the banner adapter in initHeaderView.
     */
    ArrayList<View> viewList = new ArrayList<>();
    /**
     * mDatas is the full menu with the "more" entry appended; menu1 to menu3 are its 12-entry
     * slices, cleared and refilled in place so the grid adapters holding them pick up the new
     * contents on notify.
     */
    ArrayList<Menu> mDatas = new ArrayList<>();
    ArrayList<Menu> menu1 = new ArrayList<>();
    ArrayList<Menu> menu2 = new ArrayList<>();
    ArrayList<Menu> menu3 = new ArrayList<>();
    /**
     * Request body for the prompt query, one entry per child; getMessage only appends, so each
     * caller clears it first.
     */
    private List<GetMessageBean> getMessageBeanList = new ArrayList<>();
    /**
     * Prompt queue from the server; its first element is the one on screen, and every dismissal
     * removes index 0.
     */
    private List<GetMessageListBean.DataBean> getMessageBeanData = new ArrayList<>();
    private boolean isCanleft = true;

    /**
     * Menu page the user last selected; updatePage highlights this dot when the page dots are
     * rebuilt after a menu reload.
     */
    private int iconSelectPosion = 0;

    @Pref
    MyPrefs_ prefs;

    /**
     * Guards the one-time initExpand(false) call that sets the prompt layout's starting state
     * before its first expand.
     */
    private boolean isInit = false;

    /**
     * mNewsList2 holds the banner items and mNewsList3 the ad items, of which setFooterData shows
     * only the first.
     */
    private ArrayList<Result_News> mNewsList2 = new ArrayList<>();
    private ArrayList<Result_News> mNewsList3 = new ArrayList<>();
    /**
     * Unread flags by functionKey; a value of exactly 1 shows a cell's red dot. notifyMenuUnread
     * replaces the whole map rather than editing it, and every cell reads it in getView.
     */
    HashMap<String, Integer> map = new HashMap<>();

    /**
     * Display options for the prompt icon and the ad image: memory and disk caching, with the
     * failure drawable for a failed load or an empty address.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .displayer(new SimpleBitmapDisplayer())
            .showImageOnFail(R.drawable.failure)
            .showImageForEmptyUri(R.drawable.failure)
            .build();

    @RestService
    NewsServices services;

    /**
     * Daily limit from the last payment response, where 0 means no limit; it stays 0 until intPay
     * succeeds and is handed to the quota screen.
     */
    private int imitMoney = 0;

    /**
     * Runs once the views are bound. Cached children, banner and ad lists are read first so
     * something can show without the network; the banner head becomes visible only when a cached
     * banner list exists. initView then sets the service headers and builds the banner and footer.
     */
    @AfterViews
    void initData() {
        childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");
        key_viewpager = getClass().getName() + "_viewpager_" + prefs.userid().get();
        key_menu = getClass().getName() + "_recycleview_" + prefs.userid().get() + app.getUtil().getVersion(app);
        key_ad = getClass().getName() + "_ad_" + prefs.userid().get();
        if (ACache.get(app).getAsObject(key_viewpager) != null) {
            rl_head.setVisibility(View.VISIBLE);
            mNewsList2 = (ArrayList<Result_News>) ACache.get(app).getAsObject(key_viewpager);
        }
        if (ACache.get(app).getAsObject(key_ad) != null)
            mNewsList3 = (ArrayList<Result_News>) ACache.get(app).getAsObject(key_ad);
        initView();
        // swiping right dismisses the current prompt, a tap opens its detail page
        re_message.setOnTouchListener(new View.OnTouchListener() {
            private float startX;
            private float offsetX, offsetY;
            private float startY;

            @Override
            public boolean onTouch(View v, MotionEvent even) {
                // Only the down and up points are compared; moves in between are ignored.
                switch (even.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = even.getX();
                        startY = even.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        offsetX = even.getX() - startX;
                        offsetY = even.getY() - startY;
                        // A gesture that is mostly horizontal counts as a swipe, anything else as
                        // a tap. Example: dx 40, dy 10 removes the prompt; dx 3, dy 2 is
                        // horizontal but under the 5 px threshold, so nothing happens; dx 0, dy 0
                        // falls into the tap branch. Left swipes never dismiss.
                        if (Math.abs(offsetX) > Math.abs(offsetY)) {
                            if (offsetX > 5 && re_message.isExpand()) {
                                isCanleft = false;
                                // The queue may already be empty, for example after a quick second
                                // swipe; then the gesture is consumed without doing anything.
                                if (getMessageBeanData == null || getMessageBeanData.size() == 0)
                                    return true;
                                // The head is removed before collapsing, so the delayed setMessage
                                // shows the next prompt, or hides the area when none is left.
                                getMessageBeanData.remove(0);
                                re_message.collapse();
                                TimerTask task = new TimerTask() {
                                    public void run() {
                                        setMessage();
                                    }
                                };
                                Timer timer = new Timer();
                                // setMessage runs on this timer's thread after 1200 ms; it posts
                                // its view work to the UI thread, so calling it from here is
                                // allowed.
                                timer.schedule(task, 1200);
                                isCanleft = true;
                            }
                        } else {
                            // Finds the child the prompt belongs to by comparing student ids as
                            // strings; the last match wins, and k stays 0 when none matches, so
                            // the first child is passed.
                            int k = 0;
                            for (int i = 0; i < childs.length; i++) {
                                if (String.valueOf(getMessageBeanData.get(0).getStudentId()).equals(childs[i].studentId)) {
                                    k = i;
                                }
                            }
                            // A classPerformance prompt opens its detail but stays at the head of
                            // the queue; every other key opens the cultivation detail, then drops
                            // the prompt and shows the next.
                            if (getMessageBeanData.get(0).getFunctionKey().equals("classPerformance")) {
                                MobclickAgent.onEvent(HomepageFragment.this.getActivity(), "cc_cybenia_edu_zhjx_notify_homework_detail");
                                Intent intent = new Intent(getActivity(), ClassPerformanceDetailActivity_.class);
                                // Adding "" turns the numeric business id into the String extra
                                // the detail screen receives.
                                intent.putExtra("classPerformanceId", getMessageBeanData.get(0).getBusinessId() + "");
                                intent.putExtra("child", childs[k]);
                                intent.putExtra("flag", "0");
                                intent.putExtra("position", "0");
                                intent.putExtra("functionKey", getMessageBeanData.get(0).getFunctionKey());
                                intent.putExtra("cultivationId", getMessageBeanData.get(0).getBusinessId() + "");
                                startActivity(intent);
                            } else {
                                MobclickAgent.onEvent(HomepageFragment.this.getActivity(), "cc_cybenia_edu_zhjx_notify_homework_detail");
                                Intent intent = new Intent(getActivity(), CultivationDetailActivity_.class);
                                intent.putExtra("functionKey", getMessageBeanData.get(0).getFunctionKey());
                                intent.putExtra("cultivationId", getMessageBeanData.get(0).getBusinessId() + "");
                                intent.putExtra("child", childs[k]);
                                intent.putExtra("flag", "0");
                                intent.putExtra("position", "0");
                                intent.putExtra("functionKey", getMessageBeanData.get(0).getFunctionKey());
                                startActivity(intent);
                                getMessageBeanData.remove(0);
                                setMessage();
                            }

                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });


    }

    @Click
    void re_quota() {
        startActivity(new Intent(getActivity(), ConsumptionLimitActivity_.class)
                .putExtra("imitMoney", imitMoney));
    }

    void re_message() {
    }

    /**
     * Builds one request entry per child, parsing the school and student ids with
     * Integer.parseInt, so a non-numeric id throws out of this method. With no cached children the
     * prompt area is hidden and no request is made.
     */
    void getMessage() {
        if (childs != null && childs.length != 0) {
            for (int i = 0; i < childs.length; i++) {
                GetMessageBean getMessageBean = new GetMessageBean();
                getMessageBean.setSchoolId(Integer.parseInt(childs[i].schoolId));
                getMessageBean.setStudentId(Integer.parseInt(childs[i].studentId));
                getMessageBeanList.add(getMessageBean);
            }
            // When this is reached the list is non-empty, since at least one child was appended
            // above.
            if (getMessageBeanList != null && getMessageBeanList.size() != 0) {
                Gson gson = new Gson();
                String str = gson.toJson(getMessageBeanList);
                getJsonParent(str);
            }
        } else {
            re_message.setVisibility(View.GONE);
        }
    }

    void getJsonParent(final String str) {

        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpResponse httpResponse = null;
                    URI uri = null;
                    try {
                        uri = new URI(HttpConstant.LOGIN_SERVER + "/zkscapp/familyapp/family/forcePromptRecord/list");
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    BasicHttpParams params = new BasicHttpParams();
                    // Connection and read timeouts are both 100000 ms.
                    HttpConnectionParams.setConnectionTimeout(params, 100000);
                    HttpConnectionParams.setSoTimeout(params, 100000);
                    HttpClient httpClient = GetLeaveMesaageUtils.getLeaveMesaageUtils().initHttpClient(params);
                    HttpPost httpPost = new HttpPost(uri);
                    httpPost.setHeader("Accept", "application/json");
                    httpPost.setHeader("Content-Type", "application/json");
                    // The same user and session headers the REST services send identify the caller
                    // here.
                    httpPost.setHeader("user", prefs.userid().get());
                    httpPost.setHeader("session", prefs.session().get());
                    StringEntity stringEntity = null;
                    try {
                        stringEntity = new StringEntity(str, "UTF-8");
                    } catch (Exception e) {
                        setre_messageGone();
                        e.printStackTrace();
                    }
                    httpPost.setEntity(stringEntity);
                    try {
                        // An IOException here leaves httpResponse null, so reading the entity
                        // below throws, and that catch hides the prompt area.
                        httpResponse = httpClient.execute(httpPost);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        String data = EntityUtils.toString(httpResponse.getEntity());
                        GetMessageListBean getMessageListBean = new Gson().fromJson(data, GetMessageListBean.class);
                        if (getMessageListBean.getData() != null && getMessageListBean.getData().size() != 0) {
                            getMessageBeanData = getMessageListBean.getData();
                            setMessage();
                        } else {
                            if (getMessageListBean.getStatus() == 0) {
                                initJudgePswPop(getMessageListBean.getReason());
                            }
                        }
                    } catch (Exception e) {
                        setre_messageGone();
                    }
                }
            }).start();
        } catch (Exception e) {
        }


    }

    /**
     * Called from the request thread, so the visibility change is posted to the UI thread.
     */
    @UiThread
    void setre_messageGone() {
        re_message.setVisibility(View.GONE);
    }


    /**
     * 帐号锁定的浮动框
     */
    @UiThread
    void initJudgePswPop(String reason) {
        // The popup is built once; later calls only show it again and replace the reason text,
        // through the tv_hint_content field kept from the first inflation.
        if (judgePswPop == null) {
            View bottomView = View.inflate(getActivity(), R.layout.popwindow_lock_account, null);
            TextView tv_confirm = (TextView) bottomView.findViewById(R.id.tv_confirm);
            tv_hint_content = (TextView) bottomView.findViewById(R.id.tv_hint_content);
            TextView tv_title = (TextView) bottomView.findViewById(R.id.tv_title);
            ImageView ic_loginfail = (ImageView) bottomView.findViewById(R.id.ic_loginfail);
            tv_title.setText("提示");
            ic_loginfail.setVisibility(View.VISIBLE);
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the user out completely. Account and portrait are read before the
                    // config is cleared and the sessions are logged out, then written back, so
                    // only the password and session state are lost. Afterwards the badge count is
                    // reset, the push token is deregistered, the chat client is logged out, the
                    // login screen opens, a logout broadcast goes out and the host activity
                    // finishes.
                    if (judgePswPop != null) {
                        judgePswPop.dismiss();
                        app.getConfig().clear();
                        useraccount = prefs.account().get();
                        userHead = prefs.portrait().get();
                        if(app.getSender() != null) {
                            app.getSender().logout();
                        }
                        app.logout();
                        prefs.password().remove();
                        HttpConstant.isHaveChildHx = false;

                        prefs.edit().account().put(useraccount).apply();
                        prefs.edit().portrait().put(userHead).apply();//存储头像
                        prefs.changeLoginType().put(0);
                        PushAgent mPushAgent = PushAgent.getInstance(getActivity());
                        mPushAgent.setBadgeNum(0);
                        delDeviceToken();
                        EMClient.getInstance().logout(true);
                        startActivity(new Intent(getActivity(), LoginActivity_.class));

                        Intent intent = new Intent("cc.cybenia.edu.zhjx.loginout");
                        getActivity().sendBroadcast(intent);

                        getActivity().finish();
                    }
                }
            });
            judgePswPop = new PopupWindow(bottomView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            judgePswPop.setBackgroundDrawable(new BitmapDrawable());
            judgePswPop.setOutsideTouchable(false);
            judgePswPop.setFocusable(false);
            bottomView.setFocusable(true);
        }
        // Shown centred over the root layout; the text is set after showing, from the current
        // reason.
        judgePswPop.showAtLocation(re_root, Gravity.CENTER, 0, 0);

        tv_hint_content.setText(reason);
    }

    /**
     * Asks the server to drop this device's push registration for the user, sending the push
     * registration id; any exception is swallowed so the logout steps that follow still run.
     */
    void delDeviceToken() {
        try {
            LinkedMultiValueMap<String, String> param = new LinkedMultiValueMap<>();
            param.add("type", "1");
            param.add("appType", "1");
            param.add("userId", prefs.userid().get());
            param.add("deviceToken", PushAgent.getInstance(getActivity()).getRegistrationId());
            services.delDeviceToken(param);
        } catch (Exception e) {
        }
    }

    /**
     * Marks a prompt as read by POSTing to a path built from functionType and id with the user and
     * session headers; the body is read and discarded, and any exception is ignored.
     */
    void readmessage(String functionType, String id) {
        try {
            URI uri = new URI(HttpConstant.LOGIN_SERVER + "/family/forcePromptRecord/read/" + functionType + "/" + id);
            HttpPost httpPost = new HttpPost(uri);
            httpPost.setHeader("user", prefs.userid().get());
            httpPost.setHeader("session", prefs.session().get());
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpPost);
            EntityUtils.toString(httpResponse.getEntity());
        } catch (Exception e) {
        }
    }


    /**
     * Shows the queue head: title, time, content and icon. The first time, the layout is put into
     * its collapsed starting state before expanding; later it expands only when it is currently
     * collapsed. An empty queue hides the whole area.
     */
    @UiThread
    void setMessage() {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (getMessageBeanData != null && getMessageBeanData.size() != 0) {
                        re_message.setVisibility(View.VISIBLE);
                    id_message_title.setText(getMessageBeanData.get(0).getFunctionName());
                    tv_message_time.setText(getMessageBeanData.get(0).getCreateTime());
                    tv_message.setText(getMessageBeanData.get(0).getForcePromptContent());
                    ImageLoader.getInstance().displayImage(getMessageBeanData.get(0).getFunctionIcon(), iv_person, options);
                    if(!isInit){
                        re_message.initExpand(false);
                        isInit = true;
                    }
                    if(!re_message.isExpand()){
                        re_message.expand();
                    }
                } else {
                    re_message.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The close button works like a right swipe: drop the head, collapse, show the next prompt
     * 1200 ms later. It expects a non-empty queue; remove(0) on an empty list throws
     * IndexOutOfBoundsException.
     */
    @Click
    void tv_close() {
        getMessageBeanData.remove(0);
        re_message.collapse();
        TimerTask task = new TimerTask() {
            public void run() {
                setMessage();
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, 1200);

    }

    /**
     * Fetches the banner list and caches it under key_viewpager even when it is empty. A non-empty
     * list shows the head and restarts the rotation; an empty one hides the head. Any exception,
     * including a missing body, leaves the previous list and cache as they were.
     */
    @Background
    void getNewsList() {
        app.initService(services);
        services.setHeader("user", prefs.userid().get());
        services.setHeader("session", prefs.session().get());

        try {
            ResponseEntity<NewsListNewResult> entity = services.getNewsList();
            mNewsList2 = new ArrayList<>(Arrays.asList(entity.getBody().data));
            ACache.get(app).put(key_viewpager, mNewsList2);
            if (mNewsList2.size() != 0) {
                setmViewPagerHead(View.VISIBLE);
                notifyViewPagerView();
            } else {
                setmViewPagerHead(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes the visibility constant to apply, VISIBLE or GONE despite the parameter name; any
     * exception from the view is ignored.
     */
    @UiThread
    void setmViewPagerHead(int gone) {
        try {
            rl_head.setVisibility(gone);
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the ad list with fixed arguments and caches it under key_ad; setFooterData shows
     * only its first element. Any exception leaves the previous list and cache.
     */
    @Background
    void getAdList() {
        app.initService(services);
        services.setHeader("user", prefs.userid().get());
        services.setHeader("session", prefs.session().get());

        try {
            ResponseEntity<NewsListResult> entity = services.getNewsList("getAllInfo",1,1,"1","1");
            mNewsList3 = new ArrayList<>(Arrays.asList(entity.getBody().data.data));
            ACache.get(app).put(key_ad, mNewsList3);
            setFooterData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a background thread. Example: children (10, 201) and (10, 202) give "10:201,10:202",
     * since the trailing comma is removed. With no children the string is empty and the cached
     * selected child is removed. initVisit runs in every case and leads to getData.
     */
    void getAllChildId(Child[] childs) {
        studIds.setLength(0);
        for (Child s : childs) {
            studIds.append(s.schoolId + ":" + s.studentId + ",");
        }
            if (studIds.toString().contains(",")) {
                studIds.deleteCharAt(studIds.length() - 1);
            }
            if(studIds.toString().trim().length() == 0){
                ACache.get(app).remove(prefs.userid().get() + "_select_child_info");
                boolean isFirstBindChild = false;
                if (!"true".equals(ACache.get(app).getAsString(prefs.account().get() + "bindchildhint"))) {
                    isFirstBindChild = true;
                }if(isFirstBindChild && pop != null){
                }
            }
        initVisit();

    }


    /**
     * Sets the host's root background to white; it uses the activity field, which onAttach sets
     * earlier in the fragment lifecycle.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity.root_view.setBackgroundColor(Color.parseColor("#ffffff"));
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    /**
     * The host, cast in onAttach; a host of any other type fails there with ClassCastException.
     */
    MainActivity activity;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    /**
     * Uses cached children when present and otherwise fetches them; both paths end in
     * getAllChildId when children are available, which starts the menu chain.
     */
    @Background
    void hasChild() {
        if (childs != null) {
            getAllChildId(childs);
        } else {
            getChildsList();
        }
    }


    /**
     * Caches the bound children under the key initData and onHiddenChanged read. The childs field
     * is not updated here; it picks up the list on the next cache read. If the status is not 1,
     * objData is null or the call throws, getAllChildId is skipped, so the menu is not requested
     * in this pass.
     */
    @Background
    void getChildsList() {
        app.initService(childsService);
        childsService.setHeader("user", prefs.userid().get());
        childsService.setHeader("session", prefs.session().get());
        try {
            ResponseEntity<OwnChilds> response = childsService.getBindStudentList(prefs.userid().get());
            if (response.getBody().status == 1) {
                ACache.get(app).put(prefs.userid().get() + "_child_list", response.getBody().objData);
                if (response.getBody().objData != null) {
                    getAllChildId(response.getBody().objData);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Background
    void getData() {
        try {
            // On success the menu is cached as the server sent it and then shown. On any failure
            // the cached menu, if there is one, is shown instead.
            ResponseEntity<MenuList> responseEntity = service.getAppFunction(prefs.userid().get(), app.getUtil().getVersion(app), studIds.toString());
            // Only status 1 with data counts as success; any other status neither updates the menu
            // nor falls back to the cache. upgradeHint is kept for cells whose functionKey no
            // branch handles.
            if (responseEntity.getBody().status == 1 && responseEntity.getBody().data != null) {
                upgradeHint = responseEntity.getBody().upgradeHint;
                ACache.get(app).put(key_menu, responseEntity.getBody().data);
                setMenuData(responseEntity.getBody().data);
                getMsgHint();
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (ACache.get(app).getAsObject(key_menu) != null) {
                setMenuData((ArrayList<Menu>) ACache.get(app).getAsObject(key_menu));
            }
        }
    }

    /**
     * Loads the unread flags after the menu, so notifyMenuUnread refreshes grids that already
     * exist; any failure leaves the dots as they were.
     */
    @Background
    void getMsgHint() {
        try {

            ResponseEntity<MenuList> entity = service.getMsgHint(prefs.userid().get(), util.getVersion(app), studIds.toString());
            if (entity.getBody().status == 1 && entity.getBody().data != null) {
                notifyMenuUnread(entity.getBody().data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until initHeaderView has created the adapter. Otherwise it rebuilds the page
     * views and dots, pushes the new list, and restarts the rotation: the first tick after 3000
     * ms, then every 3000 ms.
     */
    @UiThread
    void notifyViewPagerView() {

        if (viewpagerAdapter == null) {
        } else {
            updateIcon();
            // A cancelled java.util.Timer cannot schedule again, which is why stopTimer nulls it
            // and a fresh Timer is created below.
            stopTimer();
            viewpagerAdapter.notifyListData(mNewsList2);
            viewpagerAdapter.notifyDataSetChanged();
            if (timer == null) {
                timer = new Timer();
            }
            task = new TimerTask() {
                public void run() {
                    // The list can be replaced by an empty one between ticks, so each tick checks
                    // it first.
                    if (mNewsList2.size() > 0)
                        setViewPagerLooper();
                }
            };
            timer.schedule(task, 3000, 3000);
        }

    }

    /**
     * Cancels and nulls both the timer and its task; it also runs from onDestroy, so no tick
     * reaches views after the fragment is destroyed.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Refreshes grids that exist and builds any page that is newly needed; name2 counts new pages
     * so the pager is told only when one was added. Example: the menu grows from 12 entries to 13,
     * mPageCount becomes 2, adaper2 is null, so view2 is built and the pager is updated. Indexes
     * from 2 up all use the third grid.
     */
    @UiThread
    void notifyRecycleView() {
        int name2 = 0;
        for (int i = 0; i < mPageCount; i++) {

            if (i == 0 && adaper1 != null) {
                adaper1.notifyDataSetChanged();
            } else if (i == 0 && adaper1 == null) {
                view1 = (GridView) View.inflate(activity, R.layout.viewpage_item_homepage_menu, null);
                adaper1 = new MyAdaper(menu1);
                view1.setAdapter(adaper1);
                list.add(view1);
                name2++;
            } else if (i == 1 && adaper2 != null) {
                adaper2.notifyDataSetChanged();
            } else if (i == 1 && adaper2 == null) {
                view2 = (GridView) View.inflate(activity, R.layout.viewpage_item_homepage_menu, null);
                adaper2 = new MyAdaper(menu2);
                view2.setAdapter(adaper2);
                list.add(view2);
                name2++;
            } else if (adaper3 != null) {
                adaper3.notifyDataSetChanged();
            } else {
                view3 = (GridView) View.inflate(activity, R.layout.viewpage_item_homepage_menu, null);
                adaper3 = new MyAdaper(menu3);
                view3.setAdapter(adaper3);
                list.add(view3);
                name2++;
            }
        }
        if (name2 > 0) {
            adapter.notifyListData(list);
            adapter.notifyDataSetChanged();
        }

        // When the second slice is empty and there is more than one page, only the page at index 1
        // is dropped from the pager list.
        if (menu2.size() == 0) {
            if (list.size() > 1) {
                list.remove(1);
                adapter.notifyListData(list);
                adapter.notifyDataSetChanged();
            }
        } else if ("true".equals(ACache.get(app).getAsString(prefs.account().get() + "add_remove_child"))) {
            //数据变化时候，判断是否要重绘页面
            adapter.notifyListData(list);
            adapter.notifyDataSetChanged();
            ACache.get(app).put(prefs.account().get() + "add_remove_child", "false");
        }
    }

    /**
     * The server list is used as it is, and a "more" entry is appended to it.
     */
    @UiThread
    void setMenuData(ArrayList<Menu> data) {
        // mDatas is the list passed in, so "more" is appended to the caller's list too. Pages are
        // ceil(n / 12): 25 entries give 3 pages holding indexes 0 to 11, 12 to 23 and 24. Entries
        // from index 24 on all go to menu3. The first call builds the grids, later calls refresh
        // them.
        mDatas = data;
        Menu menu = new Menu();
        menu.functionKey = "more";
        menu.functionName = "更多";
        mDatas.add(menu);
        mPageCount = (int) Math.ceil(mDatas.size() * 1.0 / 12.0);
        updatePage();
        menu1.clear();
        menu2.clear();
        menu3.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            if (i < 12) {
                menu1.add(mDatas.get(i));
            } else if (i < 24) {
                menu2.add(mDatas.get(i));
            } else {
                menu3.add(mDatas.get(i));
            }
        }
        if (adapter == null)
            initMenuView();
        else
            notifyRecycleView();

    }

    /**
     * Builds a fresh map from the hints. While the public static isSafe flag is set, safetyNotice
     * is forced to 0 so its dot hides; the flag is then reset, so this holds for one refresh only.
     * mapPop gets the same map for the static dialogs, and notifyRecycleView posts the redraw.
     */
    void notifyMenuUnread(ArrayList<Menu> msgHints) {
        HashMap<String, Integer> map = new HashMap<>();
        for (Menu menu : msgHints) {
            if (!isSafe) {
                map.put(menu.key, menu.isMsgHint);
            } else {
                if(menu.key.equals("safetyNotice")){
                    map.put(menu.key,0);
                }else{
                    map.put(menu.key, menu.isMsgHint);
                }
            }
        }
        isSafe = false;
        this.map = map;
        mapPop = map;
        notifyRecycleView();

    }

    /**
     * Shows the first ad item and opens it in the news detail screen on click; the listener
     * captures that item, so a later list change needs another call. An empty list hides the ad
     * row.
     */
    @UiThread
    void setFooterData() {
        if (mNewsList3.size() > 0) {
            if (rl_ad != null)
                rl_ad.setVisibility(View.VISIBLE);
            Result_News data = mNewsList3.get(0);
            ImageLoader.getInstance().displayImage(data.headPortrait, iv_icon, options);
            tv_name.setText(mNewsList3.get(0).title);
            rl_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, NewsDetailActivity_.class);
                    intent.putExtra("url", data.url);
                    intent.putExtra("collectFlag", data.collectFlag);
                    intent.putExtra("title", data.title);
                    intent.putExtra("head_portrait", data.headPortrait);
                    intent.putExtra("comefrom", data.comefrom);
                    intent.putExtra("name", "推荐");
                    intent.putExtra("flag", "2");
                    intent.putExtra("id", data.id + "");
                    intent.putExtra("infoId", data.infoId+"");
                    activity.startActivity(intent);
                }
            });
        } else {
            if (rl_ad != null)
                rl_ad.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the user and session headers on the REST service. Later calls through it (initVisit,
     * getAppFunction, getMsgHint, getAmount, getIsShow) do not set them again. initHeaderView and
     * initFooter then post the view setup.
     */
    @Background
    void initView() {
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        initHeaderView();
        initFooter();
    }

    /**
     * Menu grid pages in page order; the same list object is given to the menu pager adapter.
     */
    List<GridView> list = new ArrayList<>();

    /**
     * Loads the payment summary; initPayisHaveData calls it only when the show flag is 0. Status 1
     * fills the panel, an exception shows the placeholder, and any other status leaves the panel
     * unchanged.
     */
    @Background
    void intPay() {
        //缴费功能
        try {
            ResponseEntity<GetAmountBean> responseEntity = service.getAmount();
            if (responseEntity.getBody().getStatus() == 1) {
                setll_pay(true, responseEntity.getBody().getData());
            }
        } catch (Exception e) {
            setll_pay(false, null);
        }

    }

    /**
     * The arrears label is visible only when the unpaid count is non-zero, so its visibility
     * decides whether the bill screen gets the "arrears" extra.
     */
    @Click
    void re_pay() {
        if (tv_arrears.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent(activity, PayBilingDetailActivity_.class)
                    .putExtra("arrears", "arrears");
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, PayBilingDetailActivity_.class);
            activity.startActivity(intent);
        }
    }

    /**
     * The pay row becomes visible either way. With data, the month and day totals, the arrears
     * marks and the limit text are filled: a limit of 50 gives the daily cap text with 50, a limit
     * of 0 gives the no-limit text. Without data the placeholder image replaces the panel.
     */
    @UiThread
    void setll_pay(boolean isSet, GetAmountBean.DataBean data) {
        re_pay.setVisibility(View.VISIBLE);
        if (isSet) {
            ll_pay.setVisibility(View.VISIBLE);
            tv_sumnum_month.setText("￥" + data.getMonthMoney());//月消费总额
            tv_sumnum.setText("￥" + data.getTodayMoney());//日消费总额
            if (data.getNopayCount() == 0) {
                tv_arrears.setVisibility(View.GONE);
                ic_reddot.setVisibility(View.GONE);
            } else {//欠费
                tv_arrears.setVisibility(View.VISIBLE);
                ic_reddot.setVisibility(View.VISIBLE);
            }
            imitMoney = data.getLimitMoney();
            //            0：不限额；大于0：限额
            if (data.getLimitMoney() == 0) {
                tv_qua_num.setText("不限额");
            } else {
                tv_qua_num.setText("单日累计不超过" + data.getLimitMoney() + "元");
            }
            ll_pay.setVisibility(View.VISIBLE);
            iv_occupy.setVisibility(View.GONE);
        } else {
            ll_pay.setVisibility(View.GONE);
            iv_occupy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * updateIcon runs first so viewList holds one page per cached banner item before the adapter
     * is built; the adapter is both the pager's page-change listener and the source of select
     * callbacks to this fragment.
     */
    @UiThread
    void initHeaderView() {
        updateIcon();
        viewpagerAdapter = new HomepageViewpagerAdapter(viewList, activity, mNewsList2, prefs);
        viewpagerAdapter.setOnPageSelectListener(HomepageFragment.this);
        mViewPager.addOnPageChangeListener(viewpagerAdapter);
        mViewPager.setAdapter(viewpagerAdapter);
    }

    /**
     * Hides the ad row, then setFooterData shows it again if the cached ad list is non-empty.
     */
    @UiThread
    void initFooter() {
        rl_ad.setVisibility(View.GONE);
        setFooterData();
    }

    /**
     * Builds one grid per page over the menu slices and creates the pager adapter. Its select
     * callback moves the highlighted page dot and refreshes the grid of the page before the one
     * selected: position 1 refreshes the first grid, position 2 the second.
     */
    @UiThread
    void initMenuView() {
        for (int i = 0; i < mPageCount; i++) {
            if (i == 0) {
                view1 = (GridView) View.inflate(activity, R.layout.viewpage_item_homepage_menu, null);
                adaper1 = new MyAdaper(menu1);
                view1.setAdapter(adaper1);
                list.add(view1);
            } else if (i == 1) {
                view2 = (GridView) View.inflate(activity, R.layout.viewpage_item_homepage_menu, null);
                adaper2 = new MyAdaper(menu2);
                view2.setAdapter(adaper2);
                list.add(view2);
            } else {
                view3 = (GridView) View.inflate(activity, R.layout.viewpage_item_homepage_menu, null);
                adaper3 = new MyAdaper(menu3);
                view3.setAdapter(adaper3);
                list.add(view3);
            }
        }
        adapter = new HomepageMenuViewpagerAdapter(list, activity);
        adapter.setOnPageSelectListener(new HomepageMenuViewpagerAdapter.OnPageSelectListener() {
            @Override
            public void select(int position) {
                iconSelectPosion = position;
                for (int i = 0; i < ll_page_hint.getChildCount(); i++) {
                    if (position == i) {
                        ll_page_hint.getChildAt(i).setBackgroundResource(R.drawable.view_pager_menu_selected);
                    } else {
                        ll_page_hint.getChildAt(i).setBackgroundResource(R.drawable.view_pager_menu_unselected);
                    }
                }
                if (position == 1 && adaper1 != null) {
                    adaper1.notifyDataSetChanged();
                }
                if (position == 2 && adaper2 != null) {
                    adaper2.notifyDataSetChanged();
                }
            }
        });
        vp_menu.addOnPageChangeListener(adapter);
        vp_menu.setAdapter(adapter);
    }

    /**
     * Shows the page at index without animation, then advances and wraps: with 3 items, successive
     * ticks show 0, 1, 2, 0. When the user swipes, select sets index to the page they land on.
     * Exceptions are ignored.
     */
    @UiThread
    void setViewPagerLooper() {
        try {
            mViewPager.setCurrentItem(index, false);
            if (index >= mNewsList2.size() - 1) {
                index = 0;
            } else {
                index = index + 1;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds one page view and one dot per banner item, with the first dot selected; sizes and
     * margins come from AutoUtils percent-of-height values. Callers run it on the UI thread.
     */
    void updateIcon() {
        ll_icon.removeAllViews();
        viewList.clear();
        for (int i = 0; i < mNewsList2.size(); i++) {
            View pagerView = LayoutInflater.from(activity).inflate(R.layout.viewpage_item_homepage, null);
            viewList.add(pagerView);
            CircleImageView iv = new CircleImageView(activity);
            int padding = AutoUtils.getPercentHeightSize(5);
            LinearLayout.LayoutParams layoutback1 = new LinearLayout.LayoutParams(AutoUtils.getPercentHeightSize(7), AutoUtils.getPercentHeightSize(7));
            layoutback1.setMargins(padding, 0, padding, 0);
            iv.setLayoutParams(layoutback1);
            if (i == 0) {
                iv.setBackgroundResource(R.drawable.view_pager_info_select);
            } else {
                iv.setBackgroundResource(R.drawable.view_pager_info_unselect);
            }
            ll_icon.addView(iv);
        }
    }

    /**
     * Rebuilds the menu page dots, highlighting iconSelectPosion so the selection survives a menu
     * reload; the dots are larger than the banner's.
     */
    void updatePage() {
        ll_page_hint.removeAllViews();
        for (int i = 0; i < mPageCount; i++) {
            CircleImageView iv = new CircleImageView(activity);
            int padding = AutoUtils.getPercentHeightSize(10);
            LinearLayout.LayoutParams layoutback2 = new LinearLayout.LayoutParams(AutoUtils.getPercentHeightSize(11), AutoUtils.getPercentHeightSize(11));
            layoutback2.setMargins(padding, 0, padding, 0);
            iv.setLayoutParams(layoutback2);
            if (i == iconSelectPosion) {
                iv.setBackgroundResource(R.drawable.view_pager_menu_selected);
            } else {
                iv.setBackgroundResource(R.drawable.view_pager_menu_unselected);
            }
            ll_page_hint.addView(iv);
        }
    }

    /**
     * Shows a full-screen hint once per fragment instance. The content view swallows taps; the
     * close icon dismisses it and stores "true" under the account + "bindchildhint" key, which
     * getAllChildId reads.
     */
    void setPopWindow() {
        if(isfristPop){
            return;
        }
        isfristPop = true;
        View contentView = LayoutInflater.from(activity).inflate(
                R.layout.bind_child_hint, null);
        AutoUtils.autoSize( contentView );
        // swallows clicks on the hint background
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }


        });
        contentView.measure(0, 0);
        ImageView iv_disappear = (ImageView) contentView.findViewById(R.id.iv_disappear);
        iv_disappear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (pop != null) {
                    pop.dismiss();
                    ACache.get(app).put(prefs.account().get() + "bindchildhint", "true");
                }
            }


        });
        pop = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setTouchable(true);

        pop.showAtLocation(titlebar, Gravity.CENTER, 0, 0);

    }

    /**
     * Banner page callback: stores the page as the rotation index and highlights the matching dot;
     * it relies on updateIcon having made one dot per page.
     */
    @Override
    public void select(int position) {
        index = position;
        for (int i = 0; i < ll_icon.getChildCount(); i++) {
            if (position == i) {
                ll_icon.getChildAt(i).setBackgroundResource(R.drawable.view_pager_info_select);
            } else {
                ll_icon.getChildAt(i).setBackgroundResource(R.drawable.view_pager_info_unselect);
            }
        }
    }

    /**
     * When the tab is shown again, every load is rerun. childs is re-read from the cache because
     * getChildsList only writes there, and the prompt request list is cleared because getMessage
     * only appends.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            activity.root_view.setBackgroundColor(Color.parseColor("#ffffff"));
            getNewsList();
            getAdList();
            childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");
            hasChild();
            index = 0;
            getMessageBeanList.clear();
            getMessage();
            initPayisHaveData();
        }

    }

    /**
     * The payment panel is loaded only when the show flag is 0. This call blocks, so it runs in
     * the background.
     */
    @Background
    void initPayisHaveData() {
        // A status other than 1 or any exception leaves the payment panel as it is.
        try {
            ResponseEntity<IsShowBean> isShowQearyEntity = service.getIsShow();
            if (isShowQearyEntity.getBody().getStatus() == 1) {
                if (isShowQearyEntity.getBody().getData().getIsShow() == 0) {
                    intPay();
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * hasLoad counts the first refreshes from onResume; netCount counts resumes used for the
     * one-time skip below.
     */
    int hasLoad = 0;
    int netCount = 0;

    /**
     * For any account other than the fixed one, netCount rises on each resume and the second
     * resume returns early, so refreshes run on the 1st, 3rd and later resumes. If reading the
     * account throws, the refresh still runs. Both branches load the same data; from the third
     * refresh on, the banner index is also reset to 0, since hasLoad stops at 2.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!prefs.account().get().equals("10000000000")) {
                netCount++;
                if (netCount == 2) {
                    return;
                }
            }
        } catch (Exception e) {
        }
        initPayisHaveData();
        getMessageBeanList.clear();
        if (hasLoad > 1) {
            getNewsList();
            getAdList();
            index = 0;
        } else {
            getNewsList();
            getAdList();
            hasLoad++;
        }
        hasChild();
        getMessage();
    }

    /**
     * Stops the banner timer first so no further ticks are posted to this fragment's views.
     */
    @Override
    public void onDestroy() {
        stopTimer();
        super.onDestroy();
    }

    /**
     * Reports a visit with the user id. The finally block calls getData, so the menu loads even
     * when the report fails.
     */
    @Background
    void initVisit() {
        try {

            LinkedMultiValueMap<String, String> param = new LinkedMultiValueMap<>();
            param.add("from", "zhjx");
            param.add("userId", prefs.userid().get());
            service.initVisit(param);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            getData();
        }
    }

    /**
     * Grid adapter over one menu slice; it keeps the list object it was given, so refilling menu1
     * to menu3 and notifying is enough to redraw. getItem returns the position, not the Menu.
     */
    class MyAdaper extends BaseAdapter {

        List<Menu> list;

        public MyAdaper(List<Menu> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when it exists. New cells come from HomepageFragment_.Holder_.build
         * and are scaled once by AutoUtils.auto. Every call rebinds the cell with the current map
         * and upgradeHint.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = HomepageFragment_.Holder_.build(activity);
                AutoUtils.auto(convertView);
            }
            ((Holder) convertView).show(list.get(position), map, upgradeHint);
            return convertView;
        }
    }

    /**
     * One menu cell. It is static, so besides what show receives it reaches the fragment only
     * through static fields: studIds and the two dialogs.
     */
    static class Holder extends RelativeLayout {
        ImageView iv_icon;
        TextView tv_name, tv_red_point;
        RelativeLayout rl_click_child;
        AndroidUtil util;
        Context context;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.notify_default)
                .showImageOnFail(R.drawable.notify_default)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        public Holder(Context context) {
            super(context);
            this.context = context;

        }

        /**
         * The "more" entry uses a bundled icon; other icons load from data.icon with disk caching
         * off and a default image while loading and on error. The red dot shows only when the map
         * holds exactly 1 for the key; a missing key or any other value hides it.
         */
        public void show(final Menu data, HashMap<String, Integer> map, final String upgradeHint) {
            if (data.functionKey.equals("more")) {
                Glide.with(context).load(R.drawable.more_home).into(iv_icon);
            } else {
                Glide.with(context).load(data.icon)
                        .error(R.drawable.notify_default)
                        .placeholder(R.drawable.notify_default)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(iv_icon);
            }
            tv_name.setText(data.functionName);

            if (map.get(data.functionKey) != null && map.get(data.functionKey) == 1) {
                tv_red_point.setVisibility(VISIBLE);
            } else {
                tv_red_point.setVisibility(GONE);
            }

            // Dispatches on functionKey. Most branches set intent and it is started at the end;
            // some start their screen or dialog directly. A key no branch handles shows
            // upgradeHint as a toast.
            rl_click_child.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = null;

                    if ("information".equals(data.functionKey)) {
                        MobclickAgent.onEvent(context, "cc_cybenia_edu_zhjx_information");
                        intent = new Intent(context, InformationActivity_.class);
                    } else if ("graduate".equals(data.functionKey)) {
                        // The graduation dialog is static. Any dismissal sets it back to null, so
                        // the next open builds it again and reads the red dots from mapPop as
                        // they are then.
                        if (mDialog == null) {
                            initShareDialog(context);
                        }
                        mDialog.show();
                    } else if ("score".equals(data.functionKey)) {
                        // Menus with sub-entries open the score dialog, with setVisitCore run on
                        // every tap so the visible rows follow the current menu; menus without
                        // them go straight to the score list.
                        if(data.childList!= null && data.childList.length != 0){
                            if(achievementDialog == null){
                                initachievementDialog(context,data);
                            }
                            setVisitCore(data);
                            achievementDialog.show();
                        }else{
                            MobclickAgent.onEvent(context, "cc_cybenia_edu_zhjx_menu_score");
                            intent = new Intent(context, ScoreActivity_.class).putExtra("type", "-1");
                        }
                    } else if ("syllabus".equals(data.functionKey)) {
                        MobclickAgent.onEvent(context, "cc_cybenia_edu_zhjx_clazz_schedule");
                        intent = new Intent(context, TimetableActivity_.class);
                    } else if ("behaviorTrack".equals(data.functionKey)) {
                        MobclickAgent.onEvent(context, "cc_cybenia_edu_zhjx_action_list");
                        intent = new Intent(context, TrackActivity_.class);
                    } else if ("askforleave".equals(data.functionKey)) {
                        MobclickAgent.onEvent(context, "cc_cybenia_edu_zhjx_notify_askforleave");
                        intent = new Intent(context, ApplyAskForLeaveActivity_.class);
                    } else if ("foul".equals(data.functionKey)) {
                        MobclickAgent.onEvent(context, "cc_cybenia_edu_zhjx_home_menu_illegal");
                        intent = new Intent(context, RecentDevActivity_.class);
                        intent.putExtra("type", "1");
                    } else if ("punish".equals(data.functionKey)) {
                        MobclickAgent.onEvent(context, "cc_cybenia_edu_zhjx_home_menu_punish");
                        intent = new Intent(context, RecentDevActivity_.class);
                        intent.putExtra("type", "2");
                    } else if ("reward".equals(data.functionKey)) {
                        MobclickAgent.onEvent(context, "cc_cybenia_edu_zhjx_home_menu_reward");
                        intent = new Intent(context, RecentDevActivity_.class);
                        intent.putExtra("type", "3");
                    } else if ("cultivation".equals(data.functionKey)) {
                        MobclickAgent.onEvent(context, "cc_cybenia_edu_zhjx_notify_cultivation");
                        intent = new Intent(context, CultivationListActivity_.class);
                        intent.putExtra("action", "cultivation");
                        intent.putExtra("titleName", "家校共育");
                        intent.putExtra("notifyId", data.id);
                    } else if ("familyAddress".equals(data.functionKey)) {
                        MobclickAgent.onEvent(context, "cc_cybenia_edu_zhjx_notify_cultivation");
                        intent = new Intent(context, SchoolConnectionActivity_.class);
                        intent.putExtra("action", "familyAddress");
                        intent.putExtra("titleName", "");
                        intent.putExtra("notifyId", data.id);
                    } else if ("classPerformance".equals(data.functionKey)) {
                        MobclickAgent.onEvent(context, "cc_cybenia_edu_zhjx_notify_classPerformance");
                        intent = new Intent(context, ClassPerformanceListActivity_.class);
                        intent.putExtra("action", "classPerformance");
                        intent.putExtra("titleName", "班级表现");
                    } else if ("evaluation".equals(data.functionKey)) {
                        MobclickAgent.onEvent(context, "cc_cybenia_edu_zhjx_notify_evaluate");
                        intent = new Intent(context, EvaluateListActivity_.class);
                        intent.putExtra("action", "evaluation");
                        intent.putExtra("titleName", "综合素评");
                    } else if ("homework".equals(data.functionKey)) {
                        MobclickAgent.onEvent(context, "cc_cybenia_edu_zhjx_notify_homework");
                        intent = new Intent(context, HomeworkListActivity_.class);
                        intent.putExtra("action", "homework");
                        intent.putExtra("titleName", "作业");
                    } else if ("goodHabit".equals(data.functionKey)) {
                        MobclickAgent.onEvent(context, "cc_cybenia_edu_zhjx_home_menu_goodhabit");
                        intent = new Intent(context, GoodHabitActivity_.class);
                    }
                    else if ("listenFM".equals(data.functionKey)) {
                        MobclickAgent.onEvent(context, "cc_cybenia_edu_zhjx_home_menu_listenFM");
                        intent = new Intent(context, ListenFmActivity_.class);
                        intent.putExtra("url", data.url);
                        intent.putExtra("titleName", data.functionName);
                    } else if ("shsj".equals(data.functionKey)) {
                        MobclickAgent.onEvent(context, "cc_cybenia_edu_zhjx_home_menu_practice");
                        intent = new Intent(context, SocialPracticeActivity_.class);
                    } else if ("activity".equals(data.functionKey)) {
                        MobclickAgent.onEvent(context, "cc_cybenia_edu_zhjx_home_menu_vote");
                        intent = new Intent(context, VoteListActivity_.class);
                    } else if ("schoolWebsite".equals(data.functionKey)) {
                        MobclickAgent.onEvent(context, "cc_cybenia_edu_zhjx_home_menu_schoolWebsite");
                        // One address opens directly in the web page screen with a fixed title;
                        // several go to the site list as an ArrayList extra. With null urls,
                        // intent stays null and only the analytics event is sent.
                        if (data.urls != null) {
                            if (data.urls.length == 1) {
                                intent = new Intent(context, ListenFmActivity_.class);
                                intent.putExtra("titleName", "门户网站");
                                intent.putExtra("url", data.urls[0].url);
                            } else {
                                intent = new Intent(context, SchoolWebsiteActivity_.class);
                                ArrayList list = new ArrayList<>();
                                for (int i = 0; i < data.urls.length; i++) {
                                    list.add(data.urls[i]);
                                }
                                intent.putExtra("data", list);
                            }
                        }
                    } else if ("classring".equals(data.functionKey)) {
                        MobclickAgent.onEvent(context, "cc_cybenia_edu_zhjx_home_menu_classring");
                        intent = new Intent(context, CircleClazzActivity_.class);
                    } else if ("more".equals(data.functionKey)) {
                        // Passes the current child pairs so the full menu screen asks for the same
                        // children.
                        intent = new Intent(context, AllMenuActivity_.class).putExtra("studIds", studIds.toString());
                    } else if ("letter".equals(data.functionKey)) {
                        MobclickAgent.onEvent(context, "cc_cybenia_edu_zhjx_home_menu_letter");
                        intent = new Intent(context, MessengerListActivity_.class);
                        intent.putExtra("titleName", data.functionName);
                    } else if ("realRecord".equals(data.functionKey)) {
                        MobclickAgent.onEvent(context, "cc_cybenia_edu_zhjx_home_menu_realRecord");
                        intent = new Intent(context, RecordListActivity_.class);
                    } else if ("termReport".equals(data.functionKey)) {
                        intent = new Intent(context, TermReportListActivity_.class);
                        intent.putExtra("titleName", data.functionName);
                    } else if ("dcwj".equals(data.functionKey)) {
                        MobclickAgent.onEvent(context, "cc_cybenia_edu_zhjx_home_menu_listenFM");
                        intent = new Intent(context, QuestionnaireInvestigationListActivity.class);
                        // data.url is used as a path and prefixed with a fixed host; the safety
                        // notice and term notice branches do the same.
                        intent.putExtra("url", "https://edu.school.example" + data.url);
                        intent.putExtra("titleName", data.functionName);
                    } else if ("safetyNotice".equals(data.functionKey)) {
                        intent = new Intent(context, SafetyNoticeActivity_.class);
                        intent.putExtra("url", "https://edu.school.example" + data.url);
                        intent.putExtra("titleName", data.functionName);
                    } else if ("bill".equals(data.functionKey)) {
                        intent = new Intent(context, OnlinePaymentActivity_.class);
                    } else if ("schoolpay".equals(data.functionKey)) {
                        intent = new Intent(context, PayBilingDetailActivity_.class);
                    } else if ("termInform".equals(data.functionKey)) {
                        MobclickAgent.onEvent(context, "cc_cybenia_edu_zhjx_home_menu_termNotice");
                        intent = new Intent(context, TermNoticeActivity_.class);
                        intent.putExtra("url", "https://edu.school.example" + data.url);
                        intent.putExtra("titleName", data.functionName);
                    } else if ("graduateSurvey".equals(data.functionKey)) {
                        // These two branches start their screens directly and leave intent null,
                        // so nothing is started twice.
                        context.startActivity(new Intent(context, GraduationQuestionnaireListActivity.class));
                    } else if ("graduatePhotograph".equals(data.functionKey)) {
                        context.startActivity(new Intent(context, GraduationPhotoListActivity.class));
                    } else {
                        util.toast(upgradeHint, -1);
                    }
                    // Branches that only showed a dialog or a toast, or that had no URLs, leave
                    // intent null.
                    if (intent != null)
                        context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Current score dialog, null when none is built; setVisitCore needs viewScore, which is built
     * alongside it.
     */
    public static Dialog achievementDialog;
    private static View viewScore;
    /**
     * The dialog and its view are static and keep the Context they were built with. Any dismissal
     * sets achievementDialog to null, so the next tap builds it again.
     */
    private static void initachievementDialog(final Context context,final Menu menu) {
        // The dismiss listener clears the fields only when the dismissed dialog is still the
        // current one, so an older dialog's dismissal cannot clear a newer one. Each row starts
        // its screen, then dismisses and clears the dialog.
        achievementDialog = new Dialog(context, R.style.dialog_bottom_full);
        achievementDialog.setCanceledOnTouchOutside(true);
        achievementDialog.setCancelable(true);
        achievementDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (achievementDialog == dialog) {
                    achievementDialog = null;
                    viewScore = null;
                }
            }
        });
        Window window = achievementDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        viewScore = View.inflate(context, R.layout.achievement_dialog, null);
        viewScore.findViewById(R.id.re_achievement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "cc_cybenia_edu_zhjx_menu_score");
                context.startActivity(new Intent(context, ScoreActivity_.class).putExtra("type", "-1"));
                achievementDialog.dismiss();
                achievementDialog = null;
            }
        });
        viewScore.findViewById(R.id.re_Examination_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "cc_cybenia_edu_zhjx_menu_score");
                context.startActivity(new Intent(context, AchievementActivity_.class).putExtra("type", "-1"));
                achievementDialog.dismiss();
                achievementDialog = null;
            }
        });
        viewScore.findViewById(R.id.re_Wrong_question_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, ExaminationReporActivity_.class));
                achievementDialog.dismiss();
                achievementDialog = null;
            }
        });
        window.setContentView(viewScore);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Hides all three rows, then shows those whose keys appear in childList. Example: keys
     * examscore and examwrong show the first and third rows. viewScore must exist, so it is called
     * after initachievementDialog.
     */
    public static void setVisitCore(Menu menu) {
        viewScore.findViewById(R.id.re_achievement).setVisibility(View.GONE);
        viewScore.findViewById(R.id.re_Examination_report).setVisibility(View.GONE);
        viewScore.findViewById(R.id.re_Wrong_question_set).setVisibility(View.GONE);
        for(int i=0;i<menu.childList.length;i++){
            if(menu.childList[i].functionKey.equals("examscore")){
                viewScore.findViewById(R.id.re_achievement).setVisibility(View.VISIBLE);
            }else if(menu.childList[i].functionKey.equals("examreport")){
                viewScore.findViewById(R.id.re_Examination_report).setVisibility(View.VISIBLE);
            }else if(menu.childList[i].functionKey.equals("examwrong")){
                viewScore.findViewById(R.id.re_Wrong_question_set).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the graduation dialog; each row starts its screen, then dismisses and clears the
     * dialog. As with the score dialog, the listener clears mDialog only when the dismissed dialog
     * is the current one.
     */
    private static void initShareDialog(final Context context) {
        mDialog = new Dialog(context, R.style.dialog_bottom_full);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mDialog == dialog) {
                    mDialog = null;
                }
            }
        });
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View view = View.inflate(context, R.layout.graduation_dialog, null);
        TextView tv_red_point1 = (TextView) view.findViewById(R.id.tv_red_point1);
        TextView tv_red_point2 = (TextView) view.findViewById(R.id.tv_red_point2);
        view.findViewById(R.id.re_GraduationQuestionnaire).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, GraduationQuestionnaireListActivity.class));
                mDialog.dismiss();
                mDialog = null;
            }
        });
        view.findViewById(R.id.re_GraduationPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, GraduationPhotoListActivity.class));
                mDialog.dismiss();
                mDialog = null;
            }
        });
        // The two red dots are set once, from mapPop as it is when the dialog is built: a value of
        // 1 shows a dot, any other value hides it. A key absent from mapPop leaves that dot as the
        // layout defines it.
        Set<String> key = mapPop.keySet();
        Iterator it = key.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            if (str.equals("graduateSurvey")) {
                if (mapPop.get(str) == 1) {
                    tv_red_point1.setVisibility(View.VISIBLE);
                } else {
                    tv_red_point1.setVisibility(View.GONE);
                }
            }
            if (str.equals("graduatePhotograph")) {
                if (mapPop.get(str) == 1) {
                    tv_red_point2.setVisibility(View.VISIBLE);
                } else {
                    tv_red_point2.setVisibility(View.GONE);
                }
            }
        }
        window.setContentView(view);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Static copy of the latest unread map, so the static dialog code can read the flags without a
     * fragment instance.
     */
    private static HashMap<String, Integer> mapPop = new HashMap<>();
    /**
     * Set outside the code shown here; while true, the next notifyMenuUnread forces the
     * safetyNotice dot off, then resets it to false.
     */
    public static boolean isSafe;
}
