/*
 * Subclass of MainActivity that carries out the wiring its annotations ask for. It reads the
 * "radio" and "selectbutton" extras into fields and registers a receiver for the loginout action
 * that calls loginout(). It also finds the root view and radio buttons, attaches their click
 * handlers and then calls initTabs(). Listener registration and extra injection happen before
 * super.onCreate, and the layout is set afterwards. Every setContentView variant fires the
 * notifier, which runs onViewChanged. The receiver lives from init_ until onDestroy, and
 * IntentBuilder_ creates intents aimed at this class.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import cc.cybenia.edu.zhjx.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity
    implements HasViews, OnViewChangedListener
{
    /**
     * The keys match the field names. The builder below only sets radio, so selectbutton arrives
     * only through intents built elsewhere.
     */
    public static final String RADIO_EXTRA = "radio";
    public static final String SELECTBUTTON_EXTRA = "selectbutton";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter loginoutIntentFilter_ = new IntentFilter();
    private final BroadcastReceiver loginoutReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.loginout();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this activity's notifier the current one, so init_ registers the
        // listener on it. The previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate fires onViewChanged and so initTabs. By then the
        // fragment manager has restored any saved fragments for findFragmentByTag to return.
        setContentView(R.layout.activity_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        loginoutIntentFilter_.addAction("cc.cybenia.edu.zhjx.loginout");
        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps broadcasts from other apps out. Older
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(loginoutReceiver_, loginoutIntentFilter_, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginoutReceiver_, loginoutIntentFilter_);
        }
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

    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null and gets no click listener.
        root_view = hasViews.internalFindViewById(R.id.root_view);
        rb_home = hasViews.internalFindViewById(R.id.rb_home);
        rb_notice = hasViews.internalFindViewById(R.id.rb_notice);
        rb_self = hasViews.internalFindViewById(R.id.rb_self);
        if (rb_home!= null) {
            rb_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.rb_home();
                }
            }
            );
        }
        if (rb_notice!= null) {
            rb_notice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.rb_notice();
                }
            }
            );
        }
        if (rb_self!= null) {
            rb_self.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.rb_self();
                }
            }
            );
        }
        // initTabs runs at the end of every notification, meaning after each setContentView call,
        // once all four fields are set.
        initTabs();
    }

    private void injectExtras_() {
        // The containsKey checks mean an absent key leaves its field at the earlier value, which
        // is null on first creation.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(RADIO_EXTRA)) {
                radio = extras_.getString(RADIO_EXTRA);
            }
            if (extras_.containsKey(SELECTBUTTON_EXTRA)) {
                selectbutton = extras_.getString(SELECTBUTTON_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent re-reads its extras into the fields. initTabs isn't run again here,
        // so the tab on screen doesn't change.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before super.onDestroy, which is where MainActivity clears
        // HttpConstant.IsOpenApp.
        unregisterReceiver(loginoutReceiver_);
        super.onDestroy();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MainActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public MainActivity_.IntentBuilder_ radio(String radio) {
            return super.extra(RADIO_EXTRA, radio);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // From an Activity the intent starts for a result with requestCode. From any other
            // Context it starts plainly and requestCode is not used.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
