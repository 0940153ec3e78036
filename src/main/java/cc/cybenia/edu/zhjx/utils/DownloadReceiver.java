/*
 * Filters broadcasts by the stored download id, reads that download's row from DownloadManager,
 * and turns a successful row with a local URI into a File.
 */
package cc.cybenia.edu.zhjx.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

/**
 * Waits for the DownloadManager to finish download id, reports the file or the failure to the
 * callback, then unregisters itself.
 */
public class DownloadReceiver extends BroadcastReceiver {

    private final DownloadManager manager;
    private final Downloader.Callback callback;
    private final long id;

    public DownloadReceiver(DownloadManager manager, Downloader.Callback callback, long id) {
        this.manager = manager;
        this.callback = callback;
        this.id = id;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The -1 default makes broadcasts without the extra fall through to the return, unless id
        // itself is -1.
        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
            return;
        }
        // The receiver unregisters from the application context, so it must have been registered
        // there. Doing this before the query means it handles at most one matching broadcast.
        context.getApplicationContext().unregisterReceiver(this);
        File file = null;
        // Try-with-resources closes the cursor even if a column lookup throws.
        try (Cursor c = manager.query(new DownloadManager.Query().setFilterById(id))) {
            // A null or empty cursor, or any status other than successful, leaves file null and so
            // reports failure.
            if (c != null && c.moveToFirst()
                    && c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                String uri = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                // The local URI is parsed and only its path is used; a null URI also leads to
                // failure.
                file = uri == null ? null : new File(Uri.parse(uri).getPath());
            }
        }
        // With no callback, the receiver still unregisters but reports nothing.
        if (callback == null) {
            return;
        }
        if (file != null) {
            callback.afterFinish(file);
        } else {
            callback.afterFailed();
        }
    }
}
