package widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.bu.buboo.R;

/**
 * A menu sheet at the bottom of the screen, full width: the user action, report and block menus.
 * Callers set its content themselves.
 */
public class AnchorDialog extends Dialog {

    public AnchorDialog(Context context) {
        super(context, R.style.Buboo_Dialog_LaunchTransparent3);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
