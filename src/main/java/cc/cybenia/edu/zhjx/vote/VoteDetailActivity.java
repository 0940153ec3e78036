/*
 * Shows one vote's details for a child and lets the user pick options and submit them. afterViews
 * starts a background fetch whose result goes to initView on the UI thread. initView fills a
 * header, seeds the shared selection map and refreshes the list through PullListHelper. The helper
 * calls back into readListData and getItemView, and each row is a Holder that writes clicks into
 * the activity's map and checkedNum. tv_commit posts the selected ids in commit and then fetches
 * again in mode 2, which reuses the existing header instead of inflating a new one.
 */
package cc.cybenia.edu.zhjx.vote;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.PictureUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.activity.BaseActivity;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.Option;
import cc.cybenia.edu.zhjx.bean.Vote;
import cc.cybenia.edu.zhjx.bean.VoteDetail;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.VoteService;
import cc.cybenia.edu.zhjx.view.CircleImageView;

import com.bm.library.PhotoView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.Map;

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
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity()
public class VoteDetailActivity extends BaseActivity implements PullList<Option> {
    @Pref
    MyPrefs_ prefs;
    @Bean
    VoteService service;
    @App
    MyApplication app;
    @ViewById
    TextView tv_back_name;
    @ViewById
    RelativeLayout rl_blankpage;
    @ViewById
    TextView empty_list_view;
    @ViewById
    ImageView iv_load;
    @ViewById
    RelativeLayout rl_load;
    @ViewById
    RelativeLayout rl_noNet;
    @ViewById
    RelativeLayout rl_commit;
    @ViewById
    RelativeLayout rl_progress_bar;
    @ViewById
    PullToRefreshListView listView;
    /**
     * Created only on the first initView call (mode 1), so anything touching it before the first
     * successful load finds it null.
     */
    PullListHelper<Option> listHelper;
    /**
     * Vote id passed as an extra; sent both when fetching details and when committing.
     */
    @Extra
    int id;
    /**
     * Supplies the student, class, school and relation values used by the fetch, the commit and
     * the cache key.
     */
    @Extra
    Child child;
    @ViewById
    TextView tv_commit;
    /**
     * Options of the most recently loaded vote; readListData hands this array to the list helper.
     */
    public Option[] items;
    @Bean
    AndroidUtil util;
    /**
     * Option id to selected flag: initView puts false for every option, Holder clicks flip
     * entries, and commit sends every id mapped to true.
     */
    Map<Integer, Boolean> map = new HashMap<>();
    CircleImageView iv_head;
    TextView tv_teacher_name;
    TextView tv_time;
    ImageView iv_vote_status;
    TextView tv_content;
    TextView tv_multi_hint;
    TextView tv_total_vote;
    ImageView iv_content_pic;
    RelativeLayout rl_content_pic;
    @Bean
    PictureUtil pictureUtil;
    /**
     * Header view inflated once in mode 1 and kept so later loads can look up tv_time and
     * tv_total_vote again.
     */
    View view;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    private final String mPageName = "AddHomeworkResultActivity";

    @Click
    void back() {
        finish();
    }

    /**
     * Number of currently selected options, kept by Holder.rl_check_able; it gates submission and
     * the commit button's colours.
     */
    int checkedNum;

    /**
     * With nothing selected the click only records the analytics event; otherwise the progress
     * overlay is shown before the background commit starts.
     */
    @Click
    void tv_commit() {
        MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_vote_detail_commit");
        if (checkedNum > 0) {
            setProgressHint(View.VISIBLE);
            commit();
        }
    }

    /**
     * Mode 1 shows the loading overlay and loops the frame animation; any other mode stops the
     * drawable and hides the overlay.
     */
    @UiThread
    void setamin(int mode) {
        iv_load.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_load.getBackground();
        if (mode == 1) {
            rl_load.setVisibility(View.VISIBLE);
            animationDrawable.setOneShot(false); //是否循环播放
            animationDrawable.start();
        } else {
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            rl_load.setVisibility(View.GONE);
        }
    }

    /**
     * An empty hint leaves the previous empty-page text in place.
     */
    @UiThread
    void setHintView(int blankVisibility, String blankHint, int noNetVisibility) {
        rl_blankpage.setVisibility(blankVisibility);
        if (!TextUtils.isEmpty(blankHint)) {
            empty_list_view.setText(blankHint);
        }
        rl_noNet.setVisibility(noNetVisibility);
    }

    @UiThread
    void setProgressHint(int progressVisibility) {
        rl_progress_bar.setVisibility(progressVisibility);
    }

