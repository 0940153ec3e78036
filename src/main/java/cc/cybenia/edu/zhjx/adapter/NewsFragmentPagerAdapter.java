package cc.cybenia.edu.zhjx.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the news screen: one fragment per channel tab. The screens build a new adapter with new
 * fragments whenever the channels change, so each page is keyed by its fragment, not its position,
 * and a rebuilt list never gets an old page back.
 */
public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;

    public NewsFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter names a cached fragment by this id, so a new fragment at an old
        // position is not mistaken for the fragment cached there.
        return fragments.get(position).hashCode();
    }
}
