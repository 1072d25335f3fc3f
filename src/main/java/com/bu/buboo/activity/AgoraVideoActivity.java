package com.bu.buboo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu.buboo.R;
import com.bu.buboo.api.AgoraTokenApi;
import com.bu.buboo.api.ChannelFlagApi;
import com.bu.buboo.api.ChannelStatusApi;
import com.bu.buboo.base.BaseActivity;
import com.bu.buboo.bean.AgoraToken;
import com.bu.buboo.bean.CallRecord;
import com.bu.buboo.view.DragViewGroup;
import com.bumptech.glide.Glide;

import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import app.core.PreferenceUtils;
import app.core.ToastUtil;
import chat.ChatSession;
import rx.schedulers.Schedulers;
import rx.Observable;

/**
 * The video call screen. In match mode ("MatchMode") it asks the server for a channel and the
 * broadcaster it is matched with (otherwise the one of the "user_id" extra), shows them, and once
 * the broadcaster takes the call counts the call time while the channel stays open. Hanging up,
 * or the channel closing, ends the call, which is kept as a CallRecord. The own camera's window
 * can be dragged about; its tip, once acted on, stays away. No audio or video is carried.
 */
public class AgoraVideoActivity extends BaseActivity {
    public static final String OUTGOING = "Outgoing call";
    public static final String UNANSWERED = "UnAnswered call";
    public static final String CANCELLED = "Cancelled call";

    public ImageView avatarView;
    public TextView nameView;
    public TextView stateView;
    public TextView timeView;
    public DragViewGroup selfView;
    public String channelName;
    public AgoraToken partner;
    public long connectedAt;
    public boolean ended;
    private final Handler clock = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agora_video);
        avatarView = findViewById(R.id.call_avatar);
        nameView = findViewById(R.id.call_name);
        stateView = findViewById(R.id.call_state);
        timeView = findViewById(R.id.call_time);
        selfView = findViewById(R.id.call_self_view);
        selfView.setCameraVisible(!PreferenceUtils.getBoolean("CAMERA_TIPS", false));
        selfView.setOnVideoDragListener(new DragViewGroup.VideoDragListener() {
            @Override
            public void onCameraTipsClick() {
                selfView.setCameraVisible(false);
            }

            @Override
            public void onContentClick() {
            }
        });
        findViewById(R.id.call_hang_up).setOnClickListener(v -> endCall(connectedAt > 0 ? OUTGOING : CANCELLED));
        channelName = "match_" + ChatSession.getInstance().userInfo.getUserId() + "_" + System.currentTimeMillis();
        String callee = getIntent().getBooleanExtra("MatchMode", false) ? null : getIntent().getStringExtra("user_id");
        Observable.fromCallable(() -> AgoraTokenApi.requestAgoraToken(this, channelName, callee))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMatched, e -> onMatched(null));
    }

    private void onMatched(AgoraToken token) {
        if (ended) {
            return;
        }
        if (token == null) {
            ToastUtil.show(getString(R.string.call_no_partner));
            ended = true;
            finish();
            return;
        }
        partner = token;
        nameView.setText(token.getNickname());
        Glide.with(this).load(token.getAvatarUrl()).into(avatarView);
        Observable.fromCallable(() -> ChannelFlagApi.requestChannelFlag(this, channelName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAnswered, e -> onAnswered(false));
    }

    private void onAnswered(boolean taken) {
        if (ended) {
            return;
        }
        if (!taken) {
            endCall(UNANSWERED);
            return;
        }
        connectedAt = SystemClock.elapsedRealtime();
        stateView.setText(R.string.call_connected);
        clock.postDelayed(this::tick, 1000);
    }

    /** Every second: the call time, and whether the channel is still open. */
    private void tick() {
        if (ended) {
            return;
        }
        timeView.setText(duration());
        Observable.fromCallable(() -> ChannelStatusApi.requestChannelStatus(this, channelName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(open -> {
                    if (!open) {
                        endCall(OUTGOING);
                    }
                }, e -> { });
        clock.postDelayed(this::tick, 1000);
    }

    private String duration() {
        long seconds = connectedAt > 0 ? (SystemClock.elapsedRealtime() - connectedAt) / 1000 : 0;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Ends the call once; a call with a matched broadcaster is kept. */
    public void endCall(String callType) {
        if (ended) {
            return;
        }
        ended = true;
        clock.removeCallbacksAndMessages(null);
        if (partner != null) {
            new CallRecord(partner.getUserId(), partner.getNickname(), partner.getAvatarUrl(), duration(),
                    System.currentTimeMillis(), callType).save();
        }
        finish();
    }
}
