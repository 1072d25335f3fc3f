package com.bu.buboo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bu.buboo.R;
import com.bu.buboo.base.BaseActivity;
import com.bu.buboo.view.TransableTextView;

import app.core.DensityUtil;
import app.core.PreferenceUtils;
import app.core.TitleBarUtil;

import chat.EmojiResources;

/**
 * Onboarding pager with one page per entry of EmojiResources.getIconIds(). The start button shows
 * only on the last page. Pressing it stores "shown_guide" and opens SplashActivity.
 */
public class GuideActivity extends BaseActivity {

    public ViewPager viewPager;
    public LinearLayout indicatorLayout;
    public TransableTextView startButton;
    public ImageView arrowView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        // Initialize views
        initView();

        // Set up the adapter for ViewPager
        initData();
    }

    public final void initView() {
        viewPager = findViewById(R.id.p_a_viewPage);
        indicatorLayout = findViewById(R.id.p_a_indicatorContainerLayout);
        startButton = findViewById(R.id.start);
        arrowView = findViewById(R.id.p_a_arrowImage);

        TitleBarUtil.setStatusBar(this, 0, startButton);
    }

    public final void initData() {
        // Set up the adapter for ViewPager
        GuidePagerAdapter adapter = new GuidePagerAdapter();
        viewPager.setAdapter(adapter);

        // Set up indicators
        setupIndicators(viewPager, indicatorLayout);
        adapter.notifyDataSetChanged();

        startButton.setBackground(getDrawable(R.drawable.solid_corner_bright_orange));

        // Handle the "Start" button click
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.putBoolean("shown_guide", true);
               Intent intent= new Intent(getContext(), SplashActivity.class);
               startActivity(intent);
                // Finishing removes the guide from the back stack, so Back from the splash screen
                // does not return here.
                finish(); // Finish the activity after starting SplashActivity
            }
        });
    }

    // ViewPager PagerAdapter - using images from EmojiResources
    public class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return EmojiResources.getIconIds().size();  // Get the number of items from EmojiResources
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Create an ImageView and set the image from EmojiResources
            ImageView imageView = new ImageView(getContext());

            // Each entry in EmojiResources.getIconIds() is an image resource ID
            int imageResId = EmojiResources.getIconIds().get(position);  // Get image resource ID from EmojiResources
            imageView.setImageResource(imageResId);  // Set the image resource to ImageView
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The page must be attached here. destroyItem removes this same view, which is the
            // object returned below.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    // Set up the indicator dots for ViewPager
    public void setupIndicators(final ViewPager pager, final LinearLayout indicatorLayout) {
        // Setup the indicators based on number of items
        int pageCount = EmojiResources.getIconIds().size(); // Use EmojiResources to determine number of pages
        // One dot per page, read from the same list as getCount, so dot i matches page i. A
        // selected dot is 20x10dp and a normal dot is 10x10dp, each with an 8dp right margin.
        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.icon_indicator_normal);  // Default indicator image

            // Set up LayoutParams for the indicator
            LinearLayout.LayoutParams width = new LinearLayout.LayoutParams(
                    DensityUtil.dp2px(10.0f), DensityUtil.dp2px(10.0f));
            width.setMargins(0, 0, DensityUtil.dp2px(8.0f), 0);

            // Page 0 is marked here because ViewPager does not call onPageSelected for the initial
            // page.
            if (i == 0) {  // Set the first item as selected
                imageView.setImageResource(R.drawable.icon_indicator_selected);
                width = new LinearLayout.LayoutParams(DensityUtil.dp2px(20.0f), DensityUtil.dp2px(10.0f));
                width.setMargins(0, 0, DensityUtil.dp2px(8.0f), 0);
            }

            indicatorLayout.addView(imageView, width);  // Add to indicator layout
        }

        // Update indicator as the page changes
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Handle the "Start" button visibility logic
                if (position == EmojiResources.getIconIds().size() - 1)
                {  // Check if it's the last item
                    startButton.setVisibility(View.VISIBLE);
                    arrowView.setVisibility(View.GONE);
                }
                else
                {
                    startButton.setVisibility(View.GONE);
                    arrowView.setVisibility(View.VISIBLE);
                }

                // Update indicators
                if (indicatorLayout != null && indicatorLayout.getChildCount() > 0)
                {
                    // Resets every dot to the normal size and image with fresh LayoutParams, then
                    // enlarges the selected one. getChildAt(position) relies on the dot count
                    // equalling the page count.
                    for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                        ImageView imageView = (ImageView) indicatorLayout.getChildAt(i);
                        imageView.setImageResource(R.drawable.icon_indicator_normal);
                        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                                DensityUtil.dp2px(10.0f), DensityUtil.dp2px(10.0f));
                        imageParams.setMargins(0, 0, DensityUtil.dp2px(8.0f), 0);
                        indicatorLayout.getChildAt(i).setLayoutParams(imageParams);
                    }

                    ((ImageView) indicatorLayout.getChildAt(position)).setImageResource(R.drawable.icon_indicator_selected);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            DensityUtil.dp2px(20.0f), DensityUtil.dp2px(10.0f));
                    params.setMargins(0, 0, DensityUtil.dp2px(8.0f), 0);
                    indicatorLayout.getChildAt(position).setLayoutParams(params);
                }
            }


            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
