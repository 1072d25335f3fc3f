/*
 * onCreate builds the tab array in the same order as the TAB_ constants. Each constant is
 * therefore the index into tabs and the argument createPage understands, and a tab tap calls
 * selectTab with that index. selectTab marks only the chosen tab as selected and puts a new page
 * into main_content whenever the tab changes. The activity listens on EventBus for RongUtils.Count
 * events, shows them on the Messages badge, and asks for a fresh count on each resume.
 */
package com.bu.buboo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bu.buboo.R;
import com.bu.buboo.base.BaseActivity;
import com.bu.buboo.util.RongUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import io.rong.imkit.conversationlist.ConversationListFragment;

/**
 * The main screen: the tab bar (Home, Mate, Messages, Calls, Mine) over the selected tab's page,
 * with the unread message count on Messages. It starts the IM connection.
 */
public class MainActivity extends BaseActivity {
    public static final int TAB_HOME = 0;
    public static final int TAB_MATE = 1;
    public static final int TAB_MESSAGES = 2;
    public static final int TAB_CALLS = 3;
    public static final int TAB_MINE = 4;

    public TextView[] tabs;
    public TextView unreadBadge;
    /**
     * Starts at -1, matching no tab, so the first selectTab(TAB_HOME) call is not skipped as a
     * repeat.
     */
    public int currentTab = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_mate),
                findViewById(R.id.tab_messages), findViewById(R.id.tab_calls), findViewById(R.id.tab_mine)};
        unreadBadge = findViewById(R.id.tab_messages_badge);
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(v -> selectTab(index));
        }
        // The Home page is shown before the EventBus registration and the IM setup.
        selectTab(TAB_HOME);
        EventBus.getDefault().register(this);
        RongUtils.initRongCloudFromConfig(getApplication(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RongUtils.refreshUnreadCount();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity is torn down, so no later count event reaches a
        // destroyed badge.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnreadCount(RongUtils.Count count) {
        // Counts above 99 are capped, so 150 shows "99+" and 7 shows "7". A count of 0 hides the
        // badge.
        unreadBadge.setText(count.num > 99 ? "99+" : String.valueOf(count.num));
        unreadBadge.setVisibility(count.num > 0 ? View.VISIBLE : View.GONE);
    }

    public void selectTab(int index) {
        // Tapping the tab already shown does nothing, so its page is not recreated.
        if (index == currentTab) {
            return;
        }
        currentTab = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        // A new fragment is created on every switch, so a page does not keep its state once
        // another tab has been shown.
        Fragment page = createPage(index);
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.main_content);
        if (page != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, page).commit();
        } else if (shown != null) {
            getSupportFragmentManager().beginTransaction().remove(shown).commit();
        }
    }

    /**
     * The page of a tab.
     */
    public Fragment createPage(int index) {
        if (index == TAB_HOME) {
            return new HomeFragment();
        }
        if (index == TAB_MATE) {
            return new MateFragment();
        }
        if (index == TAB_MESSAGES) {
            return new ConversationListFragment();
        }
        if (index == TAB_CALLS) {
            return new CallsListFragment();
        }
        if (index == TAB_MINE) {
            return new MineFragment();
        }
        // Any index outside 0 to 4 has no page.
        return null;
    }
}
