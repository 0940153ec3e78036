/*
 * Downloads a URL to a named file with OkHttp, asynchronously, and reports progress, success or
 * failure through OnDownloadListener. One shared instance, created on the first call to get, holds
 * a single client and the most recent call. download deletes any old target file and enqueues the
 * request, and the response callback streams the body to disk in 2 KB chunks. DownloadUtilStop
 * cancels whichever call was started last.
 */
package cc.cybenia.edu.zhjx.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {

    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;
    /**
     * Only the latest call is kept; starting a new download replaces it, so an earlier download
     * can no longer be cancelled from here.
     */
    private Call call;

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    public void DownloadUtilStop() {

            // Exceptions from cancel are swallowed. A cancelled call ends in onFailure, or in an
            // IOException during the read that the catch below reports as a failure.
            try{
                if(call != null){
                    call.cancel();
                }
            }
            catch (Exception e){
            }
    }


    /**
     * @param url              下载连接
     * @param destFileDir      下载的文件储存目录
     * @param destFileName     下载文件名称
     * @param onDownloadListener 下载监听
     */
    public void download(final String url, final String destFileDir, final String destFileName, final OnDownloadListener onDownloadListener) {
        //清除上个未完成的缓存
        File orgFile = new File(destFileDir, destFileName);
        // Any file already at the target path is removed before the request starts.
        if (orgFile.exists()) {
            orgFile.delete();
        }

        //开始下载
        Request request = new Request.Builder().url(url).build();
        call = okHttpClient.newCall(request);
        // Both callback methods run on an OkHttp worker thread, so the listener is not called on
        // the UI thread.
        call.enqueue((new Callback() {
            public void onFailure(Call call, IOException e) {
                // 下载失败
                onDownloadListener.onDownloadFailed(e);
            }
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                // Creates the target directory if needed before the file is opened.
                File file = new File(destFileDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // 储存下载的文件
                File file2 = new File(file, destFileName);
                try {
                    if (!response.isSuccessful()) {
                        response.body().close();
                        // This exception is caught below and reaches the listener through
                        // onDownloadFailed.
                        throw new IOException("Unexpected code " + response.code());
                    }
                    is = response.body().byteStream();
                    // contentLength is -1 when the server sends no length.
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file2);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percentage of bytes written so far; for example, 1024 of 4096 bytes
                        // gives 25, and it is reported once per chunk read.
                        int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中
                        onDownloadListener.onDownloading(progress);
                    }
                    // Bytes are flushed before success is reported, so the file is complete when
                    // onDownloadSuccess runs.
                    fos.flush();
                    // 下载完成
                    onDownloadListener.onDownloadSuccess(file2);
                } catch (Exception e) {
                    onDownloadListener.onDownloadFailed(e);
                } finally {
                    // Both streams are closed on every path, and any close error is ignored.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }));
    }


    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(Exception e);
    }
}
