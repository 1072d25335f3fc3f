/*
 * Builds the user action and report dialogs and holds the shared state they use. The action dialog
 * fetches the server block list as soon as it is created, sets ChatSession.blocked and the static
 * currentUser from the matching entry, and on completion labels the block button and, when
 * needLogin was set, restarts at SplashActivity. Its follow and block buttons hand off to
 * FollowDialogAction and BlockDialogAction, while report opens the report dialog, whose reason
 * buttons each send one report through sendReport.
 */
package com.bu.buboo.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ActivityUtils;
import com.bu.buboo.R;
import com.bu.buboo.activity.AnchorDetailActivity;
import com.bu.buboo.activity.ConversationActivity;
import com.bu.buboo.activity.SplashActivity;
import com.bu.buboo.api.ApiClient;
import com.bu.buboo.api.ApiService;
import com.bu.buboo.api.ReportApi;
import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.BlockListRequest;
import com.bu.buboo.bean.FeedbackRequest;
import com.bu.buboo.bean.FriendItem;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import app.core.ContextProvider;
import app.core.PreferenceUtils;
import rx.android.schedulers.AndroidSchedulers;
import app.core.ToastUtil;

import app.dialog.LoadingDialog;

import widget.AnchorDialog;

import com.uber.autodispose.AutoDispose;

import rx.Observable;

import rx.functions.Action1;
import rx.functions.Func1;

import rx.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import chat.ChatSession;

import observer.ApiObserver;

public class DialogUtil {

    /**
     * Static flag reset when each block list request is subscribed and set when a response carries
     * code 10010003; it is read in onComplete of the same request.
     */
    public static boolean needLogin;

    /**
     * One shared profile object whose fields are overwritten by the action dialog and
     * BlockListSubscriber and which is compared against the stored BLOCKLIST entries, so it holds
     * whichever user was matched last.
     */
    public static FriendItem currentUser = new FriendItem();

    public static FriendItem getCurrentUser() {
        return currentUser;
    }

    /**
     * Thin wrapper so every report reason button goes through the same path into sendReport.
     */
    public static void reportUser(final Context context, final String userId, final AnchorDialog dialog, String reason) {

        sendReport(context, userId, dialog, reason);
    }


