/*
 * Shows a centered, cancelable, full-width tip whose text is built from two string resources
 * placed around the digits of the number passed in. onCreate sizes the window without dimming and
 * binds the views, then calls showSpannedNumber, which needs contentText to be bound first.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.bu.buboo.R;

import java.util.regex.Pattern;

public class NumberTipDialog extends Dialog {
    public TextView closeButton;
    public TextView contentText;

    public String number;

    public NumberTipDialog(Context context, String number) {
        super(context);
        this.number = number;
    }

    /**
     * Every non-digit is removed, so No. 12-34 gives 1234, and a number with no digits gives an
     * empty middle part. Each colour call follows an append and styles that part: white text, the
     * number in yellow, then white tip text, while the single spaces keep the default colour.
     * create() writes the result into contentText. A null number leaves the layout's own text.
     */
    public final void showSpannedNumber () {
        if (number != null) {
            Pattern p = Pattern.compile("[^0-9]");
            SpanUtils builder = SpanUtils.with(contentText).append(getContext().getResources().getString(R.string.string_empty_content));
            builder.setForegroundColor(getContext().getResources().getColor(R.color.white));
            builder.append(" ");
            builder.append(p.matcher(number).replaceAll("").trim());
            builder.setForegroundColor(getContext().getResources().getColor(R.color.yellow));
            builder.append(" ");
            builder.append(getContext().getResources().getString(R.string.string_empty_tip));
            builder.setForegroundColor(getContext().getResources().getColor(R.color.white));
            builder.create();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setGravity(Gravity.CENTER);
            setCancelable(true);
            window.setBackgroundDrawableResource(R.color.transparent_background);
        }
        View view = View.inflate(getContext(), R.layout.layout_number_tip,null);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // A dimAmount of 0 leaves the screen behind undimmed.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0;
        getWindow().setAttributes(params);
        this.setContentView(view);
        Log.i("ygtyyds","callsuccess");

        closeButton = view.findViewById(R.id.id_toggle_no_notice);
        // contentText must be bound before showSpannedNumber runs, because the span builder is
        // created on it.
        contentText = view.findViewById(R.id.content);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        showSpannedNumber();
    }
}
