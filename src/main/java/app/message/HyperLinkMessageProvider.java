/*
 * Shows hyperlink messages as underlined, coloured text in their own layout. The display text is
 * converted once per message and kept on the UiMessage. Links go first to the configured
 * conversation click listener and otherwise open in a web page when they start with http. A tap on
 * text carrying an invitation id loads that invitation behind a loading dialog, and
 * RechargeCheckCallback reads the provider's dialog and user info to finish.
 */
package app.message;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;

import com.blankj.utilcode.util.SpanUtils;
import com.bu.buboo.R;
import com.bu.buboo.bean.InvitationItem;
import com.bu.buboo.bean.UserInfo2;
import com.bu.buboo.rongCloud.message.HyperLinkMsg;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.utils.TextViewUtils;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;
import java.util.Locale;

import app.dialog.LoadingDialog;

public class HyperLinkMessageProvider extends BaseMessageItemProvider<HyperLinkMsg> {
    /**
     * Lets the base provider show read state for these messages.
     */
    public HyperLinkMessageProvider() {
        mConfig.showReadState = true;
    }
    /**
     * Shared by all taps on this provider's items: set at click time and dismissed by
     * RechargeCheckCallback.
     */
    public LoadingDialog progressDialog;
    /**
     * Read by RechargeCheckCallback; the goods screen opens only while this is set.
     */
    public UserInfo2 userInfo;

    public static LoadingDialog getProgressDialog(HyperLinkMessageProvider provider) {
        return provider.progressDialog;
    }

    public static LoadingDialog setProgressDialog(HyperLinkMessageProvider provider, LoadingDialog dialog) {
        provider.progressDialog = dialog;
        return dialog;
    }

    public static UserInfo2 getUserInfo(HyperLinkMessageProvider provider) {
        return provider.userInfo;
    }

    public static UserInfo2 setUserInfo(HyperLinkMessageProvider provider, UserInfo2 info) {
        provider.userInfo = info;
        return info;
    }

    /**
     * Reports every item tap as handled without acting on it; taps on the text go through the
     * listener set during binding.
     */
    @Override
    public boolean onItemClick(ViewHolder holder, HyperLinkMsg content, UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        return true;
    }

    @Override
    public Spannable getSummarySpannable(Context context, HyperLinkMsg content) {
        if(content == null) return new SpannableString("...");
        if (TextUtils.isEmpty(content.getContent())) return new SpannableString("...");
        String text = content.getContent().replace("\n", " ");
        if (text.length() > 100) {
            text = text.substring(0, 100);
        }
        return new SpannableString(AndroidEmoji.ensure(text));
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof HyperLinkMsg &&
                !messageContent.isDestruct();
    }

    @Override
    public void bindMessageContentViewHolder(ViewHolder viewHolder, ViewHolder parentViewHolder, HyperLinkMsg messageContent, UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        TextView textView = viewHolder.getView(R.id.rc_content);
        // In a right-to-left default locale the text is centred.
        int textDirection = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
        if(textDirection == View.LAYOUT_DIRECTION_RTL) {
            textView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        }
        textView.setTag(message.getMessageId());
        // The spannable is built only once per message; the id tag set above lets the async
        // callback check that the view still shows this message.
        if (null == message.getContentSpannable()) {
            message.setContentSpannable(TextViewUtils.getSpannable(messageContent.getContent(), new TextViewUtils.RegularCallBack() {

                @Override
                public void finish(SpannableStringBuilder spannable) {
                    message.setContentSpannable(spannable);
                    if (textView.getTag().equals(message.getMessageId())) { // 判断当前位置的 textView 的 tag 是否与消息 ID 相同。是的话则能说明 item 依旧为原来的 item，没有被移动，则可以直接 setText，否则可能报错
                        textView.post(new Runnable() {
                            @Override
                            public void run() {
                                    SpanUtils.with(textView)
                                            .append(message.getContentSpannable())
                                            .setForegroundColor(Color.parseColor("#33d6ff"))
                                            .setUnderline().create();
                            }
                        });
                    }
                }
            }));
        }
        // Each bind restyles the whole stored text with the link colour and an underline.
        SpanUtils.with(textView)
                .append(message.getContentSpannable())
                .setForegroundColor(Color.parseColor("#33d6ff"))
                .setUnderline().create();
        textView.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {
            @Override
            public boolean onLinkClick(String link) {
                boolean result = false;
                if (RongConfigCenter.conversationConfig().getConversationClickListener() != null) {
                    result =
                            RongConfigCenter.conversationConfig()
                                    .getConversationClickListener()
                                    .onMessageLinkClick(
                                            viewHolder.getContext(), link, message.getMessage());
                }
                if (result) {
                    return true;
                } else {
                    String str = link.toLowerCase();
                    if (str.startsWith("http") || str.startsWith("https")) {
                        RouteUtils.routeToWebActivity(textView.getContext(), link);
                        result = true;
                    }
                }
                return result;
            }
        }));
        textView.setOnClickListener(new RechargeClickListener(this, viewHolder, messageContent, message));

        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press goes to the parent view so the enclosing item's long-press
                // handling runs; with no parent View it reports false.
                ViewParent parentView = v.getParent();
                return parentView instanceof View && ((View) parentView).performLongClick();
            }
        });
    }

    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.r_hyper_link_msg, viewGroup, false);

        return new ViewHolder(viewGroup.getContext(), view);
    }

    /**
     * Inner class, so the progressDialog assigned in onClick is the enclosing provider's field;
     * the provider it holds is that same instance, which is how RechargeCheckCallback reaches the
     * dialog.
     */
    class RechargeClickListener implements View.OnClickListener {
        HyperLinkMessageProvider provider;
        ViewHolder viewHolder;
        HyperLinkMsg content;
        UiMessage mMessage;

        public RechargeClickListener(HyperLinkMessageProvider provider, ViewHolder viewHolder, HyperLinkMsg content, UiMessage message) {
            this.provider = provider;
            this.viewHolder = viewHolder;
            this.content = content;
            this.mMessage = message;
        }

        @Override
        public void onClick(View v) {
            // Without a param, or with one lacking invitationId, the tap has no effect.
            if (content.getParam() == null) return;
            if(content.getParam().has("invitationId")) {
                InvitationItem invitation = new InvitationItem(viewHolder.getContext());
                invitation.setInvitationId(content.getParam().optString("invitationId"));
                // An existing dialog is reused, otherwise a new one is made; either way it is
                // stored on the provider before loading so the callback can dismiss it.
                progressDialog = getProgressDialog(provider) != null ? getProgressDialog(provider) : new LoadingDialog(viewHolder.getContext());
                progressDialog.show();
                // The callback gets this listener and the invitation, from which it reads the
                // provider, the context and the invitation id.
                invitation.getInvitationDetail(new RechargeCheckCallback(this, invitation));
            }
        }
    }
}
