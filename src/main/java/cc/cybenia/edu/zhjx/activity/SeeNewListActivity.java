/*
 * Shows a pull-to-refresh list of school activity entries for one type code and opens an entry's
 * detail page in a web view. initData shows the loading animation, then hands the list view and
 * this activity, as the PullList source, to a PullListHelper and triggers the first refresh.
 * readListData fetches rows through stuHomeworkList, getItemView renders each row with a Holder,
 * and getNetDataErr handles failed loads. The hint methods toggle the unbound, blank-page and
 * no-network panels. finish sets a static flag on HomepageFragment.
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

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.SeeNewListBean;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.fragment.HomepageFragment;
import cc.cybenia.edu.zhjx.http.HomeWorkService;
import cc.cybenia.edu.zhjx.utils.DimenUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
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
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

@EActivity(R.layout.activity_seenew_list)
public class SeeNewListActivity extends BaseActivity implements PullList<SeeNewListBean>,
        AdapterView.OnItemClickListener
{
    @Pref
    MyPrefs_ prefs;

    @Extra
    String titlename;
    @Extra
    String titleName;
    @Extra
    String action;
    @Extra
    String typeCode;

    @App
    MyApplication app;
    @ViewById
    TextView empty_list_view;
    @Bean
    HomeWorkService service;
    @Bean
    AndroidUtil util;
    @ViewById
    RelativeLayout rl_blankpage;
    @ViewById
    RelativeLayout rl_noNet;
    @ViewById
    RelativeLayout rl_load;
    @ViewById
    RelativeLayout rl_unbindchild;
    @ViewById
    ImageView iv_load;
    @ViewById
    ImageView iv_spinner;
    @ViewById
    TextView tv_back_name;
    @ViewById
    PullToRefreshListView listView;
    /**
     * Holds the loaded rows. getItemView, getNetDataErr and onItemClick all index into its data
     * list.
     */
    private PullListHelper<SeeNewListBean> listHelper;
    private String date = "";
    String lastId;
    private int pageName = 1;

    SeeNewListBean[] stuHomeworkList(boolean refresh)
    {
        // The user and session headers are set on every call, so a changed user id or session in
        // prefs is sent on the next load.
        app.initService(service, 30000);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        SeeNewListBean[] results = null;
        // A refresh resets paging state to page 1 with an empty lastId. Any other call counts as a
        // load-more and advances the page.
        if (refresh)
        {
            pageName = 1;
            lastId = "";
        } else
        {
            pageName++;
        }
        ResponseEntity<GetActivityListBean> response = service.getActivityList(typeCode);
        // Hides the loader as soon as the response arrives, whatever its status.
        setamin(2);
        GetActivityListBean inviteBean = response.getBody();
        // Status 1 means success. A non-empty array hides all three hint panels. An empty or null
        // array shows the blank page with its text on a refresh, but only a "no more data" toast
        // on a load-more. Any other status toasts the server's reason and returns null.
        if (inviteBean.status == 1) {
            results = inviteBean.data;
            if (results != null && results.length > 0)
            {
                setHintView(View.GONE, View.GONE, View.GONE);
            } else
            {
                if (refresh)
                {
                    setHintText();
                    setHintView(View.GONE, View.VISIBLE, View.GONE);
                } else
                {
                    util.toast("没有更多数据了", -1);
                }
            }
        } else {
            util.toast(response.getBody().reason, -1);
        }
        return results;
    }

    @UiThread
    void setHintText()
    {
        // An empty date shows "no content yet"; a non-empty date shows "no content for that day".
        if (TextUtils.isEmpty(date))
        {
            empty_list_view.setText("暂无内容");
        } else
        {
            empty_list_view.setText("当天没有内容");
        }
    }

    @UiThread
    void setHintView(int unbindChild, int noChild, int visible)
    {
        rl_unbindchild.setVisibility(unbindChild);
        rl_blankpage.setVisibility(noChild);
        rl_noNet.setVisibility(visible);
    }

    @UiThread
    void setamin(int isanim)
    {
        iv_load.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_load.getBackground();
        // Only 1 shows the loader and loops the animation. Any other value, such as the 2 used
        // once a load finishes, hides the loader and stops the animation.
        if (isanim == 1)
        {
            rl_load.setVisibility(View.VISIBLE);
            animationDrawable.setOneShot(false);
            animationDrawable.start();
        } else
        {
            rl_load.setVisibility(View.GONE);
            if (animationDrawable != null)
            {
                animationDrawable.stop();
            }
        }
    }

    @AfterViews
    void initData()
    {
        tv_back_name.setText(titlename);
        setamin(1);
        // The helper gets this activity as its data and view source before refresh() starts the
        // first load. PULL_FROM_START allows pull-down refresh only.
        listHelper = new PullListHelper<>(listView, this);
        listHelper.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listHelper.refresh();

    }

    @Background
    @Override
    public void runInBackgroundThread(final Runnable runnable)
    {
        // Runs the task inline. The @Background mark makes the subclass override run it on a
        // background executor instead.
        runnable.run();
    }

    @UiThread
    @Override
    public void runInUIThread(final Runnable runnable)
    {
        runnable.run();
    }

    @Override
    public SeeNewListBean[] readListData(boolean refresh)
    {
        SeeNewListBean[] results = stuHomeworkList(refresh);
        return results;
    }

    @Override
    public View getItemView(int position, View convertView)
    {
        Holder holder;
        // A null convertView means there is no row to reuse, so a new Holder is built and
        // AutoUtils scales its sizes. Otherwise the recycled view is cast back, which relies on
        // every row view coming from this method.
        if (convertView == null)
        {
            // 初始化 holder 布局
            holder = SeeNewListActivity_.Holder_.build(this);
            AutoUtils.autoSize(holder);
        } else
        {
            holder = (Holder) convertView;
        }

        holder.show(listHelper.getData().get(position));

        return holder;
    }

    @UiThread
    @Override
    public void getNetDataErr()
    {
        listView.onRefreshComplete(true, false);
        setamin(2);
        // With no rows loaded, the no-network panel stands in for the list. With rows already
        // shown, only a toast reports the failure and the existing data stays visible.
        if (listHelper.getData().size() == 0)
        {
            setHintView(View.GONE, View.GONE, View.VISIBLE);
        } else
        {
            util.toast("获取数据失败！", -1);
        }
    }

    @Override
    public Cache.CachePolicy getListCachePolicy()
    {
        return new Cache.CacheFirstPolicy();
    }

    @Override
    public String getCachedKey()
    {
        String cachedKey = null;
        return cachedKey;
    }

    /**
     * 点击监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's id, student id and school id, plus the session and user id from prefs, are
        // appended as query parameters to the detail page under the app's base URL. titlename is
        // passed on as the page title.
        final SeeNewListBean seeNewListBean = listHelper.getData().get(position);
        Intent intent = new Intent(SeeNewListActivity.this, WebViewActivity_.class);
        intent.putExtra("url",
                prefs.appUrl().get() + "/parentapp/schoolActivity/detail?id="+seeNewListBean.getId()+"&studentId="+seeNewListBean.getStudent_id()+"&schoolId="+seeNewListBean.getSchool_id()+
                        "&session=" + prefs.session().get()+"&userId="+prefs.userid().get());
        intent.putExtra("showtitle", titlename);
        startActivity(intent);
    }

    @Click
    void back()
    {
        this.finish();
    }

    @Override
    public void finish()
    {
        // The static flag is set on every finish, whether it comes from the back view or from
        // anywhere else.
        HomepageFragment.isSafe = true;
        super.finish();
    }

    @EViewGroup(R.layout.item_seenew_list)
    static class Holder extends RelativeLayout
    {
        Context context;
        @ViewById
        TextView tv_name;
        @ViewById
        TextView tv_school;
        @ViewById
        TextView tv_class;
        @ViewById
        TextView tv_classteacher;
        @ViewById
        TextView tv_dormitory;
        @ViewById
        TextView tv_icon;
        @ViewById
        RelativeLayout re_dormitory;
        @ViewById
        ImageView iv_head;
        /**
         * Built once per holder: 12dp corner rounding converted to pixels, a fallback image for
         * empty or failed URIs, and both memory and disk caching.
         */
        DisplayImageOptions options;

        public Holder(Context context)
        {
            super(context);
            this.context = context;
            options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .displayer(new RoundedBitmapDisplayer(DimenUtils.dip2px(this.context, 12)))
                    .showImageForEmptyUri(R.drawable.viewpager_loadfailed)
                    .showImageOnFail(R.drawable.viewpager_loadfailed).cacheOnDisk(true).build();
        }

        public void show(SeeNewListBean bean)
        {
            tv_name.setText(bean.getStudent_name());
            tv_school.setText(bean.getSchool_name());
            tv_class.setText(bean.getClass_name());
            tv_classteacher.setText(bean.getClass_master());
            // A null or empty dorm name hides the dormitory row and shows tv_icon instead.
            // Otherwise the row shows the name and tv_icon is hidden.
            if (bean.getDorm_name() == null || bean.getDorm_name().length() == 0){
                re_dormitory.setVisibility(GONE);
                tv_icon.setVisibility(View.VISIBLE);
            }else {
                re_dormitory.setVisibility(View.VISIBLE);
                tv_icon.setVisibility(GONE);
                tv_dormitory.setText(bean.getDorm_name());
            }
            ImageLoader.getInstance().displayImage(bean.getType_portrait(), iv_head, options);
        }
    }
}
