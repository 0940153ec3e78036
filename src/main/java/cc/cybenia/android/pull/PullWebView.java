package cc.cybenia.android.pull;

import android.view.View;
import android.widget.ProgressBar;

/**
 * PullToRefreshWebView 相关的接口
 * 具体可查看{@link PullWebViewHelper}
 */
public interface PullWebView {

    /**
     * 获取进度条
     */
    ProgressBar getProgressBar();

    /**
     * 获取失败的view
     */
    View getErrorView();

    /**
     * 异步运行
     * @param runnable
     */
    void runInBackgroundThread(Runnable runnable);

    /**
     * UI线程运行
     * @param runnable
     */
    void runInUIThread (Runnable runnable);

    /**
     * 完成了一系列之后关于Pull重置问题
     */
    void setPullLoadData();

    /**
     * 设置网页标题
     */
    void setWebTitle(String title);

    /**
     *  原title
     */
    String getRawTitle();

    /**
     * 将网页弹出的信息Toast
     * @param mag
     */
    void toastWebMsg(String mag);
}
