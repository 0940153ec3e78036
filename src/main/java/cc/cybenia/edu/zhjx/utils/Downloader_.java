/*
 * Subclass that sets the app field from MyApplication_ when created and on rebind. It also moves
 * download onto a BackgroundExecutor task, so the blocking network read leaves the calling thread.
 * Only download is overridden; downloadFile, downloadFilePdf and sysDownload still run where they
 * are called.
 */
package cc.cybenia.edu.zhjx.utils;

import android.content.Context;

import cc.cybenia.edu.zhjx.common.MyApplication_;

import org.androidannotations.api.BackgroundExecutor;

public final class Downloader_
    extends Downloader
{

    private Context context_;
    private Object rootFragment_;

    private Downloader_(Context context) {
        context_ = context;
        init_();
    }

    private Downloader_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static Downloader_ getInstance_(Context context) {
        return new Downloader_(context);
    }

    public static Downloader_ getInstance_(Context context, Object rootFragment) {
        return new Downloader_(context, rootFragment);
    }

    private void init_() {
        // This must run before any download, because every file helper reads app.
        app = MyApplication_.getInstance();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void download(final String urlStr, final String filename, final Callback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    Downloader_.super.download(urlStr, filename, callback);
                } catch (Throwable e) {
                    // Any throwable, including runtime errors the base method does not catch, goes
                    // to the default uncaught-exception handler on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

}
