/*
 * Robolectric tests for the messaging side: incoming IM messages injected with
 * ImCloud.get().deliver(sender, recipient, message), the unread badge and notice on MainActivity,
 * the Messages tab's conversation list, the chat screen and its lock, and command or notice
 * messages that never become conversations. Each test starts MainActivity through TestApp,
 * delivers messages as seeded backend users, then polls with TestApp.waitFor before asserting on
 * views, on RongIMClient's conversation list or on the backend state. The user's chat allowance
 * lives in the shared backend, so resetUser restores it after every test. The conversation helper
 * scans RongIMClient's list by target id and is used both in waits and in assertions.
 */
package com.bu.buboo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bu.buboo.activity.AnchorDetailActivity;
import com.bu.buboo.activity.ConversationActivity;
import com.bu.buboo.activity.GoodsWithAvatarActivity;
import com.bu.buboo.activity.LoadImgActivity;
import com.bu.buboo.activity.MainActivity;
import com.bu.buboo.rongCloud.message.HyperLinkMsg;
import com.bu.buboo.rongCloud.message.NoneFlagMsg;
import com.bu.buboo.rongCloud.message.SingleJsonMsg;
import com.bu.buboo.util.SocketIoUtils;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.PreferenceUtils;
import app.message.FileSummaryProvider;
import app.message.GifSummaryProvider;
import app.message.HqVoiceSummaryProvider;
import app.message.HyperLinkMessageProvider;
import app.message.ImageSummaryProvider;
import chat.ChatSession;
import org.greenrobot.eventbus.EventBus;
import imcloud.ImCloud;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.CommandMessage;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.HQVoiceMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import provider.CustomMessageProvider;
import server.BackendServer;
import server.BackendState;

