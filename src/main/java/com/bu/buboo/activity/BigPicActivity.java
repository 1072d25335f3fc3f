/*
 * Shows a swipeable gallery of image URLs passed in the launching intent, starting at a given
 * index. onCreate binds the views, then initData reads the "thumbUrls" list and "position", wires
 * the pager to PicPagerAdapter and calls setupIndicator to build one dot per image. Each page is
 * an ImageView filled by Glide, and tapping a page or the back button closes the activity. The
 * current page's dot is drawn wider, and a page-change listener moves that wide dot as the user
 * swipes.
 */
package com.bu.buboo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bu.buboo.R;
import com.bu.buboo.base.BaseActivity;
import com.bu.buboo.mvpview.TitleView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.core.ClickGuard;
import app.core.DensityUtil;
import app.core.DrawableUtil;

public class BigPicActivity extends BaseActivity{

    public ViewPager viewPager;
    public LinearLayout indicatorLayout;
    /**
     * Starts empty so the adapter and the indicator see zero images when the intent carries no
     * extras.
     */
    public ArrayList<String> picUrls = new ArrayList<>();
    public TitleView titleView;
    /**
     * Index of the page shown first; Bundle.getInt gives 0 when the key is absent.
     */
    public int position;

    public final void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            picUrls = bundle.getStringArrayList("thumbUrls");
            position = bundle.getInt("position");
        } else {
            Log.v("BigPic", "数据为空");
        }
        titleView.setBackground(null);

        int padding = DensityUtil.dp2px(8.0F);
        titleView.getBack().setPadding(padding, padding, padding, padding);
        titleView.getBack().setBackground(DrawableUtil.builder().setColor(Color.parseColor("#33ffffff")).strokeWidth(1).build());

        titleView.setBackListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        PicPagerAdapter picPagerAdapter = new PicPagerAdapter();
        // The adapter is set before setCurrentItem so the pager has pages to move to, and the same
        // position goes to setupIndicator so the wide dot matches the first page shown.
        viewPager.setAdapter(picPagerAdapter);
        viewPager.setCurrentItem(position);
        setupIndicator(viewPager, indicatorLayout, position);
        picPagerAdapter.notifyDataSetChanged();
    }

    public class PicPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return picUrls.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the ImageView itself as the page key, so a view matches its
            // key only by identity.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, so the pager's container only holds the
            // pages it keeps alive.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //实例化一个显示图片的对象
            ImageView imageView = new ImageView(getContext());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that ClickGuard.isFastClick reports as too quick are dropped, so a
                    // double tap does not call finish twice.
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    finish();
                }
            });
            // position is bounded by getCount, so the lookup stays inside picUrls.
            Glide.with(getContext()).load(picUrls.get(position)).into(imageView);
            container.addView(imageView);
            return imageView;
        }
    }

    public final void initView() {
        viewPager = findViewById(R.id.pics_viewPager);
        indicatorLayout = findViewById(R.id.indicator_layout);
        titleView = findViewById(R.id.title_view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_big_pic);

        initView();
        initData();
    }

    /**
     * 设置指示器
     *
     * @param viewpager        要适配的viewpager
     * @param indicatorLayout  指示器容器
     * @param indicatorCurrent 当前选中的viewpager
     */
    public void setupIndicator(ViewPager viewpager,
                               LinearLayout indicatorLayout, int indicatorCurrent) {
        // The listener below captures this final copy; the parameter shadows the indicatorLayout
        // field, and the method uses only the parameter.
        final LinearLayout indicator = indicatorLayout;

        int picCount = picUrls.size();
        // With one image or none no dots are created, and the page listener finds no children and
        // does nothing. Sizes are raw pixels: 3 images starting at index 1 give dot widths 15, 36,
        // 15, each 15 high with a 10 px right margin.
        if (picCount > 1) {
            for (int index = 0; index < picCount; index++) {
                ImageView imageview = new ImageView(getContext());
                imageview.setImageResource(R.drawable.common_selected_rect);
                LayoutParams Layoutparams = new LayoutParams(15, 15);
                Layoutparams.setMargins(0, 0, 10, 0);
                if (index == indicatorCurrent) {
                    Layoutparams = new LayoutParams(36, 15);
                    Layoutparams.setMargins(0, 0, 10, 0);
                }
                indicatorLayout.addView(imageview, Layoutparams);
            }
        }

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                if (indicator != null && indicator.getChildCount() > 0) {
                    // Every dot is reset to 15x15 before the selected index i gets the 36-wide
                    // params, so only one dot is wide at a time.
                    for (int j = 0; j < indicator.getChildCount(); j++) {
                        ImageView imageview2 = (ImageView) indicator
                                .getChildAt(j);
                        imageview2
                                .setImageResource(R.drawable.common_selected_rect);
                        LayoutParams lp = new LayoutParams(15, 15);
                        lp.setMargins(0, 0, 10, 0);
                        indicator.getChildAt(j).setLayoutParams(lp);
                    }
                    LayoutParams lp = new LayoutParams(36, 15);
                    lp.setMargins(0, 0, 10, 0);
                    indicator.getChildAt(i).setLayoutParams(lp);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }
}
