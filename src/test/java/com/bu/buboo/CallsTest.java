/*
 * Drives the Mate tab, a matched video call and the Calls tab through MainActivity under
 * Robolectric, against the test backend, whose user records the tests edit in place. The tab
 * helpers click a tab button and wait until main_content holds the expected fragment. call() taps
 * Mate's call button, checks the started intent and builds AgoraVideoActivity from it by hand,
 * since Robolectric only records started intents. Tests then hang up, cancel or close calls and
 * read the stored CallRecords back from the Calls list.
 */
package com.bu.buboo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bu.buboo.activity.AgoraVideoActivity;
import com.bu.buboo.activity.CallsListFragment;
import com.bu.buboo.activity.MainActivity;
import com.bu.buboo.activity.MateFragment;
import com.bu.buboo.bean.CallRecord;
import com.bu.buboo.view.DragViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.core.DateUtils;
import chat.ChatSession;
import server.BackendServer;
import server.BackendState;

/** The Mate tab, a random video call and the Calls tab. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    /**
     * The backend the app talks to in these tests; its state is changed directly to set coins, set
     * a broadcaster's status or close a channel.
     */
    private final BackendServer backend = TestApp.backend();

    private static MateFragment mateTab(MainActivity main) {
        main.tabs[MainActivity.TAB_MATE].performClick();
        // The tab switch may not be complete when performClick returns, so the wait makes sure the
        // cast below finds a MateFragment.
        TestApp.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof MateFragment);
        return (MateFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** Taps Mate's call button and returns the call screen it opens. */
    private static AgoraVideoActivity call(MainActivity main) {
        // With both permissions granted beforehand, the tap is expected to start the call screen
        // in match mode straight away, as the asserts below check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        TestApp.click(mateTab(main).callLayout);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AgoraVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("MatchMode", false));
        // setup() takes the activity through create, start, resume and visible, the state a real
        // launch would reach.
        return Robolectric.buildActivity(AgoraVideoActivity.class, intent).setup().get();
    }

    private static CallsListFragment callsTab(MainActivity main) {
        main.tabs[MainActivity.TAB_CALLS].performClick();
        TestApp.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof CallsListFragment);
        return (CallsListFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    @Test
    public void mateShowsServerBalanceFreeCallLabelAndBroadcasterAvatars() {
        MainActivity main = TestApp.startMain();
        // The balance is set on the server before the tab opens, so the 345 the view shows must
        // come from the server.
        backend.getState().user(ChatSession.getInstance().userInfo.getUserId()).availableCoins = 345;

        MateFragment mate = mateTab(main);

        TestApp.waitFor(() -> "345".equals(mate.coinsView.getText().toString()));
        assertEquals(main.getString(R.string.parachute_free), mate.freeCallText.getText().toString());
        TestApp.waitFor(() -> mate.avatarUrl != null);
        // The avatar must belong to one of broadcasters 10101 to 10106; the URL is passed as the
        // failure message.
        assertTrue(mate.avatarUrl, mate.avatarUrl.matches(".*/media/avatar/1010[1-6]\\.png"));
    }

    @Test
    public void callWithMatchedBroadcasterIsListedFirstAfterHangUp() {
        MainActivity main = TestApp.startMain();
        AgoraVideoActivity call = call(main);
        // connectedAt stays 0 until the call connects, so a positive value marks the connection.
        TestApp.waitFor(() -> call.connectedAt > 0);
        String partner = call.nameView.getText().toString();
        // Advancing the main looper's clock by 3.5 seconds lets the per-second timer tick at least
        // three times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // The time ticks each second from the connection (frames of the screens move the test clock on a little too).
        String shown = String.format(Locale.US, "00:%02d", (SystemClock.elapsedRealtime() - call.connectedAt) / 1000);
        // The text comparison works because seconds are zero-padded to two digits, and only below
        // a minute; for example, 3,700 ms after connection gives 3 and so "00:03".
        assertTrue(shown.compareTo("00:03") >= 0);
        assertEquals(main.getString(R.string.call_connected), call.stateView.getText().toString());
        assertEquals(shown, call.timeView.getText().toString());

        // Hanging up finishes the screen and stores the call, which the Mate and Calls tabs read
        // afterwards.
        call.findViewById(R.id.call_hang_up).performClick();

        assertTrue(call.isFinishing());
        MateFragment mate = mateTab(main);
        // The label leaves parachute_free once the session's free call is used up, matching the
        // zero count checked next.
        TestApp.waitFor(() -> !main.getString(R.string.parachute_free).equals(mate.freeCallText.getText().toString()));
        assertEquals(0, ChatSession.getInstance().chatConfig.getResidueFreeCallTimes());
        CallsListFragment calls = callsTab(main);
        // Row 0 must be this call: it shows the partner whose name the call screen showed.
        TestApp.waitFor(() -> calls.recyclerView.getChildCount() > 0
                && partner.equals(((TextView) calls.recyclerView.getChildAt(0).findViewById(R.id.tv_nick_name)).getText().toString()));
        TextView type = calls.recyclerView.getChildAt(0).findViewById(R.id.tv_type);
        assertEquals(main.getString(R.string.call_type_outgoing), type.getText().toString());
        // The call ended moments ago, so it reads as under a minute, and the stored duration must
        // equal the time the call screen showed.
        assertEquals("0 m ago", ((TextView) calls.recyclerView.getChildAt(0).findViewById(R.id.time)).getText().toString());
        assertEquals(shown, ((TextView) calls.recyclerView.getChildAt(0).findViewById(R.id.tv_duration)).getText().toString());
    }

    @Test
    public void busyBroadcasterLeavesAnUnansweredCallAndClosedChannelEndsACall() {
        MainActivity main = TestApp.startMain();
        // All six broadcasters are made busy, so a match cannot connect.
        for (String id : new String[]{"10101", "10102", "10103", "10104", "10105", "10106"}) {
            backend.getState().user(id).status = "busy";
        }
        try {
            AgoraVideoActivity unanswered = call(main);
            TestApp.waitFor(unanswered::isFinishing);
            // A call that never connected keeps connectedAt at 0.
            assertEquals(0, unanswered.connectedAt);
        } finally {
            // This runs in finally, so the second call below sees the broadcasters online even
            // after a failed wait.
            for (String id : new String[]{"10101", "10102", "10103", "10104", "10105", "10106"}) {
                backend.getState().user(id).status = "online";
            }
        }
        AgoraVideoActivity call = call(main);
        TestApp.waitFor(() -> call.connectedAt > 0);
        // The server closes the partner's channel; the looper then runs for a second so the call
        // screen can react and end.
        backend.getState().closeChannelWith(call.partner.getUserId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestApp.waitFor(call::isFinishing);

        CallsListFragment calls = callsTab(main);
        // At least two records are required, since others may already be stored; the connected
        // call comes first and the unanswered one after it.
        TestApp.waitFor(() -> calls.callRecords != null && calls.callRecords.size() >= 2);
        assertEquals(AgoraVideoActivity.OUTGOING, calls.callRecords.get(0).getCallType());
        assertEquals(AgoraVideoActivity.UNANSWERED, calls.callRecords.get(1).getCallType());
    }

    @Test
    public void ownCameraWindowDragsWithinTheScreenAndItsTipStaysAwayOnceActedOn() {
        MainActivity main = TestApp.startMain();
        AgoraVideoActivity call = call(main);
        DragViewGroup self = call.selfView;
        assertEquals(View.VISIBLE, self.hintView.getVisibility());
        View screen = (View) self.getParent();
        long t = SystemClock.uptimeMillis();
        // The touch goes down at x=20, drags to 120, then to 5000 (taken to lie past the right
        // edge), and lifts there, with y fixed at 20. The window must end clamped to the right
        // edge: its x equals the screen's width minus its own, within half a pixel.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 120}, {MotionEvent.ACTION_MOVE, 5000}, {MotionEvent.ACTION_UP, 5000}}) {
            self.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], 20, 0));
        }
        assertEquals(screen.getWidth() - self.getWidth(), self.getX(), 0.5f);

        // Tapping the camera button hides the tip, and the next call screen must still have it
        // hidden, so the dismissal outlasts the activity.
        TestApp.click(self.cameraButton);
        assertEquals(View.GONE, self.hintView.getVisibility());
        call.endCall(AgoraVideoActivity.CANCELLED);
        assertEquals(View.GONE, call(main).selfView.hintView.getVisibility());
    }

    @Test
    public void callTimesReadAsMinutesHoursDaysThenDate() {
        // A bare fragment is enough, since formatTimeAgo takes both times as arguments.
        CallsListFragment calls = new CallsListFragment();
        long now = 1_700_000_000_000L;
        long minute = 60_000L;
        // 59 minutes reads in minutes. 90 minutes reads "1 h ago", so hours are whole and rounded
        // down. 23 hours still reads in hours and 6 days in days. At 7 days the text becomes the
        // DateUtils date of the call time.
        assertEquals("59 m ago", calls.formatTimeAgo(now - 59 * minute, now));
        assertEquals("1 h ago", calls.formatTimeAgo(now - 90 * minute, now));
        assertEquals("23 h ago", calls.formatTimeAgo(now - 23 * 60 * minute, now));
        assertEquals("6 d ago", calls.formatTimeAgo(now - 6 * 24 * 60 * minute, now));
        assertEquals(DateUtils.formatDate(now - 7 * 24 * 60 * minute), calls.formatTimeAgo(now - 7 * 24 * 60 * minute, now));
    }

    @Test
    public void callStartsWhenTheStrategyGaveNoFreeCallConfig() {
        MainActivity main = TestApp.startMain();
        // With no chat config, the call must still start.
        ChatSession.getInstance().chatConfig = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        TestApp.click(mateTab(main).callLayout);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AgoraVideoActivity.class.getName(), intent.getComponent().getClassName());
        // The default passed is true, so this passes only if the intent carries is_Free set to
        // false.
        assertFalse(intent.getBooleanExtra("is_Free", true));
    }

    @Test
    public void mateViewMadeAgainPollsWithOneTimer() {
        MainActivity main = TestApp.startMain();
        MateFragment mate = mateTab(main);
        Timer first = mate.avatarTimer;
        // Detach and attach rebuild the fragment's view, which must start a new avatar timer and
        // cancel the old one.
        main.getSupportFragmentManager().beginTransaction().detach(mate).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(mate).commitNow();
        assertNotSame(first, mate.avatarTimer);
        // A cancelled timer takes no more tasks.
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0L));
    }

    @Test
    public void rowTappedThenTabLeftBeforeTheStatusComesOpensNothing() {
        MainActivity main = TestApp.startMain();
        // Stores a call with 10103, so the Calls list has a row to tap.
        new CallRecord("10103", "Sofia", "", "00:05", System.currentTimeMillis(), AgoraVideoActivity.OUTGOING).save();
        CallsListFragment calls = callsTab(main);
        TestApp.waitFor(() -> calls.recyclerView.getChildCount() > 0);
        // What the main thread throws past its callbacks, which would end the app.
        List<Throwable> crashes = new ArrayList<>();
        // The handler is saved so finally can restore it; meanwhile, anything thrown uncaught on
        // this thread is collected instead of ending the run.
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            TestApp.click(calls.recyclerView.getChildAt(0));
            // Leaving for Home right after the tap, with transactions run at once, removes the
            // Calls tab before the row's answer can arrive.
            main.tabs[MainActivity.TAB_HOME].performClick();
            main.getSupportFragmentManager().executePendingTransactions();
            // Waits two seconds of wall-clock time for the late answer to arrive and be handled.
            long end = System.currentTimeMillis() + 2000;
            TestApp.waitFor(() -> System.currentTimeMillis() > end);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        // Comparing with an empty list makes a failure print the collected throwables.
        assertEquals(new ArrayList<>(), crashes);
        // No screen may open from a tab that is no longer shown.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
