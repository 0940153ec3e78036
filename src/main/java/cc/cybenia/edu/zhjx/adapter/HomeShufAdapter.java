/*
 * Pager adapter over a fixed list of ready-made page views that also serves as its own page-change
 * listener. Pages are added to and removed from the container as ViewPager asks, while the views
 * themselves stay in mViews. getItemPosition returns POSITION_NONE, so every notifyDataSetChanged
 * rebuilds all pages. On each selection the padding is reset on every page, and then the listener
 * gets the position.
 */
package cc.cybenia.edu.zhjx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cc.cybenia.edu.zhjx.bean.Result_News;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * News carousel of ready-made page views. Pages are inset by the padding below; the selected page
 * drops its inset and so stands out, and setAppear gives a page its inset back.
 */
public class HomeShufAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Static, so all instances share the insets, and each new adapter overwrites them.
     */
    public static int sWidthPadding;
    public static int sHeightPadding;
    private List<View> mViews;
    private List<Result_News> mNewsList;
    private OnPageSelectListener listener;

    public HomeShufAdapter(List<View> views, Context context) {
        this.mViews = views;
        // AutoUtils scales the given value to the screen, once by width and once by height.
        sWidthPadding = AutoUtils.getPercentWidthSize(20);
        sHeightPadding = AutoUtils.getPercentHeightSize(20);
    }

    /**
     * Only swaps the list; the caller still calls notifyDataSetChanged.
     */
    public void notifyListData(List<Result_News> data) {
        mNewsList = data;
    }

    public void setAppear(int position) {
        // Positions outside the list are ignored.
        if (position >= 0 && position < mViews.size()) {
            mViews.get(position).setPadding(sWidthPadding, sHeightPadding, sWidthPadding, sHeightPadding);
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // ViewPager then treats every page as gone on notifyDataSetChanged and calls destroyItem
        // and instantiateItem again.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // A null view list counts as zero pages.
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViews.get(position);
        ViewGroup parent = (ViewGroup) view.getParent();
        // A View can have only one parent, so it is detached first; addView throws if it still has
        // one.
        if (parent != null) {
            parent.removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view stays in mViews, so instantiateItem can add it again later.
        container.removeView((View) object);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Runs only if the adapter is registered on the pager as a page-change listener. For
        // example, with three pages, selecting 1 clears page 1's padding and pads pages 0 and 2.
        for (int i = 0; i < mViews.size(); i++) {
            if (i == position) {
                mViews.get(i).setPadding(0, 0, 0, 0);
            } else {
                setAppear(i);
            }
        }
        if (listener != null) {
            listener.select(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public interface OnPageSelectListener {
        void select(int position);
    }

    public void setOnPageSelectListener(OnPageSelectListener listener) {
        this.listener = listener;
    }
}
