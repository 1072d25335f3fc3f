/*
 * Robolectric tests that build dialogs and list adapters by hand on top of the running main
 * screen, then check what they display and what their buttons do. Each test starts the main
 * activity through TestApp, taps views, and waits on the main looper with TestApp.waitFor or
 * idleFor before asserting. Results are observed through a local counter, recorded broadcasts, the
 * next shown dialog, or the reports kept in the backend state. Adapters are fed from JSON by the
 * fromJson helper and attached to a list in the main content frame by the show helper, which
 * returns only once every item has a child view.
 */
package com.bu.buboo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bu.buboo.activity.MainActivity;
import com.bu.buboo.activity.MateFragment;
import com.bu.buboo.adapter.ChatRecordAdapter;
import com.bu.buboo.adapter.EvaluationTabAdapter;
import com.bu.buboo.adapter.RecommendedAnchorAdapter;
import com.bu.buboo.bean.AnchorInfo;
import com.bu.buboo.bean.ChatMessage;
import com.bu.buboo.bean.EvaluationTab;
import com.bu.buboo.bean.ShareInfo;
import com.bu.buboo.dialog.ConfirmDialog;
import com.bu.buboo.dialog.RechargeDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import app.dialog.CoinsDialog;
import app.dialog.PlainConfirmDialog;
import app.dialog.NumberTipDialog;
import app.dialog.PromptDialog;
import app.dialog.ReportDialogHelper;
import app.dialog.SimpleDialog;
import app.dialog.UnlockDialog;
import chat.ChatSession;
import server.BackendState;

