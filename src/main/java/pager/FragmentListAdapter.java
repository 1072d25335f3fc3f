/*
 * Backs a ViewPager with a list of fragments, one page for each entry in list order.
 */
package pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager, one per fragment of the list.
 */
public class FragmentListAdapter extends FragmentPagerAdapter {
    /**
     * This is the caller's list itself, not a copy, and getItem indexes it directly by page
     * position.
     */
    private final List<Fragment> fragments;

    public FragmentListAdapter(FragmentManager manager, List<Fragment> fragments) {
        // With this behavior only the page on screen reaches the resumed state; the other attached
        // pages stop at started.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
