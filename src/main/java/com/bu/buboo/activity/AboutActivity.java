/*
 * Shows the app's version name and three tappable rows. onCreate inflates the layout and binds
 * titleView and versionTextView, then calls initData, which needs both fields set. The terms and
 * privacy rows each open RongWebviewActivity with a "title" string and a "url" extra. The rating
 * row opens the app's store listing, first through a market URI in the store app and then through
 * a web address, and does nothing if neither intent can be handled.
 */
package com.bu.buboo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bu.buboo.MyApplication;
import com.bu.buboo.base.BaseActivity;
import com.bu.buboo.mvpview.TitleView;

import com.bu.buboo.R;
import io.rong.imkit.activity.RongWebviewActivity;

import com.blankj.utilcode.util.AppUtils;
import app.core.TitleBarUtil;

/**
 * About screen showing the app version plus terms, privacy and rating entries.
 */
public class AboutActivity extends BaseActivity{

    public TitleView titleView;
    public TextView versionTextView;

    /**
     * Sets the title bar colour, text and back action, fills the version text and attaches click
     * listeners to three rows found by id; it must run after onCreate has bound the two view
     * fields.
     */
    public final void initData() {

        titleView.setBackgroundColor(Color.parseColor("#292838"));
        titleView.getTitle().setText(getResources().getString(R.string.about));

        titleView.setBackListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });

        // The version name gets a "V" prefix, so a version name of 1.4.2 is shown as V1.4.2.
        versionTextView.setText(String.format("V%s", AppUtils.getAppVersionName()));

        //用户协议
        findViewById(R.id.terms_layout).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AboutActivity.this.getContext(), RongWebviewActivity.class);
                intent.putExtra("title", AboutActivity.this.getString(R.string.ut));
                intent.putExtra("url", "http://h5.site.example/termConditions.html");
                startActivity(intent);
            }
        });

        //隐私政策
        findViewById(R.id.privacy_layout).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AboutActivity.this.getContext(), RongWebviewActivity.class);
                intent.putExtra("title", AboutActivity.this.getString(R.string.common_privacy_policy));
                intent.putExtra("url", "http://h5.site.example/privacyPolicy.html");
                startActivity(intent);
            }
        });

        // 评分
        findViewById(R.id.star_layout).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Any exception while building or starting either intent is caught and printed, so
                // a failed tap just does nothing.
                try {
                    String marketPkg = "com.android.vending";
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + getContext().getPackageName()));
                    intent.setPackage(marketPkg);

                    // resolveActivity returns null when no installed activity can take the intent,
                    // so this check avoids starting an unresolvable intent and falls back to the
                    // web link, which is checked the same way.
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }else {
                        Intent linkIntent = new Intent(Intent.ACTION_VIEW);
                        linkIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName()));
                        if (linkIntent.resolveActivity(getContext().getPackageManager()) != null) {
                            getContext().startActivity(linkIntent);
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_about);

        // The title view is assigned inline and passed to TitleBarUtil.setStatusBar, so the field
        // is set before initData reads it.
        TitleBarUtil.setStatusBar(this, 0, titleView = findViewById(R.id.title_view));
        versionTextView = findViewById(R.id.version_textview);

        initData();
    }
}
