package io.rong.imkit.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the IM kit's options dialog (the RongCloud IM kit is not served by any registry): a
 * list of options; a tap reports its index and closes the dialog.
 */
public class OptionsPopupDialog extends Dialog {
    public interface OnOptionsItemClickedListener {
        void onOptionsItemClicked(int which);
    }

    private OnOptionsItemClickedListener listener;

    private OptionsPopupDialog(Context context, String[] options) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < options.length; i++) {
            TextView option = new TextView(context);
            option.setText(options[i]);
            option.setTextColor(Color.BLACK);
            option.setTextSize(16);
            option.setPadding(pad * 2, pad, pad * 2, pad);
            final int which = i;
            option.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onOptionsItemClicked(which);
                }
                dismiss();
            });
            list.addView(option);
        }
        setContentView(list);
    }

    public static OptionsPopupDialog newInstance(Context context, String[] options) {
        return new OptionsPopupDialog(context, options);
    }

    public OptionsPopupDialog setOptionsPopupDialogListener(OnOptionsItemClickedListener listener) {
        this.listener = listener;
        return this;
    }
}
