/*
 * Robolectric tests for the Mine tab and the screens it opens, for avatar uploads, for the splash,
 * guide and registration flow, for profile edits and for the profile photo list, all against the
 * shared test backend. me() reads the current user's backend record, which tests change directly
 * and restore in finally blocks. Picker answers are built by picked and delivered by pick, which
 * reads the last started-for-result intent, so each pick must follow the tap that opened the
 * picker. pickWithRepliesReversed swaps RxJava's IO and Android main-thread schedulers only for
 * the length of one pick, so uploads run on a single named thread and their replies reach the main
 * thread newest first. toastText and toast read toasts whether or not they carry a custom view.
 */
package com.bu.buboo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bu.buboo.activity.AboutActivity;
import com.bu.buboo.activity.BigPicActivity;
import com.bu.buboo.activity.BlockListActivity;
import com.bu.buboo.activity.ConversationActivity;
import com.bu.buboo.activity.CustomServiceActivity;
import com.bu.buboo.activity.EditProfileActivity;
import com.bu.buboo.activity.GuideActivity;
import com.bu.buboo.activity.MainActivity;
import com.bu.buboo.activity.MineFragment;
import com.bu.buboo.activity.MyLevelActivity;
import com.bu.buboo.activity.RegisteredActivity;
import com.bu.buboo.activity.SettingActivity;
import com.bu.buboo.activity.SplashActivity;
import com.bu.buboo.activity.SubscribeActivity;
import com.bu.buboo.dialog.RechargeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.core.OssUploader;
import chat.ChatSession;
import countrypicker.CountryPickerDialog;
import rx.Scheduler;
import rx.Subscription;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;
import server.BackendServer;
import server.BackendState;

