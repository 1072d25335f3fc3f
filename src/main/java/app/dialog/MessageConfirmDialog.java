/*
 * Builds its view in the constructor from dialog_confirm3, fills in the message, and borrows
 * PlainConfirmDialog's listener interface for the confirm button.
 */
package app.dialog;

import android.content.Context;
import android.widget.TextView;

import com.bu.buboo.R;

/**
 * A question with cancel and confirm; confirm runs the listener, then both close the dialog.
 */
public class MessageConfirmDialog extends BaseDialog {
    public PlainConfirmDialog.OnConfirmListener listener;

    public MessageConfirmDialog(Context context, String message) {
        super(context);
        setContentView(R.layout.dialog_confirm3);
        ((TextView) findViewById(R.id.confirm3_message)).setText(message);
        findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.confirm).setOnClickListener(v -> {
            // The listener is read at click time, so it may be set after create(). If none is set,
            // confirm just closes the dialog.
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        });
    }

    public static MessageConfirmDialog create(Context context, String message) {
        return new MessageConfirmDialog(context, message);
    }

    public void setConfirmListener(PlainConfirmDialog.OnConfirmListener listener) {
        this.listener = listener;
    }
}
