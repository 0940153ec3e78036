/*
 * Shows a feed of class posts for the child stored as selected in ACache, loaded page by page
 * through PullListHelper. readListData clears the lastId cursor on a full refresh, and getList
 * sends it to the service, then moves it to the lastopTime of the last item returned so the next
 * page carries on from there. Each row is a Holder that shows text, a shared link, one scaled
 * picture or a strip of thumbnails; tapping a picture opens a full-screen pager popup. Likes and
 * deletions call the service on a background thread, then patch the in-memory list on the UI
 * thread. When more than one child is cached, a picker popup stores the chosen child and reloads
 * the list for it.
 */
package cc.cybenia.edu.zhjx.bjq;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.PictureUtil;
import cc.cybenia.android.view.ShowPicViewPager;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.activity.BaseActivity;
import cc.cybenia.edu.zhjx.activity.WebViewActivity_;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.ClazzCircle;
import cc.cybenia.edu.zhjx.bean.ClazzCircleList;
import cc.cybenia.edu.zhjx.bean.Common_Result;
import cc.cybenia.edu.zhjx.bean.Data;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.CircleClazzService;
import cc.cybenia.edu.zhjx.view.CircleImageView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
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
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

@EActivity
public class CircleClazzActivity extends BaseActivity implements PullList<ClazzCircle> {


    @App
    MyApplication app;

    @ViewById
    RelativeLayout rl_progress_bar;

    @Pref
    MyPrefs_ prefs;

    @Bean
    AndroidUtil util;

    @Bean
    PictureUtil pictureUtil;


    @ViewById
    TextView tv_back_name;

    @Bean
    CircleClazzService service;

    @ViewById
    PullToRefreshListView listView;

    MyAdapter adapter;

    @ViewById
    TextView tv_child;

    @ViewById
    ImageView iv_spinner;

    @ViewById
    RelativeLayout rl_load, rl_title_child;

    @ViewById
    ImageView iv_load;

    @ViewById
    RelativeLayout rl_noNet, rl_unbindchild;

    @ViewById
    RelativeLayout rl_blankpage;

    @ViewById
    TextView tv_release;


    /**
     * May be replaced by null when nothing is cached under the child-list key, so every reader
     * checks for null first; MyAdapter is only built after that check.
     */
    public Child[] childs = new Child[0];

    /**
     * Currently selected child; null means no child is bound, and then listHelper is never
     * created. Every service call and the cache key read its ids, so it must be set before any
     * list load.
     */
    public Child child;


    /**
     * Paging cursor sent to getCircleList; empty asks for the first page, otherwise it holds the
     * lastopTime of the last item already loaded.
     */
    String lastId = "";
    /**
     * Confirmation popup for deleting a post; its button listeners dismiss this field, so it is
     * assigned before it is shown.
     */
    PopupWindow pop_del;

    /**
     * Child picker popup, kept so a second tap on the title can dismiss it instead of opening
     * another.
     */
    PopupWindow pop;
    ListView lv_popwindow;

    /**
     * Full-screen picture viewer; the pager pages dismiss whichever instance this field holds at
     * tap time.
     */
    private PopupWindow imagePop;


    /**
     * Passed to both onPageStart and onPageEnd so the analytics agent can pair the two calls.
     */
    private final String mPageName = "CircleClazzActivity";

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

    @AfterViews
    void afterViews() {
        // Starts the loading animation at once; it is hidden again by getSelectChild when cached
        // rows exist, by getList after a response, or by getNetDataErr.
        setamin(1);
        tv_back_name.setText("班级圈");
        getSelectChild();
    }

    @Click
    void back() {
        finish();
    }


    @Click
    void tv_release() {
        // Posting needs a selected child, so the tap does nothing until one is bound; the child is
        // passed to the release screen as an extra.
        if (child != null) {
            MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_circle_clazz_release");
            Intent intent = new Intent(this, ReleaseCircleClazzActivity_.class);
            intent.putExtra("child", child);
            startActivity(intent);
        }
    }

