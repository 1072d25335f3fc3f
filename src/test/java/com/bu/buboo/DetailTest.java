/*
 * Opens AnchorDetailActivity for broadcasters from Home's card dialog, from the block list or
 * straight from an intent, and checks its photos, chat, call, follow, block, report and gift
 * actions against the test backend. The helpers wait until the detail has loaded its anchor before
 * returning it, and menu() opens the More dialog and returns one of its buttons. Each action is
 * confirmed through the backend's record of the signed-in user (me()), local preferences, the
 * session-wide ChatSession flags, or toasts. Tests that change the backend's block list or failure
 * mode put them back in finally.
 */
package com.bu.buboo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bu.buboo.activity.AgoraVideoActivity;
import com.bu.buboo.activity.AnchorDetailActivity;
import com.bu.buboo.activity.BigPicActivity;
import com.bu.buboo.activity.BlockListActivity;
import com.bu.buboo.activity.ConversationActivity;
import com.bu.buboo.activity.HomeFragment;
import com.bu.buboo.activity.MainActivity;
import com.bu.buboo.dialog.GiftDialog;
import com.bu.buboo.dialog.RechargeDialog;
import com.bu.buboo.mvpview.HomeSubContentView;
import com.bu.buboo.rongCloud.message.SingleJsonMsg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.core.PreferenceUtils;
import app.dialog.BroadcasterDialog;
import chat.ChatSession;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import server.BackendServer;
import server.BackendState;

