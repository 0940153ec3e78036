/*
 * Lists the contacts bound for the user, fetched in one request by user id, and lets the user add
 * or edit a contact. Loading starts only when the cache holds a non-empty child list; otherwise
 * the unbound-child hint is shown and the add button is hidden. The activity is given to
 * PullListHelper as its PullList, and stuCultivationList switches between the contact list and a
 * no-contacts panel depending on the response status. Tapping a row or the add button opens
 * AddChildChatActivity_, and a result code of 3 from it reloads the list.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.GetBindStudent;
import cc.cybenia.edu.zhjx.bean.GetBindStudentBean;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.HomeWorkService;
import cc.cybenia.edu.zhjx.view.CircleImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

/**
 * 图上通讯录成员列表
 */
@EActivity(R.layout.activity_school_connection)
public class SchoolConnectionActivity extends BaseActivity implements PullList<GetBindStudentBean>, AdapterView.OnItemClickListener {

    @ViewById
    ImageView iv_load, iv_add, iv_child;
    @ViewById
    RelativeLayout re_nochat, re_content;
    @ViewById
    TextView tv_top, tv_bottom, tv_top_content, tv_bottom_content;
    @ViewById
    RelativeLayout rl_load;
    @ViewById
    TextView empty_list_view;
    @ViewById
    TextView tv_back_name;
    @ViewById
    RelativeLayout rl_title_child, rl_unbindchild, rl_blankpage, rl_noNet;
    @ViewById
    PullToRefreshListView listView;

    @RestService
    HomeWorkService service;

    @App
    MyApplication app;
    @Pref
    MyPrefs_ prefs;
    @Extra
    String titleName, action;
    @Bean
    AndroidUtil util;
    /**
     * Selected child read from the cache and passed to each row's show.
     */
    Child child;

    //选择时间返回标志
    private final int GETDATEREQUESTCODE = 101;
    private String date = "";

    private final String mPageName = "SchoolConnectionActivity";
    /**
     * Used by both the add and the edit screens, so one case in onActivityResult handles both
     * results.
     */
    private final int REQUESTCODE = 1;

    String lastId;
    private PullListHelper<GetBindStudentBean> listHelper;

    private Child[] childs = {};

    @AfterViews
    void initData() {
        // PULL_FROM_END allows pulling only at the bottom of the list. The title comes from the
        // titleName extra.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        tv_back_name.setText(titleName);
        setamin(1);
        childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");
        // A non-empty child list is needed before any contacts are requested; without one,
        // listHelper stays null.
        if (childs != null && childs.length != 0) {
            child = (Child) ACache.get(app).getAsObject(prefs.userid().get() + "_select_child_info");
            listHelper = new PullListHelper<>(listView, this);
            listHelper.refresh();
        } else {
            setamin(2);
            setHintView(View.VISIBLE, View.GONE, View.GONE);
            iv_add.setVisibility(View.GONE);
        }
    }

    /**
     * With bs equal to 1 this shows the overlay and loops the animation; any other value hides the
     * overlay and stops it. The background is reset first so the cast sees load_anim.
     */
    void setamin(int bs) {
        iv_load.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable circleAnim = (AnimationDrawable) iv_load.getBackground();
        if (bs == 1) {
            rl_load.setVisibility(View.VISIBLE);
            circleAnim.setOneShot(false);
            circleAnim.start();
        } else {
            rl_load.setVisibility(View.GONE);
            if (circleAnim != null) {
                circleAnim.stop();
            }
        }
    }

