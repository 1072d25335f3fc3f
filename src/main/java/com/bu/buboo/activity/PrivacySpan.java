/*
 * Link span for the privacy policy words on the splash screen. A click opens the in-app web view
 * activity with the policy title and page URL, using the owning SplashActivity to start it.
 */
package com.bu.buboo.activity;

import android.content.Intent;
import android.view.View;

import com.bu.buboo.R;

import io.rong.imkit.activity.RongWebviewActivity;

public class PrivacySpan extends SplashActivity.LinkSpan {
    public final SplashActivity activity;

    public PrivacySpan(SplashActivity activity) {
        // LinkSpan is an inner class of SplashActivity, so this span must be bound to an enclosing
        // activity instance.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(activity.getContext(), RongWebviewActivity.class);
        intent.putExtra("title", activity.getString(R.string.privacy_policy));
        intent.putExtra("url", "http://h5.sample.example/privacyPolicy.html");
        activity.startActivity(intent);
    }
}
