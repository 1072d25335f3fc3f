/*
 * Builds a centered confirmation popup around its own inner Dialog that the back key and outside
 * taps cannot cancel, and wires the layout's confirm, cancel and close buttons to this object as
 * click listener. Callers create it, pass a ConfirmCallback through setCallback and show the
 * Dialog that call returns. Only confirm reaches the callback; cancel and close just dismiss.
 */
package com.bu.buboo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bu.buboo.R;

import app.dialog.BaseDialog;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    public TextView confirmButton;
    public TextView cancelButton;
    public TextView closeButton;
    /**
     * The window that holds the layout and buttons; setCallback returns it so the caller can show
     * it.
     */
    public Dialog dialog;
    public ConfirmCallback callback;

    public static ConfirmDialog create(Context context) {
        return new ConfirmDialog(context);
    }

    public ConfirmDialog(Context context) {
        super(context);

        dialog = new Dialog(context, R.style.Buboo_Dialog_LaunchTransparent3);
        dialog.setContentView(R.layout.dialog_delete_friend_confirm);
        dialog.setCancelable(false);

        // 设置居中显示
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        // Must run after setContentView, because the buttons are looked up in the layout inflated
        // into the inner Dialog.
        bindViews();
    }

    public final void bindViews() {
        confirmButton = dialog.findViewById(R.id.btn_confirm_darf);
        confirmButton.setOnClickListener(this);

        cancelButton = dialog.findViewById(R.id.btn_cancel_darf);
        cancelButton.setOnClickListener(this);

        closeButton = dialog.findViewById(R.id.btn_close_darf);
        closeButton.setOnClickListener(this);
    }

    /**
     * Stores the confirm listener and hands back the inner Dialog, so a caller can write
     * create(ctx).setCallback(cb).show().
     */
    public Dialog setCallback(ConfirmCallback callback) {
        this.callback = callback;
        return dialog;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_confirm_darf) {
            // With no callback set, the confirm button does nothing and the dialog stays open;
            // otherwise the dialog is dismissed before onConfirm runs.
            if (callback != null) {
                dialog.dismiss();
                callback.onConfirm();
            }
        } else if (viewId == R.id.btn_cancel_darf || viewId == R.id.btn_close_darf) {
            dialog.dismiss();
        }
    }

    public interface ConfirmCallback {
        void onConfirm();
    }
}
