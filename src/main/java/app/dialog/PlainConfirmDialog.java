/*
 * A confirm/cancel dialog that reports only the confirm choice, through OnConfirmListener. It
 * extends Dialog, but its layout lives in an inner themed dialog, and show and dismiss are
 * redirected to that inner one, so callers must go through these overrides. The back key does not
 * close it because it is not cancelable.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bu.buboo.R;

public class PlainConfirmDialog extends Dialog {

    public interface OnConfirmListener {
        public void onConfirm();
    }

    public OnConfirmListener listener;
    public Dialog dialog;

    public PlainConfirmDialog(Context context) {
        super(context);
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_confirm2);
        dialog.setCancelable(false);
        initViews();
    }

    public static PlainConfirmDialog create(Context context) {
        return new PlainConfirmDialog(context);
    }

    public final void initViews() {
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(layoutParams);
        }
        TextView cancelTV = dialog.findViewById(R.id.cancel);
        TextView confirmTV = dialog.findViewById(R.id.confirm);
        cancelTV.setOnClickListener(this::onCancelClick);
        confirmTV.setOnClickListener(this::onConfirmClick);
    }

    /**
     * Goes through the overridden dismiss, so the inner dialog is the one that closes.
     */
    private void onCancelClick(View view) {
        this.dismiss();
    }

    /**
     * If no listener is set, a confirm tap does nothing and the dialog stays open, so set the
     * listener before the user can tap.
     */
    private void onConfirmClick(View view) {
        if (listener != null) {
            listener.onConfirm();
            dialog.dismiss();
        }
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void show() {
        dialog.show();
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }
}
