/*
 * Shows a pull-to-refresh list of a child's wrong-question items, one row per subject, and can
 * download and open a file from a URL carried in an intent. initData reads the selected child from
 * the cache, starts the loading animation and hands the list to a PullListHelper with this
 * activity as its PullList. readListData calls stuHomeworkList to fetch rows from HomeWorkService,
 * and getItemView binds each row to a Holder. stuHomeworkList and getNetDataErr share the loader
 * and three overlay panels, switched through setamin and setHintView. hindCommit takes an intent
 * with a "url" extra, downloads that file and opens it.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.WrongItemBean;
import cc.cybenia.edu.zhjx.bean.WrongQuestionBean;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.fragment.HomepageFragment;
import cc.cybenia.edu.zhjx.http.HomeWorkService;
import cc.cybenia.edu.zhjx.utils.Downloader;
import cc.cybenia.edu.zhjx.utils.OpenFileUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;

@EActivity(R.layout.activity_wrong_question)
public class WrongQuestionActivity extends BaseActivity implements PullList<WrongItemBean>, AdapterView.OnItemClickListener {
    //展示数据列表
    @ViewById
    PullToRefreshListView listView;

    @Pref
    MyPrefs_ prefs;

    @App
    MyApplication app;

    @RestService
    HomeWorkService service;

    @Bean
    AndroidUtil util;

    @ViewById
    TextView tv_child, tv_back_name, empty_list_view;

    @ViewById
    RelativeLayout rl_title_child, rl_noNet, rl_unbindchild, rl_blankpage;

    @ViewById
    RelativeLayout re_editext, rl_load;

    @ViewById
    ImageView iv_load;

    //当前展示的孩子
    Child child;

    /**
     * Created in initData; getItemView and getNetDataErr read its data list, so neither may run
     * before initData.
     */
    private PullListHelper<WrongItemBean> listHelper;

    //科目id
    String id;

    //上一页的id
    String lastId;

    //下载文件的类
    Downloader downloader;

    WrongItemBean[] stuHomeworkList(boolean isRefresh) {
        if (child == null) {
            setamin(2);
            setHintView(0, 8, 8);
            return null;
        }
        app.initService(service, 30000);
        service.setHeader("userId", prefs.userid().get());
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());

        ResponseEntity<WrongQuestionBean> data = service.getSubjectScore(child.schoolId, child.studentId, id);
        setamin(2);
        WrongItemBean[] datalist = null;

        // Status 1 marks success; any other status returns null and leaves the panels as they
        // were.
        if (data.getBody().status == 1) {
            datalist = data.getBody().data;
            //设置下一页的id
            if (datalist != null && datalist.length > 0) {
                lastId = String.valueOf(datalist[datalist.length - 1].id);
                setHintView(8, 8, 8);
            } else if (isRefresh) {
                setHintText();
                setHintView(8, 0, 8);
            } else {
                util.toast("没有更多数据了", -1);
            }
        }
        return datalist;
    }

    @UiThread
    void setHintText() {
        empty_list_view.setText("暂无内容");
    }

    /**
     * Arguments are View visibility values: 0 is View.VISIBLE and 8 is View.GONE. For example
     * setHintView(8, 0, 8) shows only the blank-content panel and setHintView(8, 8, 0) only the
     * no-network panel.
     */
    @UiThread
    void setHintView(int unbind_child, int blank_content, int no_net) {
        rl_unbindchild.setVisibility(unbind_child);
        rl_blankpage.setVisibility(blank_content);
        rl_noNet.setVisibility(no_net);
    }

    /**
     * Flag 1 shows the loader and starts the animation looping; any other value, 2 in this class,
     * hides the loader and stops the animation. The background is reset to load_anim on each call
     * before it is cast to AnimationDrawable.
     */
    @UiThread
    void setamin(int flag) {
        iv_load.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_load.getBackground();
        if (flag == 1) {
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

    @AfterViews
    void initData() {
        // The child is read from the cache under a key built from the user id; when nothing is
        // cached, child stays null and stuHomeworkList shows the unbind-child panel instead.
        child = (Child) ACache.get(app).getAsObject(prefs.userid().get() + "_select_child_info");

        // Pulling only from the end lets the user load further pages by pulling up; the first load
        // comes from the refresh call below.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        tv_back_name.setText("错题集");

        // The loader is shown before refresh so it is visible during the first request;
        // stuHomeworkList or getNetDataErr hides it again.
        setamin(1);

        listHelper = new PullListHelper<WrongItemBean>(listView, this);
        listHelper.refresh();
    }

    @Background
    @Override
    public void runInBackgroundThread(final Runnable r) {
        r.run();
    }

    @UiThread
    @Override
    public void runInUIThread(final Runnable r) {
        r.run();
    }

    @Override
    public WrongItemBean[] readListData(boolean refresh) {
        return stuHomeworkList(refresh);
    }

    /**
     * A new row is built through WrongQuestionActivity_.Holder_.build and scaled by AutoUtils only
     * once; a recycled convertView is cast back to Holder and rebound to the item at position.
     */
    @Override
    public View getItemView(final int position, View convertView) {
        Holder holder;
        if (convertView == null) {
            convertView = WrongQuestionActivity_.Holder_.build(this);
            holder = (Holder) convertView;
            AutoUtils.autoSize(convertView);
        } else {
            holder = (Holder) convertView;
        }
        holder.show(listHelper.getData().get(position));

        return holder;
    }

    /**
     * re_root, tv_name and tv_look are not assigned in this class; show needs them set before it
     * runs.
     */
    static class Holder extends RelativeLayout {
        Context context;
        RelativeLayout re_root;
        TextView tv_name, tv_look;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        public void show(final WrongItemBean wrongItemBean) {
            // A row whose subject name is "总分" keeps its slot in the list but hides re_root.
            if (wrongItemBean.subject_name.equals("总分")) {
                re_root.setVisibility(View.GONE);
            } else {
                re_root.setVisibility(View.VISIBLE);
            }
            // The listener is replaced on every bind, so a recycled row broadcasts the URL of the
            // item it now shows, under the key "url" of a "downloadPdf" intent.
            tv_look.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("downloadPdf");
                    intent.putExtra("url", wrongItemBean.wrong_url);
                    context.sendBroadcast(intent);
                }
            });
            tv_name.setText(wrongItemBean.subject_name);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Ends the pull-to-refresh state and hides the loader. With no rows yet, the no-network panel
     * replaces the list; otherwise the rows stay and only a toast reports the failure.
     */
    @Override
    public void getNetDataErr() {
        listView.onRefreshComplete(true, false);
        setamin(2);
        if (listHelper.getData().size() == 0) {
            setHintView(8, 8, 0);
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

    @Click
    void back() {
        finish();
    }

    static class Holder2 extends RelativeLayout {
        TextView tv_title;

        public Holder2(Context context) {
            super(context);

        }

        /**
         * Shows child2's name with white text on the theme colour when its studentId matches
         * child1's, and black text on white otherwise.
         */
        public void show(Child child1, Child child2) {
            tv_title.setText(child2.name);
            if (child1.studentId.equals(child2.studentId)) {
                tv_title.setTextColor(getResources().getColor(R.color.white));
                tv_title.setBackgroundColor(getResources().getColor(R.color.theme_color_bule));
            } else {
                tv_title.setTextColor(getResources().getColor(R.color.black));
                tv_title.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public void finish() {
        // HomepageFragment.isSafe is set on every finish, including the one from the back button.
        HomepageFragment.isSafe = true;
        super.finish();
    }

    /**
     * Runs on a background thread. A completed download is passed to openfile, and a failed one
     * shows a toast.
     */
    @Background
    void hindCommit(Intent data) {
        //获取pdf下载地址
        String url = data.getStringExtra("url");
        //下载pdf
        downloader.downloadFilePdf(url, "flag", new Downloader.Callback() {
            @Override
            public void afterFinish(File outFile) {
                openfile(outFile);
            }

            @Override
            public void afterFailed() {
                util.toast("下载文件失败", -1);
            }
        });
    }

    //打开文件
    void openfile(File file) {
        OpenFileUtil.openfile(this, file.getPath());
    }

    /**
     * 打开文件
     *
     * @param file
     */
    void openFile(File file) {
        // 获取 uri 路径
        Uri uri = null;
        // From API 26 the file is passed as a content URI through the FileProvider with this
        // authority; older versions pass a plain file URI.
        if (Build.VERSION.SDK_INT >= 26) {
            uri = FileProvider.getUriForFile(this, "cc.cybenia.edu.zhjx.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
        openFileIntent.addCategory(Intent.CATEGORY_DEFAULT);
        //授予目录临时共享权限
        openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // NEW_TASK lets the viewer start in its own task.
        openFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The MIME type from util.getMIMEType lets the system choose an app that can show this
        // kind of file.
        String type = util.getMIMEType(file);
        openFileIntent.setDataAndType(uri, type);
        this.startActivity(openFileIntent);
    }
}
