/*
 * Shows a fullscreen-styled, non-cancelable confirmation that offers to unlock content for a coin
 * price and period taken from a ShareInfo. The outer Dialog is only a shell: show and dismiss are
 * redirected to innerDialog, which holds the layout and the buttons. The caller learns of a tap on
 * OK through a ConfirmListener set after construction.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.bu.buboo.R;
import com.bu.buboo.bean.ShareInfo;

public class UnlockDialog extends Dialog {
    public Dialog innerDialog;
    public ShareInfo unlockInfo;
    public UnlockDialog.ConfirmListener confirmListener;

    public UnlockDialog(Context context, ShareInfo info) {
        super(context);

        innerDialog = new Dialog(context, R.style.DialogFullscreen);
        innerDialog.setContentView(R.layout.dialog_unlock);
        // With cancelable off, back presses and outside taps leave the dialog open; only the two
        // buttons close it.
        innerDialog.setCancelable(false);
        unlockInfo = info;

        // setupViews reads unlockInfo, so it has to stay after the assignment above, and info must
        // not be null.
        setupViews();
    }

    public static UnlockDialog create(Context context, ShareInfo info) {
        return new UnlockDialog(context, info);
    }

    private void onConfirmClick(View v) {
        // With no listener set, tapping OK does nothing and the dialog stays open.
        if (confirmListener != null) {
            confirmListener.onConfirm();
            innerDialog.dismiss();
        }
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    public final void setupViews() {
        final Window dialogWindow = innerDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();



            // The window spans the full screen width, and its height fits the content.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        TextView txtContent = innerDialog.findViewById(R.id.dialog_content);
        TextView txtCancel = innerDialog.findViewById(R.id.dialog_cancel);
        TextView txtSure = innerDialog.findViewById(R.id.dialog_ok);



        txtCancel.setOnClickListener(this::onCancelClick);
        txtSure.setOnClickListener(this::onConfirmClick);
        // For 50 coins over 3 days this builds the unlock text followed by "(50<gold>/3<day>)".
        // SpanUtils applies setForegroundColor to the segment appended just before it, so only the
        // price and period part is colored.
        SpanUtils.with(txtContent).append(getContext().getResources().getString(R.string.unlock_video_free_text))
                .append("(").append(
                        String.valueOf(unlockInfo.getOpenCoins())
                                + getContext().getResources().getString(R.string.cash_gold)
                                +"/"+
                        String.valueOf(unlockInfo.getOpenDay())
                                + getContext().getResources().getString(R.string.unit_dibhu_video_day)).setForegroundColor(Color.parseColor("#FFB03C"))
                .append(")")
                .create();
    }



    public void setConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
    }

    @Override
    public void dismiss() {
        innerDialog.dismiss();
    }

    @Override
    public void show() {
        innerDialog.show();
    }

    public interface ConfirmListener {
        void onConfirm();
    }

}
