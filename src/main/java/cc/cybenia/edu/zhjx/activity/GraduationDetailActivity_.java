/*
 * Builds the graduation detail screen from activity_graduation_detail and moves the parent's calls
 * onto the right thread. onCreate registers the activity as a view listener, fills the prefs, app,
 * utility, picture, downloader and service fields, then sets the layout. onViewChanged then binds
 * seven views and calls initData. setImageloaderHint, setHintTime and initGrideView run on the
 * main thread, and getData runs on a background thread. Holder_ is a grid cell view that inflates
 * homework_grid_item_result into itself and binds its image, voice-time and progress views.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.GraduationDetailBean;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.HomeWorkService_;
import cc.cybenia.edu.zhjx.http.UpLoadSevice_;
import cc.cybenia.edu.zhjx.utils.Downloader_;
import cc.cybenia.edu.zhjx.view.CustomGridView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GraduationDetailActivity_ extends GraduationDetailActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity's own notifier is current only around init_ and super.onCreate, so the
        // registration in init_ reaches it. The old notifier is restored before setContentView.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_graduation_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        utils = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        downloader = Downloader_.getInstance_(this, null);
        service = new HomeWorkService_(this);
        upLoadSevice = new UpLoadSevice_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * No click or text listeners are wired here. initData, the only call after binding, sees all
     * seven fields assigned, or null where an id is missing from the layout.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_name = (TextView) hasViews.internalFindViewById(R.id.tv_name);
        tv_content_show = (WebView) hasViews.internalFindViewById(R.id.tv_content_show);
        gridView = (CustomGridView) hasViews.internalFindViewById(R.id.gridView);
        tv_time_show = (TextView) hasViews.internalFindViewById(R.id.tv_time_show);
        ll_view = (RelativeLayout) hasViews.internalFindViewById(R.id.ll_view);
        tv_cancle_hint = (ImageView) hasViews.internalFindViewById(R.id.tv_cancle_hint);
        tv_title = (TextView) hasViews.internalFindViewById(R.id.tv_title);
        initData();
    }

    @Override
    void setImageloaderHint(final ImageView iv) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GraduationDetailActivity_.super.setImageloaderHint(iv);
            }
        }, 0L);
    }

    @Override
    void setHintTime(final int time) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GraduationDetailActivity_.super.setHintTime(time);
            }
        }, 0L);
    }

    @Override
    void initGrideView(final GraduationDetailBean bean) {
        // The bean reference is captured as it is and handed to the parent on the main thread, so
        // changes made to the object before the task runs are seen by initGrideView.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GraduationDetailActivity_.super.initGrideView(bean);
            }
        }, 0L);
    }

    @Override
    public void getData() {
        // getData runs off the main thread, and any Throwable goes to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GraduationDetailActivity_.super.getData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, GraduationDetailActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // There is only a Context constructor. An Activity context gets a launch that returns
            // a result; any other context gets a plain start that ignores requestCode.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }

    public static final class Holder_ extends GraduationDetailActivity.Holder implements HasViews, OnViewChangedListener {

        /**
         * Guards against inflating twice: build calls onFinishInflate itself, and the framework
         * may call it again when the holder comes from XML.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            // Makes the holder's notifier current for a single registration, then restores the
            // previous one, so the activity's own registration is left alone.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        /**
         * A holder created from code has no XML inflation, so onFinishInflate is called here to
         * inflate the item layout and bind the views before the holder is returned.
         */
        public static GraduationDetailActivity.Holder build(Context context) {
            Holder_ instance = new Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates with this as the root, so the layout's views become children of the
                // holder and its findViewById reaches them.
                inflate(getContext(), R.layout.homework_grid_item_result, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Binds the three cell views; each stays null if the layout lacks that id.
            iv_image = (ImageView) hasViews.internalFindViewById(R.id.iv_image);
            tv_voice_time = (TextView) hasViews.internalFindViewById(R.id.tv_voice_time);
            progress = (ImageView) hasViews.internalFindViewById(R.id.progress);
        }
    }
}
