/*
 * Shows one image full screen, loaded by Glide from the "imgUrl" intent extra. A tap on the image
 * closes the screen, and neither opening nor closing plays a window animation.
 */
package com.bu.buboo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bu.buboo.R;
import com.bu.buboo.base.BaseActivity;
import com.bumptech.glide.Glide;

import com.blankj.utilcode.util.ActivityUtils;

public class LoadImgActivity extends BaseActivity {
    public ImageView imageView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_load_img);
        imageView = findViewById(R.id.iv_show_picture);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Passing zero for both animations turns off the opening transition.
        this.overridePendingTransition(0, 0);
        // Without a URL, or once the activity is no longer alive, no load starts and the view
        // stays empty, though a tap still closes the screen.
        if (getIntent().getStringExtra("imgUrl") == null || !ActivityUtils.isActivityAlive(this)) {
            return;
        }
        Glide.with(this)
                .load(getIntent().getStringExtra("imgUrl"))
                .placeholder(getResources().getDrawable(R.mipmap.ic_launcher))
                .into(imageView);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that the closing transition is turned off as well.
        this.overridePendingTransition(0, 0);
    }
}
