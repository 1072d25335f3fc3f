/*
 * Robolectric tests of the recharge flow against the test backend: the recharge dialog reached
 * from the mate tab, the goods screen opened as an offer message opens it, and what happens after
 * a goods row and a pay channel are tapped. Helpers sign in through the splash screen, build the
 * goods screen from an offer intent, wait for recycler rows and the channel popup, tap the row of
 * a named channel, and pick the pay page out of the started activities. Tests compare BackendState
 * before and after a payment to find the order it stored. resetGate sets the two gate flags back
 * to canGP true and strong guide off after every test, undoing what the gate test sets.
 */
package com.bu.buboo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bu.buboo.activity.GoodsWithAvatarActivity;
import com.bu.buboo.activity.MainActivity;
import com.bu.buboo.activity.MateFragment;
import com.bu.buboo.activity.SplashActivity;
import com.bu.buboo.activity.WebViewActivity;
import com.bu.buboo.dialog.RechargeChannelPopupWindow;
import com.bu.buboo.dialog.RechargeDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import app.dialog.RewardDialog;
import chat.ChatSession;
import core.EventLog;
import server.BackendServer;
import server.BackendState;

/** Recharge screens list the server's goods and pay through the chosen channel. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    /**
     * The backend and its state are read by the tests to count orders, look up goods and offers,
     * and find users by token.
     */
    private final BackendServer backend = TestApp.backend();
    private final BackendState state = backend.getState();

    @After
    public void resetGate() {
        state.canGP = true;
        state.switchStrongGuide = false;
    }

    /**
     * Runs the splash screen's start button and waits for the splash to finish, so a signed-in
     * session exists before a test opens the goods screen directly.
     */
    static void signIn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestApp.click(splash.startButton);
        TestApp.waitFor(splash::isFinishing);
    }

    /** The screen as a special-offer message opens it (RechargeCheckCallback). */
    private static GoodsWithAvatarActivity openRechargeScreen() {
        // The extras mark the screen as the recharge list for one offer, identified by
        // invitationId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsWithAvatarActivity.class)
                .putExtra("avatarUrl", "").putExtra("nickName", "Lina")
                .putExtra("whichRecycle", "recharge").putExtra("invitationId", "offer-1");
        return Robolectric.buildActivity(GoodsWithAvatarActivity.class, intent).setup().get();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Rows are bound only after layout, and findViewHolderForAdapterPosition returns null
        // until then, so this waits before returning the holder.
        TestApp.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The channel chooser on screen (the last one shown). */
    /** The pay page the screen opened (screens started before it are passed over). */
    private static Intent payPage(GoodsWithAvatarActivity screen) {
        Intent[] page = {null};
        TestApp.waitFor(() -> {
            // Each pass inside waitFor takes started intents off the queue one by one and stops at
            // the first WebView intent; earlier intents are thrown away, so they can no longer be
            // read after this.
            for (Intent next = shadowOf(screen).getNextStartedActivity(); next != null && page[0] == null; next = shadowOf(screen).getNextStartedActivity()) {
                // The component is checked for null first because an implicit intent carries none.
                if (WebViewActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
                    page[0] = next;
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    private static RechargeChannelPopupWindow channelPopup() {
        Application app = RuntimeEnvironment.getApplication();
        // Waits until the latest popup exists and is showing, then casts it to the channel
        // chooser.
        TestApp.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        return (RechargeChannelPopupWindow) shadowOf(app).getLatestPopupWindow();
    }

    /** Taps the first goods row, then the channel's row in the chooser. */
    private static void pay(GoodsWithAvatarActivity screen, String channel) {
        TestApp.click(((GoodsWithAvatarActivity.GoodsViewHolder) row(screen.goodsRecyclerView, 0)).itemLayout);
        RechargeChannelPopupWindow popup = channelPopup();
        RecyclerView channels = popup.getContentView().findViewById(R.id.channel_list);
        // Every chooser row whose payChannel equals the given name is tapped; when no row matches,
        // nothing is tapped.
        for (int i = 0; i < popup.adapter.getItemCount(); i++) {
            if (popup.adapter.getItem(i).getPayChannel().equals(channel)) {
                TestApp.click(row(channels, i).itemView);
            }
        }
    }

    @Test
    public void rechargeDialogListsGoodsAndCoinsAndATapPaysThatItem() {
        MainActivity main = TestApp.startMain();
        ChatSession.getInstance().chatList = null;
        main.tabs[MainActivity.TAB_MATE].performClick();
        TestApp.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof MateFragment);
        TestApp.click(((MateFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content)).coinsView);
        // Half a second of main-looper time lets the recharge dialog appear before it is read as
        // the latest dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RechargeDialog dialog = (RechargeDialog) ShadowDialog.getLatestDialog();

        LinearLayout goods = dialog.goodsLayout;
        // The dialog adds one child view per goods entry held by the backend, so the test waits
        // until the counts match.
        TestApp.waitFor(() -> goods.getChildCount() == state.goods().size());
        assertEquals(ChatSession.getInstance().userInfo.getAvailableCoins().toString(), dialog.coinsView.getText().toString());
        assertEquals("$8.49", ((TextView) goods.getChildAt(2).findViewById(R.id.recharge_goods_price)).getText().toString());

        TestApp.click(goods.getChildAt(2));
        // Robolectric records the started activity without launching it, so the goods screen is
        // built by hand from that intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GoodsWithAvatarActivity screen = Robolectric.buildActivity(GoodsWithAvatarActivity.class, next).setup().get();
        // The screen lists three items, and the channel chooser opens for the tapped item, its
        // line joining the coin amount and the price "1000 coins · $8.49".
        assertEquals(3, screen.adapter.getItemCount());
        TextView line = channelPopup().getContentView().findViewById(R.id.channel_goods);
        assertEquals("1000 coins · $8.49", line.getText().toString());

        // A row bound again for another item (as a scrolled list reuses it) shows that item's extra coins and discount.
        GoodsWithAvatarActivity.GoodsViewHolder promo = (GoodsWithAvatarActivity.GoodsViewHolder) row(screen.goodsRecyclerView, 2);
        GoodsWithAvatarActivity.GoodsViewHolder plain = (GoodsWithAvatarActivity.GoodsViewHolder) row(screen.goodsRecyclerView, 0);
        // Binding each holder to the other's item checks visibility in both directions: extra
        // coins hidden for item 0, and the discount shown for item 2.
        screen.adapter.bindViewHolder(promo, 0);
        screen.adapter.bindViewHolder(plain, 2);
        assertEquals(View.GONE, promo.extraCoinView.getVisibility());
        assertEquals(View.VISIBLE, plain.discountLayout.getVisibility());
    }

    @Test
    public void rechargeScreenListsTheServersOfferGoods() {
        signIn();
        GoodsWithAvatarActivity screen = openRechargeScreen();

        // The screen's list has to match the backend's promotions one for one, and row 0 shows the
        // first offer's coins, price and extra coins.
        List<BackendState.Goods> offers = state.promotions();
        assertEquals(offers.size(), screen.adapter.getItemCount());
        GoodsWithAvatarActivity.GoodsViewHolder first = (GoodsWithAvatarActivity.GoodsViewHolder) row(screen.goodsRecyclerView, 0);
        assertEquals(offers.get(0).exchangeCoin.toString(), first.coinCountView.getText().toString());
        assertEquals("$" + offers.get(0).price, first.priceView.getText().toString());
        assertEquals("+" + offers.get(0).extraCoin, first.extraCoinView.getText().toString());
        // The tag must read as a countdown of three two-digit groups, such as 01:59:30.
        assertTrue(first.tagView.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void playItemCreatesOrderThenBillingIsUnavailableAndNothingIsCredited() {
        signIn();
        int coins = ChatSession.getInstance().userInfo.getAvailableCoins();
        int ordersBefore = state.orders().size();
        GoodsWithAvatarActivity screen = openRechargeScreen();

        pay(screen, "GP");

        // Waits until the billing client has been created and the loading dialog has been cleared,
        // meaning the order request has come back.
        TestApp.waitFor(() -> screen.billingClient != null && screen.mLoadingDialog == null);
        BackendState.Order order = state.orders().get(ordersBefore);
        assertEquals("GP", order.payChannel);
        // The first offer row produces an order with goods code coins_1200_promo for 8.49.
        assertEquals("coins_1200_promo", order.goodsCode);
        assertEquals("8.49", order.paidAmount);
        assertEquals(ChatSession.getInstance().userInfo.getUserId(), order.userId);
        // The billing client is not ready, so no purchase is made: the event log has the order
        // response but no review step, and the coins the server holds for this user, found through
        // the session's bearer token, stay as they were.
        assertFalse(screen.billingClient.isReady());
        String steps = EventLog.toJson(screen.eventLogs);
        assertTrue(steps, steps.contains("create_order_resp") && !steps.contains("review_order"));
        assertEquals(coins, (int) state.userByToken("Bearer " + ChatSession.getInstance().authToken).availableCoins);
    }

    @Test
    public void thirdPartyChannelsOpenTheServersPayPage() {
        signIn();
        GoodsWithAvatarActivity screen = openRechargeScreen();
        // Both channels are paid from the same screen, so the order count is read again on each
        // pass.
        for (String channel : new String[]{"PP", "CARD"}) {
            int ordersBefore = state.orders().size();
            pay(screen, channel);

            TestApp.waitFor(() -> state.orders().size() > ordersBefore);
            BackendState.Order order = state.orders().get(ordersBefore);
            assertEquals(channel, order.payChannel);
            Intent page = payPage(screen);
            // The pay page's urlPath must be the backend base URL plus pay?orderNo= and the new
            // order's number, while the web screen must end up loading the requestUrl the server
            // stored with that order.
            assertEquals(backend.getBaseUrl() + "pay?orderNo=" + order.orderNo, page.getStringExtra("urlPath"));
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
            assertEquals(order.requestUrl, shadowOf(web.webView).getLastLoadedUrl());
        }
    }

    @Test
    public void playGateShowsRewardDialogWhenServerDisallowsPlay() {
        // With GP disallowed and the strong guide on, tapping GP must open a RewardDialog at once,
        // store no order and create no billing client.
        state.canGP = false;
        state.switchStrongGuide = true;
        signIn();
        int ordersBefore = state.orders().size();
        GoodsWithAvatarActivity screen = openRechargeScreen();

        pay(screen, "GP");

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof RewardDialog && shown.isShowing());
        assertEquals("Buboo Partner", ((TextView) shown.findViewById(R.id.description)).getText().toString());
        assertEquals(ordersBefore, state.orders().size());
        assertNull(screen.billingClient);

        TextView reward = shown.findViewById(R.id.rewardCoins);
        CharSequence rewardText = reward.getText();
        TestApp.click(shown.findViewById(R.id.shareRewardInfo));
        Application app = RuntimeEnvironment.getApplication();
        TestApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null
                && Intent.ACTION_CHOOSER.equals(shadowOf(app).peekNextStartedActivity().getAction()));
        // The share goes through a chooser, whose EXTRA_INTENT holds the ACTION_SEND intent
        // carrying the reward text.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(rewardText.toString()));
        // Reference equality: after sharing, the reward view must still hold the same text object
        // it held before.
        assertTrue(reward.getText() == rewardText);
    }
}
