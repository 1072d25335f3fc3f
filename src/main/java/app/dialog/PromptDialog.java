/*
 * Shows a centered, non-cancelable prompt with a close icon and an action text. The action posts a
 * PromptAction event on the default EventBus and then closes, so any subscriber registered for
 * that type can react; the close icon only closes the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bu.buboo.R;

import org.greenrobot.eventbus.EventBus;

public class PromptDialog extends Dialog {
    public TextView actionText;
    public ImageView closeButton;

    public PromptDialog(Context context) {
        super(context);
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
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // With CENTER gravity, y shifts the window 120 dp from the center; SizeUtils converts
            // that to pixels for the current screen density.
            params.y = SizeUtils.dp2px(120.0F);
        }
        setCancelable(false);
        View view = View.inflate(getContext(), R.layout.layout_broadcaster_prompt, null);
        this.setContentView(view);

        closeButton = view.findViewById(R.id.id_close);
        actionText = view.findViewById(R.id.id_toggle_no_notice);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new PromptAction());
                dismiss();
            }
        });
    }

    /**
     * Empty marker type that subscribers match on by class alone; as an inner class, each instance
     * holds a reference to the dialog that posted it.
     */
    public class PromptAction {

    }
}
