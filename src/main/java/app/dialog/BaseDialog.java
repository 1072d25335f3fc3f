package app.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Common parent of the app's dialogs.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }
}
