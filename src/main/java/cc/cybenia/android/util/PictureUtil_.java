/*
 * Keeps one shared PictureUtil subclass instance, built from the application context. init_ sets
 * the inherited util field to the AndroidUtil_ singleton and sets context. scaleLoad and saveImage
 * are posted to the UI thread. saveImageToGallery runs on a background executor, and its failures
 * go to the default uncaught exception handler.
 */
package cc.cybenia.android.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PictureUtil_ extends PictureUtil {

    private Context appContext;
    private Object rootFragment;

    /**
     * Created on the first getInstance_ call; context arguments in later calls have no effect.
     */
    private static PictureUtil_ instance;

    private PictureUtil_(Context context) {
        appContext = context;
    }

    private PictureUtil_(Context context, Object rootFragment) {
        appContext = context;
        this.rootFragment = rootFragment;
    }

    public static PictureUtil_ getInstance_(Context context) {
        if (instance == null) {
            // The view-change notifier is cleared while init_ runs and restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new PictureUtil_(context.getApplicationContext());
            instance.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init_() {
        // Gets the AndroidUtil_ singleton with the same application context and creates it if it
        // does not exist yet.
        util = AndroidUtil_.getInstance_(appContext);
        context = appContext;
    }

    @Override
    public void scaleLoad(final ImageView imageView, final String path, final Activity activity) {
        // Posted with no delay and not awaited, so the image is set after this method returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PictureUtil_.super.scaleLoad(imageView, path, activity);
            }
        }, 0L);
    }

    @Override
    void saveImage(final String path, final String fileName) {
        // Also runs on the UI thread, not the background executor that saveImageToGallery uses.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PictureUtil_.super.saveImage(path, fileName);
            }
        }, 0L);
    }

    @Override
    public void saveImageToGallery(final String path) {
        // The caller returns before saving finishes, and an error is not reported back to it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PictureUtil_.super.saveImageToGallery(path);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }

}