/** The Mine tab and its rows, the avatar, registration after the guide, profile edit, photos. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * This is the same backend that every test class gets from TestApp, so changes to its users
     * must be undone.
     */
    private final BackendServer backend = TestApp.backend();

    /**
     * The lookup follows whichever user ChatSession currently holds, so after an account is
     * deleted and the app restarted, it returns the new user's record.
     */
    private BackendState.User me() {
        return backend.getState().user(ChatSession.getInstance().userInfo.getUserId());
    }

    /** The picker's answer: image files of the device. */
    static Intent picked(String... names) throws IOException {
        ClipData clip = null;
        for (String name : names) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Files.write(file.toPath(), name.getBytes());
            ClipData.Item item = new ClipData.Item(Uri.fromFile(file));
            if (clip == null) {
                clip = new ClipData("images", new String[]{"image/png"}, item);
            } else {
                clip.addItem(item);
            }
        }
        Intent result = new Intent();
        result.setClipData(clip);
        return result;
    }

    /** Answers the picker that the screen started last with these images. */
    static void pick(Activity screen, String... names) throws IOException {
        // This takes the most recent start-for-result, checks that it is a GET_CONTENT picker, and
        // delivers RESULT_OK with the picked files back to that screen.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, picked(names));
    }

    /**
     * Answers the picker like {@link #pick}, with the uploads that the answer starts run one after another and their
     * replies handed to the main thread in the reverse order, the earliest reply last.
     */
    private static void pickWithRepliesReversed(Activity screen, String... names) throws IOException {
        // The single thread carries the name "upload", which is how the reversing worker tells
        // upload replies apart from other main-thread work.
        ExecutorService uploads = Executors.newSingleThreadExecutor(task -> new Thread(task, "upload"));
        Handler main = new Handler(Looper.getMainLooper());
        List<Action0> replies = new ArrayList<>();
        // Main-thread actions scheduled from the upload thread are held, and all other actions go
        // to the real main-looper worker. Each held action is inserted at the front of the list,
        // so with a.png and b.png, reply A gives [A] and reply B gives [B, A], and once the count
        // equals the number of names, both are posted and B runs first. Fewer replies than names
        // are never posted.
        Scheduler reversing = new Scheduler() {
            @Override
            public Worker createWorker() {
                Worker looper = AndroidSchedulers.from(Looper.getMainLooper()).createWorker();
                return new Worker() {
                    @Override
                    public Subscription schedule(Action0 action) {
                        if (!Thread.currentThread().getName().equals("upload")) {
                            return looper.schedule(action);
                        }
                        // Replies are collected on the upload thread and read there too, so the
                        // list is guarded with one lock, and the flush happens inside it.
                        synchronized (replies) {
                            replies.add(0, action);
                            if (replies.size() == names.length) {
                                replies.forEach(reply -> main.post(reply::call));
                            }
                        }
                        // A held reply is represented by an empty subscription, so unsubscribing
                        // from it does nothing.
                        return Subscriptions.empty();
                    }

                    @Override
                    public Subscription schedule(Action0 action, long delay, TimeUnit unit) {
                        return looper.schedule(action, delay, unit);
                    }

                    @Override
                    public void unsubscribe() {
                        looper.unsubscribe();
                    }

                    @Override
                    public boolean isUnsubscribed() {
                        return looper.isUnsubscribed();
                    }
                };
            }
        };
        // The current IO hook is saved so the finally block can put it back.
        Func1<Scheduler, Scheduler> io = RxJavaHooks.getOnIOScheduler();
        // Only IO work scheduled from the main thread, which is where the pick starts its uploads,
        // is sent to the single upload thread; any other caller gets the scheduler it would have
        // had.
        RxJavaHooks.setOnIOScheduler(scheduler -> Looper.getMainLooper().isCurrentThread() ? Schedulers.from(uploads) : scheduler);
        // RxAndroidPlugins refuses a second schedulers hook, so it is reset before the reversing
        // hook is registered.
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                return reversing;
            }
        });
        // AndroidSchedulers caches the main-thread scheduler, and resetting it makes mainThread()
        // consult the new hook.
        AndroidSchedulers.reset();
        try {
            pick(screen, names);
        } finally {
            RxJavaHooks.setOnIOScheduler(io);
            RxAndroidPlugins.getInstance().reset();
            AndroidSchedulers.reset();
            // shutdown lets a queued upload finish but accepts no new tasks.
            uploads.shutdown();
        }
    }

    /** The latest toast's text (the utility library's toasts carry their own view). */
    private static String toastText() {
        // The utility library's toasts put their text in a custom view's message field; when there
        // is no toast, no view or no such field, the shadow's plain toast text is used.
        Toast toast = ShadowToast.getLatestToast();
        TextView view = toast == null || toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return view != null ? view.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private static void toast(String text) {
        // The wait is for the latest toast to carry this exact text, since toasts may appear only
        // after the server replies.
        TestApp.waitFor(() -> text.equals(toastText()));
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * After a refresh, Mine shows the backend user's level, name, country, age and coins; five
     * rows open their screens, the level screen shows the level, customer service hands off to a
     * chat with the service account, and the coins row opens the recharge dialog.
     */
    @Test
    public void mineShowsTheServersUserAndItsRowsOpenTheirScreens() {
        MainActivity main = TestApp.startMain();
        // The level is changed after start, so the tab must load it from the server again; the
        // finally block puts it back to 1.
        me().level = 7;
        try {
            MineFragment mine = TestApp.mineTab(main);
            TestApp.waitFor(() -> text(mine.levelView).equals("LV.7"));
            assertEquals(me().nickname, text(mine.nicknameView));
            assertEquals(me().country, text(mine.countryView));
            assertEquals(String.valueOf(me().age), text(mine.ageView));
            assertEquals(String.valueOf(me().availableCoins), text(mine.coinsItem.getDesc()));

            View[] rows = {mine.nameLayout, mine.settingItem, mine.aboutItem, mine.blockListItem, mine.vipItem};
            Class<?>[] screens = {EditProfileActivity.class, SettingActivity.class, AboutActivity.class,
                    BlockListActivity.class, SubscribeActivity.class};
            // rows[i] pairs with screens[i]; each click's intent is consumed before the next, so
            // each check sees only that row's screen.
            for (int i = 0; i < rows.length; i++) {
                TestApp.click(rows[i]);
                assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
            TestApp.click(mine.levelItem);
            assertEquals("LV.7", text(TestApp.opened(main, MyLevelActivity.class).levelText));
            TestApp.click(mine.customServiceItem);
            CustomServiceActivity service = TestApp.opened(main, CustomServiceActivity.class);
            // The customer-service screen finishes itself and opens a ConversationActivity whose
            // target is the service account from the strategy result.
            TestApp.waitFor(service::isFinishing);
            Intent chat = shadowOf(service).getNextStartedActivity();
            assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(ChatSession.getInstance().strategyResult.getUserServiceAccountId(), chat.getStringExtra("targetId"));
            TestApp.click(mine.coinsItem);
            // The main looper is advanced 400 ms so that a dialog shown after a delay is on screen
            // before the check.
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
            assertTrue(ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        } finally {
            me().level = 1;
        }
    }

    /**
     * With no user info in the session, a refresh sends the user to Splash on a cleared task and
     * shows the userinfo_empty toast.
     */
    @Test
    public void missingUserInfoSendsTheUserBackToSplash() {
        MineFragment mine = TestApp.mineTab(TestApp.startMain());
        ChatSession.getInstance().userInfo = null;
        mine.refreshUserInfo();
        Intent splash = shadowOf(mine.getActivity()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // Only the CLEAR_TASK bit is tested, so other flags on the intent don't matter.
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        toast(mine.getString(R.string.userinfo_empty));
    }

    /**
     * The avatar is disabled while an upload runs. A successful upload changes the backend avatar,
     * the session's avatar and the stored file; a failed upload keeps the old avatar; a failed
     * read-back still keeps the new one; and a freshly created user's avatar is stored under that
     * user's upload folder.
     */
    @Test
    public void avatarUploadChangesTheAvatarTheServerReturnsAndAFailedOneKeepsIt() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MineFragment mine = TestApp.mineTab(TestApp.startMain());
        String before = me().avatarUrl;

        TestApp.click(mine.avatarView);
        assertFalse(mine.avatarView.isEnabled());
        pick(mine.getActivity(), "me.png");
        TestApp.waitFor(mine.avatarView::isEnabled);

        String avatar = me().avatarUrl;
        assertNotEquals(before, avatar);
        assertEquals(avatar, ChatSession.getInstance().userInfo.getAvatarUrl());
        // The stored file's key is the part of the URL after MEDIA_PATH, found with indexOf plus
        // MEDIA_PATH's length.
        assertNotNull(backend.getState().file(avatar.substring(avatar.indexOf(BackendServer.MEDIA_PATH) + BackendServer.MEDIA_PATH.length())));
        toast(mine.getString(R.string.avatar_updated));

        // failWith(name, 500) makes the backend's named endpoint fail with status 500 until
        // failWith(name, null) clears it.
        backend.failWith("postSearch", 500);
        try {
            TestApp.click(mine.avatarView);
            pick(mine.getActivity(), "other.png");
            TestApp.waitFor(mine.avatarView::isEnabled);
            toast(mine.getString(R.string.upload_failed));
            assertEquals(avatar, me().avatarUrl);
        } finally {
            backend.failWith("postSearch", null);
        }

        // The avatar is set, but reading the user back fails: the avatar can be tapped again.
        backend.failWith("getUserInfo", 500);
        try {
            TestApp.click(mine.avatarView);
            pick(mine.getActivity(), "third.png");
            TestApp.waitFor(mine.avatarView::isEnabled);
            assertNotEquals(avatar, me().avatarUrl);
        } finally {
            backend.failWith("getUserInfo", null);
        }

        // After the account is deleted, the next start runs as a new user, and me() below resolves
        // to that user.
        backend.getState().deleteAccount(me());
        MineFragment next = TestApp.mineTab(TestApp.startMain());
        TestApp.click(next.avatarView);
        pick(next.getActivity(), "new.png");
        TestApp.waitFor(next.avatarView::isEnabled);
        // The string comes from the same app resources, so reading it through the old fragment
        // gives the same text.
        toast(mine.getString(R.string.avatar_updated));
        assertTrue(me().avatarUrl, me().avatarUrl.contains("/upload/" + me().userId + "/"));
    }

    /** Picks the first country of the registration's country picker. */
    static void pickFirstCountry(RegisteredActivity register) {
        register.countryLayout.performClick();
        TestApp.waitFor(() -> register.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER") != null);
        CountryPickerDialog countries = (CountryPickerDialog) register.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER");
        TestApp.waitFor(() -> countries.countryList.getChildCount() > 0);
        countries.countryList.getChildAt(0).performClick();
        TestApp.waitFor(() -> register.countryText.length() > 0);
    }

    /** Sets a date in the latest date picker and confirms it. */
    static void pickDate(int year, int month, int day) {
        // Months are zero-based as in DatePicker, so month 4 is May; the positive button confirms
        // the date, which fires the screen's date listener.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * A user with no birthday or age is sent from Splash to the guide, and from the guide's last
     * page back through Splash to registration. Submitting then requires every field and an age of
     * at least 18, and the profile and the uploaded preset avatar end up in the backend.
     */
    @Test
    public void userWithoutProfileIsGuidedThenRegistersWithEveryFieldAnd18Plus() throws IOException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestApp.click(splash.startButton);
        TestApp.waitFor(splash::isFinishing);
        BackendState.User me = me();
        assertNull(me.birthday);
        assertNull(me.age);
        GuideActivity guide = TestApp.opened(splash, GuideActivity.class);
        // The start button stays hidden until the pager reaches its last page.
        assertEquals(View.GONE, guide.startButton.getVisibility());
        guide.viewPager.setCurrentItem(guide.viewPager.getAdapter().getCount() - 1);
        guide.startButton.performClick();
        SplashActivity again = TestApp.opened(guide, SplashActivity.class);
        TestApp.waitFor(again::isFinishing);
        RegisteredActivity register = TestApp.opened(again, RegisteredActivity.class);

        TestApp.click(register.submitButton);
        toast(register.getString(R.string.empty));
        register.nickNameEdit.setText("Rina");
        register.passwordEdit.setText("secret");
        pickFirstCountry(register);
        TestApp.click(register.submitButton);
        // The second toast comes from the birthday still missing, even though the name, password
        // and country are set.
        TestApp.waitFor(() -> ShadowToast.shownToastCount() == 2);
        register.birthdayLayout.performClick();
        // A birthday 17 years ago is refused with the year_old_tips message.
        pickDate(Calendar.getInstance().get(Calendar.YEAR) - 17, 0, 1);
        toast(register.getString(R.string.year_old_tips));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        register.birthdayLayout.performClick();
        // The user turns 18 tomorrow, so today the user is still 17; the date must be refused as
        // well, bringing the toast count to 4 and leaving the birthday text empty.
        pickDate(tomorrow.get(Calendar.YEAR) - 18, tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        TestApp.waitFor(() -> ShadowToast.shownToastCount() == 4);
        assertEquals("", text(register.birthdayText));
        register.birthdayLayout.performClick();
        // Month index 4 with day 6 is stored as 1995-05-06.
        pickDate(1995, 4, 6);
        register.nickNameEdit.setText("");
        TestApp.click(register.submitButton);
        // Clearing the nickname after everything else is valid must bring back the empty-field
        // toast, the fifth toast.
        TestApp.waitFor(() -> ShadowToast.shownToastCount() == 5);
        assertEquals(toastText(), register.getString(R.string.empty));
        register.nickNameEdit.setText("Rina");
        // The second radio option is stored as gender 2.
        register.radioOption2.performClick();
        TestApp.click(register.avatarTwo);
        // Tapping the second and then the first slot leaves the first preset selected.
        TestApp.click(register.avatarOne);
        TestApp.click(register.submitButton);
        TestApp.waitFor(register::isFinishing);

        TestApp.opened(register, MainActivity.class);
        assertEquals("Rina", me.nickname);
        assertEquals("1995-05-06", me.birthday);
        assertEquals("Andorra", me.country);
        assertEquals(Integer.valueOf(2), me.gender);
        assertTrue(me.avatarUrl.endsWith(".png") && me.avatarUrl.contains("/upload/" + me.userId + "/"));
        // The first slot shows the female image once female is checked: that image is the one uploaded.
        assertArrayEquals(asset(register, "female.png"), backend.getState().file(me.avatarUrl.substring(me.avatarUrl.indexOf(BackendServer.MEDIA_PATH) + BackendServer.MEDIA_PATH.length())));
    }

    /**
     * Reads an APK asset in full so its bytes can be compared with the stored upload.
     */
    private static byte[] asset(Activity screen, String name) throws IOException {
        try (InputStream in = screen.getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    /**
     * When the preset avatar can't be copied, registration still saves the profile, dismisses the
     * loading dialog, finishes and starts MainActivity.
     */
    @Test
    public void registrationWhoseAvatarCannotBeStoredStillOpensTheMainScreen() {
        TestApp.startMain();
        RegisteredActivity register = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        register.nickNameEdit.setText("Rina");
        pickFirstCountry(register);
        register.birthdayLayout.performClick();
        pickDate(1995, 4, 6);
        TestApp.waitFor(() -> register.birthdayText.length() > 0);
        // A folder where the preset's copy goes: the copy throws.
        assertTrue(new File(register.getFilesDir(), "male.png").mkdirs());
        TestApp.click(register.submitButton);
        TestApp.waitFor(register::isFinishing);
        assertFalse(register.loadingDialog.isShowing());
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Rina", me().nickname);
    }

    /**
     * A birthday that makes the user under 18 is refused and leaves the field unchanged, a failed
     * save keeps the screen open and changes nothing, a successful save stores the nickname and
     * about text, and Mine then reads the new nickname back from the server.
     */
    @Test
    public void profileEditSavedComesBackFromTheServer() {
        MainActivity main = TestApp.startMain();
        MineFragment mine = TestApp.mineTab(main);
        TestApp.click(mine.editIcon);
        EditProfileActivity edit = TestApp.opened(main, EditProfileActivity.class);
        // The edit screen opens with the birthday that the backend holds for the user.
        assertEquals(me().birthday, text(edit.birthdayText));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        edit.birthdayText.performClick();
        pickDate(tomorrow.get(Calendar.YEAR) - 18, tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        toast(edit.getString(R.string.birthday_not_match));
        assertEquals(me().birthday, text(edit.birthdayText));
        edit.nicknameEdit.setText("Nico");
        edit.aboutEdit.setText("Likes long calls");
        // The failing save must leave both the backend record and the session's user info at the
        // old nickname.
        backend.failWith("postProfileUpdate", 500);
        try {
            TestApp.click(edit.saveButton);
            toast(edit.getString(R.string.save_failed));
            assertFalse(edit.isFinishing());
            assertNotEquals("Nico", me().nickname);
            assertNotEquals("Nico", ChatSession.getInstance().userInfo.getNickname());
        } finally {
            backend.failWith("postProfileUpdate", null);
        }

        TestApp.click(edit.saveButton);
        TestApp.waitFor(edit::isFinishing);
        toast(edit.getString(R.string.save_success));
        assertEquals("Nico", me().nickname);
        assertEquals("Likes long calls", me().about);
        // With the session's nickname cleared, the view can only get "Nico" back by reading the
        // user from the server.
        ChatSession.getInstance().userInfo.setNickname(null);
        mine.refreshUserInfo();
        TestApp.waitFor(() -> "Nico".equals(text(mine.nicknameView)));
    }

    /**
     * Photos are uploaded through the picker, and a failed list reload keeps the current list;
     * picks that would exceed four images are refused, tapping a photo opens the viewer at that
     * photo, and the remove button deletes it on the server. The finally block clears the backend
     * photo list for later tests.
     */
    @Test
    public void photosAreAddedUpToFourOpenInTheViewerAndDeleted() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = TestApp.startMain();
        TestApp.click(TestApp.mineTab(main).nameLayout);
        EditProfileActivity edit = TestApp.opened(main, EditProfileActivity.class);
        try {
            // Two at once: the reply made first, with one photo, reaches the screen last and replaces nothing.
            TestApp.click(edit.addMediaButton);
            pickWithRepliesReversed(edit, "a.png", "b.png");
            TestApp.waitFor(() -> edit.addMediaButton.isEnabled());
            // Both photos remain, which the assertion checks with the list size of 2.
            assertEquals(2, edit.mediaList.size());
            // Keys built at once differ (so no upload of a pick replaces another) and keep their folder and extension.
            String dir = ChatSession.getInstance().uploadPolicy.getDir();
            Set<String> keys = new HashSet<>();
            // Object keys are built 1000 times for the same file name; the set must end with 1000
            // entries, and each key keeps the folder prefix and the .png ending.
            for (int i = 0; i < 1000; i++) {
                String key = OssUploader.buildObjectKey(dir, "a.png");
                assertTrue(key, key.startsWith(dir) && key.endsWith(".png"));
                keys.add(key);
            }
            assertEquals(1000, keys.size());
            // With the photo-list read failing, the button is disabled while the upload runs and
            // is enabled again afterwards, and the shown list stays at 2.
            backend.failWith("listMediaItems", 500);
            try {
                TestApp.click(edit.addMediaButton);
                pick(edit, "x.png");
                assertFalse(edit.addMediaButton.isEnabled());
                TestApp.waitFor(() -> edit.addMediaButton.isEnabled());
                assertEquals(2, edit.mediaList.size());
            } finally {
                backend.failWith("listMediaItems", null);
            }
            TestApp.click(edit.addMediaButton);
            pick(edit, "c.png");
            TestApp.waitFor(() -> edit.mediaList.size() == 3 && edit.addMediaButton.isEnabled());
            assertEquals(3, me().mediaList.size());

            TestApp.click(edit.addMediaButton);
            // Adding two photos to the three on the server would make five, so the pick is refused
            // with the four-image limit toast and the server keeps 3.
            pick(edit, "d.png", "e.png");
            toast(edit.getString(R.string.up_to_four_images));
            assertEquals(3, me().mediaList.size());

            // The viewer needs a laid-out child, so the wait is for all three photos to be on
            // screen.
            TestApp.waitFor(() -> edit.mediaRecycler.getChildCount() == 3);
            TestApp.click(edit.mediaRecycler.getChildAt(1).findViewById(R.id.image_view));
            BigPicActivity pictures = TestApp.opened(edit, BigPicActivity.class);
            assertEquals(3, pictures.picUrls.size());
            // The viewer gets every photo URL and opens at the tapped position, index 1.
            assertEquals(1, pictures.viewPager.getCurrentItem());

            // The second photo's mediaId is kept to confirm that this exact item, not just any
            // one, is gone from the server.
            Object second = me().mediaList.get(1).get("mediaId");
            edit.mediaRecycler.getChildAt(1).findViewById(R.id.remove_button).performClick();
            TestApp.waitFor(() -> edit.mediaList.size() == 2);
            assertEquals(2, me().mediaList.size());
            assertFalse(me().mediaList.stream().anyMatch(item -> item.get("mediaId").equals(second)));
        } finally {
            me().mediaList.clear();
        }
    }
}