    /**
     * Builds indexed keys itemId[0], itemId[1] and so on, covering only entries marked true, in
     * HashMap iteration order. For example {3:true, 5:false, 8:true} yields two itemId fields for
     * 3 and 8, and the index does not follow the on-screen order.
     */
    @Background
    void commit() {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        int j = 0;
        for (Map.Entry<Integer, Boolean> entry : map.entrySet()) {
            if (entry.getValue()) {
                form.add("itemId[" + j + "]", entry.getKey() + "");
                j++;
            }
        }
        form.add("id", id + "");
        form.add("studentId", child.studentId);
        form.add("classId", child.clazzId);
        form.add("schoolId", child.schoolId);
        form.add("relation", child.relation);
        form.add("userId", prefs.userid().get());
        try {
            // Uses the headers set on the shared service by familyActivityDetails, which
            // afterViews always runs before any commit is possible.
            ResponseEntity<VoteDetail> responseEntity = service.familyAdd(form);
            if (responseEntity.getBody().status == 1) {
                util.toast("投票成功", -1);
                setProgressHint(View.GONE);
                // On success the vote is reloaded in mode 2, so the header is refilled and the
                // rows redraw with the server's new state.
                familyActivityDetails(2);
            } else {
                util.toast(responseEntity.getBody().reason, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so the overlay is hidden even when the request throws;
            // exceptions are only printed.
            setProgressHint(View.GONE);
        }
    }

    /**
     * Sets the title from the child's name, starts the loading animation and performs the first
     * load in mode 1, which builds the header.
     */
    @AfterViews
    void afterViews() {
        if (child != null) {
            tv_back_name.setText(child.name + "的投票");
        }
        setamin(1);
        familyActivityDetails(1);
    }

    /**
     * The mode is passed through to initView, where 1 builds the header and list helper and 2
     * reuses them. Each outcome stops the loading animation: a non-success status shows the blank
     * page with the server's reason, and an exception shows the no-network view. A success status
     * with null data changes nothing else.
     */
    @Background
    void familyActivityDetails(int mode) {
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        try {
            ResponseEntity<VoteDetail> responseEntity = service.familyActivityDetails(id, child.studentId, child.clazzId, child.schoolId, prefs.userid().get());
            setamin(2);
            if (responseEntity.getBody().status == 1) {
                if (responseEntity.getBody().data != null) {
                    initView(responseEntity.getBody().data, mode);
                }
            } else {
                setHintView(View.VISIBLE, responseEntity.getBody().reason, View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setamin(2);
            setHintView(View.GONE, "", View.VISIBLE);
        }
    }

    public Vote mVote;

    /**
     * Every option is reset to unselected on each load, so choices made before a reload are not
     * kept in the map.
     */
    @UiThread
    void initView(Vote vote, int mode) {
        this.mVote = vote;
        items = mVote.items;
        for (Option option : items) {
            map.put(option.id, false);
        }
        // A displayStatus of 1 means the vote can still be answered, so only then is the commit
        // bar shown.
        if (mVote.displayStatus == 1) {
            rl_commit.setVisibility(View.VISIBLE);
        } else {
            rl_commit.setVisibility(View.GONE);
        }
        // The header and PullListHelper are set up only on the first load; later modes reuse the
        // fields found here.
        if (mode == 1) {
            view = View.inflate(this, R.layout.list_vote_detail_header, null);
            iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
            tv_teacher_name = (TextView) view.findViewById(R.id.tv_teacher_name);
            iv_vote_status = (ImageView) view.findViewById(R.id.iv_vote_status);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            iv_content_pic = (ImageView) view.findViewById(R.id.iv_content_pic);
            tv_multi_hint = (TextView) view.findViewById(R.id.tv_multi_hint);
            rl_content_pic = (RelativeLayout) view.findViewById(R.id.rl_content_pic);
            listHelper = new PullListHelper<>(listView, this);
            // Pull-to-refresh is disabled, so the list only displays the current options.
            listHelper.setMode(PullToRefreshBase.Mode.DISABLED);
            listHelper.addHeaderView(view);
        }
        ImageLoader.getInstance().displayImage(mVote.teacherPortrait, iv_head, options);
        if (!TextUtils.isEmpty(mVote.teacherRole)) {
            tv_teacher_name.setText(mVote.teacherName + "（" + mVote.teacherRole + "）");
        } else {
            tv_teacher_name.setText(mVote.teacherName);
        }
        // Looked up on every call from the kept header, unlike the views found once in the mode-1
        // block.
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_time.setText(mVote.timeRegion);
        // Any status text other than the in-progress label "进行中" shows the ended badge.
        if ("进行中".equals(mVote.activityStatus)) {
            iv_vote_status.setImageResource(R.drawable.vote_start);
        } else {
            iv_vote_status.setImageResource(R.drawable.vote_end);
        }
        if (!TextUtils.isEmpty(mVote.themeName)) {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(mVote.themeName);
        } else {
            tv_content.setVisibility(View.GONE);
            tv_content.setText(mVote.themeName);
        }
        iv_content_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPop();
            }
        });
        // The picture area is hidden when the vote has no picture URL, so setPop can only be
        // opened when one exists.
        if (TextUtils.isEmpty(mVote.picture)) {
            rl_content_pic.setVisibility(View.GONE);
        } else {
            rl_content_pic.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(mVote.picture, iv_content_pic, options2);
        }
        tv_multi_hint.setText(mVote.typeName);
        tv_total_vote = (TextView) view.findViewById(R.id.tv_total_vote);
        // Totals appear only in the results state; for example, 12 voters with submitState "已提交"
        // renders as 投票12人（已提交）.
        if (mVote.displayStatus == 2) {
            tv_total_vote.setText("投票" + mVote.votedNum + "人（" + mVote.submitState + "）");
        }
        // Makes the helper call readListData and getItemView for the freshly stored items.
        listHelper.refresh();
    }

    /**
     * 创建PopupWindow
     */
    void setPop() {
        // Opens a full-screen popup with a zoomable copy of the vote picture. A long press hides
        // the download hint and shows the save bar. tv_save hides the bar and saves the image,
        // while tv_cancel or a tap on the bar only hides it.
        View views = LayoutInflater.from(this).inflate(R.layout.pop_vote_large_pic, null);
        PhotoView photoView = (PhotoView) views.findViewById(R.id.photoView);
        final RelativeLayout rl_save = (RelativeLayout) views.findViewById(R.id.rl_save);
        TextView tv_save = (TextView) views.findViewById(R.id.tv_save);
        TextView tv_cancel = (TextView) views.findViewById(R.id.tv_cancel);
        final ImageView iv_download_hint = (ImageView) views.findViewById(R.id.iv_download_hint);
        iv_download_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pictureUtil.saveImageToGallery(mVote.picture);
            }
        });
        // Posts to the UI thread to hide the download hint right after the popup content is built.
        setImageloaderHint(iv_download_hint);
        rl_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_save.setVisibility(View.GONE);
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_save.setVisibility(View.GONE);
                pictureUtil.saveImageToGallery(mVote.picture);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_save.setVisibility(View.GONE);
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                iv_download_hint.setVisibility(View.GONE);
                rl_save.setVisibility(View.VISIBLE);
                return true;
            }
        });
        photoView.enable();
        ImageLoader.getInstance().displayImage(mVote.picture, photoView, options2);
        PopupWindow popupWindow = new PopupWindow(views, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A non-null background lets the focusable popup be dismissed by outside touches and the
        // back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setClippingEnabled(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // rl_commit serves only to supply a window token; the popup is centred in the window
        // regardless of that view's position.
        popupWindow.showAtLocation(rl_commit, Gravity.CENTER, 0, 0);
    }

    /**
     * Used for the vote picture and the popup: nothing is cached, and a failed load shows the
     * failure drawable.
     */
    DisplayImageOptions options2 = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.failure)
            .cacheInMemory(false)
            .cacheOnDisc(false)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    /**
     * Wraps setViewHint so the hint can be hidden from any thread.
     */
    @UiThread
    void setImageloaderHint(ImageView iv_download_hint) {
        setViewHint(iv_download_hint);
    }

    void setViewHint(ImageView iv_download_hint) {
        iv_download_hint.setVisibility(View.GONE);
    }

    /**
     * Both thread hooks run the runnable inline on the caller's thread, so a refresh from initView
     * reads data synchronously on the UI thread.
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
    public Option[] readListData(boolean cache) {
        return items;
    }

    /**
     * New rows are built with the generated Holder_ and scaled by AutoUtils; recycled rows are
     * rebound to the option at this position in the helper's data.
     */
    @Override
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            convertView = VoteDetailActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        ((Holder) convertView).show(listHelper.getData().get(position));
        return convertView;
    }

    @Override
    public void getNetDataErr() {

    }

    @Override
    public String getCachedKey() {
        // The key combines class name, user id and student id, but the OnlyNet policy below means
        // list data is not read from a cache.
        return getClass().getName() + prefs.userid().get() + "vote_detail_" + child.studentId;
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.OnlyNetPolicy();
    }

    /**
     * Teacher portrait options: the portrait drawable stands in for an empty URL or a failed load,
     * and nothing is cached.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.portrait)
            .showImageOnFail(R.drawable.portrait)
            .cacheInMemory(false)
            .cacheOnDisc(false)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    @EViewGroup(R.layout.list_vote_detail_item)
    static class Holder extends RelativeLayout {
        @ViewById
        TextView tv_check_able_name;
        @ViewById
        TextView tv_check_unable_name;
        @ViewById
        TextView tv_check_unable_total;
        @ViewById
        CheckBox cb_select;
        @ViewById
        RelativeLayout rl_check_able;
        @ViewById
        RelativeLayout rl_check_unable;
        @ViewById
        RelativeLayout rl_check_unable_total;
        @ViewById
        ImageView iv_voted_hint;

        VoteDetailActivity activity;
        Option item;

        public Holder(Context context) {
            super(context);
            activity = (VoteDetailActivity) context;
        }

        /**
         * displayStatus 1 shows the checkbox row checked from the shared map; 2 shows the voted
         * marker, the HTML tally with a large count and the proportional bar. Any other status
         * leaves the row's visibility unchanged.
         */
        public void show(Option item) {
            this.item = item;
            if (activity.mVote.displayStatus == 1) {
                rl_check_able.setVisibility(View.VISIBLE);
                rl_check_unable.setVisibility(View.GONE);
                tv_check_able_name.setText(this.item.itemName);
                if (activity.map.get(this.item.id)) {
                    cb_select.setChecked(true);
                } else {
                    cb_select.setChecked(false);
                }
            } else if (activity.mVote.displayStatus == 2) {
                if (this.item.checked == true) {
                    iv_voted_hint.setVisibility(View.VISIBLE);
                } else {
                    iv_voted_hint.setVisibility(View.GONE);
                }
                rl_check_able.setVisibility(View.GONE);
                rl_check_unable.setVisibility(View.VISIBLE);
                tv_check_unable_name.setText(this.item.itemName);
                String str = "<big>" + this.item.voted + "</big>" + "票";
                tv_check_unable_total.setText(Html.fromHtml(str));
                setPar();
            }
        }

        void setPar() {
            // The bar width is this option's share of all voters on a 750-unit design width. For
            // example, 3 of 12 votes gives 0.25 and 187 units, which AutoUtils then scales to the
            // screen.
            double d = (1.0 * item.voted) / activity.mVote.votedNum;
            ViewGroup.LayoutParams layoutParams = rl_check_unable_total.getLayoutParams();
            layoutParams.height = rl_check_unable.getMeasuredHeight();
            int px = (int) (750 * d);
            layoutParams.width = AutoUtils.getPercentWidthSize(px);
            rl_check_unable_total.setLayoutParams(layoutParams);
        }

        @Click
        void rl_check_able() {
            if (cb_select.isChecked()) {
                cb_select.setChecked(false);
                if (activity.checkedNum > 0) {
                    activity.checkedNum--;
                }
                activity.map.put(item.id, false);
            } else {
                if (activity.mVote.type == 0) {
                    cb_select.setChecked(true);
                    activity.checkedNum++;
                    activity.map.put(item.id, true);
                } else if (activity.mVote.type == 1) {
                    activity.checkedNum = 1;
                    for (Map.Entry<Integer, Boolean> entry : activity.map.entrySet()) {
                        activity.map.put(entry.getKey(), false);
                    }
                    activity.map.put(item.id, true);
                    activity.listHelper.refresh();
                } else {
                    if (activity.checkedNum >= activity.mVote.type) {
                        activity.util.toast(activity.mVote.typeName, -1);
                        return;
                    }
                    cb_select.setChecked(true);
                    activity.checkedNum++;
                    activity.map.put(item.id, true);
                }
            }
            // The commit button shows its enabled look whenever at least one option is chosen and
            // its disabled look when none is.
            if (activity.checkedNum == 0) {
                activity.tv_commit.setTextColor(getResources().getColor(R.color.black));
                activity.tv_commit.setBackgroundResource(R.drawable.vote_unable_commit);
            } else {
                activity.tv_commit.setTextColor(getResources().getColor(R.color.white));
                activity.tv_commit.setBackgroundResource(R.drawable.vote_able_commit);
            }
        }
    }
}
