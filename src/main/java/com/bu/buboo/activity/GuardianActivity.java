/*
 * Shows a three-page ViewPager of GuardianListFragment pages for the "week", "month" and "all"
 * ranges of the user id passed in the launching intent, with three text tabs above it. A tab click
 * moves the pager to page 0, 1 or 2. Each page selection then calls highlightTab, so the pager's
 * position decides which tab looks selected. The page-change listener is added only at the end of
 * onCreate, so the first page's tab is styled by hand beforehand.
 */
package com.bu.buboo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bu.buboo.R;
import com.bu.buboo.base.BaseActivity;
import com.bu.buboo.mvpview.TitleView;

import java.util.ArrayList;

import app.core.TitleBarUtil;
import pager.FragmentListAdapter;

public class GuardianActivity extends BaseActivity implements View.OnClickListener {

    public TextView weekTab;
    public ViewPager viewPager;
    public TextView monthTab;
    public TextView allTab;
    public boolean initialized = false;
    public TitleView titleView;
    /**
     * Read from the "user_id" intent extra and handed unchanged to every page; it is null when the
     * extra is absent.
     */
    public String userId;

    /**
     * The list order fixes the page index of each range: 0 week, 1 month, 2 all. onClick and
     * highlightTab both assume this mapping.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guardian);

        // Initialize UI components
        titleView = findViewById(R.id.titleView);
        TitleBarUtil.setStatusBar(this, 0, titleView);
        userId = getIntent().getStringExtra("user_id");

        // Set up click listeners for tabs
        weekTab = findViewById(R.id.weekTab);
        monthTab = findViewById(R.id.monthTab);
        allTab = findViewById(R.id.allTab);

        weekTab.setOnClickListener(this);
        monthTab.setOnClickListener(this);
        allTab.setOnClickListener(this);

        // View pager for sliding between tabs
        viewPager = findViewById(R.id.viewPager);

        // Setup title view
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.getTitle().setText(getResources().getString(R.string.txt_guardian));

        // One page per time range
        fragments.add(new GuardianListFragment("week",userId));
        fragments.add(new GuardianListFragment("month",userId));
        fragments.add(new GuardianListFragment("all",userId));

        // The adapter receives the list built just above, so pages appear in the order they were
        // added.
        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);

        // Repeats case 0 of highlightTab by hand, because no page-change listener exists yet when
        // page 0 becomes current.
        weekTab.setBackground(getResources().getDrawable(R.drawable.solid_corner_circle));
        weekTab.setTextSize(14.0f);
        weekTab.setTextColor(getResources().getColor(R.color.white));

        // Listen for page changes
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Update tab indicators
                highlightTab(position);
            }
        });

    }

    // Highlights the tab at the given position and resets the others
    public final void highlightTab(int position) {
        // Each case restyles all three tabs. The selected tab gets the solid_corner_circle
        // background, 14sp text and white color, and the other two get no background, 12sp and
        // txt_h2. A position outside 0–2 leaves the tabs unchanged.
        switch (position) {
            case 0:
                weekTab.setBackground(getResources().getDrawable(R.drawable.solid_corner_circle));
                monthTab.setBackground(null);
                allTab.setBackground(null);

                weekTab.setTextSize(14.0f);
                monthTab.setTextSize(12.0f);
                allTab.setTextSize(12.0f);

                weekTab.setTextColor(getResources().getColor(R.color.white));

                monthTab.setTextColor(getResources().getColor(R.color.txt_h2));

                allTab.setTextColor(getResources().getColor(R.color.txt_h2));

                break;
            case 1:
                weekTab.setBackground(null);
                monthTab.setBackground(getResources().getDrawable(R.drawable.solid_corner_circle));
                allTab.setBackground(null);

                weekTab.setTextSize(12.0f);
                monthTab.setTextSize(14.0f);
                allTab.setTextSize(12.0f);

                weekTab.setTextColor(getResources().getColor(R.color.txt_h2));
                monthTab.setTextColor(getResources().getColor(R.color.white));
                allTab.setTextColor(getResources().getColor(R.color.txt_h2));

                break;
            case 2:
                weekTab.setBackground(null);
                monthTab.setBackground(null);
                allTab.setBackground(getResources().getDrawable(R.drawable.solid_corner_circle));

                weekTab.setTextSize(12.0f);
                monthTab.setTextSize(12.0f);
                allTab.setTextSize(14.0f);

                weekTab.setTextColor(getResources().getColor(R.color.txt_h2));
                monthTab.setTextColor(getResources().getColor(R.color.txt_h2));
                allTab.setTextColor(getResources().getColor(R.color.white));

                break;
        }
    }


    @Override
    public void onClick(View view) {
        // Only the pager is moved here; the tab restyling follows from the onPageSelected listener
        // registered in onCreate.
        switch (view.getId()) {
            case R.id.weekTab:
                viewPager.setCurrentItem(0);
                break;
            case R.id.monthTab:
                viewPager.setCurrentItem(1);
                break;
            case R.id.allTab:
                viewPager.setCurrentItem(2);
                break;
        }
    }
}
