/*
 * Link span for the terms and conditions words on the splash screen. A click opens the in-app web
 * view activity with that title and the terms page URL.
 */
package com.bu.buboo.activity;

import android.content.Intent;
import android.view.View;

import com.bu.buboo.R;

import io.rong.imkit.activity.RongWebviewActivity;

public class TermsSpan extends SplashActivity.LinkSpan {
    public final SplashActivity activity;

    public TermsSpan(SplashActivity activity) {
        // Binds the inner LinkSpan to this enclosing activity.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(activity.getContext(), RongWebviewActivity.class);
        intent.putExtra("title", activity.getResources().getString(R.string.terms_and_conditions));
        intent.putExtra("url", "http://h5.sample.example/termConditions.html");
        activity.startActivity(intent);
    }
}