/** The IM connection, the Messages tab, the chat with its lock, and incoming messages. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * All test classes use the same backend from TestApp, so its user records carry over between
     * tests unless they are reset.
     */
    private final BackendServer backend = TestApp.backend();

    /**
     * The chat lock depends on these three fields, and resetting them after each test keeps the
     * next test at a fresh allowance of 3 with no recharge.
     */
    @After
    public void resetUser() {
        BackendState.User me = backend.getState().user(ChatSession.getInstance().userInfo.getUserId());
        me.chatBalance = 3;
        me.chatted.clear();
        me.recharge = false;
    }

    /**
     * Returns the id of the user the app is logged in as, which is the recipient of every
     * delivered message.
     */
    private static String me() {
        return ChatSession.getInstance().userInfo.getUserId();
    }

    /**
     * A delivered text raises the badge and notice, opening the chat shows it, a reply reaches the
     * IM side and updates ChatSession, the emoji board inserts and deletes, and messages delivered
     * while logged out are counted after a restart.
     */
    @Test
    public void deliveredMessageShowsBadgeAndListAndReplyIsSent() {
        MainActivity main = TestApp.startMain();
        // The badge's number is parsed only when the badge is visible; a hidden badge counts as 0,
        // so the test holds whatever unread messages earlier tests left.
        int before = main.unreadBadge.getVisibility() == View.VISIBLE ? Integer.parseInt(main.unreadBadge.getText().toString()) : 0;

        ImCloud.get().deliver("10102", me(), TextMessage.obtain("Hello from Maya"));

        // The wait is for exactly one more unread message than before.
        TestApp.waitFor(() -> String.valueOf(before + 1).equals(main.unreadBadge.getText().toString()));
        assertEquals(View.VISIBLE, main.unreadBadge.getVisibility());
        assertEquals(View.VISIBLE, main.messageNotice.getVisibility());
        TestApp.waitFor(() -> "Maya: Hello from Maya".equals(main.messageNotice.getText().toString()));
        // A GIF from another sender replaces the notice, and its summary uses the picture hint
        // string rather than any text.
        ImCloud.get().deliver("10104", me(), GIFMessage.obtain(Uri.parse(backend.getBaseUrl() + "media/g.gif")));
        TestApp.waitFor(() -> ("Aisha: " + main.getString(R.string.picture_hint)).equals(main.messageNotice.getText().toString()));
        ConversationActivity chat = TestApp.openChat(main, "Maya");
        assertEquals("Maya", chat.fragment.titleNickName.getText().toString());
        // The hint shows the allowance of 3 that resetUser restores.
        assertEquals("Free chats left: 3 times", chat.fragment.EtMessage.getHint().toString());
        // Only Maya's text belongs to this conversation; the GIF came from Aisha.
        TestApp.waitFor(() -> chat.fragment.getView().<RecyclerView>findViewById(R.id.rc_message_list).getAdapter().getItemCount() == 1);

        chat.fragment.EtMessage.setText("Hi Maya");
        chat.findViewById(R.id.rc_send_toggle).performClick();

        TestApp.waitFor(() -> chat.fragment.getView().<RecyclerView>findViewById(R.id.rc_message_list).getAdapter().getItemCount() == 2);
        // messagesTo collects what was sent to 10102, and the last entry's JSON holds the typed
        // reply.
        assertTrue(ImCloud.get().messagesTo("10102").get(ImCloud.get().messagesTo("10102").size() - 1).json.contains("Hi Maya"));
        // After the reply, ChatSession's page size becomes 2 and its message id list holds the
        // partner's id as a long.
        TestApp.waitFor(() -> Integer.valueOf(2).equals(ChatSession.getInstance().pageSize));
        assertEquals(Arrays.asList(10102L), ChatSession.getInstance().messageIds);

        chat.findViewById(R.id.rc_emoticon_toggle).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rc_emoticon_board).getVisibility());
        // The emoji board has two pages; page 0 is a GridView, so item clicks go through
        // performItemClick.
        assertEquals(2, chat.emojiAdapter.getCount());
        GridView page = (GridView) chat.emojiAdapter.pages.get(0);
        page.performItemClick(null, 0, 0);
        // Item 0 inserts one emoji, written as a UTF-16 surrogate pair.
        assertEquals("\uD83D\uDE00", chat.fragment.EtMessage.getText().toString());
        // Item 27 on the first page clears the input, which means both UTF-16 units of the emoji
        // are removed, not just one.
        page.performItemClick(null, 27, 27);
        assertEquals("", chat.fragment.EtMessage.getText().toString());

        // The messages below arrive while logged out, and the next MainActivity has to count them
        // after reconnecting.
        RongIM.getInstance().logout();
        ImCloud.get().deliver("10101", me(), TextMessage.obtain("Are you there?"));
        ImCloud.get().deliver("10103", me(), TextMessage.obtain("Call me"));
        MainActivity again = TestApp.startMain();
        // The expected 3 counts Aisha's GIF, still unread, and the two new messages; Maya's was
        // read in the chat.
        TestApp.waitFor(() -> "3".equals(again.unreadBadge.getText().toString()));
    }

    /**
     * With ChatSession's flag set to null, an incoming message must still raise the badge by one.
     */
    @Test
    public void messageWhileTheReviewFlagIsUnknownIsCounted() {
        MainActivity main = TestApp.startMain();
        // As after a strategy that leaves its review flag out.
        ChatSession.getInstance().enabledFlag = null;
        int before = main.unreadBadge.getVisibility() == View.VISIBLE ? Integer.parseInt(main.unreadBadge.getText().toString()) : 0;
        ImCloud.get().deliver("10103", me(), TextMessage.obtain("Still there?"));
        TestApp.waitFor(() -> String.valueOf(before + 1).equals(main.unreadBadge.getText().toString()));
    }

    /**
     * A long press offers pin and delete options: pinning marks the conversation as top and gives
     * its row the pinned background, and deleting removes both the conversation and the row.
     */
    @Test
    public void longPressPinsThenDeletesTheConversation() {
        MainActivity main = TestApp.startMain();
        ImCloud.get().deliver("10103", me(), TextMessage.obtain("Pin me"));
        ConversationListFragment list = TestApp.messagesTab(main);
        TestApp.waitFor(() -> TestApp.row(list, "Sofia") != null);

        TestApp.row(list, "Sofia").performLongClick();
        TestApp.clickOption(main.getString(R.string.top_chat));
        // The pinned state is checked on RongIMClient's conversation, and the next wait checks how
        // the list row looks.
        TestApp.waitFor(() -> conversation("10103") != null && conversation("10103").isTop());
        TestApp.waitFor(() -> TestApp.row(list, "Sofia") != null
                && shadowOf(TestApp.row(list, "Sofia").getBackground()).getCreatedFromResId() == R.drawable.conversation_top_item_bg);
        assertEquals(main.getString(R.string.top_chat), ShadowToast.getTextOfLatestToast());

        TestApp.row(list, "Sofia").performLongClick();
        TestApp.clickOption(main.getString(R.string.delete_chat));
        // Deletion is confirmed in both places: RongIMClient no longer returns the conversation,
        // and the list has no row for Sofia.
        TestApp.waitFor(() -> conversation("10103") == null && TestApp.row(list, "Sofia") == null);
    }

    /**
     * A tap on the row's portrait opens the partner's detail screen with the id and online status,
     * while a tap on the row itself, when the partner's not-disturb switch is on, shows a toast
     * and opens nothing.
     */
    @Test
    public void portraitOpensDetailAndNotDisturbPartnerKeepsChatClosed() {
        MainActivity main = TestApp.startMain();
        ImCloud.get().deliver("10101", me(), TextMessage.obtain("Call me"));
        ConversationListFragment list = TestApp.messagesTab(main);
        TestApp.waitFor(() -> TestApp.row(list, "Lina") != null);

        TestApp.click(TestApp.row(list, "Lina").findViewById(R.id.rc_conversation_portrait));
        TestApp.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Taking the detail intent here leaves nothing queued, so the null check further down sees
        // only what the row tap started.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(AnchorDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("10101", detail.getStringExtra("user_id"));
        assertEquals("online", detail.getStringExtra("status"));

        // The switch is turned off again in the finally block, since user 10101 is shared with the
        // other tests.
        backend.getState().user("10101").switchNotDisturbIm = true;
        try {
            TestApp.click(TestApp.row(list, "Lina"));
            TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
            // The utility library's toast carries its text in its own view.
            TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
            assertEquals(main.getString(R.string.app_not_disturb_im), toast.getText().toString());
            assertEquals(null, shadowOf(main).getNextStartedActivity());
        } finally {
            backend.getState().user("10101").switchNotDisturbIm = false;
        }
    }

    /**
     * A linear search over the current conversation list that returns null when no conversation
     * has that target id; the waits use the null result to tell that a conversation is absent.
     */
    private static Conversation conversation(String targetId) {
        for (Conversation c : RongIMClient.getInstance().getConversationList()) {
            if (c.getTargetId().equals(targetId)) {
                return c;
            }
        }
        return null;
    }

    /**
     * A user with no allowance left who has already chatted with three partners finds a new
     * partner's chat locked, with the input disabled; once the backend marks a recharge, a fresh
     * start unlocks it.
     */
    @Test
    public void chatLockFollowsAllowanceAndRecharge() {
        // The first start puts a user into ChatSession, so me() below finds that user's backend
        // record.
        TestApp.startMain();
        BackendState.User me = backend.getState().user(me());
        me.chatBalance = 0;
        me.chatted.addAll(Arrays.asList(10101L, 10102L, 10103L));
        // The app is started again so it reads the zero balance and the chatted list from the
        // backend.
        MainActivity main = TestApp.startMain();
        ImCloud.get().deliver("10104", me(), TextMessage.obtain("Hi from Aisha"));
        ConversationActivity chat = TestApp.openChat(main, "Aisha");
        assertEquals(View.VISIBLE, chat.fragment.lockOverlay.getVisibility());
        assertFalse(chat.fragment.EtMessage.isEnabled());

        me.recharge = true;
        // The app is restarted so it picks up the recharge flag; opening the chat from the old
        // MainActivity would reuse the state it loaded before.
        MainActivity again = TestApp.startMain();
        ConversationActivity unlocked = TestApp.openChat(again, "Aisha");
        assertEquals(View.GONE, unlocked.fragment.lockOverlay.getVisibility());
        assertTrue(unlocked.fragment.EtMessage.isEnabled());
    }

    /**
     * Six messages of different types from Nora must each be drawn by their own provider. The list
     * row shows six unread and the last message's summary, tapping the image or the offer link
     * opens the matching screen, and opening the chat clears the unread count.
     */
    @Test
    public void eachMessageTypeIsDrawnByItsProviderAndSummedUpInTheList() throws Exception {
        MainActivity main = TestApp.startMain();
        // The invitation id created here is carried in the link message's extra and must come back
        // as an extra of the offer screen.
        String invitation = backend.getState().createInvitation();
        ImCloud.get().deliver("10106", me(), ImageMessage.obtain(Uri.parse(backend.getBaseUrl() + "media/p.png")));
        ImCloud.get().deliver("10106", me(), GIFMessage.obtain(Uri.parse(backend.getBaseUrl() + "media/g.gif")));
        ImCloud.get().deliver("10106", me(), HQVoiceMessage.obtain(backend.getBaseUrl() + "media/v.aac", 7));
        ImCloud.get().deliver("10106", me(), SingleJsonMsg.obtain("{\"giftCode\":\"rose\"}", "gift", "Nora", "", ""));
        ImCloud.get().deliver("10106", me(), HyperLinkMsg.obtain("Special offer: http://offer.example/1",
                new JSONObject().put("invitationId", invitation)));
        ImCloud.get().deliver("10106", me(), FileMessage.obtain("report.pdf", 2048, backend.getBaseUrl() + "media/r.pdf"));

        ConversationListFragment list = TestApp.messagesTab(main);
        // The row must exist and show all six messages as unread; the content line then reflects
        // the last one delivered, the file.
        TestApp.waitFor(() -> TestApp.row(list, "Nora") != null && "6".equals(((TextView) TestApp.row(list, "Nora").findViewById(R.id.rc_conversation_unread_count)).getText().toString()));
        assertEquals("[File] report.pdf", ((TextView) TestApp.row(list, "Nora").findViewById(R.id.rc_conversation_content)).getText().toString());

        ConversationActivity chat = TestApp.openChat(main, "Nora");
        RecyclerView messages = chat.fragment.getView().findViewById(R.id.rc_message_list);
        TestApp.waitFor(() -> messages.getAdapter().getItemCount() == 6);
        List<Class<?>> drawnBy = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // Each item's view type is used as an index into the configured provider list to find
            // the provider class that draws it.
            drawnBy.add(RongConfigCenter.conversationConfig().getMessageProviders().get(messages.getAdapter().getItemViewType(i)).getClass());
        }
        assertEquals(Arrays.asList(ImageSummaryProvider.class, GifSummaryProvider.class, HqVoiceSummaryProvider.class,
                CustomMessageProvider.class, HyperLinkMessageProvider.class, FileSummaryProvider.class), drawnBy);
        // The item is scrolled into view first so it has a view holder; in a RecyclerView, only
        // laid-out items return one.
        messages.scrollToPosition(0);
        TestApp.waitFor(() -> messages.findViewHolderForAdapterPosition(0) != null);
        // The tap goes to the first child of the content container, the view the image provider
        // adds.
        TestApp.click(((FrameLayout) messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rc_content_container)).getChildAt(0));
        Intent picture = shadowOf(chat).getNextStartedActivity();
        assertEquals(LoadImgActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(backend.getBaseUrl() + "media/p.png", picture.getStringExtra("imgUrl"));
        messages.scrollToPosition(4);
        TestApp.waitFor(() -> messages.findViewHolderForAdapterPosition(4) != null);
        TextView link = messages.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.rc_content);
        assertEquals("Special offer: http://offer.example/1", link.getText().toString());
        // Item 4 is the link message; tapping its text opens the offer screen with the recharge
        // mode, the invitation id and the sender's name.
        link.performClick();
        TestApp.waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent offer = shadowOf(chat).getNextStartedActivity();
        assertEquals(GoodsWithAvatarActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("recharge", offer.getStringExtra("whichRecycle"));
        assertEquals(invitation, offer.getStringExtra("invitationId"));
        assertEquals("Nora", offer.getStringExtra("nickName"));
        // By now the chat has been opened, so Nora's conversation must report no unread messages.
        assertEquals(0, RongIMClient.getInstance().getConversationList().stream()
                .filter(c -> c.getTargetId().equals("10106")).findFirst().get().getUnreadMessageCount());
    }

    /** Collects the events that SocketIoUtils posts. */
    public static class Events {
        public final List<Object> received = new ArrayList<>();

        /**
         * EventBus calls this for each FlashChatFreeTimesObject posted while the instance is
         * registered.
         */
        @Subscribe
        public void onFreeTimes(SocketIoUtils.FlashChatFreeTimesObject event) {
            received.add(event);
        }
    }

    /**
     * A command message with the free-times JSON reaches the socket listener, which posts the
     * event. A special-offer notice stores its invitation id in preferences, and neither message
     * is kept as a conversation.
     */
    @Test
    public void commandMessageReachesSocketListenerAndSpecialOfferStoresInvitation() {
        TestApp.startMain();
        Events events = new Events();
        // Unregistering in the finally block keeps this collector from staying on the default bus
        // when an assertion fails.
        EventBus.getDefault().register(events);
        try {
            // The command's JSON names the flashChatFreeTimes command with 2 free times, which
            // must come back from getFreeTimes.
            ImCloud.get().deliver("10000", me(), CommandMessage.obtain("responseEvent", "{\"command\":\"flashChatFreeTimes\",\"data\":{\"freeTimes\":2}}"));
            TestApp.waitFor(() -> events.received.size() == 1);
            assertEquals(2, ((SocketIoUtils.FlashChatFreeTimesObject) events.received.get(0)).getFreeTimes());
        } finally {
            EventBus.getDefault().unregister(events);
        }

        // A notice of no content type stores nothing.
        ImCloud.get().deliver("10105", me(), NoneFlagMsg.obtain("{\"recordId\":\"6\"}"));
        ImCloud.get().deliver("10105", me(), NoneFlagMsg.obtain("{\"contentType\":\"special_offer\",\"invitationId\":\"inv-42\",\"recordId\":\"7\"}"));
        // Only the notice with the special_offer content type writes its invitation id under the
        // InvitationId preference.
        TestApp.waitFor(() -> "inv-42".equals(PreferenceUtils.getString("InvitationId")));
        // Neither the command nor the notice is kept as a conversation.
        assertEquals(null, conversation("10105"));
        // Service and official conversations are pinned a second after a message arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestApp.waitFor(() -> conversation("10000") != null && conversation("10000").isTop()
                && conversation("10001") != null && conversation("10001").isTop());
        assertNotNull(conversation("10000"));
    }
}
