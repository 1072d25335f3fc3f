/*
 * onCreate wires each button to a dialog or screen that needs only the userId taken from the
 * intent. It then fetches the profile on an IO thread and hands it to showAnchor on the main
 * thread. showAnchor stores the profile in anchor, and openChat depends on that field. The photo
 * strip and photoUrls are rebuilt together, so each thumbnail's index points at its own URL in the
 * list passed to the picture viewer. A failed fetch is dropped silently, and the views keep what
 * the layout gave them.
 */
package com.bu.buboo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu.buboo.R;
import com.bu.buboo.api.SessionHelper;
import com.bu.buboo.api.WalletApi;
import com.bu.buboo.base.BaseActivity;
import com.bu.buboo.bean.MediaItem;
import com.bu.buboo.bean.UserInfo2;
import com.bu.buboo.dialog.GiftDialog;
import com.bu.buboo.mvpview.TitleView;
import com.bu.buboo.util.DialogUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;

import app.core.DensityUtil;
import rx.android.schedulers.AndroidSchedulers;
import app.core.PreferenceUtils;
import app.core.ToastUtil;
import app.dialog.UserReportHelper;
import chat.ChatSession;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;
import rx.schedulers.Schedulers;
import rx.Observable;

/**
 * A broadcaster's detail screen, for the "user_id" and "status" extras: the profile and photos
 * from the server; the menu (follow, block, report), chat, video call, gift and report.
 */
public class AnchorDetailActivity extends BaseActivity {
    /**
     * Read from the "user_id" extra. It is null when the intent carries no such extra.
     */
    public String userId;
    /**
     * Stays null until showAnchor receives a non-null profile. Until then, openChat returns
     * without doing anything.
     */
    public UserInfo2 anchor;
    public TitleView titleView;
    public ImageView avatarView;
    public TextView nameView;
    public TextView infoView;
    public LinearLayout photosLayout;
    /**
     * Index i holds the URL of the i-th thumbnail in photosLayout. The list is rebuilt from the
     * start on each showAnchor call.
     */
    public ArrayList<String> photoUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_detail);
        userId = getIntent().getStringExtra("user_id");
        titleView = findViewById(R.id.title_view);
        avatarView = findViewById(R.id.detail_avatar);
        nameView = findViewById(R.id.detail_name);
        infoView = findViewById(R.id.detail_info);
        photosLayout = findViewById(R.id.detail_photos);
        ((TextView) findViewById(R.id.detail_status)).setText(getIntent().getStringExtra("status"));
        titleView.setBackListener(v -> finish());
        findViewById(R.id.detail_more).setOnClickListener(v ->
                DialogUtil.createUserActionDialog(this, userId, PreferenceUtils.getBoolean("follow_" + userId, false)).show());
        findViewById(R.id.detail_report).setOnClickListener(v -> UserReportHelper.createReportDialog(this, userId).show());
        findViewById(R.id.detail_chat).setOnClickListener(v -> openChat());
        findViewById(R.id.detail_guardians).setOnClickListener(v ->
                startActivity(new Intent(this, GuardianActivity.class).putExtra("user_id", userId)));
        findViewById(R.id.detail_call).setOnClickListener(v -> startActivity(new Intent(this, AgoraVideoActivity.class)
                .putExtra("MatchMode", false).putExtra("user_id", userId)));
        findViewById(R.id.detail_gift).setOnClickListener(v -> {
            // The sender's id, name and avatar come from the session's signed-in user.
            // "conversation" is passed as the gift's context string.
            UserInfo2 me = ChatSession.getInstance().userInfo;
            new GiftDialog(this, me.getUserId(), userId, "conversation", me.getNickname(), me.getAvatarUrl()).show();
        });
        // The gift dialog shows the session's gift catalogue; it is loaded here when missing.
        if (ChatSession.getInstance().gifts == null) {
            SessionHelper.refresh(this);
        }
        // The blocking profile request runs on an IO thread and its result is delivered on the
        // main thread. RxJava 1 emits a null result as an ordinary value, and showAnchor ignores
        // it. The empty error handler leaves the screen unchanged on failure.
        Observable.fromCallable(() -> WalletApi.getUserInfo(this, userId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showAnchor, e -> { });
    }

    public void showAnchor(UserInfo2 user) {
        if (user == null) {
            return;
        }
        anchor = user;
        titleView.getTitle().setText(user.getNickname());
        nameView.setText(user.getNickname());
        // The age and country are joined with a middle dot, so age 23 and country "US" give "23 ·
        // US".
        infoView.setText(user.getAge() + " · " + user.getCountry());
        Glide.with(this).load(user.getAvatarUrl()).into(avatarView);
        // The views and the URL list are both cleared before rebuilding. Without this, a second
        // call would append duplicate thumbnails, and positions would no longer start at 0.
        photosLayout.removeAllViews();
        photoUrls.clear();
        if (user.getMediaList() == null) {
            return;
        }
        for (MediaItem media : user.getMediaList()) {
            // The position is taken before the add, so it equals the index the new URL gets. The
            // third media item gets position 2.
            int position = photoUrls.size();
            photoUrls.add(media.getMediaUrl());
            ImageView photo = new ImageView(this);
            // Each thumbnail is a 100dp square with an 8dp end margin, converted to pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(100), DensityUtil.dp2px(100));
            params.setMarginEnd(DensityUtil.dp2px(8));
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photo.setBackgroundResource(R.drawable.rc_portrait_placeholder);
            // The viewer gets the whole URL list and opens at the tapped thumbnail's index.
            photo.setOnClickListener(v -> startActivity(new Intent(this, BigPicActivity.class)
                    .putStringArrayListExtra("thumbUrls", photoUrls).putExtra("position", position)));
            Glide.with(this).load(media.getMediaUrl()).into(photo);
            photosLayout.addView(photo, params);
        }
    }

    /** Opens the chat with the broadcaster, as the conversation list does, unless not to be disturbed. */
    public void openChat() {
        if (anchor == null) {
            return;
        }
        // When the broadcaster has turned off IM, only a toast is shown and no chat opens.
        if (anchor.getSwitchNotDisturbIm()) {
            ToastUtil.show(getString(R.string.app_not_disturb_im));
            return;
        }
        Bundle bundle = new Bundle();
        // The profile travels as JSON under "anchorInfo", the key ConversationActivity reads to
        // rebuild the partner.
        bundle.putString("anchorInfo", new Gson().toJson(anchor));
        RouteUtils.routeToConversationActivity(this, Conversation.ConversationType.PRIVATE, anchor.getUserId(), bundle);
    }
}
