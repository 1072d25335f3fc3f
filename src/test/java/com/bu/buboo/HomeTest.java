/*
 * Checks Home's tag bar and broadcaster wall: taps and swipes change the tag, a picked region
 * narrows the first tag's wall, an expired session sends the user back to SplashActivity, and a
 * card opens the broadcaster dialog and then the detail. wall() reads the names from the adapter
 * data of the first wall in the current content view, and waitForWall waits until they match
 * exactly and in order. DetailTest reuses home() and waitForWall.
 */
package com.bu.buboo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bu.buboo.activity.AnchorDetailActivity;
import com.bu.buboo.activity.HomeFragment;
import com.bu.buboo.activity.MainActivity;
import com.bu.buboo.activity.SplashActivity;
import com.bu.buboo.bean.WallBroadcaster;
import com.bu.buboo.mvpview.HomeSubContentView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.PreferenceUtils;
import app.dialog.BroadcasterDialog;
import chat.ChatSession;

/** The Home tab's tags and broadcaster wall, the region filter, a card opening the broadcaster. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    static {
        // Calls TestApp.backend() once when the class loads, before any test runs.
        TestApp.backend();
    }

    @After
    public void allRegions() {
        // position is session-wide, so it is set back to 0 after each test and a region pick does
        // not carry into the next test.
        ChatSession.getInstance().position = 0;
    }

    static HomeFragment home(MainActivity main) {
        // This is valid while Home is the shown tab, as it is right after startMain.
        return (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** The names on the wall shown for the current tag. */
    static List<String> wall(HomeFragment home) {
        HomeSubContentView content = (HomeSubContentView) home.contentContainer.getChildAt(0);
        List<String> names = new ArrayList<>();
        // Reads the adapter's data, not its views, so the names are available before the cards are
        // laid out.
        for (WallBroadcaster item : content.getAnchorWall(0).adapter.getData()) {
            names.add(item.getBroadcasterName());
        }
        return names;
    }

    static void waitForWall(HomeFragment home, String... names) {
        TestApp.waitFor(() -> wall(home).equals(Arrays.asList(names)));
    }

    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // The swipe goes down at fromX, moves to the midpoint 50 ms later and lifts at toX at 100
        // ms, with y fixed at 100.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void wallShowsTheSelectedTagAndFollowsTapsAndSwipes() {
        HomeFragment home = home(TestApp.startMain());
        waitForWall(home, "Lina", "Maya");
        TestApp.click(home.tagList.getChildAt(1));
        waitForWall(home, "Sofia", "Aisha");

        View content = home.contentContainer.getChildAt(0);
        // Right to left moves on to the next tag, from 1 to 2.
        swipe(content, content.getWidth() - 10, 10);
        waitForWall(home, "Mei", "Nora");
        assertEquals(2, ChatSession.getInstance().selectedTagIndex);
        // Swiping on from tag 2, the last tag, leaves the index where it is.
        swipe(home.contentContainer.getChildAt(0), content.getWidth() - 10, 10);
        TestApp.waitFor(() -> true);
        assertEquals("the last tag stays", 2, ChatSession.getInstance().selectedTagIndex);
        // Left to right goes back to tag 1.
        swipe(home.contentContainer.getChildAt(0), 10, content.getWidth() - 10);
        waitForWall(home, "Sofia", "Aisha");
    }

    @Test
    public void pickedRegionNarrowsTheFirstTagsWall() {
        HomeFragment home = home(TestApp.startMain());
        waitForWall(home, "Lina", "Maya");
        TestApp.click(home.countryView);
        RecyclerView regions = ShadowDialog.getLatestDialog().findViewById(R.id.id_countries_list);
        TestApp.waitFor(() -> regions.getChildCount() > 1);
        // Picking the third region narrows the first tag's wall to Maya, and the country view
        // shows that region's flag.
        TestApp.click(regions.getChildAt(2));
        waitForWall(home, "Maya");
        assertEquals("🇮🇳", home.countryView.getText().toString());
    }

    @Test
    public void expiredSessionOnATagsWallReturnsToSplash() {
        MainActivity main = TestApp.startMain();
        HomeFragment home = home(main);
        waitForWall(home, "Lina", "Maya");
        TestApp.backend().getState().expireSessions(ChatSession.getInstance().userInfo.getUserId());
        // Tapping a tag makes a request that the expired session fails.
        TestApp.click(home.tagList.getChildAt(2));
        // The default is true, so this waits until has_login is stored as false.
        TestApp.waitFor(() -> !PreferenceUtils.getBoolean("has_login", true));
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wall(home).isEmpty());
    }

    @Test
    public void cardOpensTheBroadcasterDialogThenTheDetail() {
        MainActivity main = TestApp.startMain();
        HomeFragment home = home(main);
        waitForWall(home, "Lina", "Maya");
        RecyclerView cards = ((HomeSubContentView) home.contentContainer.getChildAt(0)).getAnchorWall(0);
        TestApp.waitFor(() -> cards.getChildCount() == 2);
        // Waits for the second card's cover image before tapping the card.
        TestApp.waitFor(() -> ((ImageView) cards.getChildAt(1).findViewById(R.id.iv_cover)).getDrawable() != null);
        TestApp.click(cards.getChildAt(1));
        BroadcasterDialog dialog = (BroadcasterDialog) ShadowDialog.getLatestDialog();
        TestApp.waitFor(() -> dialog.broadcasterList.getChildCount() == 1);
        // The dialog's title begins with the broadcaster's name in quotes.
        assertTrue(dialog.titleText.getText().toString().startsWith("\"Maya\""));
        TestApp.click(dialog.broadcasterList.getChildAt(0));
        TestApp.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(AnchorDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Maya's card leads to user 10102, with status online.
        assertEquals("10102", detail.getStringExtra("user_id"));
        assertEquals("online", detail.getStringExtra("status"));
    }

    @Test
    public void viewMadeAgainShowsTheWallAgain() {
        MainActivity main = TestApp.startMain();
        HomeFragment home = home(main);
        waitForWall(home, "Lina", "Maya");
        // Detach and attach rebuild the fragment's view, and the wall must be filled again.
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        waitForWall(home, "Lina", "Maya");
    }
}
