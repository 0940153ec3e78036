/*
 * Keeps one shared AndroidUtil subclass instance and sends some inherited calls to other threads.
 * getInstance_ builds it once from the application context, and init_ fills the inherited tm and
 * context fields. toast and toastLong post the superclass work to the UI thread and return at
 * once. initFileDir and initFileDirr run the superclass work on a background executor and pass any
 * Throwable to the default uncaught exception handler.
 */
package cc.cybenia.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AndroidUtil_ extends AndroidUtil {

    private Context appContext;
    private Object rootFragment;

    /**
     * Set on the first getInstance_ call and returned as is afterwards, so the context passed in
     * later calls is ignored.
     */
    private static AndroidUtil_ instance;

    private AndroidUtil_(Context context) {
        appContext = context;
    }

    private AndroidUtil_(Context context, Object rootFragment) {
        appContext = context;
        this.rootFragment = rootFragment;
    }

    public static AndroidUtil_ getInstance_(Context context) {
        if (instance == null) {
            // Removes the current view-change notifier while the instance is built and
            // initialised, then puts the previous one back.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // A static field holds the instance, so keeping an Activity context here would keep
            // that Activity alive after it finishes.
            instance = new AndroidUtil_(context.getApplicationContext());
            instance.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init_() {
        // Needs appContext, which the constructor sets, so init_ must run after construction; tm
        // and context are fields declared in AndroidUtil.
        tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        context = appContext;
    }

    @Override
    public void toast(final String message, final int duration) {
        // The Runnable is posted with no delay and the caller does not wait, so the toast shows
        // after this method returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AndroidUtil_.super.toast(message, duration);
            }
        }, 0L);
    }

    @Override
    public void toastLong(final String message, final int duration) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AndroidUtil_.super.toastLong(message, duration);
            }
        }, 0L);
    }

    @Override
    void initFileDir() {
        // The superclass method runs on a background thread; a failure there goes to the default
        // handler instead of back to the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AndroidUtil_.super.initFileDir();
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }

    @Override
    void initFileDirr() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AndroidUtil_.super.initFileDirr();
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }

}
