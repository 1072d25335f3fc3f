/*
 * A loading dialog that cannot be cancelled, with a spinner image that rotates about its centre.
 * Callers show it, may set text through messageView, and close it with dismissLoading, which also
 * stops the rotation.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu.buboo.R;

public class LoadingDialog {
    public Dialog dialog;
    public TextView messageView;
    public ImageView spinner;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCancelable(false);
        initAnimation();
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public final void initAnimation() {
        // The pivot is half the spinner's own width and height. Each turn takes 3000 ms, and a
        // repeat count of 50 gives 51 turns, about 153 s, after which the rotation stops and
        // fillAfter holds the last angle.
        RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(3000);
        animation.setRepeatCount(50);
        animation.setFillAfter(true);
        messageView = dialog.findViewById(R.id.message);
        spinner = dialog.findViewById(R.id.spinner);
        spinner.startAnimation(animation);
    }

    public void dismissLoading() {
        dialog.dismiss();
        spinner.clearAnimation();
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

}
