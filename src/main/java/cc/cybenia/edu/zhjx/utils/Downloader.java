/*
 * Downloads a URL to a local file on the calling thread and reports the result through a Callback,
 * or hands an update package to the system DownloadManager. Each of the three stream-based entry
 * points records the URL in a shared concurrent map. While that entry exists, a second request for
 * the same URL returns at once, and its callback is never called; the finally block removes the
 * entry. createFile and createFile2 write into app-private files storage when the external path is
 * writable, and into a cache subfolder otherwise. The three-argument helpers write directly under
 * the external path. The app field is filled in by the Downloader_ subclass.
 */
package cc.cybenia.edu.zhjx.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import cc.cybenia.android.util.SdCardUtil;
import cc.cybenia.edu.zhjx.common.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Downloader {
    /**
     * Application used for storage paths, file streams and the download service.
     */
    MyApplication app;
    /**
     * Its keys are the URLs currently being downloaded; a concurrent map allows access from the
     * background threads that run downloads.
     */
    private Map<String, Downloader.Callback> map = new ConcurrentHashMap<>();

    public void download(String urlStr, String flag, Downloader.Callback callback) {

        // A duplicate request is dropped silently: its callback gets neither afterFinish nor
        // afterFailed.
        if (map.containsKey(urlStr)) {
            return;
        }

        map.put(urlStr, callback);

        OutputStream stream = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // getResponseCode performs the request and blocks until headers arrive, so the whole
            // method blocks its thread; Downloader_ runs this method on a background executor.
            int code = conn.getResponseCode();
            if (code >= 200 && code < 300) {

                InputStream is = conn.getInputStream();

                Output output;
                // Only the flag "voice_homework" selects createFile2; both helpers place the file
                // in the same way.
                if ("voice_homework".equals(flag)) {
                    output = createFile2(urlStr, flag);
                } else {
                    output = createFile(urlStr, flag);
                }
                stream = output.stream;

                byte[] buf = new byte[1024 * 4];
                int count;
                while ((count = is.read(buf)) != -1) {
                    stream.write(buf, 0, count);
                }
                // All bytes are flushed before the callback receives the file.
                stream.flush();

                callback.afterFinish(output.file);
            } else {
                // Any status outside 200–299, such as 404 or a 3xx redirect that was not followed,
                // is reported as a failure.
                callback.afterFailed();
            }

        } catch (IOException e) {
            callback.afterFailed();
            e.printStackTrace();
        } finally {
            // The entry is removed on success, failure or exception, so the same URL can be
            // requested again later.
            map.remove(urlStr);

            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Same flow as download, but the three-argument createFile keeps the file under the external
     * path. Downloader_ does not override this method, so it runs on the caller's thread.
     */
    public void downloadFile(String urlStr, String flag, Callback callback) {

        if (map.containsKey(urlStr)) {
            return;
        }

        map.put(urlStr, callback);

        OutputStream stream = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            int code = conn.getResponseCode();
            if (code >= 200 && code < 300) {

                InputStream is = conn.getInputStream();
                Output output = createFile(urlStr, flag, true);
                stream = output.stream;
                byte[] buf = new byte[1024 * 4];
                int count;
                while ((count = is.read(buf)) != -1) {
                    stream.write(buf, 0, count);
                }
                stream.flush();
                callback.afterFinish(output.file);
            } else {
                callback.afterFailed();
            }

        } catch (IOException e) {
            callback.afterFailed();
            e.printStackTrace();
        } finally {
            map.remove(urlStr);

            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    }


    /**
     * Same flow as downloadFile, except that the saved name is forced to end in pdf; this also
     * runs on the caller's thread.
     */
    public void downloadFilePdf(String urlStr, String flag, Callback callback) {

        if (map.containsKey(urlStr)) {
            return;
        }

        map.put(urlStr, callback);

        OutputStream stream = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            int code = conn.getResponseCode();
            if (code >= 200 && code < 300) {

                InputStream is = conn.getInputStream();
                Output output = createFilePdf(urlStr, flag, true);
                stream = output.stream;
                byte[] buf = new byte[1024 * 4];
                int count;
                while ((count = is.read(buf)) != -1) {
                    stream.write(buf, 0, count);
                }
                stream.flush();
                callback.afterFinish(output.file);
            } else {
                callback.afterFailed();
            }

        } catch (IOException e) {
            callback.afterFailed();
            e.printStackTrace();
        } finally {
            map.remove(urlStr);

            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    }


    private Output createFile2(String urlStr, String filename) throws IOException {
        Output output = new Output();
        // The name is everything after the last slash: a URL ending in /files/a.mp3 gives a.mp3,
        // and a URL ending in / gives an empty name.
        String name = urlStr.substring(urlStr.lastIndexOf('/') + 1);
        File file;
        // Both branches resolve to the same external path, so the flag does not change the
        // location.
        if ("voice".equals(filename)) {
            file = new File(SdCardUtil.getExternalSdCardPath(app));
        } else  {
            file = new File(SdCardUtil.getExternalSdCardPath(app));
        }

        if (!file.exists()) {
            file.mkdirs();
        }

        // A writable external directory only decides the branch: the file itself goes to the app's
        // private files directory and is opened with MODE_PRIVATE.
        if (file.exists() && file.canWrite()) {
            File dir = app.getFilesDir();
            File file2 = new File(dir, name);
            if (file2.exists()) {
                // Any earlier file with that name is removed before writing starts.
                file2.delete();
            }
            output.file = file2;
            output.stream = app.openFileOutput(name, Context.MODE_PRIVATE);

        } else {
            // mkdir creates a single folder under the cache directory; a failure here surfaces as
            // an IOException when the stream is opened.
            File file2 = new File(app.getCacheDir(), "zxsx");
            file2.mkdir();
            File file3 = new File(file2, name);
            if (file3.exists()) {
                file3.delete();
            }
            output.file = file3;
            output.stream = new FileOutputStream(file3);
        }
        return output;
    }

    /**
     * Same placement rules as createFile2: private files storage when the external path is
     * writable, otherwise the cache subfolder.
     */
    private Output createFile(String urlStr, String filename) throws IOException {
        Output output = new Output();
        String name = urlStr.substring(urlStr.lastIndexOf('/') + 1);
        File file;
        if ("voice".equals(filename)) {
            file = new File(SdCardUtil.getExternalSdCardPath(app));
        } else {
            file = new File(SdCardUtil.getExternalSdCardPath(app));
        }
        if (!file.exists()) {
            file.mkdirs();
        }

        if (file.exists() && file.canWrite()) {
            File dir = app.getFilesDir();
            File file2 = new File(dir, name);
            if (file2.exists()) {
                file2.delete();
            }
            output.file = file2;
            output.stream = app.openFileOutput(name, Context.MODE_PRIVATE);

        } else {
            File file2 = new File(app.getCacheDir(), "zxsx");
            file2.mkdir();
            File file3 = new File(file2, name);
            if (file3.exists()) {
                file3.delete();
            }
            output.file = file3;
            output.stream = new FileOutputStream(file3);
        }

        return output;
    }

    private Output createFile(String urlStr, String filename, boolean isKeep) throws IOException {
        Output output = new Output();
        String name = urlStr.substring(urlStr.lastIndexOf('/') + 1);
        File file;
        if ("voice".equals(filename)) {
            file = new File(SdCardUtil.getExternalSdCardPath(app));
        } else {
            file = new File(SdCardUtil.getExternalSdCardPath(app));
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        // The file sits directly under the external path, and FileOutputStream truncates any
        // existing file of that name.
        output.file = new File(file, name);
        output.stream = new FileOutputStream(output.file);
        return output;
    }

    private Output createFilePdf(String urlStr, String filename, boolean isKeep) throws IOException {
        Output output = new Output();
        String name = urlStr.substring(urlStr.lastIndexOf('/') + 1);
        // The check is on the raw URL text: a URL ending in /doc/123 saves as 123.pdf, while one
        // ending in report.pdf keeps its name.
        if (!urlStr.endsWith("pdf")) {
            name = name + ".pdf";
        }
        File file;
        if ("voice".equals(filename)) {
            file = new File(SdCardUtil.getExternalSdCardPath(app));
        } else {
            file = new File(SdCardUtil.getExternalSdCardPath(app));
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        output.file = new File(file, name);
        output.stream = new FileOutputStream(output.file);
        return output;
    }

    /**
     * 系统下载
     */
    public void sysDownload(Downloader.Callback callback,String url) {
        try {
            // The download is queued with the system DownloadManager, which saves the package to
            // the public Downloads folder as zhjx.apk over Wi-Fi or mobile data.
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);

            //设置在什么网络情况下进行下载
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
             request.setVisibleInDownloadsUi(true);
            //设置通知栏标题
            request.setTitle("智慧家校家长端更新下载");
            // Ensures the public Downloads folder exists before it is set as the destination.
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdir();

            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "zhjx.apk");
            final DownloadManager downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
            // The id returned by enqueue is passed, with the manager and callback, to
            // DownloadReceiver so completion can be matched to this request.
            DownloadReceiver receiver = new DownloadReceiver(downloadManager,callback,downloadManager.enqueue(request));
            //注册广播接收者，监听下载状态
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // The receiver is registered on the application context, so it is tied to the
            // application rather than to any one activity.
            app.registerReceiver(receiver,intentFilter);
        }catch (Exception e){
            // Any exception, such as a missing download service or an invalid URL, falls back to
            // download with flag "apk". On a Downloader_ instance that call runs on a background
            // thread.
            e.printStackTrace();
            //系统下载不可用时直接下载
            download(url,"apk",callback);
        }

    }

    /**
     * Results arrive on the thread that performed the download, not necessarily the UI thread.
     */
    public interface Callback {
        void afterFinish(File file);

        void afterFailed();
    }

    /**
     * Pairs the destination file with the open stream writing to it; the calling download method
     * closes the stream.
     */
    private class Output {
        File file;
        OutputStream stream;
    }
}
