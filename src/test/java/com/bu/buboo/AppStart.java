/*
 * Drives the app through Robolectric as a user would. It starts at the launcher activity, goes
 * through the start chain and, when -Dwalk names one, follows a scripted walk of one area, saving
 * a PNG at each step. Each step acts on a view, blocks in TestApp.waitFor until the app reaches
 * the next state, and only then saves. Robolectric records activity starts without running them,
 * so each next screen is built from the recorded intent through loadActivity.
 * ChatSession.getInstance() carries user state across all steps.
 */
package com.bu.buboo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bu.buboo.activity.AgoraVideoActivity;
import com.bu.buboo.activity.AnchorDetailActivity;
import com.bu.buboo.activity.BlockListActivity;
import com.bu.buboo.activity.CallsListFragment;
import com.bu.buboo.activity.ConversationActivity;
import com.bu.buboo.activity.CustomServiceActivity;
import com.bu.buboo.activity.EditProfileActivity;
import com.bu.buboo.activity.GuideActivity;
import com.bu.buboo.activity.HomeFragment;
import com.bu.buboo.activity.LeaderboardActivity;
import com.bu.buboo.activity.LeaderboardFragment;
import com.bu.buboo.activity.MainActivity;
import com.bu.buboo.activity.MateFragment;
import com.bu.buboo.activity.MineFragment;
import com.bu.buboo.activity.RegisteredActivity;
import com.bu.buboo.activity.SplashActivity;
import com.bu.buboo.dialog.GiftDialog;
import com.bu.buboo.mvpview.HomeSubContentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import app.core.PreferenceUtils;
import chat.ChatSession;
import imcloud.ImCloud;
import io.rong.imkit.conversationlist.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;
import server.BackendServer;

