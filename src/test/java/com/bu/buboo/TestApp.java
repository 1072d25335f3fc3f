package com.bu.buboo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bu.buboo.activity.ConversationActivity;
import com.bu.buboo.activity.MainActivity;
import com.bu.buboo.activity.MineFragment;
import com.bu.buboo.activity.SplashActivity;
import com.bu.buboo.mvpview.HomeSubContentView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.Period;
import java.util.function.BooleanSupplier;

import app.core.ClickGuard;
import chat.ChatSession;
import io.rong.imkit.conversationlist.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import server.BackendServer;
import server.BackendState;

/** Test helper: the backend stand-in (one per test JVM) and waiting for background work. */
public final class TestApp {
    private static BackendServer server;

    private TestApp() {
    }

    /** Starts the backend stand-in once and points the app at it. */
    public static synchronized BackendServer backend() {
        if (server == null) {
            try {
                server = new BackendServer().start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /**
     * Taps a view. The app's click guard keeps the last click time in a static field, which outlives
     * a test, while each test restarts the clock: the guard forgets it first.
     */
    public static void click(View view) {
        try {
            Field last = ClickGuard.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
    }

    /** Starts the app through Splash (a tap on Start when it shows); returns the screen the start opened. */
    public static Intent start() {
        backend();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        if (splash.startButton.getVisibility() == View.VISIBLE) {
            click(splash.startButton);
        }
        waitFor(splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Starts the app to the main screen: a new device's user, whom the start leads to the guide and
     * registration, is given the profile that registration saves, in the stand-in, and the app starts again.
     */
    public static Intent startRegistered() {
        Intent next = start();
        if (!MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            BackendState.User me = backend().getState().user(ChatSession.getInstance().userInfo.getUserId());
            me.birthday = "2000-01-01";
            me.age = Period.between(LocalDate.parse(me.birthday), LocalDate.now()).getYears();
            next = start();
        }
        return next;
    }

    /** Starts the app to the main screen of a registered user; returns it once the IM is connected. */
    public static MainActivity startMain() {
        Intent next = startRegistered();
        long before = ChatSession.getInstance().startTime;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Connected from this start once its IM init has set the start time (the client outlives a test);
        // the Home wall shown, so that no late answer of it lands in the next test.
        waitFor(() -> ChatSession.getInstance().startTime != before && RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED
                && ((HomeSubContentView) HomeTest.home(main).contentContainer.getChildAt(0)).getAnchorWall(0).getChildCount() > 0);
        // Messages in the first ten seconds after connecting are not handled; the test's clock starts past them.
        ChatSession.getInstance().startTime = System.currentTimeMillis() - 11_000;
        return main;
    }

    /** Shows the Mine tab and returns it. */
    public static MineFragment mineTab(MainActivity main) {
        main.tabs[MainActivity.TAB_MINE].performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof MineFragment);
        return (MineFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** Builds the screen that this one started last, from its Intent; fails if it is another screen. */
    public static <T extends Activity> T opened(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Shows the Messages tab and returns its conversation list. */
    public static ConversationListFragment messagesTab(MainActivity main) {
        main.tabs[MainActivity.TAB_MESSAGES].performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof ConversationListFragment);
        return (ConversationListFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** The row of the conversation with this title, or null. */
    public static View row(ConversationListFragment list, String title) {
        for (int i = 0; i < list.mList.getChildCount(); i++) {
            View row = list.mList.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.rc_conversation_title)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** Opens the chat with a broadcaster by a tap on its row in the Messages tab. */
    public static ConversationActivity openChat(MainActivity main, String name) {
        ConversationListFragment list = messagesTab(main);
        waitFor(() -> row(list, name) != null);
        click(row(list, name));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chat = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
    }

    /** Taps the option with this text in the latest options dialog. */
    public static void clickOption(String text) {
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup options = (ViewGroup) content.getChildAt(0);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (text.equals(((TextView) options.getChildAt(i)).getText().toString())) {
                options.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no option " + text);
    }

    /** Runs the main looper until the condition holds, while worker threads go on (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
