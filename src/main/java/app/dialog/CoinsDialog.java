/*
 * Shows the user's coin balance from the chat session in a full-width dialog with a styled title
 * and a "not enough coins" message. The class builds its own themed Dialog and sends show and
 * dismiss to that inner dialog, not to the base dialog. Closing it sends the DISMISS_OK broadcast,
 * limited to this app's package. An explicit dismiss always sends it, while a cancel by back key
 * or outside tap sends it only when the chat session is flagged visible.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.bu.buboo.MyApplication;
import com.bu.buboo.R;
import com.bu.buboo.bean.ChatSettings;

import chat.ChatSession;

public class CoinsDialog extends BaseDialog {

    /**
     * Read from the chat session singleton when the views are built; its coin count must be
     * non-null, because toString is called on it directly.
     */
    public ChatSettings userInfo;
    public Dialog dialog;
    public Context context;

    public CoinsDialog(Context context) {
        super(context);
        this.context = context;
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_coins);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // A cancel does not go through dismiss(), so the broadcast is raised here instead,
                // and only while the session is visible.
                if (ChatSession.getInstance().visible) {
                    Intent intent = new Intent("DISMISS_OK");
                    intent.setPackage(MyApplication.getInstance().getPackageName());
                    context.sendBroadcast(intent);
                }
            }
        });
        initViews();
    }

    public static CoinsDialog create(Context context) {
        return new CoinsDialog(context);
    }

    public final void initViews() {
        // Full width with a height that wraps the content; the null check covers a dialog that has
        // no window.
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(layoutParams);
        }
        // The views are looked up in the inner dialog, whose content view was set in the
        // constructor, so initViews has to run after setContentView.
        TextView coinTV = dialog.findViewById(R.id.coin);
        TextView error = dialog.findViewById(R.id.error);
        TextView title = dialog.findViewById(R.id.title);
        userInfo = ChatSession.getInstance().chatSettings;
        coinTV.setText(userInfo.getCoins().toString());
        // With the true flag, SpanUtils treats 33 here and 23 below as scale-independent pixels.
        SpanUtils.with(title).
                append(context.getResources().getString(R.string.coins_dialog_title)).
                setFontSize(
                        33, true).
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC)).
                create();
        SpanUtils.with(error).
                append(context.getResources().getString(R.string.coins_not_enough)).
                setFontSize(
                        23, true).
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC)).
                create();
        // Tapping the message closes the dialog through dismiss(), so the broadcast is sent as
        // well.
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        Intent intent = new Intent("DISMISS_OK");
        intent.setPackage(MyApplication.getInstance().getPackageName());
        context.sendBroadcast(intent);
        dialog.dismiss();
    }

    @Override
    public void show() {
        dialog.show();
    }

}
