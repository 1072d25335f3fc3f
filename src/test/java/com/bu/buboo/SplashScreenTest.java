/*
 * Builds the launcher's Splash from the package's launch intent and checks its first-launch
 * screen: the Start button, the terms sentence with its two clickable links, and the version name
 * written to preferences. Each link is clicked directly through its ClickableSpan. The web page it
 * starts is then built to check its title and the URL its WebView last loaded.
 */
package com.bu.buboo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bu.buboo.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.PreferenceUtils;
import io.rong.imkit.activity.RongWebviewActivity;

/** The launcher screen, its terms and privacy links and the first-launch version record. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void launcherShowsStartAndTermsAndLinksOpenTheirPages() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the launch intent through the package manager proves that Splash is the
        // manifest's launcher, not just a class that can be built.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        assertEquals(View.VISIBLE, splash.startButton.getVisibility());
        assertEquals("Start", splash.startButton.getText().toString());
        String terms = splash.termsText.getText().toString();
        // The sentence starts with the agreement phrase and ends with the privacy-policy text, so
        // the terms link comes before the privacy link.
        assertTrue(terms, terms.startsWith(splash.getString(R.string.by_continuing_you_are_agreeing_to_our)));
        assertTrue(terms, terms.endsWith(splash.getString(R.string.privacy_policy)));
        assertEquals("1.1.6", PreferenceUtils.getString("version_name"));

        // getSpans over the whole text returns the links in text order: index 0 is the terms link
        // and index 1 is the privacy link.
        ClickableSpan[] links = ((Spanned) splash.termsText.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertOpens(splash, links[0], R.string.terms_and_conditions, "http://h5.sample.example/termConditions.html");
        assertOpens(splash, links[1], R.string.privacy_policy, "http://h5.sample.example/privacyPolicy.html");
    }

    private static void assertOpens(SplashActivity splash, ClickableSpan link, int title, String url) {
        // Calls onClick with termsText as the widget, as a real tap on that span would.
        link.onClick(splash.termsText);
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(RongWebviewActivity.class.getName(), page.getComponent().getClassName());
        RongWebviewActivity web = Robolectric.buildActivity(RongWebviewActivity.class, page).setup().get();
        assertEquals(splash.getString(title), web.titleView.getText().toString());
        // The WebView's shadow records the last URL passed to it, so this checks what the page
        // actually loaded.
        assertEquals(url, shadowOf(web.webView).getLastLoadedUrl());
    }
}
