/*
 * Shows one article in a web view with pull disabled, lets the user add or cancel it as a
 * favourite, and opens a share panel. Checking cb_store calls addStore; unchecking calls
 * cancelStore directly or after getCollectByInfoId finds the record, all on background threads
 * that update iscollect and collectFlag. The caller's name picks which id and type are sent, and
 * flag picks which broadcast onDestroy sends so the opening screen can refresh its state.
 */
package cc.cybenia.edu.zhjx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cc.cybenia.android.pull.PullWebViewHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Data_News2;
import cc.cybenia.edu.zhjx.bean.Data_News3;
import cc.cybenia.edu.zhjx.bean.IsCollectResult;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.NewsServices;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 新闻详情
 */
@SuppressLint("NewApi")
@EActivity(R.layout.activity_newdetail)
public class NewsDetailActivity extends WebViewBaseActivity {
    @Pref
    MyPrefs_ prefs, pref;
    @App
    MyApplication app;

    @ViewById
    CheckBox cb_store;
    @ViewById
    TextView tv_hint;
    @ViewById
    ImageView iv_transmit;
    @Bean
    NewsServices newsServices;
    @Bean
    AndroidUtil utils;
    private final String mPageName = "NewsDetailActivity";

    String subscriptionId;

    int type;
    String comefrom;
    String flag;
    /**
     * Stays -1 until a request here succeeds, then holds 1 after an add or 0 after a cancel;
     * onDestroy reports it to the opener.
     */
    int iscollect = -1;
    String infoId;
    int collectFlag;//是否已收藏 0未收藏 1已收藏
    String name;
    String id;
    String title;
    String head_portrait;
    /**
     * Appended to the action of the flag "3" broadcast in onDestroy, so only a receiver registered
     * with the same value gets it.
     */
    int hashcode;

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    /**
     * Posts the article as a form with method addCollect. On status 1 it marks the page collected
     * in iscollect and collectFlag; a failed status or an exception only toasts.
     */
    @Background
    void addStore(String title, String headPortrait, String url, int type, String infoid, String comefrom) {
        newsServices.setHeader("user", prefs.userid().get());
        newsServices.setHeader("session", prefs.session().get());
        ResponseEntity<Data_News2> responseEntity;
        try {
            MultiValueMap<String, String> map = new LinkedMultiValueMap<>();
            map.add("title", title);
            map.add("infoId", infoid);
            map.add("type", type + "");
            map.add("headPortrait", headPortrait);
            map.add("url", url);
            map.add("method", "addCollect");
            map.add("comefrom", comefrom);
            responseEntity = newsServices.addCollect(map);
            if (responseEntity.getBody().status == 1) {
                iscollect = 1;
                // flag may be unset; it is compared null-safely here and in onDestroy.
                if ("3".equals(flag)) {
                    id = responseEntity.getBody().id + "";
                }
                collectFlag = 1;

                utils.toast("添加收藏成功！", -1);
            } else {
                utils.toast(responseEntity.getBody().reason, -1);
            }

        } catch (Exception e) {
            utils.toast("添加收藏失败！", -1);
            e.printStackTrace();
        }
    }

    /**
     * Looks up the favourite record for infoId and cancels it by the record's id; when the lookup
     * returns no record it cancels by the infoId field instead. A failed status does nothing.
     */
    @Background
    void getCollectByInfoId(String infoId) {
        newsServices.setHeader("user", prefs.userid().get());
        newsServices.setHeader("session", prefs.session().get());
        ResponseEntity<Data_News2> responseEntity;
        try {
            responseEntity = newsServices.getCollectByInfoId(infoId);
            if (responseEntity.getBody().status == 1) {
                if (responseEntity.getBody().data == null) {
                    cancelStore(this.infoId);
                    return;
                }
                cancelStore(responseEntity.getBody().data.id + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The web view is built before anything loads; collectFlag from the caller sets the checkbox's
     * first state. The url is loaded even when empty, after the deleted-article hint is shown.
     */
    @AfterViews
    void initData() {
        pullHelper = new PullWebViewHelper(pullWebview, this, this);
        web = pullHelper.getWebView();
        pullHelper.setMode(PullToRefreshBase.Mode.DISABLED);

        initWebView();
        if (TextUtils.isEmpty(url)) {
            tv_hint.setText("该文章已经删除！");
            tv_hint.setVisibility(View.VISIBLE);
        } else {
            Log.i("TAG", "url======" + url);
            app.initService(newsServices);
            if (collectFlag == 1) {
                cb_store.setChecked(true);
            } else {
                cb_store.setChecked(false);
            }
        }
        loadUrl(url);
    }

    /**
     * Steps back through web history first and closes only when there is none.
     */
    @Click
    void back() {
        if (web.canGoBack()) {
            web.goBack();
        } else {
            finish();
        }
    }

    /**
     * Flag 1 sends a global broadcast and flag 2 a local one, both carrying iscollect; flag 3
     * sends a local broadcast with no extras; any other flag sends nothing.
     */
    @Override
    protected void onDestroy() {
        if ("1".equals(flag)) {
            Intent intent = new Intent("toNewsFragmentiscollection");
            intent.putExtra("iscollect", iscollect);

            sendBroadcast(intent);
        } else if ("2".equals(flag)) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("forNewsFragmentiscollection").putExtra("iscollect", iscollect));

        } else if ("3".equals(flag)) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("forNewsFragmenttohome" + hashcode));

        }
        super.onDestroy();
    }

