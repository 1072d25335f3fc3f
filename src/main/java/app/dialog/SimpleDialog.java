/*
 * Shows a centered, non-cancelable dialog sized to its layout, which closes only when its close
 * text is tapped.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bu.buboo.R;

public class SimpleDialog extends Dialog {
    public TextView closeText;

    public SimpleDialog(Context context) {
        super(context);
    }

    /**
     * Target of the method reference used as the close text's click listener; the clicked view is
     * not used.
     */
    private void onCloseClicked(View view) {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(R.color.transparent_background);
            WindowManager.LayoutParams params = window.getAttributes();
            // WRAP_CONTENT sizes the window to the layout.
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        // With cancelable off, back presses and outside taps are ignored, so closeText is the only
        // way to dismiss the dialog.
        setCancelable(false);
        View view = View.inflate(getContext(), R.layout.layout_simple_modal, null);
        this.setContentView(view);
        closeText = view.findViewById(R.id.id_close_text);
        closeText.setOnClickListener(this::onCloseClicked);
    }
}
