/*
 * Builds a reward offer dialog from the chat session's room info: an icon loaded with Glide, plus
 * several texts where spans colour the promoted package name, the app name, the reward amount and
 * the invite code. The share control joins the displayed texts on an io thread and hands them to
 * the system share sheet on the main thread. The download control opens the reward URL for sources
 * 1 and 2. Unlike the other dialogs, it lays itself out directly, with no inner dialog. Within
 * this class it is dismissed only by the cancel button and by a download tap for sources 1 and 2,
 * since the back key does not cancel it.
 */
package app.dialog;

import static android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bu.buboo.R;
import com.bu.buboo.bean.CheckInfo;
import com.bu.buboo.view.RoundImageView;
import com.bumptech.glide.Glide;

import rx.android.schedulers.AndroidSchedulers;
import app.core.StringEscaper;

import chat.ChatSession;

import rx.Observable;

import rx.functions.Action1;
import rx.functions.Func1;

import rx.schedulers.Schedulers;

public class RewardDialog extends Dialog {
    public String appName;
    public CheckInfo rewardInfo;

    public RewardDialog(Context context, String appName) {
        super(context);
        this.appName = appName;
        setContentView(R.layout.dialog_reward);
        setCancelable(false);
        if (getWindow() != null) {
            // With the window background cleared, only the layout's own background shows.
            getWindow().setBackgroundDrawable(null);
        }
        initViews();
    }

    public static RewardDialog create(Context context, String appName) {
        return new RewardDialog(context, appName);
    }

