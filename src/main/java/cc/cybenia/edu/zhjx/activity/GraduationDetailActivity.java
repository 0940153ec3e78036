/*
 * Shows one graduation record: once views are bound, a background request fetches it using the
 * intent's id, schoolId and studentId, and the UI thread fills the name, title, update time, HTML
 * content and a grid of attachments. The comma-separated file list becomes a shared Data array in
 * which entries containing "?time=" are voice clips and the rest are images. Tapping a cell opens
 * a full-screen pager popup at that index. There, images can be zoomed and saved, and voice clips
 * are downloaded on demand into one shared MediaPlayer. A Timer countdown shows the seconds left
 * and is reset when playback is stopped, the page changes, the popup closes or the activity ends.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.PictureUtil;
import cc.cybenia.android.view.ShowPicViewPager;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Data;
import cc.cybenia.edu.zhjx.bean.GraduationDetailBean;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.HomeWorkService;
import cc.cybenia.edu.zhjx.http.UpLoadSevice;
import cc.cybenia.edu.zhjx.utils.Downloader;
import cc.cybenia.edu.zhjx.view.CustomGridView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

@EActivity(R.layout.activity_graduation_detail)
public class GraduationDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    @RestService
    HomeWorkService service;

    @App
    MyApplication app;

    @Pref
    MyPrefs_ prefs;

    Downloader downloader;

    PictureUtil pictureUtil;
    AndroidUtil utils;

    @ViewById
    TextView tv_name;
    @ViewById
    WebView tv_content_show;
    @ViewById
    CustomGridView gridView;
    @ViewById
    TextView tv_time_show;
    /**
     * Anchor for the popup; showAtLocation needs only its window, since the popup is centered and
     * full screen.
     */
    @ViewById
    RelativeLayout ll_view;
    @ViewById
    ImageView tv_cancle_hint;

    /**
     * Used for the detail request; initData sets its timeout and its user and session headers
     * before getData calls it.
     */
    @RestService
    UpLoadSevice upLoadSevice;
    @ViewById
    TextView tv_title;


    /**
     * Attachments parsed from the record's file path and shared by the grid adapter and the popup
     * pager, so a grid position and a pager page index the same entry.
     */
    Data[] files;
    Data[] resultFiles;
    /**
     * One player shared by every voice page. setVoice resets it before each clip and onDestroy
     * releases it, after which it cannot be used again.
     */
    MediaPlayer player = new MediaPlayer();
    /**
     * Page index of the last voice clip the user asked to play, or -1 until then; onPageSelected
     * uses it to stop playback when the user leaves that page.
     */
    int positionVoice = -1;

    /**
     * Dismisses the popup so its window does not outlive the activity, then stops the countdown
     * before releasing the player.
     */
    @Override
    protected void onDestroy() {
        if (pop != null) {
            pop.dismiss();
        }
        stopTimer();
        player.release();
        super.onDestroy();
    }

    /**
     * position indexes files directly because the grid adapter is built from the same array.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        initPop(position, files);
    }

    /**
     * Kept so that page taps and onDestroy can dismiss the current popup; each initPop call
     * replaces it with a new window.
     */
    private PopupWindow pop;

    /**
     * Builds a new full-screen popup on each call. The adapter also listens for page changes, so
     * leaving a voice page stops playback.
     */
    void initPop(int position, Data[] files) {
        View view = View.inflate(this, R.layout.popupwindow_zoompic, null);
        ShowPicViewPager viewPager = (ShowPicViewPager) view.findViewById(R.id.viewPager);
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        HomeWorkViewPagerAdapter adapter = new HomeWorkViewPagerAdapter(files, this, viewPager);
        viewPager.setAdapter(adapter);
        // false jumps straight to the tapped entry instead of scrolling through the earlier pages.
        viewPager.setCurrentItem(position, false);
        viewPager.setOnPageChangeListener(adapter);

        // A background drawable is set so that the outside-touch and focus settings below let back
        // presses and outside taps dismiss the popup.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setAnimationStyle(R.style.AnimationFadePop);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.setClippingEnabled(false);

        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setTouchable(true);
        // However the popup closes, the clip stops and the countdown display is reset.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                player.stop();
                stopTimer();
            }
        });

        pop.showAtLocation(ll_view, Gravity.CENTER, 0, 0);

    }

    /**
     * Binds each Data entry to a generated Holder. getCount reports 0 for a null array, but
     * getItem assumes setData was given a non-null one.
     */
    public class GridViewAapter extends BaseAdapter {
        Data[] data;
        String tag;

        void setData(Data[] data, String tag) {
            this.data = data;
            this.tag = tag;
        }

        @Override
        public int getCount() {

            return data == null ? 0 : data.length;
        }

        @Override
        public Object getItem(int position) {
            return data[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Holder_ is the generated subclass that inflates the cell layout and binds the
                // Holder's views, and AutoUtils.auto adapts its sizes to the screen. The tag is
                // set only on new views; recycled views keep theirs.
                convertView = GraduationDetailActivity_.Holder_.build(GraduationDetailActivity.this);
                AutoUtils.auto(convertView);
                convertView.setTag(tag);
            }
            ((Holder) convertView).show(data, position);
            return convertView;
        }
    }

    /**
     * Runs setViewHint on the UI thread; setPrimaryItem calls it right after making a page's
     * download icon visible.
     */
    @UiThread
    void setImageloaderHint(ImageView iv) {
        setViewHint(iv);
    }

    void setViewHint(ImageView iv) {
        iv.setVisibility(View.GONE);
    }

    /**
     * Pages over the same files array, with each inflated page view serving as its own key object.
     * The adapter also holds the voice download state and a Handler that carries the download
     * result back to the UI thread.
     */
    public class HomeWorkViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        private Data[] files;
        GraduationDetailActivity activity;
        public ShowPicViewPager viewPager;

        public HomeWorkViewPagerAdapter(Data[] files, GraduationDetailActivity activity, ShowPicViewPager viewPager) {
            super();
            this.activity = activity;
            this.files = files;
            this.viewPager = viewPager;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return files == null ? 0 : files.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Every listener below captures position, so each page acts only on files[position].
            View view = View.inflate(activity, R.layout.homework_viewpager_item, null);
            final ImageView progress = (ImageView) view
                    .findViewById(R.id.progress);
            final TextView tv_time_hint = (TextView) view.findViewById(R.id.tv_time_hint);
            final RelativeLayout rl_save = (RelativeLayout) view.findViewById(R.id.rl_save);
            final TextView tv_save = (TextView) view.findViewById(R.id.tv_save);
            final TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            final ImageView iv_download_hint = (ImageView) view.findViewById(R.id.iv_download_hint);
            final PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);
            photoView.enable();
            photoView.setMaxScale(3);
            final TextView tv_page = (TextView) view.findViewById(R.id.tv_page);
            // Tapping the save panel's backdrop, or Cancel, hides the panel and re-enables the
            // paging that the long-press disabled.
            rl_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setTouch(true);
                    rl_save.setVisibility(View.GONE);
                }
            });
            // Acts only on image entries; a voice entry's non-empty description skips the save.
            tv_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(files[position].description)) {
                        viewPager.setTouch(true);
                        rl_save.setVisibility(View.GONE);
                        pictureUtil.saveImageToGallery(files[position].url);
                    }
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setTouch(true);
                    rl_save.setVisibility(View.GONE);
                }
            });
            // A long-press on an image opens the save panel and locks paging with setTouch(false)
            // until save, cancel or a backdrop tap unlocks it. Returning true consumes the event
            // so that no click follows.
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (TextUtils.isEmpty(files[position].description)) {
                        iv_download_hint.setVisibility(View.GONE);
                        rl_save.setVisibility(View.VISIBLE);
                        viewPager.setTouch(false);
                    }
                    return true;
                }
            });
            // Voice pages never show the download icon.
            if (!TextUtils.isEmpty(files[position].description)) {
                iv_download_hint.setVisibility(View.GONE);
            }
            iv_download_hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(files[position].description)) {
                        pictureUtil.saveImageToGallery(files[position].url);
                    }
                }
            });
            // Shows a 1-based page number: for example, position 2 of 5 entries reads 3/5.
            tv_page.setText(position + 1 + "/" + files.length);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (pop != null) pop.dismiss();
                }
            });

            // Works as play/stop for voice entries. While the shared player is playing, it stops
            // it and resets the text and icon. Otherwise it records this page and downloads the
            // clip on a new thread before playback.
            progress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(files[position].description)) {
                        if (player.isPlaying()) {
                            progress.setImageResource(R.drawable.voice_start);
                            tv_time_hint.setText(files[position].description + "''");
                            player.stop();
                            stopTimer();
                        } else {

                            positionVoice = position;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    downLoadVoice(files[position].description, files[position].url, progress, tv_time_hint);
                                }
                            }).start();
                        }
                    }
                }
            });
            photoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (pop != null) pop.dismiss();
                }
            });
            progress.setVisibility(View.VISIBLE);
            // Voice page: the photo is hidden and the duration shows with '' after it, so
            // description 12 reads 12''.
            if (!TextUtils.isEmpty(files[position].description)) {
                tv_time_hint.setText(files[position].description + "''");
                photoView.setVisibility(View.GONE);
                progress.setImageResource(R.drawable.voice_start);
            } else {
                photoView.setVisibility(View.VISIBLE);
                // Image page: the progress view shows the loading animation until Glide reports
                // ready or failed. Returning false lets Glide still set the image or the failure
                // drawable.
                Glide.with(app).load(R.drawable.loadgif).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(progress);
                Glide.with(app).load(files[position].url)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                progress.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                progress.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .error(R.drawable.failure)
                        .into(photoView);
            }
            AutoUtils.autoSize(view);

            container.addView(view);
            return view;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            Log.i("TAG", position + "=====" + positionVoice);
            // Stops playback only once a clip has been requested and the newly selected page is a
            // different one; returning to that same page leaves it playing.
            if (positionVoice != -1 && position != positionVoice) {
                player.stop();
                stopTimer();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * Message codes for handler: download finished, or download failed.
         */
        public static final int LOADSUCE = 0;
        public static final int LOADFAIL = 1;
        /**
         * Download result and the views it targets, handed from the download callback to handler;
         * each new download overwrites them.
         */
        File mfile;
        /**
         * Last page passed to setPrimaryItem, or -1 before any. ViewPager calls setPrimaryItem
         * repeatedly, so this makes the hint work happen once per page change.
         */
        int posi = -1;
        ImageView iv;
        int mTime;
        TextView tv_hint;
        /**
         * Created while initPop builds the adapter on the UI thread, so it runs on that thread's
         * looper. This is how the download result reaches the views and the player.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case LOADSUCE:
                        // Switches the icon to the stop image before playback of the downloaded
                        // file starts.
                        iv.setImageResource(R.drawable.voice_stop);
                        setVoice(tv_hint, mfile.getAbsolutePath(), iv);
                        break;
                    case LOADFAIL:
                        utils.toast("下载语音失败！", -1);
                        break;
                }
                super.handleMessage(msg);
            }
        };


        /**
         * Called from the worker thread that the progress click listener starts. On success, the
         * callback stores the file and target views in fields, then posts LOADSUCE so that
         * setVoice runs on the handler's thread. time must parse as a decimal integer: "12" gives
         * mTime 12.
         */
        void downLoadVoice(final String time, String url, ImageView progress, TextView tv_time) {
            downloader.download(url, "voice_homework", new Downloader.Callback() {
                @Override
                public void afterFinish(File file) {
                    mfile = file;
                    iv = progress;
                    mTime = Integer.parseInt(time);
                    tv_hint = tv_time;
                    handler.obtainMessage(LOADSUCE).sendToTarget();
                }

                @Override
                public void afterFailed() {
                    handler.obtainMessage(LOADFAIL).sendToTarget();
                }
            });
        }

        /**
         * reset returns the shared player to idle, so setDataSource is allowed after an earlier
         * clip, and prepare runs synchronously on the local file. The countdown starts only after
         * start succeeds, and the completion listener resets it when the clip ends. An I/O or
         * state error is printed and no countdown starts.
         */
        void setVoice(final TextView tv_time, String path, final ImageView iv) {
            try {
                player.reset();
                player.setDataSource(path);
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopTimer();
                    }
                });
                player.prepare();
                player.start();

                startTimer(tv_time, mTime, iv);
            } catch (IOException | IllegalStateException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Log.i("TAG", "position====" + position);
            // When the primary page changes to an image entry, it makes that page's download icon
            // visible and then has setImageloaderHint hide it through the UI thread.
            if (posi != position) {
                if (TextUtils.isEmpty(files[position].description)) {

                    ImageView progress = (ImageView) ((View) object).findViewById(R.id.iv_download_hint);
                    progress.setVisibility(View.VISIBLE);
                    setImageloaderHint(progress);
                }
                posi = position;
            }
        }
    }

    /**
     * total_time is the clip length shown again on stop; tem_time is the live count that the task
     * decrements.
     */
    public int total_time;
    public int tem_time;
    /**
     * Views of the clip being counted. Each startTimer replaces them, and stopTimer uses mIv to
     * restore the play icon.
     */
    TextView mTv;
    ImageView mIv;
    public Timer mTimer = null;
    public TimerTask mTimerTask = null;

    /**
     * Counts down once a second from the given time. The timer is kept if it exists, any earlier
     * task is cancelled and replaced, and stopTimer clears both.
     */
    public void startTimer(TextView tv, int time, ImageView iv) {
        total_time = time;
        mTv = tv;
        tem_time = time;
        mIv = iv;
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimerTask == null) {
            // Each run posts the current count to the UI, then sleeps a second before
            // decrementing. The timer thread is busy during the sleep, so the display changes
            // about once a second: 3'' then 2'' then 1''. Stopping is left to stopTimer.
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    setHintTime(tem_time);
                    try {
                        Thread.sleep(1000);
                        tem_time--;
                    } catch (InterruptedException e) {
                    }

                }
            };
        }

        if (mTimer != null && mTimerTask != null) {
            // A start delay of 0 shows the full time at once.
            mTimer.schedule(mTimerTask, 0, 1000);
        }
    }

    @AfterViews
    void initData() {
        app.initService(upLoadSevice, 30000);
        upLoadSevice.setHeader("user", prefs.userid().get());
        upLoadSevice.setHeader("session", prefs.session().get());
        getData();
        tv_cancle_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @UiThread
    void setHintTime(int time) {
        if (mTv != null)
            mTv.setText(time + "''");
    }

    /**
     * Cancels both and sets them to null so that the next startTimer builds a fresh Timer, since a
     * cancelled Timer accepts no more tasks. It then restores the play icon and the full duration
     * text.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mIv != null)
            mIv.setImageResource(R.drawable.voice_start);
        setHintTime(total_time);
    }

    @Background
    public void getData() {
        String schoolId = getIntent().getStringExtra("schoolId");
        String studentId = getIntent().getStringExtra("studentId");
        String id = getIntent().getStringExtra("id");
        ResponseEntity<GraduationDetailBean> entity
                = upLoadSevice.graduatePhotoTask(id, schoolId, studentId);
        initGrideView(entity.getBody());
    }

    @UiThread
    void initGrideView(GraduationDetailBean bean) {
        // The name comes from the intent extra studname, not from the response.
        tv_name.setText(getIntent().getStringExtra("studname"));
        if (bean.getData().getName() != null && bean.getData().getName().length() != 0)
            tv_title.setText(bean.getData().getName());
        if (bean.getData().getUpdateTime() != null && bean.getData().getUpdateTime().length() != 0)
            tv_time_show.setText(bean.getData().getUpdateTime());
        else
            tv_time_show.setVisibility(View.GONE);
        if (bean.getData().getContent() != null && bean.getData().getContent().length() != 0) {
            // The content is rendered as HTML with no base URL.
            tv_content_show.loadDataWithBaseURL(null, bean.getData().getContent().toString(), "text/html", "utf-8", null);
        } else
            tv_content_show.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(bean.getData().getFilePath())) {
            try {
                // Splits the comma-separated path; each piece keeps its full text as url.
                String[] strs = bean.getData().getFilePath().split(",");
                files = new Data[strs.length];
                for (int i = 0; i < strs.length; i++) {
                    Data data = new Data();
                    // voice entries carry their duration after "?time="
                    if (strs[i].contains("?time=")) {
                        // Takes the piece after the first '=': "x.mp3?time=15" gives description
                        // 15. An empty description marks an image.
                        data.description = strs[i].split("=")[1];
                    } else {
                        data.description = "";
                    }
                    data.url = strs[i];
                    files[i] = data;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no file path the array is empty, so the grid shows nothing.
            files = new Data[0];
        }
        GridViewAapter homeWorkgvAapter = new GridViewAapter();
        homeWorkgvAapter.setData(files, "grid");
        gridView.setAdapter(homeWorkgvAapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * Grid cell view. AndroidAnnotations binds its fields after inflation, so show is called only
     * on instances built through Holder_.
     */
    @EViewGroup(R.layout.homework_grid_item_result)
    static class Holder extends RelativeLayout {

        @ViewById
        ImageView iv_image;
        @ViewById
        TextView tv_voice_time;
        @ViewById
        ImageView progress;
        Context context;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }


        public void show(Data[] files, int position) {
            // Voice entry: shows the duration followed by ” and a static play icon instead of a
            // thumbnail.
            if (!TextUtils.isEmpty(files[position].description)) {
                tv_voice_time.setVisibility(VISIBLE);
                tv_voice_time.setText(files[position].description + "”");

                iv_image.setScaleType(ImageView.ScaleType.MATRIX);
                Glide.with(context).load(R.drawable.voice_start).error(R.drawable.voice_start).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(iv_image);
            } else {
                StringBuffer sb = new StringBuffer();
                if (files.length == 1) {
                    sb.append(files[position].url);
                } else {
                    boolean b;
                    Log.i("TAG", "files[position].url==" + files[position].url);
                    if (files[position].url == null)
                        b = false;
                    else
                        b = true;
                    if (b & files[position].url.contains(".")) {
                        int index = files[position].url.lastIndexOf(".");
                        String[] temps = files[position].url.split("\\.", index);
                        int size = temps.length;
                        for (int i = 0; i < size; i++) {
                            if (i == size - 2) {
                                sb.append(temps[i] + ".");
                            } else if (i < size - 2) {
                                sb.append(temps[i] + ".");
                            } else {
                                sb.append(temps[i]);
                            }
                        }
                    }
                }
                // The loading animation shows until the thumbnail arrives. The custom target then
                // hides it and sets the drawable itself, and results are cached on disk.
                Glide.with(context).load(R.drawable.loadgif).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(progress);
                progress.setVisibility(View.VISIBLE);
                Glide.with(context).load(sb.toString())
                        .error(R.drawable.failure)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                progress.setVisibility(View.GONE);
                                iv_image.setImageDrawable(resource);
                            }

                        });
            }
        }
    }

}