/**
 * The start command (see README): starts the backend stand-in, launches the launcher activity,
 * taps Start, waits for the start chain and saves screenshots of each screen under
 * target/screenshots/. With -Dbackend=stopped the stand-in is stopped before the tap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Runs the start chain, then at most one walk, chosen by the single walk property. Every walk
     * needs the chain to end on MainActivity and is skipped otherwise.
     */
    @Test
    public void start() throws IOException {
        BackendServer backend = TestApp.backend();
        // With -Dbackend=stopped the server is stopped before launch, so the chain runs with no
        // backend answering.
        if ("stopped".equals(System.getProperty("backend"))) {
            backend.stop();
        }
        Context context = RuntimeEnvironment.getApplication();
        // Builds the intent the launcher would use, so the same first activity opens. setup()
        // takes it through create, start and resume.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        save(splash, "1-splash.png");

        TestApp.click(splash.startButton);
        // The wait ends when the splash finishes (the chain moved on) or when any toast appears,
        // so success and failure both stop it.
        TestApp.waitFor(() -> splash.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // No started activity means the chain stopped on the splash. The toast is printed, the
        // splash is saved and no walk runs.
        if (next == null) {
            System.out.println("Start chain failed, toast: " + ShadowToast.getTextOfLatestToast());
            save(splash, "2-splash-after-failure.png");
            return;
        }
        // The target class comes from the intent's component, and the activity is built with that
        // same intent.
        Activity screen = Robolectric.buildActivity(loadActivity(next), next).setup().get();
        System.out.println("Start chain opened " + screen.getClass().getSimpleName());
        save(screen, "2-" + screen.getClass().getSimpleName() + ".png");
        // A guide screen leads to registration. Whatever activity registration opens replaces
        // screen for the walk checks.
        if (screen instanceof GuideActivity) {
            screen = register((GuideActivity) screen);
            System.out.println("Registration opened " + screen.getClass().getSimpleName());
            save(screen, "2-" + screen.getClass().getSimpleName() + ".png");
        }
        if ("messages".equals(System.getProperty("walk")) && screen instanceof MainActivity) {
            walkMessages((MainActivity) screen);
        }
        if ("calls".equals(System.getProperty("walk")) && screen instanceof MainActivity) {
            walkCalls((MainActivity) screen);
        }
        if ("home".equals(System.getProperty("walk")) && screen instanceof MainActivity) {
            walkHome((MainActivity) screen);
        }
        if ("detail".equals(System.getProperty("walk")) && screen instanceof MainActivity) {
            walkDetail((MainActivity) screen);
        }
        if ("mine".equals(System.getProperty("walk")) && screen instanceof MainActivity) {
            walkMine((MainActivity) screen);
        }
    }

    /** A new device's user: through the guide's pages, then the registration, filled in and saved. */
    private static Activity register(GuideActivity guide) throws IOException {
        // Jumps straight to the guide's last page before tapping its start button.
        guide.viewPager.setCurrentItem(guide.viewPager.getAdapter().getCount() - 1);
        guide.startButton.performClick();
        // The guide returns to a new splash, which runs the chain again and finishes once it has
        // opened registration.
        SplashActivity again = TestApp.opened(guide, SplashActivity.class);
        TestApp.waitFor(again::isFinishing);
        RegisteredActivity register = TestApp.opened(again, RegisteredActivity.class);
        register.nickNameEdit.setText("Alex");
        MineTest.pickFirstCountry(register);
        register.birthdayLayout.performClick();
        MineTest.pickDate(1998, 2, 14);
        register.radioOption1.performClick();
        TestApp.click(register.avatarOne);
        // Gives the chosen avatar image a second to load before the screenshot.
        idle();
        save(register, "2-RegisteredActivity.png");
        TestApp.click(register.submitButton);
        TestApp.waitFor(register::isFinishing);
        Intent next = shadowOf(register).getNextStartedActivity();
        // Submitting finishes registration; the activity it started is built and handed back to
        // start.
        return Robolectric.buildActivity(loadActivity(next), next).setup().get();
    }

    /**
     * With -Dwalk=messages: a broadcaster's message arrives (as the IM service would deliver it),
     * then the badge, the Messages tab, the chat with a reply, pinning and deleting the conversation.
     */
    private static void walkMessages(MainActivity main) throws IOException {
        // Waits for the IM client to report CONNECTED before anything is delivered.
        TestApp.waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        // Moves the session start time 11 seconds into the past, as walkCalls also does.
        ChatSession.getInstance().startTime = System.currentTimeMillis() - 11_000;
        // Delivers a text from user 10102 to the signed-in user; the waits below expect that
        // sender to appear as Maya.
        ImCloud.get().deliver("10102", ChatSession.getInstance().userInfo.getUserId(), TextMessage.obtain("Hi! Are you free to chat?"));
        TestApp.waitFor(() -> main.unreadBadge.getVisibility() == View.VISIBLE);
        save(main, "3-unread-badge.png");
        ConversationListFragment list = TestApp.messagesTab(main);
        TestApp.waitFor(() -> TestApp.row(list, "Maya") != null);
        save(main, "4-messages.png");

        ConversationActivity chat = TestApp.openChat(main, "Maya");
        chat.fragment.EtMessage.setText("Hello Maya!");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        RecyclerView messages = chat.findViewById(R.id.rc_message_list);
        // Two items are expected: the delivered message and the reply just sent.
        TestApp.waitFor(() -> messages.getAdapter().getItemCount() == 2);
        save(chat, "5-chat.png");
        chat.findViewById(R.id.rc_emoticon_toggle).performClick();
        // A height above zero shows the emoji board has been laid out.
        TestApp.waitFor(() -> chat.findViewById(R.id.rc_emoticon_board).getHeight() > 0);
        save(chat, "6-chat-emoji.png");

        TestApp.row(list, "Maya").performLongClick();
        // The long click opens the row options dialog. Its window is saved only after layout,
        // because saveWindow cannot draw a zero-size view.
        View options = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TestApp.waitFor(() -> options.getWidth() > 0);
        saveWindow(options, "7-options.png");
        TestApp.clickOption(main.getString(R.string.top_chat));
        // Pinning is confirmed when the row's background is created from the top-item drawable.
        TestApp.waitFor(() -> shadowOf(TestApp.row(list, "Maya").getBackground()).getCreatedFromResId() == R.drawable.conversation_top_item_bg);
        save(main, "8-pinned.png");
        TestApp.row(list, "Maya").performLongClick();
        TestApp.clickOption(main.getString(R.string.delete_chat));
        TestApp.waitFor(() -> TestApp.row(list, "Maya") == null);
        save(main, "9-deleted.png");
    }

    /** With -Dwalk=calls: the Mate tab, a call from it, connected, then hung up, the Calls tab, and Mate with no free call left. */
    private static void walkCalls(MainActivity main) throws IOException {
        TestApp.waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        ChatSession.getInstance().startTime = System.currentTimeMillis() - 11_000;
        main.tabs[MainActivity.TAB_MATE].performClick();
        // Waits until the Mate fragment holds the main content and shows a coin count.
        TestApp.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof MateFragment);
        MateFragment mate = (MateFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        TestApp.waitFor(() -> mate.coinsView.getText().length() > 0);
        save(main, "3-mate.png");
        // Camera and microphone are granted first, so the call is not stopped by a permission
        // check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        TestApp.click(mate.callLayout);
        Intent intent = shadowOf(main).getNextStartedActivity();
        AgoraVideoActivity call = Robolectric.buildActivity(AgoraVideoActivity.class, intent).setup().get();
        // connectedAt above zero marks the call as connected.
        TestApp.waitFor(() -> call.connectedAt > 0);
        // Advances the main looper's clock by 65 seconds, so the call has run past a minute before
        // the screenshot and hang-up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        save(call, "4-call.png");
        call.findViewById(R.id.call_hang_up).performClick();
        main.tabs[MainActivity.TAB_CALLS].performClick();
        // The Calls list must show at least one row, from the call just ended, before the
        // screenshot.
        TestApp.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof CallsListFragment
                && ((CallsListFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content)).recyclerView.getChildCount() > 0);
        save(main, "5-calls.png");
        main.tabs[MainActivity.TAB_MATE].performClick();
        // After the call, the Mate tab's free-call text no longer reads the parachute_free string.
        TestApp.waitFor(() -> !main.getString(R.string.parachute_free).equals(mate.freeCallText.getText().toString()));
        save(main, "6-mate-after-call.png");
    }

    /**
     * With -Dwalk=home: the Home tab's wall, another tag, the region picker and the wall of a
     * region, a card's broadcaster dialog, then (after a gift of the user, recorded in the
     * stand-in as only a test does) the leaderboard's three boards.
     */
    private static void walkHome(MainActivity main) throws IOException {
        HomeFragment home = HomeTest.home(main);
        HomeTest.waitForWall(home, "Lina", "Maya");
        idle();
        save(main, "3-home.png");
        // Tag 1 swaps the wall to Sofia and Aisha. Tag 0 then restores the first wall before the
        // region changes.
        TestApp.click(home.tagList.getChildAt(1));
        HomeTest.waitForWall(home, "Sofia", "Aisha");
        save(main, "4-home-tag-new.png");
        TestApp.click(home.tagList.getChildAt(0));
        HomeTest.waitForWall(home, "Lina", "Maya");
        TestApp.click(home.countryView);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView regions = picker.findViewById(R.id.id_countries_list);
        // More than one row means the list has filled; the second row is the region picked below.
        TestApp.waitFor(() -> regions.getChildCount() > 1);
        saveWindow(picker.getWindow().getDecorView(), "5-region-picker.png");
        TestApp.click(regions.getChildAt(1));
        HomeTest.waitForWall(home, "Lina");
        save(main, "6-home-region-us.png");
        // The first card of the first anchor wall in the first content page opens the broadcaster
        // dialog.
        RecyclerView cards = ((HomeSubContentView) home.contentContainer.getChildAt(0)).getAnchorWall(0);
        TestApp.click(cards.getChildAt(0));
        Dialog card = ShadowDialog.getLatestDialog();
        TestApp.waitFor(() -> card.getWindow().getDecorView().getWidth() > 0);
        saveWindow(card.getWindow().getDecorView(), "7-broadcaster-dialog.png");
        card.dismiss();

        // Writes a 700 gift from the user to broadcaster 10105 straight into backend state, so the
        // boards include the user without a gift sent through the app.
        TestApp.backend().getState().recordGift(ChatSession.getInstance().userInfo.getUserId(), "10105", 700);
        LeaderboardActivity leaderboard = LeaderboardTest.openLeaderboard(main);
        LeaderboardFragment charm = (LeaderboardFragment) leaderboard.fragments.get(0);
        TestApp.waitFor(() -> !LeaderboardTest.names(charm).isEmpty() && charm.recyclerView.getChildCount() > 0);
        save(leaderboard, "8-leaderboard-charm.png");
        TestApp.click(leaderboard.richTab);
        // One second of looper time lets the tab switch settle before the rich board's fragment is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LeaderboardFragment rich = (LeaderboardFragment) leaderboard.fragments.get(1);
        TestApp.waitFor(() -> rich.recyclerView.getChildCount() > 0 && rich.selfRankText.getText().length() > 0);
        save(leaderboard, "9-leaderboard-rich.png");
        TestApp.click(leaderboard.coupleTab);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LeaderboardFragment couple = (LeaderboardFragment) leaderboard.fragments.get(2);
        TestApp.waitFor(() -> couple.recyclerView.getChildCount() > 0 && couple.topRankText.getText().length() > 0);
        save(leaderboard, "10-leaderboard-couple.png");
    }

    /** Saves the latest dialog once it is laid out, and returns it. */
    private static Dialog saveDialog(String name) throws IOException {
        // The dialog is taken just after the tap that opened it. The width wait keeps saveWindow
        // from drawing a view that has not been laid out.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TestApp.waitFor(() -> dialog.getWindow().getDecorView().getWidth() > 0);
        saveWindow(dialog.getWindow().getDecorView(), name);
        return dialog;
    }

    /**
     * With -Dwalk=detail: a broadcaster opened from Home, followed from the menu, sent a gift (then
     * the chat that got it), reported, blocked; then the block list and, at the next start, the wall
     * without them.
     */
    private static void walkDetail(MainActivity main) throws IOException {
        AnchorDetailActivity detail = DetailTest.fromHome(main);
        // The detail screen is ready once its photo row has children; idle then gives the photos
        // time to load.
        TestApp.waitFor(() -> detail.photosLayout.getChildCount() > 0);
        idle();
        save(detail, "3-detail.png");
        TestApp.click(detail.findViewById(R.id.detail_more));
        TestApp.click(saveDialog("4-menu.png").findViewById(R.id.btn_follow));
        // The follow_suc toast confirms the follow went through.
        TestApp.waitFor(() -> main.getString(R.string.follow_suc).equals(ShadowToast.getTextOfLatestToast()));
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        TestApp.click(detail.findViewById(R.id.detail_more));
        // Opening the menu again shows it in the following state; it is saved and then closed.
        saveDialog("5-menu-following.png").dismiss();

        // The gift dialog lists ChatSession's gifts, so they must be loaded before it opens.
        TestApp.waitFor(() -> ChatSession.getInstance().gifts != null);
        TestApp.click(detail.findViewById(R.id.detail_gift));
        GiftDialog gifts = (GiftDialog) ShadowDialog.getLatestDialog();
        TestApp.waitFor(() -> gifts.pageRecyclerView.getChildCount() > 0 && gifts.coinsText.getText().length() > 0);
        saveDialog("6-gift.png");
        // The coin text before sending is kept so it can be printed beside the user's coins after
        // the first gift. Sending that gift closes the dialog.
        String coins = gifts.coinsText.getText().toString();
        TestApp.click(gifts.pageRecyclerView.getChildAt(0));
        TestApp.waitFor(() -> !gifts.isShowing());
        System.out.println("Coins " + coins + " -> " + ChatSession.getInstance().userInfo.getAvailableCoins());
        TestApp.click(detail.findViewById(R.id.detail_chat));
        // The chat built from the started intent should show the gift just sent.
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        TestApp.waitFor(() -> ((RecyclerView) chat.findViewById(R.id.rc_message_list)).getChildCount() > 0);
        save(chat, "7-chat-gift.png");

        TestApp.click(detail.findViewById(R.id.detail_report));
        TestApp.click(saveDialog("8-report-menu.png").findViewById(R.id.txtReport));
        Dialog reasons = ShadowDialog.getLatestDialog();
        // The reason dialog must show five rows; the third is then picked.
        TestApp.waitFor(() -> ((RecyclerView) reasons.findViewById(R.id.recycle_view)).getChildCount() == 5);
        saveDialog("9-report-reasons.png");
        TestApp.click(((RecyclerView) reasons.findViewById(R.id.recycle_view)).getChildAt(2));
        TestApp.waitFor(() -> main.getString(R.string.thank_you_for_your_complaint).equals(ShadowToast.getTextOfLatestToast()));
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());

        TestApp.click(detail.findViewById(R.id.detail_more));
        TestApp.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_black));
        // Blocking is confirmed through the BLOCKLIST preference, which must come to contain
        // 10101.
        TestApp.waitFor(() -> PreferenceUtils.getString("BLOCKLIST", "").contains("10101"));
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        // Built directly rather than by a tap. A single row means the list holds only the
        // broadcaster just blocked.
        BlockListActivity blocks = Robolectric.buildActivity(BlockListActivity.class).setup().get();
        TestApp.waitFor(() -> blocks.recyclerView.getChildCount() == 1);
        save(blocks, "10-block-list.png");
        MainActivity restarted = TestApp.startMain();
        // A fresh main screen reloads the wall, which should now show Maya without the blocked
        // broadcaster.
        HomeTest.waitForWall(HomeTest.home(restarted), "Maya");
        save(restarted, "11-home-after-block.png");
    }

    /**
     * With -Dwalk=mine: the Mine tab, the avatar changed to the image of -Davatar=FILE (else one
     * drawn here), the profile edited with that image added to the album, then each row's screen.
     */
    private static void walkMine(MainActivity main) throws IOException {
        MineFragment mine = TestApp.mineTab(main);
        // A non-empty level text marks the Mine tab's data as loaded.
        TestApp.waitFor(() -> mine.levelView.getText().length() > 0);
        save(main, "3-mine.png");
        File image = new File(System.getProperty("avatar", ""));
        // When -Davatar does not name an existing file, a 300 by 300 PNG is drawn into the cache
        // directory instead: a circle and a rectangle on a flat color.
        if (!image.isFile()) {
            image = new File(main.getCacheDir(), "drawn.png");
            Bitmap drawn = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(drawn);
            canvas.drawColor(Color.rgb(255, 200, 61));
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(91, 44, 143));
            canvas.drawCircle(150, 120, 70, paint);
            canvas.drawRect(60, 210, 240, 300, paint);
            try (FileOutputStream out = new FileOutputStream(image)) {
                drawn.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The same result intent, carrying the image's file URI, answers both the avatar picker
        // and the album picker below.
        Intent picked = new Intent().setData(Uri.fromFile(image));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        String before = ChatSession.getInstance().userInfo.getAvatarUrl();
        TestApp.click(mine.avatarView);
        // The avatar tap starts an activity for a result. Answering that same intent with
        // RESULT_OK and the image acts as the user's choice.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        // Done when the avatar view is enabled again and the session's avatar URL differs from the
        // one read before the tap.
        TestApp.waitFor(() -> mine.avatarView.isEnabled() && !ChatSession.getInstance().userInfo.getAvatarUrl().equals(before));
        idle();
        save(main, "4-mine-new-avatar.png");

        TestApp.click(mine.editIcon);
        EditProfileActivity edit = TestApp.opened(main, EditProfileActivity.class);
        edit.nicknameEdit.setText("Owner");
        edit.aboutEdit.setText("Edited from the walk");
        TestApp.click(edit.addMediaButton);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        // One album child means the added image was accepted.
        TestApp.waitFor(() -> edit.mediaRecycler.getChildCount() == 1);
        idle();
        save(edit, "5-edit-profile.png");
        TestApp.click(edit.saveButton);
        TestApp.waitFor(edit::isFinishing);
        // The Mine tab is refreshed by hand, then the walk waits for the saved nickname to appear.
        mine.refreshUserInfo();
        TestApp.waitFor(() -> "Owner".equals(mine.nicknameView.getText().toString()));
        idle();
        save(main, "6-mine-after-edit.png");

        // Rows and names are paired by index, so both arrays must keep the same length and order.
        View[] rows = {mine.settingItem, mine.aboutItem, mine.blockListItem, mine.vipItem, mine.levelItem};
        String[] names = {"7-settings.png", "8-about.png", "9-block-list.png", "10-vip.png", "11-my-level.png"};
        for (int i = 0; i < rows.length; i++) {
            TestApp.click(rows[i]);
            // Each row must start an activity. If one does not, next is null and loadActivity
            // fails.
            Intent next = shadowOf(main).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(loadActivity(next), next).setup().get();
            idle();
            save(screen, names[i]);
        }
        TestApp.click(mine.customServiceItem);
        CustomServiceActivity service = TestApp.opened(main, CustomServiceActivity.class);
        // The customer service screen finishes itself after opening a chat, and that chat is what
        // gets saved.
        TestApp.waitFor(service::isFinishing);
        ConversationActivity chat = TestApp.opened(service, ConversationActivity.class);
        idle();
        save(chat, "12-customer-service.png");
        TestApp.click(mine.coinsItem);
        // Gives the recharge dialog 400 ms of looper time to appear before it is taken as the
        // latest dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Dialog recharge = ShadowDialog.getLatestDialog();
        TestApp.waitFor(() -> recharge.getWindow().getDecorView().getWidth() > 0);
        idle();
        saveWindow(recharge.getWindow().getDecorView(), "13-recharge.png");
    }

    /** Lets images load (Glide's threads) for a second. */
    private static void idle() {
        // Waits on wall-clock time, not looper time, because images load on other threads.
        long end = System.currentTimeMillis() + 1000;
        TestApp.waitFor(() -> System.currentTimeMillis() > end);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadActivity(Intent intent) {
        try {
            // An intent with no component fails here with a NullPointerException. An unknown class
            // name is rethrown as IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void save(Activity activity, String name) throws IOException {
        saveWindow(activity.getWindow().getDecorView(), name);
    }

    private static void saveWindow(View root, String name) throws IOException {
        // The bitmap takes the view's size, so the view must be laid out first, because
        // createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots", name);
        // Files go under target/screenshots, relative to the working directory, which is created
        // if missing. A file with the same name is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getPath());
    }
}
