package pager;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Base for the app's view pager adapters.
 */
public abstract class BasePagerAdapter extends PagerAdapter {
}
