/*
 * Runs the app's start chain from Splash against BackendServer and checks where it leads and what
 * it stores. Success leads to the main screen and stores the login. A failing step shows a toast
 * and brings the Start button back, and a failing config call falls back to the cached value. A
 * stored login enters without a tap, an expired session returns to Splash, and log lines carry the
 * user and the device. Failures are injected per endpoint with failWith. clearFailures resets both
 * endpoints after each test, because the backend is shared by every test.
 */
package com.bu.buboo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bu.buboo.activity.MainActivity;
import com.bu.buboo.activity.SplashActivity;
import com.bu.buboo.api.BhListApi;
import com.bu.buboo.bean.DetailParam;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Executors;

import app.core.PreferenceUtils;
import app.log.AppLogger;
import chat.ChatSession;
import server.BackendServer;

/** The start chain against the backend stand-in, session expiry, headers and logs. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    /**
     * The same backend instance as in every other test class.
     */
    private final BackendServer backend = TestApp.backend();

    @After
    public void clearFailures() {
        // Passing null as the status removes the failure injected for that call.
        backend.failWith("getStrategy", null);
        backend.failWith("getVersion", null);
    }

    /** Taps Start and waits for the chain; returns the screen that Splash opened, or null. */
    private Intent start(SplashActivity splash) {
        TestApp.click(splash.startButton);
        // Stops when either the chain finished and Splash is closing, or a failure toast appeared.
        // In the failure case no screen was started and null comes back.
        TestApp.waitFor(() -> splash.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void startChainOpensMainScreenAndStoresLogin() {
        // The channel is cleared so that the later wait shows this start set it to "GP".
        ChatSession.getInstance().channelName = null;
        Intent next = TestApp.startRegistered();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(PreferenceUtils.getBoolean("has_login", false));
        ChatSession session = ChatSession.getInstance();
        // The profile fetched during the chain belongs to the same user id the login returned.
        assertEquals(session.loginResult.getUserId(), session.userInfo.getUserId());
        assertEquals("Popular", session.avatarInfo.getTagName());
        // The config step stores this value in preferences, which the cached-config test later
        // relies on.
        assertEquals("stand-in-rck", PreferenceUtils.getString("rck"));
        TestApp.waitFor(() -> "GP".equals(session.channelName));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(MainActivity.TAB_HOME, main.currentTab);
        main.tabs[MainActivity.TAB_MINE].performClick();
        assertTrue(main.tabs[MainActivity.TAB_MINE].isSelected());
        // Tapping Mine selects that tab and deselects Home, which was selected at start.
        assertFalse(main.tabs[MainActivity.TAB_HOME].isSelected());
    }

    @Test
    public void failingStepShowsToastAndBringsButtonBack() {
        // A 500 from getStrategy breaks the chain at that step.
        backend.failWith("getStrategy", 500);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertNull(start(splash));
        assertEquals(splash.getString(R.string.usercon_connect_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.startButton.isEnabled());
        assertEquals(View.VISIBLE, splash.startButton.getVisibility());
        // A failed chain must leave has_login unset.
        assertFalse(PreferenceUtils.getBoolean("has_login", false));
    }

    @Test
    public void configFailureFallsBackToCachedConfig() {
        // A first successful start caches the config. The session's rck is then nulled, so the
        // value seen afterwards while getVersion fails can only come from that cache.
        TestApp.startRegistered();
        ChatSession.getInstance().rck = null;
        backend.failWith("getVersion", 500);

        Intent next = start(Robolectric.buildActivity(SplashActivity.class).setup().get());

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("stand-in-rck", ChatSession.getInstance().rck);
    }

    @Test
    public void storedLoginEntersWithoutTap() {
        TestApp.startRegistered();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // With a stored login, Splash hides both Start and the terms text and goes on without a
        // tap.
        assertEquals(View.INVISIBLE, splash.startButton.getVisibility());
        assertEquals(View.INVISIBLE, splash.termsText.getVisibility());
        TestApp.waitFor(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void expiredSessionReturnsToSplash() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestApp.startRegistered()).setup().get();
        // Expiring the session on the server makes the next authenticated request come back
        // rejected.
        backend.getState().expireSessions(ChatSession.getInstance().userInfo.getUserId());

        // The request runs on a worker thread and is awaited with get(), while main-looper work
        // such as the return to Splash is checked afterwards.
        Object goods = Executors.newSingleThreadExecutor().submit(() -> BhListApi.getBhList(main, new DetailParam(true))).get();

        assertNull(goods);
        // The default of true means this passes only if the login flag was stored as false.
        assertFalse(PreferenceUtils.getBoolean("has_login", true));
        Intent back = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TASK makes Splash replace the main screen's task.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        TestApp.waitFor(main::isFinishing);
    }

    @Test
    public void appLoggerLinesReachLogHostWithUserAndDevice() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the chain so that ChatSession holds a user id for the log line.
        start(splash);
        String userId = ChatSession.getInstance().userInfo.getUserId();

        AppLogger.debug("chain done for " + userId);

        // Log lines reach the backend asynchronously, so the test polls until one carries this
        // text.
        TestApp.waitFor(() -> logLine("chain done for " + userId) != null);
        JsonObject line = logLine("chain done for " + userId);
        assertEquals(userId, line.get("user_id").getAsString());
        // Each line is tagged with the user id, a non-empty device id and the level.
        assertFalse(line.get("device_id").getAsString().isEmpty());
        assertEquals("debug", line.get("level").getAsString());
    }

    /**
     * Scans the backend's received lines in order and returns the first whose "log" field equals
     * the text, or null if none does.
     */
    private JsonObject logLine(String text) {
        List<JsonObject> lines = backend.getState().getLogLines();
        for (JsonObject line : lines) {
            if (text.equals(line.get("log").getAsString())) {
                return line;
            }
        }
        return null;
    }
}
