/*
 * Opens the VIP offer from the Mate tab against the server's plan list and follows one plan
 * through subscribing. The dialog's rows are matched to state.vipPlans() by index. Tapping the
 * second row starts SubscribeActivity, which is expected to create a subscription order on the
 * server and then find Play billing not ready, so the user never becomes VIP.
 */
package com.bu.buboo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bu.buboo.activity.MainActivity;
import com.bu.buboo.activity.MateFragment;
import com.bu.buboo.activity.SubscribeActivity;
import com.bu.buboo.dialog.SubscribeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import chat.ChatSession;
import core.EventLog;
import server.BackendState;

/** The VIP screen and dialog offer the server's plans; subscribing orders on the server, then Play billing. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {
    /**
     * The state of the backend shared by all tests, so orders made by earlier tests may already be
     * present.
     */
    private final BackendState state = TestApp.backend().getState();

    /**
     * Reads the text of the TextView with this id inside a plan row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void mateVipOffersPlansAndSubscribingOrdersThenBillingIsUnavailableAndNoOneIsVip() {
        MainActivity main = TestApp.startMain();
        // historyChats is nulled so the later size check shows that opening the dialog filled it,
        // with one entry per plan.
        ChatSession.getInstance().historyChats = null;
        main.tabs[MainActivity.TAB_MATE].performClick();
        TestApp.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof MateFragment);
        TestApp.click(((MateFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content)).vipButton);
        SubscribeDialog dialog = (SubscribeDialog) ShadowDialog.getLatestDialog();
        List<BackendState.Goods> plans = state.vipPlans();
        TestApp.waitFor(() -> dialog.plansLayout.getChildCount() == plans.size());
        // The second plan row, compared with plans.get(1) below.
        View row = dialog.plansLayout.getChildAt(1);
        TextView price = row.findViewById(R.id.subscribe_plan_price);
        // The line count stays zero until the row is laid out. Waiting for layout first makes the
        // width and single-line checks meaningful.
        TestApp.waitFor(() -> price.getLineCount() > 0);
        assertTrue(row.findViewById(R.id.subscribe_plan_name).getWidth() > 0);
        assertEquals(1, price.getLineCount());
        assertEquals(plans.get(1).tags, text(row, R.id.subscribe_plan_name));
        assertEquals("$" + plans.get(1).price, text(row, R.id.subscribe_plan_price));
        assertEquals(plans.size(), ChatSession.getInstance().historyChats.size());
        // Orders are appended, so the entry at this index afterwards is the one this tap creates.
        int ordersBefore = state.orders().size();

        TestApp.click(row);

        Intent next = shadowOf(main).getNextStartedActivity();
        SubscribeActivity screen = Robolectric.buildActivity(SubscribeActivity.class, next).setup().get();
        // Waits until the billing client exists and the loading dialog is gone, by which point the
        // order request has been answered.
        TestApp.waitFor(() -> screen.billingClient != null && screen.mLoadingDialog == null);
        BackendState.Order order = state.orders().get(ordersBefore);
        assertTrue(order.subscription);
        assertEquals(plans.get(1).code, order.goodsCode);
        assertEquals("GP", order.payChannel);
        // Billing never becomes ready under Robolectric, so the purchase cannot go on past the
        // order.
        assertFalse(screen.billingClient.isReady());
        String steps = EventLog.toJson(screen.eventLogs);
        // The event log must show the order response and no review_order step, meaning the flow
        // stopped after the order was created.
        assertTrue(steps, steps.contains("create_order_resp") && !steps.contains("review_order"));
        // The order alone must not make its user VIP on the server.
        assertFalse(state.user(order.userId).vip);
    }
}
