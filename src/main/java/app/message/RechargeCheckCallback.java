/*
 * Finishes a tap on an invitation link once the invitation detail has loaded. The provider's
 * loading dialog is dismissed first in every case; on success the goods screen opens in recharge
 * mode with the provider's user avatar, nickname and the invitation id, and on failure a
 * system-error toast shows.
 */
package app.message;

import android.content.Intent;

import com.bu.buboo.R;
import com.bu.buboo.activity.GoodsWithAvatarActivity;
import com.bu.buboo.bean.InvitationItem;

import rx.functions.Action1;
import app.core.ToastUtil;

class RechargeCheckCallback implements Action1<Boolean> {
    HyperLinkMessageProvider.RechargeClickListener clickListener;
    InvitationItem invitation;

    public RechargeCheckCallback(HyperLinkMessageProvider.RechargeClickListener clickListener, InvitationItem invitation) {
        this.clickListener = clickListener;
        this.invitation = invitation;
    }

    @Override
    public void call(Boolean success) {
        // Relies on the click listener having stored the dialog on the provider before starting
        // the load.
        HyperLinkMessageProvider.getProgressDialog(clickListener.provider).dismissLoading();
        if (success) {
            // Success with no user info set only dismisses the dialog.
            if (HyperLinkMessageProvider.getUserInfo(clickListener.provider) != null) {
                Intent intent = new Intent(clickListener.viewHolder.getContext(), GoodsWithAvatarActivity.class);
                intent.putExtra("avatarUrl", HyperLinkMessageProvider.getUserInfo(clickListener.provider).getAvatarUrl());
                intent.putExtra("nickName", HyperLinkMessageProvider.getUserInfo(clickListener.provider).getNickname());
                intent.putExtra("whichRecycle", "recharge");
                intent.putExtra("invitationId", invitation.getInvitationId());
                clickListener.viewHolder.getContext().startActivity(intent);
            }
        } else {
            ToastUtil.show(clickListener.viewHolder.getContext().getResources().getString(R.string.system_error));
        }
    }
}
