/*
 * A centred horizontal row of dot views, one per page, where the selected dot is drawn 18 dp wide
 * instead of 5 dp and uses a different background. setPageCount rebuilds the dots and marks the
 * first one as selected. setSelectedPage then restyles every dot. indicators is null until
 * setPageCount runs, so setSelectedPage must come after it.
 */
package com.bu.buboo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.bu.buboo.R;

import java.util.ArrayList;
import java.util.List;

import app.core.DensityUtil;

/**
 * @Des 分页指示器
 */
public class PageIndicatorView extends LinearLayout {

    public Context context = null;
    public int indicatorSize = 5; //指示器宽高
    public int indicatorMargin = 3;//指示器间距
    public List<View> indicators = null;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public final void init(Context context) {
        this.context = context;
        //子视图居中
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);
        // Turns the 5 dp size and 3 dp margin defaults into pixels once, at construction.
        indicatorSize = DensityUtil.dp2px(indicatorSize);
        indicatorMargin = DensityUtil.dp2px(indicatorMargin);
    }

    /**
     * 设置总页数
     * @param pageCount 总页数
     */
    public void setPageCount(int pageCount) {
        // Old dots are removed before rebuilding, so the child count always equals pageCount.
        if (indicators == null) {
            indicators = new ArrayList<>();
        } else {
            indicators.clear();
            this.removeAllViews();
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
        params.setMargins(indicatorMargin, indicatorMargin, indicatorMargin, indicatorMargin);
        // A pageCount of zero or less adds no dots, and the first-dot styling below is skipped.
        for (int i = 0; i < pageCount; i++) {
            View indicator = new View(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(5), DensityUtil.dp2px(5));
            layoutParams.setMarginEnd(DensityUtil.dp2px(3));
            indicator.setLayoutParams(layoutParams);
            indicator.setBackgroundResource(R.drawable.boo_banner_unselected_bg);
            // Passing params here replaces the layout params set just above. Each dot is therefore
            // added at indicatorSize, with indicatorMargin on all four sides.
            this.addView(indicator, params);
            indicators.add(indicator);
        }

        if (indicators.size() > 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(18), DensityUtil.dp2px(5));
            layoutParams.setMarginEnd(DensityUtil.dp2px(3));
            indicators.get(0).setLayoutParams(layoutParams);
            indicators.get(0).setBackgroundResource(R.drawable.boo_banner_selected);
        }
    }

    /**
     * 设置选中页
     * @param position 当前选中项
     */
    public void setSelectedPage(int position) {
        // A position outside 0..size-1 leaves every dot unselected. With 3 pages and position 1,
        // dot 1 becomes 18×5 dp and dots 0 and 2 become 5×5 dp.
        for (int i = 0; i < indicators.size(); i++) {
            if (i == position) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(18), DensityUtil.dp2px(5));
                layoutParams.setMarginEnd(DensityUtil.dp2px(3));
                indicators.get(i).setLayoutParams(layoutParams);
                indicators.get(i).setBackgroundResource(R.drawable.boo_banner_selected);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(5), DensityUtil.dp2px(5));
                layoutParams.setMarginEnd(DensityUtil.dp2px(3));
                indicators.get(i).setLayoutParams(layoutParams);
                indicators.get(i).setBackgroundResource(R.drawable.boo_banner_unselected_bg);
            }
        }
    }
}
