/*
 * Extends HolidayMsgActivity to fill its service, preference and utility fields, read its launch
 * extras, bind its views and click handlers, and move selected parent methods onto the main thread
 * or a background thread. onCreate makes this instance's notifier current while init_ registers
 * the activity as a listener, then runs the parent onCreate and restores the earlier notifier.
 * Only after that does it set the layout, and the notification from setContentView runs
 * onViewChanged, which binds views and then calls afterViews. IntentBuilder_ writes the id,
 * selectChildId and selectfusId extras that injectExtras_ reads back.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.AskForLeaveService_;

import com.yuanhy.library_tools.util.view.ListViewNestingListView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HolidayMsgActivity_ extends HolidayMsgActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance only; the listener registered in init_ is attached here, and each
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must happen before init_, because registerOnViewChangedListener attaches to
        // whichever notifier is current; restoring the previous one afterwards leaves any outer
        // notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields and extras are filled before the parent onCreate runs, so the parent's onCreate
        // can already use prefs, the services and id.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored, yet onViewChanged still fires because the
        // setContentView override notifies this instance's own notifier directly.
        setContentView(R.layout.activity_holidaymsg);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type fails only at the typed assignment in
        // onViewChanged, with a ClassCastException.
        return ((T) findViewById(id));
    }

    /**
     * Both myApp and app receive the same MyApplication_ instance, and ask_service is built with
     * this activity as its context.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApp = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        injectExtras_();
        ask_service = new AskForLeaveService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content-view change notifies again, so a second setContentView call would rebind
        // every field and run afterViews a second time.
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

    /**
     * Entry points for launching this screen; the fragment overloads keep the fragment so a later
     * startForResult call is routed through it.
     */
    public static HolidayMsgActivity_.IntentBuilder_ intent(Context context) {
        return new HolidayMsgActivity_.IntentBuilder_(context);
    }

    public static HolidayMsgActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new HolidayMsgActivity_.IntentBuilder_(fragment);
    }

    public static HolidayMsgActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new HolidayMsgActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id missing from the inflated layout leaves its field null; only the two
        // click-listener targets below are null-checked.
        ll_view_parent = ((RelativeLayout) hasViews.internalFindViewById(R.id.ll_view_parent));
        tv_type = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        tv_tipmsg = ((TextView) hasViews.internalFindViewById(R.id.tv_tipmsg));
        tv_backout = ((TextView) hasViews.internalFindViewById(R.id.tv_backout));
        tv_start_time = ((ListViewNestingListView) hasViews.internalFindViewById(R.id.tv_start_time));
        ll_backout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_backout));
        scrollview = ((ScrollView) hasViews.internalFindViewById(R.id.scrollview));
        rl_noNet = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet));
        rl_load = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_load));
        iv_load = ((ImageView) hasViews.internalFindViewById(R.id.iv_load));
        ll_pic = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_pic));
        tv_out_time = ((TextView) hasViews.internalFindViewById(R.id.tv_out_time));
        tv_type_tag = ((TextView) hasViews.internalFindViewById(R.id.tv_type_tag));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        rl_out_time = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_out_time));
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HolidayMsgActivity_.this.back();
                }
            }
            );
        }
        if (ll_backout!= null) {
            ll_backout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HolidayMsgActivity_.this.ll_backout();
                }
            }
            );
        }
        // Called last so that afterViews sees every field bound and both click handlers attached.
        afterViews();
    }

    private void injectExtras_() {
        // Each field is overwritten only when its key is present, so a launch without extras
        // leaves id, selectChildId and selectfusId at their prior values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("id")) {
                id = extras_.getInt("id");
            }
            if (extras_.containsKey("selectChildId")) {
                selectChildId = extras_.getString("selectChildId");
            }
            if (extras_.containsKey("selectfusId")) {
                selectfusId = extras_.getString("selectfusId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras here means a replacement intent updates the three fields, though views
        // are not rebound.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void setamin(final int time) {
        // The parent method is posted to the main thread through UiThreadExecutor, so the caller
        // returns at once and the work runs on a later main-looper pass with the captured time
        // value.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HolidayMsgActivity_.super.setamin(time);
            }
        }
        , 0);
    }

    @Override
    void setvisisable() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HolidayMsgActivity_.super.setvisisable();
            }
        }
        , 0);
    }

    @Override
    void setViewContent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HolidayMsgActivity_.super.setViewContent();
            }
        }
        , 0);
    }

    @Override
    void sendMes(final String type) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HolidayMsgActivity_.super.sendMes(type);
            }
        }
        , 0);
    }

    @Override
    void finishPage() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HolidayMsgActivity_.super.finishPage();
            }
        }
        , 0);
    }

    @Override
    void setViewHint(final ImageView iv) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HolidayMsgActivity_.super.setViewHint(iv);
            }
        }
        , 0);
    }

    @Override
    void getVacateMsg(final int id) {
        // The parent network call runs on BackgroundExecutor's pool, so the caller is not blocked;
        // any Throwable is passed to the default uncaught-exception handler rather than lost on
        // the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HolidayMsgActivity_.super.getVacateMsg(id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void askBackOut() {
        // Same background routing as getVacateMsg, so results must be brought back to the main
        // thread, for example through the UI-thread overrides above, before they touch views.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HolidayMsgActivity_.super.askBackOut();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void setImageloaderHint(final ImageView iv) {
        // The second Task argument is a delay in milliseconds, so the parent setImageloaderHint
        // starts on a background thread about 3000 ms, or 3 seconds, after this call.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 3000, "") {


            @Override
            public void execute() {
                try {
                    HolidayMsgActivity_.super.setImageloaderHint(iv);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Beans are keyed by exact Class; a class never stored gives null, and putBean with the
        // same class replaces the earlier bean.
        return ((T) beans_ .get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_ .put(clazz, bean);
    }

    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * These constants hold the same keys that injectExtras_ reads and the IntentBuilder_ setters
     * write.
     */
    public final static String ID_EXTRA = "id";

    public final static String SELECT_CHILD_ID_EXTRA = "selectChildId";

    public final static String SELECTFUS_ID_EXTRA = "selectfusId";

    public static class IntentBuilder_
        extends ActivityIntentBuilder<HolidayMsgActivity_.IntentBuilder_> {

        /**
         * Which of the two is set depends on the constructor used; with the Context constructor
         * both stay null.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HolidayMsgActivity_.class );
        }

        public IntentBuilder_(Fragment fragment) {
            // The builder's context is the fragment's host activity, so the fragment should be
            // attached when intent(fragment) is called.
            super(fragment.getActivity(), HolidayMsgActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), HolidayMsgActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Typed setter for the id extra; for example intent(ctx).id(5).selectChildId("a") writes 5
         * under "id", which injectExtras_ then stores in the id field.
         */
        public HolidayMsgActivity_.IntentBuilder_ id(int id) {
            return super.extra("id", id);
        }

        public HolidayMsgActivity_.IntentBuilder_ selectChildId(String selectChildId) {
            return super.extra("selectChildId", selectChildId);
        }

        public HolidayMsgActivity_.IntentBuilder_ selectfusId(String selectfusId) {
            return super.extra("selectfusId", selectfusId);
        }

    }

}
