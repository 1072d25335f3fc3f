/*
 * Shows a leaderboard screen with three swipeable pages (charm, rich and couple), each a
 * LeaderboardFragment built from a type string and held in a ViewPager. onCreate inflates the
 * layout and calls initView, which binds the views, wires the clicks and fills the pager. A tab
 * click in onClick only moves the pager. The page-change listener then calls updateTabStyles, so
 * the tab styling follows the current page whether it came from a tap or a swipe. The order of the
 * fragment list is the index rule shared by onClick and updateTabStyles.
 */
package com.bu.buboo.activity;

import androidx.core.content.res.ResourcesCompat;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bu.buboo.R;
import com.bu.buboo.base.BaseActivity;

import java.util.ArrayList;

import pager.FragmentListAdapter;

public class LeaderboardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Pages in pager order. Index 0, 1 and 2 must stay charm, rich and couple, because onClick and
     * updateTabStyles use those numbers directly.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public ImageView backButton;
    public LinearLayout charmTab;
    public LinearLayout coupleTab;
    public TextView charmLabel;
    public TextView coupleLabel;
    public TextView richLabel;
    public LinearLayout richTab;
    public TextView titleFirst;
    public TextView titleSecond;
    public ImageView charmBadge;
    public ImageView richBadge;
    public ViewPager viewPager;

    // Splits the title at its first space into two italic parts.
    public void setMonthName(String monthName) {
        // Null or empty input returns early and leaves both title views unchanged.
        if (StringUtils.isEmpty(monthName)) {
            return;
        }
        // A non-empty title must contain a space, because indexOf gives -1 otherwise and
        // substring(0, -1) throws. For "Top Charm" the index is 3, so the first view gets "Top"
        // and the second gets " Charm", which keeps its leading space.
        int spaceIndex = monthName.indexOf(" ");
        String firstPart = monthName.substring(0, spaceIndex);
        String secondPart = monthName.substring(spaceIndex);
        this.titleFirst.setText(firstPart);
        this.titleFirst.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        this.titleSecond.setText(secondPart);
        this.titleSecond.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_leaderboard);
        // Makes the status bar transparent, so the layout draws behind it.
        BarUtils.transparentStatusBar(this);
        initView();
    }

    public void initView() {
        this.titleFirst = findViewById(R.id.yilu_tv);
        this.titleSecond = findViewById(R.id.san_tv);
        this.charmLabel = findViewById(R.id.meili_tv);
        this.richLabel = findViewById(R.id.fuhao_tv);
        this.coupleLabel = findViewById(R.id.couple_tv);
        this.charmBadge = findViewById(R.id.first_icon);
        this.richBadge = findViewById(R.id.second_icon);
        this.richBadge = findViewById(R.id.third_icon);
        this.richTab = findViewById(R.id.rich_ll);
        this.richTab.setOnClickListener(this);
        this.charmTab = findViewById(R.id.charm_ll);
        this.charmTab.setOnClickListener(this);
        this.coupleTab = findViewById(R.id.couple_ll);
        this.coupleTab.setOnClickListener(this);
        this.viewPager = findViewById(R.id.vp);
        this.backButton = findViewById(R.id.back_iv);
        this.backButton.setOnClickListener(this);
        // Enlarges the back button's touch area by 50 on every side without changing its drawn
        // size.
        ClickUtils.expandClickArea(this.backButton, 50);
        this.fragments.add(LeaderboardFragment.newInstance("Charm"));
        this.fragments.add(LeaderboardFragment.newInstance("Rich"));
        this.fragments.add(LeaderboardFragment.newInstance("Couple"));
        // The adapter is built from the list after all three fragments are added, so it sees every
        // page from the start.
        this.viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), this.fragments));
        // Only page changes restyle the tabs. Until the first change, the tabs look as the layout
        // defines them.
        this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){

            @Override
            public void onPageSelected(int i) {
                LeaderboardActivity.this.updateTabStyles(i);
            }
        });
    }

    // Highlights the tab at the given page index: 0 charm, 1 rich, 2 couple.
    public final void updateTabStyles(int selectedIndex) {
        // Each branch sets all three tabs, so no style from the previous selection is left behind.
        // The selected tab gets the select background, bold text and the tips color, and the other
        // two get the plain background, normal weight and the unselected color. An index outside 0
        // to 2 changes nothing.
        if (selectedIndex == 0) {
            this.coupleTab.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.leaderboard_icon_bg, getTheme()));
            this.charmTab.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.leaderboard_select_icon_bg, getTheme()));
            this.richTab.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.leaderboard_icon_bg, getTheme()));
            this.charmLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            this.richLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            this.coupleLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            this.charmLabel.setTextColor(this.getResources().getColor(R.color.com_text_tips_color));
            this.richLabel.setTextColor(this.getResources().getColor(R.color.tab_name_unselected));
            this.coupleLabel.setTextColor(this.getResources().getColor(R.color.tab_name_unselected));
        } else if (selectedIndex == 1) {
            this.coupleTab.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.leaderboard_icon_bg, getTheme()));
            this.charmTab.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.leaderboard_icon_bg, getTheme()));
            this.richTab.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.leaderboard_select_icon_bg, getTheme()));
            this.charmLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            this.richLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            this.coupleLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            this.charmLabel.setTextColor(this.getResources().getColor(R.color.tab_name_unselected));
            this.richLabel.setTextColor(this.getResources().getColor(R.color.com_text_tips_color));
            this.coupleLabel.setTextColor(this.getResources().getColor(R.color.tab_name_unselected));
        } else if (selectedIndex == 2) {
            this.charmTab.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.leaderboard_icon_bg, getTheme()));
            this.richTab.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.leaderboard_icon_bg, getTheme()));
            this.coupleTab.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.leaderboard_select_icon_bg, getTheme()));
            this.charmLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            this.richLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            this.coupleLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            this.charmLabel.setTextColor(this.getResources().getColor(R.color.tab_name_unselected));
            this.richLabel.setTextColor(this.getResources().getColor(R.color.tab_name_unselected));
            this.coupleLabel.setTextColor(this.getResources().getColor(R.color.com_text_tips_color));
        }
    }

    @Override
    public void onClick(View view) {
        // Tab clicks only move the pager. The listener registered in initView does the restyling,
        // and the page numbers match the fragment order.
        switch (view.getId()) {
            case R.id.back_iv:
                this.finish();
                return;
            case R.id.couple_ll:
                this.viewPager.setCurrentItem(2);
                return;
            case R.id.rich_ll:
                this.viewPager.setCurrentItem(1);
                return;
            case R.id.charm_ll: {
                this.viewPager.setCurrentItem(0);
            }
        }
    }
}