/** The dialogs and adapters that no screen shows yet, each as a caller would use it. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    @Test
    public void promptActionOpensRechargeFromTheMateTab() {
        MainActivity main = TestApp.startMain();
        // The mate tab is opened, and its fragment must be attached, before the prompt is built,
        // because the prompt's action is expected to open a RechargeDialog from that screen.
        main.tabs[MainActivity.TAB_MATE].performClick();
        TestApp.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof MateFragment);
        PromptDialog prompt = new PromptDialog(main);
        prompt.show();

        prompt.actionText.performClick();
        // Half a second of main-looper time lets the dismissal and the showing of the next dialog
        // run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertFalse(prompt.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RechargeDialog);
    }

    @Test
    public void confirmDialogsRunTheirListenerOnlyOnConfirm() {
        MainActivity main = TestApp.startMain();
        // A one-element array lets the lambdas add to the count; the running total goes 0, 1, 2, 3
        // across the three dialogs, so each confirm must add exactly one and the cancel none.
        int[] confirmed = {0};
        ConfirmDialog friend = ConfirmDialog.create(main);
        // setCallback returns the Dialog to show, and the confirm and cancel buttons are then
        // reached through the wrapper.
        Dialog shown = friend.setCallback(() -> confirmed[0]++);
        shown.show();
        friend.cancelButton.performClick();
        assertEquals(0, confirmed[0]);
        // Shown a second time so the confirm click lands on a showing dialog, whatever the cancel
        // did to it.
        shown.show();
        friend.confirmButton.performClick();
        assertEquals(1, confirmed[0]);
        assertFalse(shown.isShowing());

        PlainConfirmDialog plain = PlainConfirmDialog.create(main);
        plain.setListener(() -> confirmed[0]++);
        plain.show();
        plain.dialog.findViewById(R.id.confirm).performClick();
        assertEquals(2, confirmed[0]);

        // Gson fills a ShareInfo with 30 coins and 7 days; both numbers must then appear in the
        // content as the ending "(30 coins/7 days)".
        UnlockDialog unlock = UnlockDialog.create(main, new Gson().fromJson("{\"openCoins\":30,\"openDay\":7}", ShareInfo.class));
        unlock.setConfirmListener(() -> confirmed[0]++);
        unlock.show();
        TextView content = unlock.innerDialog.findViewById(R.id.dialog_content);
        assertTrue(content.getText().toString(), content.getText().toString().endsWith("(30 coins/7 days)"));
        unlock.innerDialog.findViewById(R.id.dialog_ok).performClick();
        assertEquals(3, confirmed[0]);
    }

    @Test
    public void coinsNumberAndSimpleDialogsShowTheirContentAndClose() {
        MainActivity main = TestApp.startMain();
        CoinsDialog coins = CoinsDialog.create(main);
        coins.show();
        // The coin label must show the value held in the session's chat settings.
        assertEquals(ChatSession.getInstance().chatSettings.getCoins().toString(),
                ((TextView) coins.dialog.findViewById(R.id.coin)).getText().toString());
        coins.dialog.findViewById(R.id.error).performClick();
        assertFalse(coins.dialog.isShowing());
        // Closing is expected to send a broadcast whose action is DISMISS_OK, and it must be the
        // first broadcast recorded in this test.
        assertEquals("DISMISS_OK", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        NumberTipDialog tip = new NumberTipDialog(main, "+1 (555) 010");
        tip.show();
        // Only the digits of the number are kept: "+1 (555) 010" gives 1, 5, 5, 5, 0, 1, 0, that
        // is 1555010.
        assertEquals("Received number: 1555010 Please keep it safe.", tip.contentText.getText().toString());
        tip.closeButton.performClick();
        assertFalse(tip.isShowing());

        SimpleDialog simple = new SimpleDialog(main);
        simple.show();
        simple.closeText.performClick();
        assertFalse(simple.isShowing());
    }

    @Test
    public void reasonDialogStoresTheReportWithTheTappedReason() {
        MainActivity main = TestApp.startMain();
        BackendState state = TestApp.backend().getState();
        // The count is taken first because the backend state can already hold reports, so only the
        // new entry at index before is checked.
        int before = state.reports().size();
        Dialog reasons = ReportDialogHelper.createReasonDialog(main, "10106");
        reasons.show();
        RecyclerView list = reasons.findViewById(R.id.recycle_view);
        // The list fills after layout, so the test waits for all five reason rows; the row at
        // index 1 is expected to carry "False Gender".
        TestApp.waitFor(() -> list.getChildCount() == 5);

        TestApp.click(list.getChildAt(1));

        TestApp.waitFor(() -> state.reports().size() == before + 1);
        // The stored report must join the user id passed to the helper with the tapped row's
        // reason.
        assertEquals("10106/False Gender", state.reports().get(before).userId + "/" + state.reports().get(before).reason);
    }

    /** Shows the adapter's rows in a list on the main screen; returns the list once it has them. */
    private static RecyclerView show(MainActivity main, BaseQuickAdapter<?, ?> adapter) {
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        list.setAdapter(adapter);
        ((FrameLayout) main.findViewById(R.id.main_content)).addView(list);
        // The number of child views has to match the item count, so for these short lists
        // getChildAt(i) is the row for item i.
        TestApp.waitFor(() -> list.getChildCount() == adapter.getItemCount());
        return list;
    }

    /**
     * The TypeToken carries the element type, which Gson needs to build beans of that class
     * instead of generic maps.
     */
    private static <T> List<T> fromJson(String json, TypeToken<List<T>> type) {
        return new Gson().fromJson(json, type.getType());
    }

    @Test
    public void adaptersDrawTheirItemsByType() {
        MainActivity main = TestApp.startMain();
        ChatRecordAdapter chat = new ChatRecordAdapter();
        // The itemType chooses each row's layout: 1 is plain text, 2 shows translateContent ("Hi")
        // beside the original, and 3 is an emoji whose content "rose" selects the emoji_rose
        // drawable under a fixed label string.
        chat.setList(fromJson("[{\"itemType\":1,\"content\":\"Hello\"},{\"itemType\":2,\"content\":\"Hola\",\"translateContent\":\"Hi\"},"
                + "{\"itemType\":3,\"content\":\"rose\"}]", new TypeToken<List<ChatMessage>>() { }));
        RecyclerView messages = show(main, chat);
        assertEquals("Hello", ((TextView) messages.getChildAt(0).findViewById(R.id.iv_tv_chat_message)).getText().toString());
        assertEquals("Hi", ((TextView) messages.getChildAt(1).findViewById(R.id.iv_chat_translate)).getText().toString());
        assertEquals(main.getString(R.string.msg_emoji_chat_stip), ((TextView) messages.getChildAt(2).findViewById(R.id.iv_tv_chat_message)).getText().toString());
        assertEquals(R.drawable.emoji_rose, shadowOf(((android.widget.ImageView) messages.getChildAt(2).findViewById(R.id.iv_iv_chat_emoji)).getDrawable()).getCreatedFromResId());

        EvaluationTabAdapter tabs = new EvaluationTabAdapter();
        // The tab with check true must get the selected background; the tab without a check field
        // must get the normal one.
        tabs.setList(fromJson("[{\"name\":\"Sweet\",\"check\":true},{\"name\":\"Funny\"}]", new TypeToken<List<EvaluationTab>>() { }));
        RecyclerView tabList = show(main, tabs);
        assertEquals(R.drawable.bu_evaluation_selected_bg_shp, shadowOf(tabList.getChildAt(0).findViewById(R.id.tv_text).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bu_evaluation_normal_bg, shadowOf(tabList.getChildAt(1).findViewById(R.id.tv_text).getBackground()).getCreatedFromResId());

        RecommendedAnchorAdapter anchors = new RecommendedAnchorAdapter();
        anchors.setList(fromJson("[{\"avatarThumbUrl\":\"a\"},{\"avatarThumbUrl\":\"b\"}]", new TypeToken<List<AnchorInfo.RecommendListBean>>() { }));
        RecyclerView anchorList = show(main, anchors);
        // The second row is checked so the avatar view is shown for more than just the first item.
        assertEquals(View.VISIBLE, anchorList.getChildAt(1).findViewById(R.id.iv_chat_ava).getVisibility());
    }
}
