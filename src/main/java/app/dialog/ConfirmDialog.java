/*
 * Asks the user to confirm deleting their account: the cancel button just closes the dialog, and
 * the confirm button sends the delete request. The constructor configures the window, inflates the
 * layout and then binds the buttons. That order matters, because bindViews looks the buttons up in
 * the rootView that inflateContent sets. On a response that reports success, the dialog marks
 * itself changed, closes, and asks the owning SettingActivity to log out if needed; any other
 * outcome leaves it open.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import com.bu.buboo.R;
import com.bu.buboo.activity.SettingActivity;
import com.bu.buboo.api.ApiClient;
import com.bu.buboo.api.ApiService;
import com.bu.buboo.bean.BaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfirmDialog extends Dialog implements View.OnClickListener{
    public View rootView;
    public AppCompatTextView cancelButton;
    public AppCompatTextView confirmButton;
    public boolean changed = false;
    public SettingActivity activity;

    /**
     * The activity is used only after a successful delete, to call logoutIfNeeded on it.
     */
    public ConfirmDialog(Context context, SettingActivity mActivity) {
        super(context);
        configureWindow();
        inflateContent(context);
        activity = mActivity;
        bindViews();
    }

    public static SettingActivity getSettingActivity(ConfirmDialog dialog) {
        return dialog.activity;
    }

    public final void bindViews () {
        cancelButton = rootView.findViewById(R.id.cancel_btn);
        confirmButton = rootView.findViewById(R.id.confirm_btn);
        cancelButton.setText(getContext().getString(R.string.cancel_txt));
        confirmButton.setText(getContext().getString(R.string.delete_account));
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public final void inflateContent(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_cancel_account, null);
        setContentView(rootView);
    }

    /**
     * The window spans the full width, with its height fitting the content. Cancelable is off, so
     * back presses and outside taps cannot close the dialog; only the cancel button or a
     * successful deletion does.
     */
    public final void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setBackgroundDrawableResource(R.color.transparent);
        }
        setCancelable(false);
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_btn) {
            dismiss();
        }
        if (id == R.id.confirm_btn) {
            submitRequest();
        }
    }

    /**
     * The call is enqueued, so onResponse runs later, after onClick has returned. Success needs
     * all four checks: an HTTP success code, a body, non-null data, and data equal to true; data
     * of false is handled like any other non-success.
     */
    public final void submitRequest () {
        ApiService service = ApiClient.getInstance().getRetrofit().create(ApiService.class);
        Call<BaseBean<Boolean>> call = service.deleteAccount();
        call.enqueue(new Callback<BaseBean<Boolean>>() {
            @Override
            public void onResponse(Call<BaseBean<Boolean>> call, Response<BaseBean<Boolean>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null
                        && response.body().getData()) {
                    setChanged(true);
                    dismiss();
                    activity.logoutIfNeeded();
                }
            }

            @Override
            public void onFailure(Call<BaseBean<Boolean>> call, Throwable t) {

            }
        });
    }
}
