/*
 * Drives the settings screen, opened from the Mine tab, through Robolectric against the shared
 * BackendServer. It checks what each setting changes: stored preferences, the locale, the
 * clipboard, the intents the screens start and the user's record on the server. Each test begins
 * with TestApp.startMain, which brings the app to a connected main screen. openSettings then taps
 * the settings row, and TestApp.opened builds whichever screen was started last from its intent.
 * Server-side effects are read back through me(). The backend object lives for the whole test JVM,
 * so a test that adds to a user's record removes it again before it ends.
 */
package com.bu.buboo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.bu.buboo.activity.AboutActivity;
import com.bu.buboo.activity.BlockListActivity;
import com.bu.buboo.activity.MainActivity;
import com.bu.buboo.activity.SettingActivity;
import com.bu.buboo.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.core.LanguageUtils;
import app.core.PreferenceUtils;
import app.dialog.ConfirmDialog;
import chat.ChatSession;
import server.BackendServer;
import server.BackendState;

/** Settings (language, not-disturb, delete account, log out) and the block list. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * TestApp.backend starts the server on its first call and returns that same instance
     * afterwards, so this class and every other test class read and write one shared state.
     */
    private final BackendServer backend = TestApp.backend();

    /** Opens the settings by their row in the Mine tab. */
    private static SettingActivity openSettings(MainActivity main) {
        // TestApp.click zeroes the click guard's static last-click time before tapping, so the tap
        // is not dropped as a repeat of a click made in an earlier test.
        TestApp.click(TestApp.mineTab(main).settingItem);
        // Takes the activity that main started last, asserts that it is SettingActivity, and
        // builds and sets it up from that intent.
        return TestApp.opened(main, SettingActivity.class);
    }

    private BackendState.User me() {
        // Looks up the server's record of the user the app is logged in as, by the id held in
        // ChatSession, so the assertions see what the app actually sent.
        return backend.getState().user(ChatSession.getInstance().userInfo.getUserId());
    }

    @Test
    public void pickedLanguageIsStoredAndAppliedOnTheNextStart() {
        SettingActivity settings = openSettings(TestApp.startMain());
        // Tapping the language row shows the popup; its languagesLayout holds one TextView per
        // offered language, and the loop below taps each of them in turn.
        settings.languageLayout.performClick();
        // With has_login false, each rebuilt Splash stays on its Start screen with the terms text
        // visible, instead of entering the app directly as it does with a stored login.
        PreferenceUtils.putBoolean("has_login", false);
        // Each offered language: picked, the app starts again, and its first screen speaks it.
        Set<String> terms = new HashSet<>();
        for (int i = 0; i < settings.languagePopup.languagesLayout.getChildCount(); i++) {
            TextView row = (TextView) settings.languagePopup.languagesLayout.getChildAt(i);
            row.performClick();
            // A language pick restarts the app at Splash. Building a fresh Splash from that intent
            // makes its resources load in the newly chosen locale.
            Intent restart = shadowOf(settings).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
            // Set.add returns false for a terms sentence that has already been seen, so two
            // languages rendering the same text fail. For example, four offered languages must
            // leave four distinct sentences, and the count is compared after the loop.
            assertTrue(row.getText() + " shown in a language already seen", terms.add(splash.termsText.getText().toString()));
            // The Spanish row also checks the stored language code and the locale that the
            // restarted screen actually uses.
            if ("Español".equals(row.getText().toString())) {
                assertEquals("es", PreferenceUtils.getString("language"));
                assertEquals("es", splash.getResources().getConfiguration().locale.getLanguage());
            }
        }
        // The language picked last stays in effect, so this new start runs under it.
        MainActivity main = TestApp.startMain();
        assertEquals(LanguageUtils.getSupportedLanguages().size(), terms.size());
        // The popup's final row is expected to be Portuguese, since it is the last pick and is the
        // one left stored.
        assertEquals("pt", main.getResources().getConfiguration().locale.getLanguage());
        // Both a tab label on the main screen and a string read from a reopened settings screen
        // must differ from their English text.
        assertNotEquals("Home", main.tabs[MainActivity.TAB_HOME].getText().toString());
        assertNotEquals("Settings", openSettings(main).getString(R.string.setting));
    }

    @Test
    public void copyPutsTheUserIdOnTheClipboardAndWithoutUserInfoOnlyToasts() {
        SettingActivity settings = openSettings(TestApp.startMain());
        // The id is captured before the session's userInfo is nulled further down.
        String userId = ChatSession.getInstance().userInfo.getUserId();
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        TestApp.click(settings.findViewById(R.id.copy_user_id_button));
        // The clip's first item must hold exactly the logged-in user's id.
        assertEquals(userId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A known clip is put on the clipboard so that the final assertion can show the second tap
        // left the clipboard untouched.
        clipboard.setPrimaryClip(ClipData.newPlainText("other", "none"));
        // A null userInfo drives the branch where copy only shows the userinfo_empty toast.
        ChatSession.getInstance().userInfo = null;
        TestApp.click(settings.findViewById(R.id.copy_user_id_button));
        // waitFor idles the main looper repeatedly until the toast text matches, failing after 10
        // seconds.
        TestApp.waitFor(() -> settings.getString(R.string.userinfo_empty).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("none", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Builds a minimal ResolveInfo that names a package and an activity inside it, so
     * Robolectric's package manager reports a registered intent as resolvable by that package.
     */
    private static ResolveInfo handler(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".View";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        return info;
    }

    @Test
    public void aboutShowsTheVersionOpensTheTermsAndRatesInTheStoreElseOnTheWeb() {
        SettingActivity settings = openSettings(TestApp.startMain());
        TestApp.click(settings.aboutLayout);
        AboutActivity about = TestApp.opened(settings, AboutActivity.class);
        // Shown with a V prefix; Splash stores the same version as "1.1.6" without it.
        assertEquals("V1.1.6", about.versionTextView.getText().toString());
        TestApp.click(about.findViewById(R.id.privacy_layout));
        // The privacy row starts a page whose "title" extra is the privacy-policy string.
        assertEquals(about.getString(R.string.common_privacy_policy), shadowOf(about).getNextStartedActivity().getStringExtra("title"));

        // At first only a browser resolves the web store link, so the star tap must fall back to
        // that link, compared by its data URI.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.bu.buboo"));
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(web, handler("com.android.chrome"));
        TestApp.click(about.findViewById(R.id.star_layout));
        assertEquals(web.getData(), shadowOf(about).getNextStartedActivity().getData());

        // Once the store package also resolves the market intent, the same tap must target that
        // package instead. This shows the app prefers the store whenever it resolves.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bu.buboo")).setPackage("com.android.vending");
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(store, handler("com.android.vending"));
        TestApp.click(about.findViewById(R.id.star_layout));
        assertEquals("com.android.vending", shadowOf(about).getNextStartedActivity().getPackage());
    }

    @Test
    public void notDisturbSwitchRoundTripsThroughTheServer() {
        SettingActivity settings = openSettings(TestApp.startMain());
        // The switch starts off, matching a server record where call do-not-disturb is off.
        assertFalse(settings.callNotDisturbSwitch.isChecked());

        settings.callNotDisturbSwitch.performClick();
        // Right after the tap the switch is still off. The click only opens a confirm dialog, and
        // nothing changes before the confirm button is pressed.
        assertFalse(settings.callNotDisturbSwitch.isChecked());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();

        // The switch turns on only after the server answers. The record then has the call flag set
        // and the IM flag untouched, showing that only the call setting was sent.
        TestApp.waitFor(settings.callNotDisturbSwitch::isChecked);
        assertTrue(me().switchNotDisturbCall);
        assertFalse(me().switchNotDisturbIm);

        // Turning the setting off shows no dialog here: the tap alone is expected to bring both
        // the switch and the server flag back to false.
        settings.callNotDisturbSwitch.performClick();
        TestApp.waitFor(() -> !settings.callNotDisturbSwitch.isChecked());
        assertFalse(me().switchNotDisturbCall);
    }

    @Test
    public void blockListShowsTheUsersTheServerBlocked() {
        MainActivity main = TestApp.startMain();
        // The ids are added to the server state before the list opens, so its request returns
        // them.
        me().blocked.addAll(Arrays.asList("10103", "10105"));
        try {
            TestApp.click(TestApp.mineTab(main).blockListItem);
            BlockListActivity blocks = TestApp.opened(main, BlockListActivity.class);
            // Waits for exactly two rows, the two ids added above.
            TestApp.waitFor(() -> blocks.recyclerView.getChildCount() == 2);
            // The server resolves 10103 to Mei and 10105 to Sofia, and the rows keep that order.
            assertEquals("Mei", ((TextView) blocks.recyclerView.getChildAt(0).findViewById(R.id.name)).getText().toString());
            assertEquals("Sofia", ((TextView) blocks.recyclerView.getChildAt(1).findViewById(R.id.name)).getText().toString());
        } finally {
            // The shared backend would otherwise keep these blocked users for later tests.
            me().blocked.clear();
        }
    }

    @Test
    public void accountIsDeletedOnlyAfterTheConfirmDialogsOkAndTheAppReturnsToSplash() {
        SettingActivity settings = openSettings(TestApp.startMain());
        String userId = ChatSession.getInstance().userInfo.getUserId();

        settings.deleteAccountButton.performClick();
        ConfirmDialog dialog = settings.deleteAccountDialog;
        // Cancel must only dismiss the dialog. A new start afterwards still logs in with the same
        // user id, so nothing was deleted.
        dialog.cancelButton.performClick();
        assertFalse(dialog.isShowing());
        TestApp.startMain();
        assertEquals(userId, ChatSession.getInstance().userInfo.getUserId());

        // A fresh settings screen is used for the confirm path, since the first one still holds
        // its dismissed dialog.
        SettingActivity again = openSettings(TestApp.startMain());
        again.deleteAccountButton.performClick();
        again.deleteAccountDialog.confirmButton.performClick();

        // Deletion finishes asynchronously. peek waits for the started intent without taking it,
        // and getNextStartedActivity then takes it off the queue.
        TestApp.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent splash = shadowOf(again).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // CLEAR_TASK makes Splash replace the whole back stack rather than sit on top of the
        // deleted account's screens.
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The default of true means this passes only if has_login was actually stored as false.
        assertFalse(PreferenceUtils.getBoolean("has_login", true));
        TestApp.startMain();
        // After deletion, a new start logs in as a different user, so the deleted account is not
        // reused.
        assertNotEquals(userId, ChatSession.getInstance().userInfo.getUserId());
    }
}