    /**
     * The context must be a LifecycleOwner, since it is cast for AutoDispose, which disposes the
     * request at the matching lifecycle event. The dialog is returned at once, before the block
     * list arrives, so the block button keeps its layout label until onComplete runs.
     */
    public static Dialog createUserActionDialog(final Context context, final String userId, Boolean isFollow) {

        final LoadingDialog loadingDialog = LoadingDialog.create(context);

        final AnchorDialog dialog = new AnchorDialog(context);
        // Window features must be requested before setContentView, which is why this step comes
        // before the layout is set.
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View rootView = View.inflate(context, R.layout.dialog_user_action, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        final TextView followBtn = rootView.findViewById(R.id.btn_follow);
        final TextView blockBtn = rootView.findViewById(R.id.btn_black);
        TextView reportBtn = rootView.findViewById(R.id.btn_report);
        TextView cancelBtn = rootView.findViewById(R.id.btn_cancel);


        // Fetches the block list with a default BlockListRequest; BlockSuccessCallback sends the
        // same request, but here the result is only read to set state.
        ApiClient.getInstance().create(ApiService.class).postFriendItemsRx(ApiClient.toJsonBody(new BlockListRequest())).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context))).subscribe(new ApiObserver<BaseBean<List<FriendItem>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                needLogin = false;
                // The loading dialog is shown or dismissed only while the host activity is alive,
                // so a finished activity's window is not touched.
                if (ActivityUtils.isActivityAlive(ContextProvider.getActivity(context))) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onNext(BaseBean<List<FriendItem>> response) {
                if (ActivityUtils.isActivityAlive(ContextProvider.getActivity(context))) {
                    loadingDialog.dismissLoading();
                }
                if (response.isOk()) {
                    // Cleared for every ok list; only a match below sets it again. A non-ok
                    // response leaves blocked at its previous value.
                    ChatSession.getInstance().blocked = false;
                    if (response.getData().size() > 0) {
                        for (int i = 0; i < response.getData().size(); i++) {
                            // Logs the requested id and each entry's broadcaster id under fixed
                            // tags.
                            Log.e("\u7f16\u8f91\u7684\u5185\u5bb9\u4e3a1", userId);
                            Log.e("\u7f16\u8f91\u7684\u5185\u5bb9\u4e3a2", response.getData().get(i).getBroadcasterId());
                            // The first matching entry sets blocked to true and copies its profile
                            // into currentUser.
                            if (userId.equals(response.getData().get(i).getBroadcasterId())) {
                                ChatSession.getInstance().blocked = userId.equals(response.getData().get(i).getBroadcasterId());
                                getCurrentUser().setRegisterCountry(response.getData().get(i).getRegisterCountry());
                                getCurrentUser().setBroadcasterId(response.getData().get(i).getBroadcasterId());
                                getCurrentUser().setAge(response.getData().get(i).getAge());
                                getCurrentUser().setGender(response.getData().get(i).getGender());
                                getCurrentUser().setAvatar(response.getData().get(i).getAvatar());
                                getCurrentUser().setNickName(response.getData().get(i).getNickName());
                                // Returning ends the scan at the first match; onComplete still
                                // follows from the stream afterwards.
                                return;

                            }

                        }
                    }
                } else {
                    // The null check comes first because getCode is compared as a boxed value, and
                    // == against an int literal would unbox null and throw.
                    if (response.getCode() != null && response.getCode() == 10010003) {

                        needLogin = true;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // On error only the loading dialog is dismissed: onComplete does not run, so the
                // block button keeps its layout label and needLogin is not acted on.
                if (ActivityUtils.isActivityAlive(ContextProvider.getActivity(context))) {
                    loadingDialog.dismissLoading();
                }

            }


            @Override
            public void onComplete() {

                if (ActivityUtils.isActivityAlive(ContextProvider.getActivity(context))) {
                    loadingDialog.dismissLoading();
                }


                // Runs only on completion, not on error, and uses whatever blocked holds at that
                // point.
                blockBtn.setText((ChatSession.getInstance().blocked ? R.string.unblock : R.string.block));
                // needLogin restarts the app at SplashActivity in a cleared task, stores has_login
                // as false, and finishes the detail and conversation screens if the context is
                // still alive.
                if (needLogin) {
                    Intent intent = new Intent(context, SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ActivityUtils.startActivity(intent);
                    PreferenceUtils.putBoolean("has_login", false);
                    if (ActivityUtils.isActivityAlive(context)) {
                        ActivityUtils.finishActivity(AnchorDetailActivity.class);
                        ActivityUtils.finishActivity(ConversationActivity.class);
                    }
                }
            }
        });


        // isFollow must not be null, since it is unboxed for this choice.
        followBtn.setText(isFollow ? R.string.followed : R.string.follow);
        // Click handling for follow and block lives in these action objects, which receive the
        // context, user id and dialog.
        followBtn.setOnClickListener(new FollowDialogAction(isFollow,context,userId,dialog));
        blockBtn.setOnClickListener(new BlockDialogAction(context,userId,dialog));

        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The report dialog is shown before this one is dismissed, so both exist briefly.
                createReportDialog(context,userId).show();
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return dialog;
    }




    /**
     * Each reason button sends its fixed reason string through reportUser, which also dismisses
     * this dialog; cancel only dismisses it.
     */
    public static Dialog createReportDialog(final Context context, final String userId) {
        final AnchorDialog dialog = new AnchorDialog(context);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootView = View.inflate(context, R.layout.dialog_report, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        TextView pornoBtn = rootView.findViewById(R.id.btn_porno);
        TextView fakeSexBtn = rootView.findViewById(R.id.btn_fake_sex);
        TextView fraudBtn = rootView.findViewById(R.id.btn_fraud);
        TextView politicalBtn = rootView.findViewById(R.id.btn_political);
        TextView otherBtn = rootView.findViewById(R.id.btn_other);
        TextView cancelBtn = rootView.findViewById(R.id.btn_report_cancel);
        pornoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportUser(context, userId, dialog, "Porngraphic");
            }
        });
        fakeSexBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportUser(context, userId, dialog, "False Gender");
            }
        });
        fraudBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportUser(context, userId, dialog, "Fraud");
            }
        });
        politicalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportUser(context, userId, dialog, "Political sensitive");
            }
        });
        otherBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportUser(context, userId, dialog, "Other");
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }


    @Keep
    public static class FollowEventObject {
        public Boolean followed;

        public FollowEventObject(Boolean followed) {
            this.followed = followed;
        }
    }

    /**
     * The report runs on the io scheduler, and the success toast is shown from that
     * worker step. The Boolean result is ignored after that.
     */
    public static void sendReport(final Context context, final String userId, final AnchorDialog dialog, final String reason) {
        // Observable.just(1) only starts the chain; its value is ignored, and ReportApi.sendReport
        // runs on an io thread.
        Observable.just(1).subscribeOn(Schedulers.io()).map(new Func1<Integer, Boolean>() {
            @Override
            public Boolean call(Integer val) {

                // userId must parse as a long, or parseLong throws inside this map step.
                Boolean isOk = ReportApi.sendReport(context, new FeedbackRequest(Long.valueOf(Long.parseLong(userId)), "Report", reason));
                if (isOk) {
                    ToastUtil.show(context.getResources().getString(R.string.report_suc));
                }
                return isOk;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean val) {

            }
        });
        // Dismissal happens right away, without waiting for the report to finish.
        dialog.dismiss();
    }

}