    public final void initViews() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(layoutParams);
        }

        TextView cancelTV = findViewById(R.id.buttonCancel);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The session must hold the room info before the dialog is created; every text below reads
        // it, and the download listener later reads it again through getRewardInfo.
        rewardInfo = ChatSession.getInstance().roomInfo;

        TextView contentView = findViewById(R.id.content);
        TextView appNameView = findViewById(R.id.appName);
        TextView rewardView = findViewById(R.id.rewardCoins);
        TextView inviteView = findViewById(R.id.inviteCode);
        TextView desView = findViewById(R.id.description);
        Button downloadBtn = findViewById(R.id.btnDownload);
        TextView shareView = findViewById(R.id.shareRewardInfo);

        RoundImageView iconView = findViewById(R.id.icon);

        desView.setText(rewardInfo.getInPkgName());
        // Glide loads the icon asynchronously into the round image view, bound to the dialog's
        // context.
        Glide.with(getContext()).
            load(rewardInfo.getInIcon()).
            into(iconView);

        String extra = " " + rewardInfo.getInPkgName() + ".";
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(rewardInfo.getContent());
        // Drops the content's last character so the sentence can end with " name." instead; the
        // content must not be empty.
        builder.delete(builder.length() - 1, builder.length());
        builder.append(extra);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.reward_highlight));
        // Only the name is coloured. Example: content "Get coins." and name "App" give "Get coins
        // App." of length 14, so ss is 14-3-1 = 10 and ee is 13. The span then covers indices 10
        // to 12, "App", and the full stop stays plain.
        int ss = builder.length() - rewardInfo.getInPkgName().length() - 1;
        int ee = builder.length() - 1;
        builder.setSpan(colorSpan, ss, ee, SPAN_INCLUSIVE_INCLUSIVE);
        contentView.setText(builder);

        builder.clear();
        String p1 = getContext().getResources().getString(R.string.reward_balance_prefix);
        String p2 = " " + getContext().getResources().getString(R.string.reward_coins_unit) +
                ")" + getContext().getResources().getString(R.string.reward_more_coins_with);
        String p3 = getContext().getResources().getString(R.string.reward_how)
                + ":";
        builder.append(p1).
                append(this.appName).
                append(p2).
                append(rewardInfo.getInPkgName()).
                append(p3);
        // Span offsets follow the append order p1, app name, p2, package name, p3, and appName
        // must be non-null because its length is used. Example: p1 of 10 chars, an app name of 4,
        // p2 of 12 and the name "App" put the highlight on 10 to 14 and the second colour on 26 to
        // 29.
        builder.setSpan(colorSpan, p1.length(), p1.length() + appName.length(), SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getContext().getResources().getColor(R.color.reward_app_name));
        builder.setSpan(
                colorSpan2,
                p1.length() + appName.length() + p2.length(),
                p1.length() + appName.length() + p2.length() + rewardInfo.getInPkgName().length(),
                SPAN_INCLUSIVE_INCLUSIVE
        );
        appNameView.setText(builder);

        SpannableStringBuilder builder2 = new SpannableStringBuilder();
        String rewardString = getContext().getResources().getString(R.string.reward_coins_for_you) + "\n" +
                "*" + getContext().getResources().getString(R.string.reward_step_install) + "\n" +
                "*" + getContext().getResources().getString(R.string.reward_step_sign_up) + "\n" +
                "*" + getContext().getResources().getString(R.string.reward_step_claim);
        // The leading "*" moves the coin count one place right, so its span runs from 1 to the
        // count's length plus 1; a count of 250 is coloured at indices 1 to 3, with an end offset
        // of 4.
        builder2.append("*").append(rewardInfo.getRewardCoins().toString()).append(rewardString);
        builder2.setSpan(colorSpan, 1, rewardInfo.getRewardCoins().toString().length() + 1, SPAN_INCLUSIVE_INCLUSIVE);
        rewardView.setText(builder2);

        // The invite line is filled only for a non-null, non-empty code; otherwise inviteView
        // keeps the text its layout gives it.
        if (rewardInfo.getInviteCode() != null && !rewardInfo.getInviteCode().isEmpty()) {
            builder.clear();
            String desc1 = getContext().getResources().getString(R.string.reward_invite_code) +
                    ": ";
            String desc2 = getContext().getResources().getString(R.string.reward_enter_in);
            String desc3 = getContext().getResources().getString(R.string.reward_after_sign_up);
            builder.append(desc1).
                    append(rewardInfo.getInviteCode()).
                    append(desc2).
                    append(rewardInfo.getInPkgName()).
                    append(desc3);
            // Same offset scheme as the app name line: the code follows desc1, and the package
            // name follows desc1, the code and desc2.
            builder.setSpan(colorSpan, desc1.length(), desc1.length() + rewardInfo.getInviteCode().length(), SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(colorSpan2, desc1.length() + rewardInfo.getInviteCode().length() + desc2.length(),
                    desc1.length() + rewardInfo.getInviteCode().length() + desc2.length() + rewardInfo.getInPkgName().length(),
                    SPAN_INCLUSIVE_INCLUSIVE);
            inviteView.setText(builder);
        }

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the texts are joined with '{' for the background task and split back on the main thread
                Observable.just(1).subscribeOn(Schedulers.io()).
                        map(new Func1<Integer, String>() {
                            @Override
                            public String call(Integer integer) {
                                // Each text is turned into a plain string, which drops its
                                // colours, and is passed through StringEscaper.escape before
                                // joining.
                                String c = StringEscaper.escape(contentView.getText().toString());
                                String a = StringEscaper.escape(appNameView.getText().toString());
                                String r = StringEscaper.escape(rewardView.getText().toString());
                                String src = c + "{" + a + "{" + r;
                                if (inviteView.getText() != null) {
                                    String i = StringEscaper.escape(inviteView.getText().toString());
                                    src += "{" + i;
                                }
                                return src;
                            }
                        }).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Action1<String>() {
                            @Override
                            public void call(String content) {
                                // String.split drops trailing empty parts, so an empty invite text
                                // yields three parts and adds no empty line to the share.
                                String[] args = content.split("\\{");
                                // The texts go out one a line through the share sheet; the dialog
                                // keeps its coloured texts.
                                Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain");
                                // Each part becomes one line of the shared text; a null chooser
                                // title leaves the title to the system.
                                share.putExtra(Intent.EXTRA_TEXT, TextUtils.join("\n", args));
                                getContext().startActivity(Intent.createChooser(share, null));
                            }
                        });
            }
        });

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only sources 1 and 2 open the URL and close the dialog; for any other source the
                // tap has no effect and the dialog stays open.
                int source = getRewardInfo(RewardDialog.this).getSource();
                if (source == 1 || source == 2) {
                    // The URL is parsed as given and opened with ACTION_VIEW, so the system picks
                    // the app that handles it.
                    Uri uri = Uri.parse(RewardDialog.this.getRewardInfo(RewardDialog.this).getUrl());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    getContext().startActivity(it);
                    dismiss();
                }
            }
        });
    }

    /**
     * Static accessor used by the download listener; it returns the room info that initViews read
     * from the session.
     */
    public static CheckInfo getRewardInfo(RewardDialog dialog) {
        return dialog.rewardInfo;
    }
}
