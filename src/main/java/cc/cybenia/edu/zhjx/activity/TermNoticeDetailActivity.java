/*
 * Shows one term notice by loading the URL passed in the intent into a JavaScript-enabled WebView,
 * with the child's name in the title bar. It also holds a full-screen image viewer:
 * AndroidJs.initPop opens a popup ViewPager over a set of image sources, starting at a given
 * index. ViewPagerAdapter serves as both the pager's adapter and its page listener. Each page
 * loads its image with Glide, closes the popup on tap and, on long press, shows a save panel that
 * writes the image to the gallery through PictureUtil.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cc.cybenia.android.util.PictureUtil;
import cc.cybenia.android.view.ShowPicViewPager;
import cc.cybenia.edu.zhjx.R;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.zhy.autolayout.utils.AutoUtils;

public class TermNoticeDetailActivity extends BaseActivity {

    /**
     * Anchor view for centering the image popup.
     */
    private RelativeLayout rl_title ;
    private PictureUtil pictureUtil;
    /**
     * Kept in a field so that taps on any page can dismiss the popup.
     */
    private PopupWindow imagePop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_notice_detail);
        pictureUtil = new PictureUtil();
        WebView vb= (WebView) findViewById(R.id.webView);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_child)).setText(getIntent().getStringExtra("name"));
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);

        vb.getSettings().setJavaScriptEnabled(true);//支持JavaScript
        // Any SSL error cancels the load instead of proceeding.
        vb.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        // Mixed content mode only exists on API 21 and later, hence the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            vb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        vb.loadUrl(getIntent().getStringExtra("url"));

    }

    /**
     * Hides the download hint by way of setViewHint, which posts the change to the UI thread.
     */
    void setImageloaderHint(ImageView iv_download_hint) {
        setViewHint(iv_download_hint);
    }

    void setViewHint(final ImageView iv_download_hint) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iv_download_hint.setVisibility(View.GONE);
            }
        });

    }

    public class AndroidJs{
        private Context mContext;
        public AndroidJs(Context context){
            mContext=context;
        }
        /**
         * pos is the page to open on and date holds the image sources, one per page.
         * setCurrentItem(pos, false) jumps straight to that page without a scroll animation.
         */
        void initPop(int pos, String[] date) {
            final String[] dates = date;
            View view = View.inflate(TermNoticeDetailActivity.this, R.layout.popupwindow_zoompic, null);
            final ShowPicViewPager viewPager = (ShowPicViewPager) view.findViewById(R.id.viewPager);
            imagePop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewPagerAdapter adapter = new ViewPagerAdapter(dates, TermNoticeDetailActivity.this, viewPager);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(pos,false);
            viewPager.setOnPageChangeListener(adapter);
            imagePop.setBackgroundDrawable(new BitmapDrawable());
            imagePop.setAnimationStyle(R.style.AnimationFadePop);
            imagePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            imagePop.setClippingEnabled(false);
            imagePop.setOutsideTouchable(true);//设置点击外部消失
            imagePop.setFocusable(true);   //设置是否有焦点
            imagePop.setTouchable(true);
            imagePop.showAtLocation(rl_title, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * posi records the last page handled by setPrimaryItem. It starts at -1 so the first page is
     * always handled.
     */
    public class ViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        private String[] files;
        int posi=-1;
        ShowPicViewPager viewPager;
        TermNoticeDetailActivity activity;

        public ViewPagerAdapter(String[] date, TermNoticeDetailActivity activity,ShowPicViewPager viewPager) {
            this.files = date;
            this.activity = activity;
            this.viewPager=viewPager;
        }

        @Override
        public int getCount() {
            // A null source array gives an empty pager.
            return files != null ? files.length : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is its own view, so the view and the object are compared
            // directly.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final View view = View.inflate(activity, R.layout.homework_viewpager_item, null);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final RelativeLayout rl_save = (RelativeLayout) view.findViewById(R.id.rl_save);
                    TextView tvSave = (TextView) view.findViewById(R.id.tv_save);
                    TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
                    final ImageView iv_download_hint = (ImageView) view.findViewById(R.id.iv_download_hint);
                    // The download hint stays visible only when this page has no source.
                    if (!TextUtils.isEmpty(files[position])) {
                        iv_download_hint.setVisibility(View.GONE);
                    }
                    iv_download_hint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pictureUtil.saveImageToGallery(files[position]);
                        }
                    });

                    final PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);
                    photoView.enable();
                    photoView.setMaxScale(3);
                    TextView tv = (TextView) view.findViewById(R.id.tv_page);
                    // For example, the first of five images is labelled "1/5".
                    tv.setText((position + 1) + "/" + files.length);
                    rl_save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Long pressing calls setTouch(false), and each way of closing the
                            // save panel calls setTouch(true) again.
                            viewPager.setTouch(true);
                            rl_save.setVisibility(View.GONE);
                        }
                    });

                    tvSave.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            viewPager.setTouch(true);
                            rl_save.setVisibility(View.GONE);
                            pictureUtil.saveImageToGallery(files[position]);
                        }
                    });
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            viewPager.setTouch(true);
                            rl_save.setVisibility(View.GONE);
                        }
                    });
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (imagePop != null) {
                                imagePop.dismiss();
                            }
                        }
                    });
                    photoView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            iv_download_hint.setVisibility(View.GONE);
                            rl_save.setVisibility(View.VISIBLE);
                            viewPager.setTouch(false);
                            return true;
                        }
                    });
                    photoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (imagePop != null) {
                                imagePop.dismiss();
                            }
                        }
                    });
                    photoView.setVisibility(View.VISIBLE);
                    // Glide shows a loading placeholder while fetching and a failure image if the
                    // load fails.
                    Glide.with(TermNoticeDetailActivity.this).load(files[position]).dontAnimate().placeholder(R.drawable.loadgif).error(R.drawable.failure).into(photoView);
                }
            });

            AutoUtils.autoSize(view);
            container.addView(view);
            return view;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (posi!=position){
                View v = (View) object;
                ImageView v1= (ImageView) v.findViewById(R.id.iv_download_hint);
                v1.setVisibility(View.VISIBLE);
                setImageloaderHint(v1);
                posi=position;
            }
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

    }
}
