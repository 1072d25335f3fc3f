package com.bu.buboo.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bu.buboo.R;
import com.bu.buboo.base.BaseActivity;

/**
 * The main screen: the tab bar (Home, Mate, Messages, Calls, Mine) over the selected tab's page.
 */
public class MainActivity extends BaseActivity {
    public static final int TAB_HOME = 0;
    public static final int TAB_MATE = 1;
    public static final int TAB_MESSAGES = 2;
    public static final int TAB_CALLS = 3;
    public static final int TAB_MINE = 4;

    public TextView[] tabs;
    public int currentTab = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_mate),
                findViewById(R.id.tab_messages), findViewById(R.id.tab_calls), findViewById(R.id.tab_mine)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(v -> selectTab(index));
        }
        selectTab(TAB_HOME);
    }

    public void selectTab(int index) {
        if (index == currentTab) {
            return;
        }
        currentTab = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        Fragment page = createPage(index);
        if (page != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, page).commit();
        }
    }

    /**
     * The page of a tab. A tab's page comes with its screen; until then the tab shows nothing.
     */
    public Fragment createPage(int index) {
        return null;
    }
}
