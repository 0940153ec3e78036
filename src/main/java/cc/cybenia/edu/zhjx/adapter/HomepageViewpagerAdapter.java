/*
 * Backs a ViewPager of prebuilt page views with news items. Page i shows the icon and title of
 * news item i, and a tap opens a screen chosen from that item's fields. Pages come from the view
 * list given to the constructor, while notifyListData can swap in new news data. Pages past the
 * end of the news list are cleared and get no click action. Because getItemPosition always returns
 * POSITION_NONE, notifyDataSetChanged makes the pager rebuild every page. The adapter also reports
 * each selected page position to an OnPageSelectListener.
 */
package cc.cybenia.edu.zhjx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.activity.NewsDetailActivity_;
import cc.cybenia.edu.zhjx.activity.SeeNewListActivity_;
import cc.cybenia.edu.zhjx.activity.WebViewActivity_;
import cc.cybenia.edu.zhjx.bean.Result_News;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.utils.DimenUtils;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class HomepageViewpagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private List<View> mImageViewList;
    private List<Result_News> mNewsList2 = new ArrayList<>();
    /**
     * Static, so every instance of this adapter shares it, and it holds the context from the most
     * recently constructed one.
     */
    static Context mContext;
    private OnPageSelectListener listener;
    MyPrefs_ prefs;
    DisplayImageOptions options;

    public HomepageViewpagerAdapter(List<View> imageViewList, Context context, List<Result_News> data, MyPrefs_ prefs) {
        this.mImageViewList = imageViewList;
        this.mContext = context;
        this.mNewsList2 = data;
        // These preferences supply the base URL, session and user id used in the activity detail
        // link.
        this.prefs = new MyPrefs_(context);
        // Universal Image Loader options: 12 dp rounded corners converted to pixels, memory and
        // disk caching, and a fallback drawable for empty or failed URIs.
        this.options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(DimenUtils.dip2px(mContext, 12)))
                .showImageForEmptyUri(R.drawable.viewpager_loadfailed)
                .showImageOnFail(R.drawable.viewpager_loadfailed)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Only replaces the reference. Pages change once the caller calls notifyDataSetChanged, which,
     * with POSITION_NONE, re-instantiates them.
     */
    public void notifyListData(List<Result_News> data) {
        mNewsList2 = data;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void onPageSelected(final int position) {
        if (listener != null) {
            listener.select(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // The page count follows the view list, not the news list, so there can be more pages than
        // news items.
        return mImageViewList == null ? 0 : mImageViewList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = mImageViewList.get(position);
        // A page view can still be attached to a container from an earlier instantiation, and
        // addView throws for a view that already has a parent, so it is detached first.
        ViewGroup parentLayout = (ViewGroup) view.getParent();
        if (parentLayout != null) {
            parentLayout.removeView(view);
        }
        // Equivalent to position < size. For example, with 3 news items pages 0 to 2 get content
        // and page 3 is cleared.
        if (position <= mNewsList2.size() - 1) {
            ImageView mImageView = view.findViewById(R.id.iv_icon);
            Glide.with(mContext).load(mNewsList2.get(position).type_portrait).into(mImageView);
            TextView mTextView = view.findViewById(R.id.tv_name);
            mTextView.setText(mNewsList2.get(position).title);
            RelativeLayout rlBg = view.findViewById(R.id.rl_background);
            rlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Result_News newsItem = mNewsList2.get(position);
                    // Type 0 opens the news detail screen with the article's fields. Any other
                    // type opens a web detail page when student_count is 1, or otherwise the news
                    // list for that type_code.
                    if (newsItem.type == 0) {
                        Intent intent = new Intent(mContext, NewsDetailActivity_.class);
                        intent.putExtra("url", newsItem.url);
                        intent.putExtra("collectFlag", newsItem.collectFlag);
                        intent.putExtra("title", newsItem.title);
                        intent.putExtra("head_portrait", newsItem.type_portrait);
                        intent.putExtra("comefrom", newsItem.comefrom);
                        intent.putExtra("name", "推荐");
                        intent.putExtra("flag", "2");
                        intent.putExtra("id", "" + newsItem.id);//文章id，或公告id
                        intent.putExtra("infoId", "" + newsItem.infoId);//判断是公告或是资讯
                        mContext.startActivity(intent);
                    } else {
                        if (newsItem.student_count == 1) {
                            //跳转到详情页
                            Intent intent = new Intent(mContext, WebViewActivity_.class);
                            // Builds the detail link from the stored base URL plus the item's id,
                            // student id and school id, and the current session and user id.
                            String url = prefs.appUrl().get() + "/parentapp/schoolActivity/detail?id=" + newsItem.id + "&studentId=" + newsItem.student_id + "&schoolId=" + newsItem.school_id + "&session=" + prefs.session().get() + "&userId=" + prefs.userid().get();
                            intent.putExtra("url", url);
                            intent.putExtra("showtitle", newsItem.title);
                            mContext.startActivity(intent);
                        } else {
                            //跳转到资讯列表页
                            mContext.startActivity(new Intent(mContext, SeeNewListActivity_.class).putExtra("typeCode", newsItem.type_code).putExtra("titlename", newsItem.title));
                        }
                    }
                }
            });
        } else {
            ((ImageView) view.findViewById(R.id.iv_icon)).setImageDrawable(null);
            ((TextView) view.findViewById(R.id.tv_name)).setText("");
            view.findViewById(R.id.rl_background).setOnClickListener(null);
        }
        // The page view itself is returned as the key object, which isViewFromObject matches by
        // identity and destroyItem removes.
        container.addView(view, 0);//添加页卡
        AutoUtils.autoSize(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    //定义一个接口interface OnPageSelectListener并声明一个select抽象方法,然后定义该接口的一个对象的set方法setOnPageSelectListener;
    public interface OnPageSelectListener {
        void select(int position);
    }

    public void setOnPageSelectListener(OnPageSelectListener listener) {
        this.listener = listener;
    }
}
