/*
 * Shows a list of GridViews already built by the caller in a ViewPager, one grid per page, and
 * passes each page selection to an optional listener. onPageSelected only fires if this adapter is
 * also registered as the pager's page-change listener.
 */
package cc.cybenia.edu.zhjx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Home page menu pager: one grid of menu items per page; page changes go to an optional listener.
 */
public class HomepageMenuViewpagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private List<GridView> mGridList;
    private Context mContext;
    private OnPageSelectListener listener;

    public HomepageMenuViewpagerAdapter(List<GridView> gridList, Context context) {
        this.mGridList = gridList;
        this.mContext = context;
    }

    /**
     * Only swaps the list; the caller still calls notifyDataSetChanged.
     */
    public void notifyListData(List<GridView> gridList) {
        // Only the reference is kept. Later edits the caller makes to this list appear once it
        // calls notifyDataSetChanged.
        mGridList = gridList;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // pages are dropped and re-added when the list changes
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager can be set up before any grid exists.
        return mGridList == null ? 0 : mGridList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A view can have only one parent, and addView throws if it still has one. A grid that is
        // still attached elsewhere, for example after a list swap, is therefore detached first.
        View view = mGridList.get(position);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        container.addView(view);
        // The grid itself is the page key, and isViewFromObject matches it by identity.
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (listener != null) {
            // position is the index of the selected grid in mGridList.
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