    /**
     * Cancels by a favourite record id; on status 1 it sets iscollect and collectFlag to 0.
     */
    @Background
    void cancelStore(String id) {
        newsServices.setHeader("user", pref.userid().get());
        newsServices.setHeader("session", pref.session().get());
        ResponseEntity<Data_News3> responseEntity;
        try {
            responseEntity = newsServices.cancelStore(id);
            if (responseEntity.getBody().status == 1) {
                iscollect = 0;
                collectFlag = 0;
                utils.toast("已取消收藏！", -1);

            } else {
                utils.toast(responseEntity.getBody().reason, -1);
            }

        } catch (Exception e) {
            utils.toast("取消收藏失败！", -1);
            e.printStackTrace();
        }
    }

    /**
     * Runs after the click has toggled the box, so isChecked is the new state; nothing is sent
     * without a url. For 推荐 the article is added as type 1 under id, for 收藏列表 with the caller's
     * type and no image or source, and otherwise as type 0 under subscriptionId.
     */
    @Click
    void cb_store() {
        if (!TextUtils.isEmpty(url)) {
            if (cb_store.isChecked()) {

                if (name != null && name.equals("推荐")) {
                    addStore(title, head_portrait, url, 1, id, comefrom);

                } else if (name != null && name.equals("收藏列表")) {
                    addStore(title, "", url, type, id, "");

                } else {
                    addStore(title, head_portrait, url, 0, subscriptionId, comefrom);

                }
            } else {
                // Unchecking sends a cancel request; for other sources the favourite record is
                // looked up by the subscriptionId it was added under.
                if (name != null && name.equals("推荐")) {
                    getCollectByInfoId(id);
                } else if (name != null && name.equals("收藏列表")) {
                    cancelStore(id);
                } else {
                    getCollectByInfoId(subscriptionId);
                }
            }
        }
    }

    /**
     * Asks whether the article is already a favourite, sending the same fields as addStore with
     * method isCollect. A returned record checks the box and, with flag "3", keeps the record id
     * for later cancels; no record unchecks it.
     */
    @Background
    void iscollect(String url, String title, String infoId, int type, String infoid, String comefrom) {
        newsServices.setHeader("user", pref.userid().get());
        newsServices.setHeader("session", pref.session().get());
        ResponseEntity<IsCollectResult> responseEntity;
        try {
            MultiValueMap<String, String> map = new LinkedMultiValueMap<>();
            map.add("title", title);
            map.add("infoId", infoId);
            map.add("type", type + "");
            map.add("headPortrait", head_portrait);
            map.add("url", url);
            map.add("method", "isCollect");
            map.add("comefrom", comefrom);
            responseEntity = newsServices.isCollect(map);
            if (responseEntity.getBody().status == 1) {
                if (responseEntity.getBody().data != null) {
                    updateCollectIcon(true);
                    if (flag.equals("3")) {
                        id = responseEntity.getBody().data.id + "";
                    }
                } else {
                    updateCollectIcon(false);
                }

            } else {
                utils.toast(responseEntity.getBody().reason, -1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the UI thread because iscollect calls it from a background thread.
     */
    @UiThread
    void updateCollectIcon(boolean isCollect) {
        cb_store.setChecked(isCollect);
    }

    @Click
    void iv_transmit() {
        share();
    }

    /**
     * Forwards results to the share API so share flows that return through an activity result can
     * finish.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * For request code 123, retries share only when title, url and head_portrait are all set;
     * otherwise it toasts a failure.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 123) {
            if ((title == null) || (url == null) || (head_portrait == null)) {
                utils.toast("分享失败", -1);
            } else {
                share();
            }
        }
    }

    /**
     * Builds a web link card with the title and a head_portrait thumbnail and opens the share
     * panel limited to the four listed platforms; outcomes arrive at umShareListener.
     */
    void share() {
        UMImage image = null;
        Tencent.setIsPermissionGranted(true);
        image = new UMImage(this, head_portrait);
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(image);
        new ShareAction(this).withText(title).withMedia(web).setDisplayList(SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).open();

    }

    /**
     * Only errors reach the user, as a toast with the throwable's message; start, result and
     * cancel are ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.i("TAG", "throwable==" + t.getMessage());
            utils.toast("分享失败！" + t.getMessage(), -1);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
}