    /**
     * Loads every bound contact in one call that carries only the user id. bl just resets lastId.
     * Status 1 shows the contact panel and returns the rows, and an empty load-more only shows a
     * toast. Any other status switches to the no-contacts panel and returns null.
     */
    GetBindStudentBean[] stuCultivationList(boolean bl) {
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        if (bl) {
            lastId = "";
        }
        ResponseEntity<GetBindStudent> responseEntity = service.getBindStudentList(prefs.userid().get());
        setamin(2);
        GetBindStudentBean[] post = null;
        if (responseEntity.getBody().status == 1) {
            // runOnUiThread posts the panel switch to the main thread when called from another
            // thread, and runs it at once when already on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    re_nochat.setVisibility(View.GONE);
                    re_content.setVisibility(View.VISIBLE);
                }
            });
            post = responseEntity.getBody().data;
            if (post == null || post.length <= 0) {
                if (!bl) {
                    util.toast("没有更多数据了", -1);
                }
            }
        } else {
            //未绑定亲情电话
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The two text lines form one sentence split across tv_top and tv_bottom.
                    iv_child.setImageResource(R.drawable.ic_nophone_chat);
                    re_nochat.setVisibility(View.VISIBLE);
                    re_content.setVisibility(View.GONE);
                    tv_top.setText("添加联系人后，孩子在学校的班");
                    tv_bottom.setText("牌中即可拨打该通讯录中的电话号码。");
                }
            });
        }
        return post;
    }

    void setHintText() {
        if (TextUtils.isEmpty(date)) {
            empty_list_view.setText("还没有内容哦~");
        } else {
            empty_list_view.setText("当天没有家校共育哦~");
        }
    }

    @UiThread
    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    @Background
    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public GetBindStudentBean[] readListData(boolean b) {
        return stuCultivationList(b);
    }

    @Override
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            convertView = SchoolConnectionActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        ((Holder) convertView).show(listHelper.getData().get(position), child);
        return convertView;
    }

    /**
     * An empty list shows the no-network panel. When rows are present, the failure only ends the
     * pull animation and hides the loader, with no toast.
     */
    @UiThread
    @Override
    public void getNetDataErr() {
        listView.onRefreshComplete(true, false);
        setamin(2);
        if (listHelper.getData().size() == 0) {
            setHintView(View.GONE, View.GONE, View.VISIBLE);
        }
    }

    void setHintView(int a, int b, int c) {
        rl_unbindchild.setVisibility(a);
        rl_blankpage.setVisibility(b);
        rl_noNet.setVisibility(c);
    }

    /**
     * Reports the page start and the resume to MobclickAgent under mPageName. onPause ends both,
     * so the two methods must stay paired.
     */
    @Override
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

    /**
     * Opens the edit screen with the tapped contact's id, portrait, phone and name, taken from
     * listHelper's data at position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivityForResult(new Intent(this, AddChildChatActivity_.class)
                        .putExtra("id", listHelper.getData().get(position).getId())
                        .putExtra("portrait", listHelper.getData().get(position).getPortrait())
                        .putExtra("phone", listHelper.getData().get(position).getPhone())
                        .putExtra("name", listHelper.getData().get(position).getName())
                , REQUESTCODE);
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    /**
     * Opens the same screen with no extras, for adding a new contact.
     */
    @Click
    void iv_add() {
        startActivityForResult(new Intent(this, AddChildChatActivity_.class),
                REQUESTCODE);
    }

    @Click
    void back() {
        finish();
    }

    /**
     * Only result code 3 from the add or edit screen reloads the list from the start; other
     * results leave it as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUESTCODE:
                if (resultCode == 3) {
                    listHelper.refresh();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public String getCachedKey() {
        return null;
    }

    /**
     * Contact row showing name, phone and portrait. An empty or failed portrait URL falls back to
     * the default head image, and loaded images are cached in memory.
     */
    @EViewGroup(R.layout.item_schoolconnection)
    static class Holder extends RelativeLayout {

        @ViewById
        TextView tv_name;
        @ViewById
        TextView tv_phone;
        @ViewById
        CircleImageView iv_phone;

        @ViewById
        ImageView ic_change;

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.head_default)
                .showImageOnFail(R.drawable.head_default)
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        Context context;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        public void show(GetBindStudentBean item, Child child) {
            tv_name.setText(item.getName());
            tv_phone.setText(item.getPhone());
            ImageLoader.getInstance().displayImage(item.getPortrait(), iv_phone, options);
        }
    }

}
