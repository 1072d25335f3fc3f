/*
 * Robolectric tests that seed gifts into the shared test backend, open the leaderboard from the
 * Home tab and check the Charm, Rich and Couple boards row by row, along with the highlight and
 * rank shown for the current user. Each test starts MainActivity through TestApp, records gifts in
 * BackendState, then opens the leaderboard with openLeaderboard. Fragments 0, 1 and 2 are read as
 * the charm, rich and couple boards, and a tab is clicked before its fragment is read. Rows load
 * asynchronously, so every check first polls with TestApp.waitFor, using names to turn a board's
 * adapter into "rank nickname" strings.
 */
package com.bu.buboo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.bu.buboo.activity.LeaderboardActivity;
import com.bu.buboo.activity.LeaderboardFragment;
import com.bu.buboo.activity.MainActivity;
import com.bu.buboo.bean.CoupleRankData;
import com.bu.buboo.bean.RankInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import chat.ChatSession;
import server.BackendState;

/** The leaderboard's Charm, Rich and Couple boards with my own rank, opened from the Home tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LeaderboardTest {
    static {
        // TestApp.backend() is called once as the class loads, before any test method or activity
        // runs.
        TestApp.backend();
    }

    /** Opens the leaderboard from the Home tab's icon. */
    static LeaderboardActivity openLeaderboard(MainActivity main) {
        TestApp.click(HomeTest.home(main).leaderboardIcon);
        // This consumes the intent that the icon click recorded, and the activity is then built
        // from that same intent so whatever it carries reaches the leaderboard.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LeaderboardActivity.class.getName(), intent.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, so its fragments and tabs
        // exist on return.
        return Robolectric.buildActivity(LeaderboardActivity.class, intent).setup().get();
    }

    /**
     * Returns one "sort nickname" string per row, or an empty list while the adapter is still
     * null, so waitFor conditions can poll it before the board's data arrives.
     */
    static List<String> names(LeaderboardFragment board) {
        List<String> names = new ArrayList<>();
        if (board.adapter != null) {
            for (RankInfo.RankDataBean row : board.adapter.getData()) {
                names.add(row.getSort() + " " + row.getNickname());
            }
        }
        return names;
    }

    /**
     * The charm board lists broadcasters and the rich board lists givers; the user's gifts decide
     * where the user appears on the rich and couple boards.
     */
    @Test
    public void boardsShowTheServersRankingWithMyRow() {
        MainActivity main = TestApp.startMain();
        String me = ChatSession.getInstance().userInfo.getUserId();
        // This gift carries the current time, so it counts toward this month's boards.
        TestApp.backend().getState().recordGift(me, "10105", 700);
        // The timestamp is midnight in the system zone on the first of the current month, minus
        // one day, which is the last day of the previous month, so the 9000-coin gift should stay
        // off this month's boards.
        TestApp.backend().getState().recordGift(me, "10106", 9000).time =
                LocalDate.now().withDayOfMonth(1).minusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        LeaderboardActivity leaderboard = openLeaderboard(main);
        LeaderboardFragment charm = (LeaderboardFragment) leaderboard.fragments.get(0);
        TestApp.waitFor(() -> names(charm).size() == 6);
        assertEquals(Arrays.asList("1 Lina", "2 Maya", "3 Mei", "4 Sofia", "5 Aisha", "6 Nora"), names(charm));
        LocalDate now = LocalDate.now();
        // The title is split into two views: the current month's full English name, and the year
        // with a leading space.
        assertEquals(now.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH), leaderboard.titleFirst.getText().toString());
        assertEquals(" " + now.getYear(), leaderboard.titleSecond.getText().toString());

        TestApp.click(leaderboard.richTab);
        LeaderboardFragment rich = (LeaderboardFragment) leaderboard.fragments.get(1);
        // The condition also waits for the self-rank text, which can be filled separately from the
        // list rows.
        TestApp.waitFor(() -> names(rich).size() == 5 && rich.selfRankText.getText().length() > 0);
        // Only the 700-coin gift counts this month, and it places the user fourth among the seeded
        // givers.
        assertEquals(Arrays.asList("1 Leo", "2 Omar", "3 Raj", "4 " + ChatSession.getInstance().userInfo.getNickname(), "5 Ken"), names(rich));
        // On the rich board the user's rank is zero-padded to two digits and followed by a dot.
        assertEquals("04.", rich.selfRankText.getText().toString());
        // Only the user's own row, at index 3 (rank 4), carries the show-leaderboard flag; the top
        // row does not.
        assertTrue(rich.adapter.getData().get(3).isShowLeaderboard());
        assertFalse(rich.adapter.getData().get(0).isShowLeaderboard());

        TestApp.click(leaderboard.coupleTab);
        LeaderboardFragment couple = (LeaderboardFragment) leaderboard.fragments.get(2);
        // The wait also needs a laid-out child, because the last assertion reads a row view's
        // background.
        TestApp.waitFor(() -> couple.rankAdapter != null && couple.recyclerView.getChildCount() > 0);
        List<String> pairs = new ArrayList<>();
        for (CoupleRankData.RankDataBean row : couple.rankAdapter.rankList) {
            pairs.add(row.getSort() + " " + row.userModel.getNickname() + "+" + row.broadcastetModel.getNickname());
        }
        // Each pair is giver+broadcaster, and the user's only counted gift went to 10105, so the
        // user's pair is with Mei.
        assertEquals(Arrays.asList("1 Leo+Lina", "2 Omar+Maya", "3 Raj+Sofia", "4 " + ChatSession.getInstance().userInfo.getNickname() + "+Mei",
                "5 Ken+Aisha", "6 Leo+Maya", "7 Omar+Nora", "8 Raj+Mei"), pairs);
        // The couple board's own-rank text is zero-padded with no dot, and the partner's name is
        // shown next to it.
        assertEquals("04", couple.topRankText.getText().toString());
        assertEquals("Mei", couple.topBroadcasterNameText.getText().toString());
        // The fourth child, the user's pair, is painted with the highlight color; this relies on
        // the first four rows being laid out from the top.
        assertEquals(0xFF292838, ((ColorDrawable) couple.recyclerView.getChildAt(3).getBackground()).getColor());
    }

    /**
     * Seeds enough pairs that the user's single coin ranks last, then checks that the rich board's
     * highlight survives view recycling and that the couple board shows a rank past its capped
     * list.
     */
    @Test
    public void boardsLongerThanTheScreenOrTheirListKeepMyRankApart() {
        MainActivity main = TestApp.startMain();
        String me = ChatSession.getInstance().userInfo.getUserId();
        BackendState state = TestApp.backend().getState();
        // The six broadcasters also give, so the 12 givers times 6 broadcasters yield the 72
        // gifts.
        String[] broadcasters = {"10101", "10102", "10103", "10104", "10105", "10106"};
        // The list is copied into an ArrayList because the list from Arrays.asList is fixed-size
        // and addAll would throw.
        List<String> givers = new ArrayList<>(Arrays.asList("30001", "30002", "30003", "30004", "10000", "10001"));
        givers.addAll(Arrays.asList(broadcasters));
        // Every recorded gift is kept so the finally block can move each one out of the current
        // month.
        List<BackendState.Gift> gifts = new ArrayList<>();
        // The finally block runs even when an assertion fails, so later tests on the shared
        // backend never see these gifts in the current month.
        try {
            // 72 pairs of 1000 coins this month, and mine of 1 coin: I rank last on both boards.
            for (String giver : givers) {
                for (String broadcaster : broadcasters) {
                    gifts.add(state.recordGift(giver, broadcaster, 1000));
                }
            }
            gifts.add(state.recordGift(me, "10105", 1));
            LeaderboardActivity leaderboard = openLeaderboard(main);

            // The rich board's rows outnumber the screen's: scrolled to my row at the end and back,
            // its highlight stays with my row.
            TestApp.click(leaderboard.richTab);
            LeaderboardFragment rich = (LeaderboardFragment) leaderboard.fragments.get(1);
            // There are 13 distinct givers, the 12 seeded ones plus the user, and at least one row
            // must be laid out before scrolling.
            TestApp.waitFor(() -> names(rich).size() >= 13 && rich.recyclerView.getChildCount() > 0);
            // The list is scrolled 20 steps of 100 px down and then 20 back up, so row views are
            // recycled and rebound with other items.
            for (int dy : new int[]{100, -100}) {
                for (int i = 0; i < 20; i++) {
                    rich.recyclerView.scrollBy(0, dy);
                    // The always-true condition only passes control through TestApp.waitFor
                    // between scroll steps.
                    TestApp.waitFor(() -> true);
                }
            }
            for (int i = 0; i < rich.recyclerView.getChildCount(); i++) {
                View row = rich.recyclerView.getChildAt(i);
                // getChildAdapterPosition maps each visible view back to its data item, so the
                // check holds whichever item the view was last bound to.
                RankInfo.RankDataBean item = rich.adapter.getData().get(rich.recyclerView.getChildAdapterPosition(row));
                // A row has a background exactly when its item is flagged; a recycled view that
                // kept the user's highlight would fail here, with the nickname as the message.
                assertEquals(item.getNickname(), item.isShowLeaderboard(), row.getBackground() != null);
            }

            // The couple board lists 50 pairs; mine ranks past them, its number shown.
            TestApp.click(leaderboard.coupleTab);
            LeaderboardFragment couple = (LeaderboardFragment) leaderboard.fragments.get(2);
            TestApp.waitFor(() -> couple.rankAdapter != null);
            // The 73 pairs, 72 seeded plus the user's, are trimmed to 50 rows.
            assertEquals(50, couple.rankAdapter.rankList.size());
            String rank = couple.topRankText.getText().toString();
            // The rank must be all digits and above 50; the rank text is passed as the failure
            // message.
            assertTrue(rank, rank.matches("\\d+") && Integer.parseInt(rank) > 50);
            // With the user's pair outside the list, the partner's name is hidden.
            assertEquals(View.GONE, couple.topBroadcasterNameText.getVisibility());
        } finally {
            // Given long ago, the gifts count on no month's board.
            for (BackendState.Gift gift : gifts) {
                gift.time = 0;
            }
        }
    }
}