    /**
     * 开启动画
     */
    @UiThread
    void setamin(int op) {
        // Resets the background on every call, so op 1 shows the overlay and loops the frame
        // animation, and any other value stops it and hides the overlay. @UiThread lets getList
        // call it from the background thread.
        iv_load.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_load.getBackground();
        if (op == 1) {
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

    /**
     * Op 1 shows the no-bound-child hint, op 2 hides it, and any other value leaves it as it is.
     */
    void setUnbindChildView(int op) {
        if (op == 1) {
            rl_unbindchild.setVisibility(View.VISIBLE);
        } else if (op == 2) {
            rl_unbindchild.setVisibility(View.GONE);
        }
    }

    /**
     * Both cache keys are prefixed with the prefs user id, so each account sees only its own
     * children and selection.
     */
    void getSelectChild() {
        childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");
        child = (Child) ACache.get(app).getAsObject(prefs.userid().get() + "_select_child_info");
        if (child != null) {
            tv_release.setTextColor(Color.parseColor("#000000"));
            setUnbindChildView(2);
            tv_child.setText(child.name);
            // Headers are set before the helper is created and refreshed, because the loads it
            // triggers call the service with them.
            app.initService(service);
            service.setHeader("user", prefs.userid().get());
            service.setHeader("session", prefs.session().get());
            // The only place the helper is built; refreshUi falls back to this method while it is
            // still null, and the other list methods assume it exists.
            listHelper = new PullListHelper<ClazzCircle>(listView, this);
            // With the cache-first policy, cached rows for this child can be shown at once, so the
            // loading overlay is dropped instead of waiting for the network.
            if (listHelper.getCacheDataByKey() != null) {
                setamin(2);
            }
            listHelper.refresh();
        } else {
            setamin(2);
            setUnbindChildView(1);
        }
        // The spinner arrow is shown only when there is a choice, meaning two or more cached
        // children; it is never hidden here.
        if (childs != null && childs.length > 1) {
            iv_spinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Row view for one post. The cast in the constructor means it must be built with this activity
     * as its context, as getItemView does.
     */
    @EViewGroup
    static class Holder extends RelativeLayout {

        CircleClazzActivity activity;
        @ViewById
        TextView tv_content, tv_name, tv_time;
        @ViewById
        CircleImageView portrait;
        @ViewById
        RelativeLayout rl_great_list;
        @ViewById
        LinearLayout ll_image;
        @ViewById
        ImageView iv_single_pic;
        @ViewById
        RelativeLayout rl_share;
        /**
         * 分享单独内容
         */
        @ViewById
        TextView tv_share_title, tv_share_content;

        @ViewById
        ImageView iv_share, iv_great, iv_class_arrow;
        @ViewById
        TextView tv_delete, tv_great_list;


        /**
         * Picture urls of the bound post, wrapped as Data so initPop can page through them; only
         * image posts reassign it.
         */
        Data[] files;

        /**
         * Link of a forwarded post, joined to the app url when the share box is tapped.
         */
        String url;

        /**
         * Server id of the bound post, sent with a delete request.
         */
        int id;


        /**
         * Index of the bound post in listHelper's data, used by like and delete. Rows are
         * recycled, so show refreshes it on every bind.
         */
        int position;

        /**
         * Glide target of the last single-picture load in this row, kept so the next bind can
         * cancel it before a recycled row receives an older image.
         */
        SimpleTarget<Drawable> singleTarget;

        public Holder(Context context) {
            super(context);
            activity = (CircleClazzActivity) context;
        }

        /**
         * Visibility is set in every branch because recycled rows carry the state of the post they
         * showed last. A forwarded post takes precedence over any pictures.
         */
        public void show(ClazzCircle clazzCircle, int position) {

            this.position = position;
            this.id = clazzCircle.id;
            //显示文字
            if (clazzCircle.isMyself) {
                tv_delete.setVisibility(View.VISIBLE);
            } else {
                tv_delete.setVisibility(View.INVISIBLE);
            }
            // This local array shadows the Data[] field; the field is always written through
            // this.files.
            String[] files = null;
            if (clazzCircle.isTranspond) {
                rl_share.setVisibility(View.VISIBLE);
                ll_image.setVisibility(View.GONE);
                iv_single_pic.setVisibility(View.GONE);
                Glide.with(activity).load(clazzCircle.transpond.filePath).placeholder(R.drawable.share_default).into(iv_share);
                tv_share_title.setText(clazzCircle.transpond.title);
                tv_share_content.setText(clazzCircle.transpond.fxcontent);
                this.url = clazzCircle.transpond.url;
            } else {
                if (!TextUtils.isEmpty(clazzCircle.filePath)) {
                    // filePath is a comma-separated list: "a.jpg,b.jpg" gives two entries and the
                    // thumbnail strip, while "a.jpg" gives one entry and the single scaled
                    // picture.
                    files = clazzCircle.filePath.split(",");
                }
                rl_share.setVisibility(View.GONE);
                if (files != null && files.length > 1) {
                    ll_image.setVisibility(View.VISIBLE);
                    iv_single_pic.setVisibility(View.GONE);

                    // Clears thumbnails from the previous bind of this recycled row; without it
                    // they would pile up.
                    ll_image.removeAllViews();
                    this.files = new Data[files.length];
                    for (int i = 0; i < files.length; i++) {
                        Data data = new Data();
                        data.url = files[i];
                        this.files[i] = data;
                        final ImageView imageView = new ImageView(activity);
                        // Each thumbnail is 182 design units square with a 20-unit top and 14-unit
                        // right margin, scaled to the screen width by AutoUtils.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AutoUtils.getPercentWidthSize(182), AutoUtils.getPercentWidthSize(182));
                        layoutParams.setMargins(0, AutoUtils.getPercentWidthSize(20), AutoUtils.getPercentWidthSize(14), 0);
                        imageView.setLayoutParams(layoutParams);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // The tag carries the index so the click opens the pager on the tapped
                        // picture.
                        imageView.setTag(Integer.valueOf(i));
                        ImageLoader.getInstance().displayImage(files[i], imageView, options2);
                        ll_image.addView(imageView);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int id = (int) imageView.getTag();
                                activity.initPop(id, Holder.this.files);
                            }
                        });
                    }
                } else if (files != null && files.length == 1) {
                    Log.i("TAG", files[0]);
                    this.files = new Data[files.length];
                    Data data = new Data();
                    data.url = files[0];
                    this.files[0] = data;
                    iv_single_pic.setVisibility(View.VISIBLE);
                    ll_image.setVisibility(View.GONE);
                    // Cancels the previous request on this target so a slow earlier load cannot
                    // overwrite the new picture.
                    if (singleTarget != null) {
                        Glide.with(activity).clear(singleTarget);
                    }
                    singleTarget = Glide.with(activity).load(files[0]).error(R.drawable.failure)
                            .placeholder(R.drawable.failure)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            ViewGroup.LayoutParams layoutParams = iv_single_pic.getLayoutParams();
                            // The longer side is fixed at 360 units and the other is scaled to
                            // keep the aspect ratio. For a 600x1200 image, height is 360 and rate
                            // is 1200/360 ≈ 3.33, so width is 600/3.33 = 180 units; a 1200x600
                            // image gives width 360 and height 180. The int cast truncates.
                            if ((resource.getIntrinsicHeight() - resource.getIntrinsicWidth()) > 0) {
                                layoutParams.height = AutoUtils.getPercentHeightSize(360);
                                double rate = resource.getIntrinsicHeight() * 1.0 / 360.0;
                                layoutParams.width = AutoUtils.getPercentHeightSize((int) (resource.getIntrinsicWidth() / rate));
                            } else {
                                layoutParams.width = AutoUtils.getPercentHeightSize(360);
                                double rate = resource.getIntrinsicWidth() * 1.0 / 360.0;
                                layoutParams.height = AutoUtils.getPercentHeightSize((int) (resource.getIntrinsicHeight() / rate));
                            }
                            iv_single_pic.setLayoutParams(layoutParams);
                            iv_single_pic.setImageDrawable(resource);
                        }
                    });

                    iv_single_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.initPop(0, Holder.this.files);
                        }
                    });
                } else {
                    iv_single_pic.setVisibility(View.GONE);
                    ll_image.setVisibility(View.GONE);
                }
            }

            tv_name.setText(clazzCircle.name);
            if (!TextUtils.isEmpty(clazzCircle.content)) {
                tv_content.setVisibility(View.VISIBLE);
                tv_content.setText(clazzCircle.content);
            } else {
                tv_content.setVisibility(View.GONE);
            }
            tv_time.setText(clazzCircle.createTime);
            Glide.with(activity).load(clazzCircle.portrail).error(R.drawable.portrait).placeholder(R.drawable.portrait).diskCacheStrategy(DiskCacheStrategy.ALL).into(portrait);
            if (clazzCircle.isgreat) {
                iv_great.setImageResource(R.drawable.great_after);
            } else {
                iv_great.setImageResource(R.drawable.great_before);
            }
            // userName holds the comma-separated names of likers. The text gets six leading
            // spaces, which setGreat keeps and trims away when it writes userName back.
            if (!TextUtils.isEmpty(clazzCircle.userName)) {
                iv_class_arrow.setVisibility(View.VISIBLE);
                rl_great_list.setVisibility(View.VISIBLE);
                tv_great_list.setText("      " + clazzCircle.userName.trim());
            } else {
                iv_class_arrow.setVisibility(View.GONE);
                rl_great_list.setVisibility(View.GONE);
                tv_great_list.setText("");
            }
        }


        /**
         * Universal Image Loader options for the thumbnails, with memory and disk caching; empty
         * or failing urls show the failure drawable.
         */
        DisplayImageOptions options2 = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.failure)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.failure) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        @Click
        void tv_delete() {
            // Opens a confirmation first; the delete itself runs only from that popup's confirm
            // button.
            activity.initPopDel(id, position);
        }

        @Click
        void rl_share() {
            Intent intent = new Intent(activity, WebViewActivity_.class);
            // Builds the page address as the app url, then the post link, then clientType=family
            // joined with an ampersand.
            intent.putExtra("url", activity.prefs.appUrl().get() + url + "&clientType=family");
            intent.putExtra("showtitle", "详情");
            activity.startActivity(intent);
        }

        @Click
        void iv_great() {
            MobclickAgent.onEvent(activity, "cc_cybenia_edu_zhjx_circle_clazz_item_great");
            // Disabled to block repeat taps while the request runs; isGreat's finally block turns
            // it back on whatever the outcome.
            iv_great.setEnabled(false);
            activity.isGreat(position, iv_great, tv_great_list, rl_great_list, iv_class_arrow);
        }

    }


    /**
     * PullList callback; the annotation makes the generated subclass post the call to the UI
     * thread, so the body only runs it.
     */
    @Override
    @UiThread
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    /**
     * PullList callback; the annotation makes the generated subclass run it on a background
     * thread, where the blocking service calls can go.
     */
    @Override
    @Background
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    PullListHelper<ClazzCircle> listHelper;

    /**
     * A full refresh (fromNet true) clears the cursor so the first page is fetched; otherwise the
     * next page follows lastId.
     */
    @Override
    public ClazzCircle[] readListData(boolean fromNet) {
        if (fromNet) {
            lastId = "";
        }
        return getList(fromNet);
    }

    /**
     * New rows get AutoUtils sizing once when built; recycled rows are only rebound.
     */
    @Override
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            convertView = CircleClazzActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        ((Holder) convertView).show(listHelper.getData().get(position), position);

        return convertView;
    }

    /**
     * Combines class name, student id, user id, fusId and app version, so each child, account and
     * app version has its own cache entry. It reads child, so child must be non-null.
     */
    @Override
    public String getCachedKey() {
        return getClass().getName() + child.studentId + "_" + prefs.userid().get() + "_List_" + child.fusId + "_" + util.getVersion(app);
    }


    /**
     * Stops the pull spinner and the overlay; an empty list gets the no-network page, while a list
     * that already has rows keeps them and shows a toast.
     */
    @Override
    public void getNetDataErr() {
        listView.onRefreshComplete(true, false);
        setamin(2);
        if (listHelper.getData().size() == 0) {
            setNoDataHint(View.GONE, View.VISIBLE);
        } else {
            util.toast("获取数据失败", -1);
        }
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    /**
     * Stores the choice under the key getSelectChild reads. It is saved before the list is
     * reloaded because getCachedKey and every request use this.child.
     */
    void refreshUi(Child child) {
        this.child = child;
        ACache.get(app).put(prefs.userid().get() + "_select_child_info", this.child);
        // No helper means no child was bound at startup, so the full setup path is used instead.
        if (listHelper == null) {
            getSelectChild();
            return;
        }
        tv_child.setText(this.child.name);
        listHelper.removeAllData();
        // Hides both hint pages only when the new child already has cached rows to show.
        if (listHelper.getCacheDataByKey() != null) {
            setNoDataHint(View.GONE, View.GONE);
        }
        listHelper.refresh();
    }

    /**
     * Runs on a background thread; the service call toggles the like on the server. Only status 1
     * triggers the local toggle, any other status shows the server's reason, and exceptions show a
     * generic toast. The row views are passed in because the recycled Holder may be rebound before
     * this finishes.
     */
    @Background
    void isGreat(int position, ImageView iv_great, TextView tv_great_list, RelativeLayout rl_great_list, ImageView iv_class_arrow) {
        ResponseEntity<Common_Result> responseEntity = null;
        try {
            responseEntity = service.great(listHelper.getData().get(position).id + "", prefs.userid().get(), child.schoolId, "zhjx", child.name, child.relation, child.studentId);
            if (responseEntity.getBody().status == 1) {
                setGreat(position, iv_great, tv_great_list, rl_great_list, iv_class_arrow);
            } else {
                util.toast(responseEntity.getBody().reason, -1);
            }
        } catch (Exception e) {
            util.toast("请求服务器失败！", -1);
            e.printStackTrace();
        } finally {
            setGreatEnable(iv_great, true);
        }
    }


    @UiThread
    void setGreatEnable(ImageView iv_great, boolean isEnable) {
        iv_great.setEnabled(isEnable);
    }

    /**
     * Toggles the like in the list data and the row. On unlike it tries six patterns in order, ","
     * plus the name, the name plus ",", then the bare name, first with the child's name and
     * relation and then with the prefs user name, replacing only the first match. For "      Ann
     * mom,Bo dad", child Bo dad matches ",Bo dad" and leaves "      Ann mom"; child Ann mom misses
     * the first pattern and matches "Ann mom,", leaving "      Bo dad".
     */
    @UiThread
    void setGreat(int position, ImageView iv_great, TextView tv_great_list, RelativeLayout rl_great_list, ImageView iv_class_arrow) {
        String great_list = tv_great_list.getText().toString();
        if (listHelper.getData().get(position).isgreat == true) {
            listHelper.getData().get(position).isgreat = false;
            iv_great.setImageResource(R.drawable.great_before);
            if (great_list.contains("," + child.name + " " + child.relation)) {
                great_list = great_list.replaceFirst("," + child.name + " " + child.relation, "");
            } else if (great_list.contains(child.name + " " + child.relation + ",")) {
                great_list = great_list.replaceFirst(child.name + " " + child.relation + ",", "");
            } else if (great_list.contains(child.name + " " + child.relation)) {
                great_list = great_list.replaceFirst(child.name + " " + child.relation, "");
            } else if (great_list.contains("," + prefs.userName().get())) {
                great_list = great_list.replaceFirst("," + prefs.userName().get(), "");
            } else if (great_list.contains(prefs.userName().get() + ",")) {
                great_list = great_list.replaceFirst(prefs.userName().get() + ",", "");
            } else if (great_list.contains(prefs.userName().get())) {
                great_list = great_list.replaceFirst(prefs.userName().get(), "");
            }
            // Only the six leading spaces left means no likers remain, so the liker row is hidden
            // and userName is cleared.
            if (great_list.trim().length() == 0) {
                listHelper.getData().get(position).userName = "";
                tv_great_list.setText("");
                rl_great_list.setVisibility(View.GONE);
                iv_class_arrow.setVisibility(View.GONE);
            } else {
                listHelper.getData().get(position).userName = great_list.trim();
                tv_great_list.setText(great_list);
            }

        } else {
            listHelper.getData().get(position).isgreat = true;
            iv_great.setImageResource(R.drawable.great_after);
            // The first liker opens the row with the six-space prefix; later ones are appended
            // after a comma. The stored userName trims the relation but the shown text does not.
            if (great_list.trim().length() == 0) {
                rl_great_list.setVisibility(View.VISIBLE);
                iv_class_arrow.setVisibility(View.VISIBLE);
                listHelper.getData().get(position).userName = child.name + " " + child.relation.trim();
                tv_great_list.setText("      " + child.name + " " + child.relation);
            } else {
                listHelper.getData().get(position).userName = great_list + "," + child.name + " " + child.relation.trim();
                tv_great_list.setText(great_list + "," + child.name + " " + child.relation);
            }
        }
    }

    /**
     * Reloads from the first page through the helper.
     */
    void refreshList() {
        listHelper.refresh();
    }

    /**
     * op is a View visibility constant applied to the progress overlay.
     */
    @UiThread
    void setPorgress(int op) {
        rl_progress_bar.setVisibility(op);
    }

    /**
     * Runs on a background thread; initPopDel has already shown the progress overlay, and both
     * paths hide it. The row is removed only when status is 1, but the server's reason is shown in
     * every case that returns a body.
     */
    @Background
    void deleteClazzCircle(int classRingId, int position) {
        ResponseEntity<Common_Result> result = null;
        try {
            result = service.delClassRing(classRingId, child.schoolId, prefs.userid().get());
            setPorgress(View.GONE);
            if (result.getBody().status == 1) {
                removeData(position);
            }
            util.toast(result.getBody().reason, -1);
        } catch (Exception e) {
            setPorgress(View.GONE);
            util.toast("删除班级圈失败!", -1);
            e.printStackTrace();
        }

    }

    /**
     * Removing the last row shows the empty-page hint, not the no-network one.
     */
    @UiThread
    void removeData(int position) {
        listHelper.removeItemData(position);
        if (listHelper.getData().size() == 0) {
            setNoDataHint(View.VISIBLE, View.GONE);
        }
    }

    /**
     * Blocking call, run by the helper on a background thread; exceptions from the service are not
     * caught here. An empty result on a full refresh shows the blank page, and on a next-page load
     * only a toast. A non-empty full refresh also records the newest post for the red dot.
     */
    ClazzCircle[] getList(boolean fromNet) {
        ResponseEntity<ClazzCircleList> responseEntity = service.getCircleList(child.clazzId, child.schoolId, "zhjx", prefs.userid().get(), lastId, child.studentId);
        setamin(2);
        ClazzCircle[] clazzCircles = responseEntity.getBody().data;
        if (responseEntity.getBody().data != null && responseEntity.getBody().data.length > 0) {
            // The cursor is the lastopTime of the last item, not its id.
            lastId = clazzCircles[clazzCircles.length - 1].lastopTime;
        }
        if (responseEntity.getBody().data == null || responseEntity.getBody().data.length == 0) {
            if (!fromNet)
                util.toast("没有更多数据了", -1);
            else {
                setNoDataHint(View.VISIBLE, View.GONE);
            }
        } else {
            setNoDataHint(View.GONE, View.GONE);
            if (fromNet) {
                return addRedDotRecord(responseEntity.getBody().data);
            }
        }
        return responseEntity.getBody().data;
    }

    /**
     * First argument is the blank-page visibility, second the no-network visibility.
     */
    @UiThread
    void setNoDataHint(int op, int visible) {
        rl_blankpage.setVisibility(op);
        rl_noNet.setVisibility(visible);
    }


    /**
     * 初始化系PopupWindow
     */
    void initPop(int posi, Data[] files) {

        View view = View.inflate(this, R.layout.popupwindow_zoompic, null);
        final ShowPicViewPager pager = (ShowPicViewPager) view.findViewById(
                R.id.viewPager);
        imagePop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ViewPagerAdapter adapter = new ViewPagerAdapter(files, this, pager);
        pager.setAdapter(adapter);
        pager.setCurrentItem(posi, false);
        pager.setOnPageChangeListener(adapter);
        imagePop.setBackgroundDrawable(new BitmapDrawable());
        imagePop.setAnimationStyle(R.style.AnimationFadePop);
        imagePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        imagePop.setClippingEnabled(false);
        imagePop.setOutsideTouchable(true);
        imagePop.setFocusable(true);
        imagePop.setTouchable(true);
        imagePop.showAtLocation(rl_title_child, Gravity.CENTER, 0, 0);// 设置窗口显示的位置
    }

    /**
     * 图片预览适配器
     *
     */
    public class ViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        // 图片list
        private Data[] files;
        CircleClazzActivity activity;
        ShowPicViewPager viewPager;

        public ViewPagerAdapter(Data[] files, CircleClazzActivity activity, ShowPicViewPager viewPager) {
            this.files = files;
            this.activity = activity;
            this.viewPager = viewPager;
        }

        @Override
        public int getCount() {
            // A null array gives an empty pager.
            return files != null ? files.length : 0;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Index of the last page set as primary; -1 makes the first call to setPrimaryItem always
         * act.
         */
        int posi = -1;

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = View.inflate(activity, R.layout.homework_viewpager_item, null);
            final RelativeLayout rl_save = (RelativeLayout) view.findViewById(R.id.rl_save);
            TextView tv_save = (TextView) view.findViewById(R.id.tv_save);
            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            final ImageView iv_download_hint = (ImageView) view.findViewById(R.id.iv_download_hint);
            // The download hint stays hidden for pictures that carry a description.
            if (!TextUtils.isEmpty(files[position].description)) {
                iv_download_hint.setVisibility(View.GONE);
            }
            iv_download_hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pictureUtil.saveImageToGallery(files[position].url);
                }
            });
            PhotoView photo_view = (PhotoView) view.findViewById(R.id.photoView);

            // Enables pinch zoom on the picture, capped at three times its size.
            photo_view.enable();
            photo_view.setMaxScale(3);
            TextView tv_page = (TextView) view.findViewById(R.id.tv_page);
            // One-based counter, e.g. "2/5" for position 1 of five pictures.
            tv_page.setText((position + 1) + "/" + files.length);
            rl_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Turns paging back on, since a long press turned it off while the save panel
                    // was open.
                    viewPager.setTouch(true);
                    rl_save.setVisibility(View.GONE);
                }
            });

            tv_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setTouch(true);
                    rl_save.setVisibility(View.GONE);
                    //保存图片
                    pictureUtil.saveImageToGallery(files[position].url);
                }
            });

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setTouch(true);
                    rl_save.setVisibility(View.GONE);
                }
            });

            // Tapping the page or the picture closes the viewer; the long press below opens the
            // save panel instead.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (imagePop != null) {
                        imagePop.dismiss();
                    }
                }
            });
            photo_view.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Shows the save panel and stops swiping so the panel stays on this page until
                    // one of its buttons is tapped.
                    iv_download_hint.setVisibility(View.GONE);
                    rl_save.setVisibility(View.VISIBLE);
                    viewPager.setTouch(false);
                    return true;
                }
            });
            photo_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imagePop != null) {
                        imagePop.dismiss();
                    }
                }
            });

            photo_view.setVisibility(View.VISIBLE);
            // Loaded through the application context rather than the activity.
            Glide.with(app).load(files[position].url).dontAnimate().placeholder(R.drawable.loadgif).error(R.drawable.failure).into(photo_view);


            AutoUtils.autoSize(view);
            container.addView(view);
            return view;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        /**
         * Called many times for the same page, so the posi guard acts only when the page changes.
         * The hint is made visible, then setImageloaderHint queues a UI-thread call that hides it
         * again.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (posi != position) {
                View v = (View) object;
                ImageView iv_download_hint = (ImageView) v.findViewById(R.id.iv_download_hint);
                iv_download_hint.setVisibility(View.VISIBLE);
                setImageloaderHint(iv_download_hint);
                posi = position;
            }
        }
    }

    void setImageloaderHint(final ImageView iv_download_hint) {
        setViewHint(iv_download_hint);
    }

    @UiThread
    void setViewHint(final ImageView iv_download_hint) {
        iv_download_hint.setVisibility(View.GONE);
    }


    /**
     * id and posi are captured by the confirm listener, which closes the popup, shows progress and
     * starts the background delete.
     */
    void initPopDel(final int id, final int posi) {
        MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_circle_clazz_item");
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_complete, null);
        TextView tv_descri = (TextView) view.findViewById(R.id.tv_descri);
        tv_descri.setText("确定删除这个记录吗？");
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView update = (TextView) view.findViewById(R.id.update);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_del.dismiss();
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_del.dismiss();
                setPorgress(View.VISIBLE);
                deleteClazzCircle(id, posi);
            }
        });
        pop_del = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop_del.setBackgroundDrawable(new BitmapDrawable());
        pop_del.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop_del.setOutsideTouchable(true);
        pop_del.setClippingEnabled(false);
        pop_del.setFocusable(true);
        pop_del.setTouchable(true);
        pop_del.showAtLocation(rl_title_child, Gravity.CENTER, 0, 0);// 设置窗口显示的位置

    }

    @Click
    void rl_title_child() {
        // Reads the child list again on every tap; with fewer than two children the tap does
        // nothing.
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
     * Builds a new picker each time. measure(0,0) gives the content width before the popup is
     * shown, and the x offset centres it on the screen: on a 1080-wide screen with the title at x
     * 100 and a 400-wide popup, xoff = 540 - (100 + 200) = 240, so the popup spans 340 to 740.
     */
    void setPopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow__select_child, null);
        view.measure(0, 0);
        lv_popwindow = (ListView) view.findViewById(R.id.lv_popwindow);
        adapter = new MyAdapter();
        lv_popwindow.setAdapter(adapter);
        lv_popwindow.setOnItemClickListener(new setOnItemClick());
        pop = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
        int screamWidth = util.getScreamWidth() / 2;
        // 相关视图对象的位置信息数组
        int[] location = new int[2];
        rl_title_child.getLocationOnScreen(location);
        int rl_wigth = pop.getContentView().getMeasuredWidth() / 2;
        int xoff = screamWidth - (location[0] + rl_wigth);
        pop.showAsDropDown(rl_title_child, xoff, 0);// 设置窗口显示的位置
        iv_spinner.setImageResource(R.drawable.spinner_up);
    }

    /**
     * 孩子筛选popwindow适配器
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
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = CircleClazzActivity_.Holder2_.build(CircleClazzActivity.this);
                AutoUtils.autoSize(convertView);
            }
            ((Holder2) convertView).show(childs[position], child);
            return convertView;
        }
    }

    /**
     * Picker row taps go to refreshUi, then close the picker.
     */
    class setOnItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> baseAdapter, View view, int position, long id) {
            // refreshUi sets up listHelper through getSelectChild if no child was selected at startup.
            Child child = (Child) baseAdapter.getAdapter().getItem(position);
            refreshUi(child);
            pop.dismiss();
        }
    }

    /**
     * Sends the id of the first post, the newest one, to the red-dot record. Failures are only
     * logged so the list is still returned and shown.
     */
    ClazzCircle[] addRedDotRecord(ClazzCircle[] clazzCircles) {
        try {
            if (clazzCircles.length > 0) {
                service.addRedDotRecord(prefs.userid().get(), child.studentId, "zhjx", child.schoolId, child.clazzId, clazzCircles[0].id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clazzCircles;
    }


    /**
     * One row in the child picker, showing the child's name.
     */
    @EViewGroup
    static class Holder2 extends RelativeLayout {

        @ViewById
        TextView tv_title;


        public Holder2(Context context) {
            super(context);
        }

        public void show(Child child1, Child child2) {
            tv_title.setText(child1.name);
            // The selected child is highlighted by matching studentId. No row is highlighted when
            // child2 is null.
            if (child2 != null && child2.studentId.equals(child1.studentId)) {
                tv_title.setTextColor(getResources().getColor(R.color.white));
                tv_title.setBackgroundColor(getResources().getColor(R.color.theme_color_bule));
            } else {
                tv_title.setTextColor(getResources().getColor(R.color.black));
                tv_title.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }

    }


}
