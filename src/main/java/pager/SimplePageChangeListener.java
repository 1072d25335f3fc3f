package pager;

import androidx.viewpager.widget.ViewPager;

/**
 * Page change listener that lets a subclass override only the callbacks it needs.
 */
public abstract class SimplePageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
