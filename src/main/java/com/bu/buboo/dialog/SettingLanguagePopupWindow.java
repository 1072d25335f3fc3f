/*
 * Lists the app's supported languages as rows and marks the one that matches the current app
 * language as selected. A tap stores the chosen language's code, country and name along with a
 * change flag, closes the popup, and restarts the app from SplashActivity in a fresh task.
 */
package com.bu.buboo.dialog;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bu.buboo.R;
import com.bu.buboo.activity.SettingActivity;
import com.bu.buboo.activity.SplashActivity;

import app.core.LanguageUtils;
import app.core.PreferenceUtils;

/**
 * The languages the app offers. A pick is saved and the app starts again in that language.
 */
public class SettingLanguagePopupWindow extends PopupWindow {
    public final SettingActivity activity;
    public final LinearLayout languagesLayout;

    public SettingLanguagePopupWindow(SettingActivity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_setting_language, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        languagesLayout = getContentView().findViewById(R.id.languages_layout);
        String current = LanguageUtils.getAppLanguage(activity);
        for (LanguageUtils.LanguageItem item : LanguageUtils.getSupportedLanguages()) {
            TextView row = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_setting_language, languagesLayout, false);
            row.setText(item.displayName);
            // An exact string match on the language code only: the country code is not compared,
            // and no row is marked if none matches.
            row.setSelected(item.languageCode.equals(current));
            row.setOnClickListener(v -> pick(item));
            languagesLayout.addView(row);
        }
    }

    /** Saves the language and starts the app again, which applies it. */
    public void pick(LanguageUtils.LanguageItem item) {
        // All four values are stored before the restart below starts the new task.
        PreferenceUtils.putString("language", item.languageCode);
        PreferenceUtils.putString("language_country", item.countryCode);
        PreferenceUtils.putString("language_name", item.displayName);
        PreferenceUtils.putBoolean("change_language", true);
        dismiss();
        Intent intent = new Intent(activity, SplashActivity.class);
        // NEW_TASK with CLEAR_TASK finishes every activity of the old task, SettingActivity
        // included, so the app comes back only through SplashActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /** Closes the list if it is showing; says whether it did. */
    public boolean hideDropdown() {
        // Does nothing and returns false when the list is hidden; true means this call dismissed
        // it.
        if (!isShowing()) {
            return false;
        }
        dismiss();
        return true;
    }
}