/** A broadcaster's detail, follow, block, report and gifts, and the block list's unblock. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    private final BackendServer backend = TestApp.backend();

    /**
     * Finds the backend's record of the signed-in user by the session's user id; tests set coins
     * and lists on it directly.
     */
    private BackendState.User me() {
        return backend.getState().user(ChatSession.getInstance().userInfo.getUserId());
    }

    @Before
    public void notBlocked() {
        // ChatSession.blocked is session-wide and several tests wait on it, so each test starts
        // from false.
        ChatSession.getInstance().blocked = false;
    }

    /** Home's first card (Lina), its dialog's row, then the detail that tap started. */
    static AnchorDetailActivity fromHome(MainActivity main) {
        HomeFragment home = HomeTest.home(main);
        HomeTest.waitForWall(home, "Lina", "Maya");
        // Taps the first card of the first wall, which the wait above has made Lina's.
        TestApp.click(((HomeSubContentView) home.contentContainer.getChildAt(0)).getAnchorWall(0).getChildAt(0));
        BroadcasterDialog card = (BroadcasterDialog) ShadowDialog.getLatestDialog();
        TestApp.waitFor(() -> card.broadcasterList.getChildCount() == 1);
        TestApp.click(card.broadcasterList.getChildAt(0));
        // The row tap starts the detail only after work the test must wait for; peeking leaves the
        // intent in place for getNextStartedActivity below.
        TestApp.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shown(Robolectric.buildActivity(AnchorDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get());
    }

    static AnchorDetailActivity shown(AnchorDetailActivity detail) {
        // anchor stays null until the detail has loaded the broadcaster, so callers get a filled
        // screen.
        TestApp.waitFor(() -> detail.anchor != null);
        return detail;
    }

    static AnchorDetailActivity open(MainActivity main, String userId) {
        // These are the same two extras a Home card's tap puts in (see HomeTest): user_id and
        // status.
        Intent intent = new Intent(main, AnchorDetailActivity.class).putExtra("user_id", userId).putExtra("status", "online");
        return shown(Robolectric.buildActivity(AnchorDetailActivity.class, intent).setup().get());
    }

    /** Opens the detail's menu (More); returns its button with this id. */
    static TextView menu(AnchorDetailActivity detail, int button) {
        TestApp.click(detail.findViewById(R.id.detail_more));
        // The menu is read as the latest dialog, so this must run right after the click.
        return ShadowDialog.getLatestDialog().findViewById(button);
    }

    @Test
    public void detailFromHomeShowsTheServersBroadcasterWithPhotosChatAndCall() {
        MainActivity main = TestApp.startMain();
        AnchorDetailActivity detail = fromHome(main);
        assertEquals("Lina", detail.nameView.getText().toString());
        // Age and country are joined by a middle dot.
        assertEquals("22 · US", detail.infoView.getText().toString());
        assertEquals("online", ((TextView) detail.findViewById(R.id.detail_status)).getText().toString());

        TestApp.click(detail.photosLayout.getChildAt(0));
        Intent photos = shadowOf(detail).getNextStartedActivity();
        assertEquals(BigPicActivity.class.getName(), photos.getComponent().getClassName());
        // The photo viewer receives the broadcaster's photo URLs, the first being 10101's.
        assertTrue(photos.getStringArrayListExtra("thumbUrls").get(0).endsWith("photo/10101.png"));

        TestApp.click(detail.findViewById(R.id.detail_chat));
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen receives the broadcaster as JSON in the anchorInfo extra.
        assertTrue(chat.getStringExtra("anchorInfo").contains("\"nickname\":\"Lina\""));

        TestApp.click(detail.findViewById(R.id.detail_call));
        // The call screen is built by hand from the started intent; its partner must be this
        // broadcaster, and the call is then cancelled.
        AgoraVideoActivity call = Robolectric.buildActivity(AgoraVideoActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        TestApp.waitFor(() -> call.partner != null);
        assertEquals("10101", call.partner.getUserId());
        call.endCall(AgoraVideoActivity.CANCELLED);
    }

    @Test
    public void followThenUnfollowRoundTripsThroughTheServer() {
        AnchorDetailActivity detail = open(TestApp.startMain(), "10102");
        TextView follow = menu(detail, R.id.btn_follow);
        assertEquals(detail.getString(R.string.follow), follow.getText().toString());
        TestApp.click(follow);
        // The follow counts only when the server's followed list and the local follow_10102 flag
        // both agree.
        TestApp.waitFor(() -> me().followed.contains("10102") && PreferenceUtils.getBoolean("follow_10102", false));

        TextView unfollow = menu(detail, R.id.btn_follow);
        assertEquals(detail.getString(R.string.followed), unfollow.getText().toString());
        TestApp.click(unfollow);
        // With a default of true, false can only come from a stored false, not from a removed key.
        TestApp.waitFor(() -> !PreferenceUtils.getBoolean("follow_10102", true));
        assertFalse(me().followed.contains("10102"));
    }

    @Test
    public void blockingPutsTheUserOnTheBlockListAndOffTheWall() {
        MainActivity main = TestApp.startMain();
        try {
            AnchorDetailActivity detail = open(main, "10102");
            TestApp.click(menu(detail, R.id.btn_black));
            // Blocking writes the server list and the local BLOCKLIST string, and sets the
            // session's blocked flag.
            TestApp.waitFor(() -> me().blocked.contains("10102") && PreferenceUtils.getString("BLOCKLIST", "").contains("10102"));
            assertTrue(ChatSession.getInstance().blocked);

            BlockListActivity blocks = Robolectric.buildActivity(BlockListActivity.class).setup().get();
            TestApp.waitFor(() -> blocks.recyclerView.getChildCount() == 1);
            // A fresh main screen's first wall must now lack Maya, who is 10102 according to
            // HomeTest.
            HomeTest.waitForWall(HomeTest.home(TestApp.startMain()), "Lina");

            AnchorDetailActivity other = open(main, "10104");
            TestApp.click(other.findViewById(R.id.detail_report));
            TextView block = ShadowDialog.getLatestDialog().findViewById(R.id.txtBlock);
            // Opening 10104 clears the session flag; the report dialog's block button is read only
            // after that.
            TestApp.waitFor(() -> !ChatSession.getInstance().blocked);
            assertEquals(other.getString(R.string.report_block), block.getText().toString());
            TestApp.click(block);
            TestApp.waitFor(() -> me().blocked.contains("10104"));
        } finally {
            // Clears the server's block list even on failure, so later tests see no blocked users.
            me().blocked.clear();
        }
    }

    @Test
    public void unblockingFromABlockListRowTakesTheUserOffTheList() {
        TestApp.startMain();
        // The block is set on the server only, so the list screen must read it from there.
        me().blocked.add("10103");
        BlockListActivity blocks = Robolectric.buildActivity(BlockListActivity.class).setup().get();
        TestApp.waitFor(() -> blocks.recyclerView.getChildCount() == 1);
        TestApp.click(blocks.recyclerView.getChildAt(0));
        TestApp.waitFor(() -> shadowOf(blocks).peekNextStartedActivity() != null);
        AnchorDetailActivity detail = shown(Robolectric.buildActivity(AnchorDetailActivity.class, shadowOf(blocks).getNextStartedActivity()).setup().get());

        TextView unblock = menu(detail, R.id.btn_black);
        // The label depends on the detail's answer about 10103, so it is waited for instead of
        // asserted at once.
        TestApp.waitFor(() -> detail.getString(R.string.unblock).equals(unblock.getText().toString()));
        TestApp.click(unblock);
        TestApp.waitFor(() -> !ChatSession.getInstance().blocked);
        assertTrue(me().blocked.isEmpty());
        assertEquals(detail.getString(R.string.unblock_suc), ShadowToast.getTextOfLatestToast());
        BlockListActivity again = Robolectric.buildActivity(BlockListActivity.class).setup().get();
        // With the server list empty, a new block list shows its empty view and no rows.
        TestApp.waitFor(() -> again.emptyView.getVisibility() == android.view.View.VISIBLE);
        assertEquals(0, again.recyclerView.getChildCount());
    }

    @Test
    public void theMenuOffersBlockOnceTheBlockListIsEmptyAfterAnotherUserShowedUnblock() {
        MainActivity main = TestApp.startMain();
        me().blocked.add("10103");
        TextView unblock = menu(open(main, "10103"), R.id.btn_black);
        // The menu for 10103 shows unblock, which leaves the session flag set.
        TestApp.waitFor(() -> main.getString(R.string.unblock).equals(unblock.getText().toString()));
        // After this, 10102 is not blocked: the flag must be cleared and its menu must offer
        // block, not the unblock seen before.
        me().blocked.clear();

        TextView block = menu(open(main, "10102"), R.id.btn_black);
        TestApp.waitFor(() -> !ChatSession.getInstance().blocked);
        assertEquals(main.getString(R.string.block), block.getText().toString());
    }

    @Test
    public void aReportFromEitherMenuIsStoredWithItsReason() {
        AnchorDetailActivity detail = open(TestApp.startMain(), "10104");
        // Reports are counted from this point, since earlier tests may already have stored some.
        int before = backend.getState().reports().size();
        TestApp.click(detail.findViewById(R.id.detail_report));
        TestApp.click(ShadowDialog.getLatestDialog().findViewById(R.id.txtReport));
        RecyclerView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.recycle_view);
        // Five reasons are listed; the third is stored as Fraud, as checked below.
        TestApp.waitFor(() -> reasons.getChildCount() == 5);
        TestApp.click(reasons.getChildAt(2));
        TestApp.waitFor(() -> backend.getState().reports().size() == before + 1);

        // The same report is made through More's menu, this time with Other.
        TestApp.click(menu(detail, R.id.btn_report));
        TestApp.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_other));
        TestApp.waitFor(() -> backend.getState().reports().size() == before + 2);
        List<BackendState.Report> reports = backend.getState().reports();
        // Reports are appended in order, so index before is the first one made in this test.
        assertEquals("10104/Fraud", reports.get(before).userId + "/" + reports.get(before).reason);
        assertEquals("10104/Other", reports.get(before + 1).userId + "/" + reports.get(before + 1).reason);
    }

    /** Opens the gift dialog of the detail once the catalogue is loaded and taps its first gift (rose, 10 coins). */
    private static GiftDialog sendRose(AnchorDetailActivity detail) {
        // The gift catalogue must be loaded before the dialog has gifts to show.
        TestApp.waitFor(() -> ChatSession.getInstance().gifts != null);
        // Kept so the wait below can tell, by reference, when the dialog has replaced the
        // session's user with a fresh one.
        Object user = ChatSession.getInstance().userInfo;
        TestApp.click(detail.findViewById(R.id.detail_gift));
        GiftDialog gifts = (GiftDialog) ShadowDialog.getLatestDialog();
        // The dialog refreshes the user (and its coins) from the server: a gift is sent after that.
        TestApp.waitFor(() -> gifts.pageRecyclerView.getChildCount() > 0 && ChatSession.getInstance().userInfo != user);
        // The first gift, the rose, costs 10 coins.
        TestApp.click(gifts.pageRecyclerView.getChildAt(0));
        return gifts;
    }

    @Test
    public void aGiftLowersTheBalanceAndReachesTheChatButWithTooFewCoinsNothingIsCharged() {
        AnchorDetailActivity detail = open(TestApp.startMain(), "10105");
        me().availableCoins = 100;
        GiftDialog gifts = sendRose(detail);
        // 100 minus the rose's 10 leaves 90 on the server, and the dialog closes after sending.
        TestApp.waitFor(() -> me().availableCoins == 90 && !gifts.isShowing());
        assertEquals("90", gifts.coinsText.getText().toString());
        List<Message> chat = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "10105");
        // The gift also reaches the private chat with 10105 as its latest message.
        assertTrue(chat.get(chat.size() - 1).getContent() instanceof SingleJsonMsg);

        // 5 coins is less than the rose's 10: nothing is charged, a recharge dialog opens with the
        // low-balance toast, and the gift dialog stays open.
        me().availableCoins = 5;
        GiftDialog again = sendRose(detail);
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        assertEquals(detail.getString(R.string.hint_gift_send_balance_lack), ShadowToast.getTextOfLatestToast());
        assertEquals(5, (int) me().availableCoins);
        assertTrue(again.isShowing());
    }

    @Test
    public void aGiftThatFailsSaysSoAndOffersNoRechargeUnlessTheCoinsAreTooFew() {
        AnchorDetailActivity detail = open(TestApp.startMain(), "10105");
        me().availableCoins = 100;
        String failed = detail.getString(R.string.hint_gift_send_fail);
        // The backend answers postCharge with 500 until finally resets it with null.
        backend.failWith("postCharge", 500);
        try {
            GiftDialog gifts = sendRose(detail);
            TestApp.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
            // The failure toast shows, and no recharge dialog opens over the gift dialog.
            assertTrue(ShadowDialog.getLatestDialog() == gifts);
        } finally {
            backend.failWith("postCharge", null);
        }

        // Charged, but the chat is gone: the gift message cannot be sent.
        RongIMClient.getInstance().disconnect();
        // Clears the earlier failure toast, so the wait below only matches a new one.
        ShadowToast.reset();
        sendRose(detail);
        // The charge goes through, from 100 down to 90, yet the failed chat send still shows the
        // failure toast.
        TestApp.waitFor(() -> me().availableCoins == 90);
        TestApp.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }
}
