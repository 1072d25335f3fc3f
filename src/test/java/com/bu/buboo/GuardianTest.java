/*
 * Records gifts to broadcaster 10101 at three ages on the test backend, opens its guardians from
 * the detail reached via Home, and checks that the week, month and all-time pages each list the
 * senders of their range, most coins first. names() waits for a page's list, reads its guardians
 * and checks that the first row shows the first of them.
 */
package com.bu.buboo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bu.buboo.activity.AnchorDetailActivity;
import com.bu.buboo.activity.GuardianActivity;
import com.bu.buboo.activity.GuardianListFragment;
import com.bu.buboo.bean.UserSimple;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.BackendState;

/** A broadcaster's guardians, opened from the broadcaster's detail, for the week, the month and all time, from the server's gifts. */
@RunWith(RobolectricTestRunner.class)
public class GuardianTest {
    /**
     * Milliseconds in a day. The long literal keeps the products long, since 60 days is
     * 5,184,000,000 ms, beyond the range of int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** The guardians a page shows, once it shows them; its first row must be the first of them. */
    private static List<String> names(GuardianActivity screen, int page) {
        GuardianListFragment list = (GuardianListFragment) screen.fragments.get(page);
        TestApp.waitFor(() -> list.listView != null && list.listView.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (UserSimple guardian : list.guardians) {
            names.add(guardian.getNickname());
        }
        assertEquals(names.get(0), ((TextView) list.listView.getChildAt(0).findViewById(R.id.guardian_name)).getText().toString());
        return names;
    }

    @Test
    public void pagesListTheGuardiansOfTheirRangeMostCoinsFirst() {
        BackendState state = TestApp.backend().getState();
        state.recordGift("30004", "10101", 100_000);
        // recordGift returns the stored gift, whose time is moved 20 days back here and 60 days
        // back on the next line. So the first gift falls in every range, the second in month and
        // all time, and the third only in all time.
        state.recordGift("30002", "10101", 200_000).time -= 20 * DAY;
        state.recordGift("30003", "10101", 400_000).time -= 60 * DAY;
        AnchorDetailActivity detail = DetailTest.fromHome(TestApp.startMain());
        TestApp.click(detail.findViewById(R.id.detail_guardians));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals("10101", intent.getStringExtra("user_id"));
        GuardianActivity screen = Robolectric.buildActivity(GuardianActivity.class, intent).setup().get();

        List<String> week = names(screen, 0);
        // The asserts take the three senders to be Ken (100,000 coins), Omar (200,000) and Raj
        // (400,000); the all-time page orders them by coins.
        assertEquals("Ken", week.get(0));
        assertFalse(week.contains("Omar") || week.contains("Raj"));
        TestApp.click(screen.monthTab);
        List<String> month = names(screen, 1);
        assertEquals(List.of("Omar", "Ken"), month.subList(0, 2));
        assertFalse(month.contains("Raj"));
        TestApp.click(screen.allTab);
        assertEquals(List.of("Raj", "Omar", "Ken"), names(screen, 2).subList(0, 3));
    }
}
