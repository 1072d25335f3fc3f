/*
 * Drives the report/block menu for one user, its reason list, and a block list kept in the
 * "BLOCKLIST" preference. createReportDialog fetches the server's block list to label the block
 * button, caching the matched user's profile in currentUser and the state in ChatSession.blocked;
 * one error code from that request makes the app restart from the splash screen. The block button
 * runs toggleBlock on io, and if the user ended up blocked it fetches the list again and stores
 * the user at the front of "BLOCKLIST". The report button swaps the menu for the reason dialog,
 * whose taps go through submitReport to reportUser.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bu.buboo.R;
import com.bu.buboo.activity.AnchorVideoActivity;
import com.bu.buboo.activity.SplashActivity;
import com.bu.buboo.adapter.ReportDialogAdapter;
import com.bu.buboo.api.UnblockApi;
import com.bu.buboo.api.ApiClient;
import com.bu.buboo.api.ApiService;
import com.bu.buboo.api.ReportApi;
import com.bu.buboo.bean.AccountParam;
import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.BlockListRequest;
import com.bu.buboo.bean.FeedbackRequest;
import com.bu.buboo.bean.FriendItem;
import com.bu.buboo.bean.ReportItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import com.uber.autodispose.AutoDispose;
import rx.functions.Action1;
import rx.functions.Func1;
import chat.ChatSession;
import rx.android.schedulers.AndroidSchedulers;
import app.core.PreferenceUtils;
import app.core.ToastUtil;
import io.reactivex.disposables.Disposable;
import observer.ApiObserver;
import rx.schedulers.Schedulers;
import rx.Observable;
import widget.AnchorDialog;

public class UserReportHelper {

    /**
     * Shared profile of the last user matched in a block-list response. It is filled from the
     * server list and compared against stored "BLOCKLIST" entries when unblocking or adding.
     */
    public static FriendItem currentUser = new FriendItem();
    public static Boolean blockedFlag = false;
    /**
     * Set when the block-list request answers with code 10010003. It is reset in onSubscribe at
     * the start of each fetch and read in onComplete.
     */
    public static boolean needLogout = false;


    public static void submitReport(Context context, String userId, AnchorDialog dialog, String reason) {
        reportUser(context, userId, dialog, reason);
    }

    public static Dialog createReportDialog(Context context, String userId) {
        // The loading dialog is shown in onSubscribe and closed by whichever of onNext, onComplete
        // or onError runs.
        LoadingDialog loadingDialog = LoadingDialog.create(context);

        AnchorDialog dialog = new AnchorDialog(context);
        Window window = dialog.getWindow();
        // requestFeature has to come before setContentView below, or Android throws
        // AndroidRuntimeException.
        if (window != null) window.requestFeature(Window.FEATURE_NO_TITLE);
        View contentView = View.inflate(context, R.layout.dialog_anchor_report, null);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        TextView txtBlock = contentView.findViewById(R.id.txtBlock);
        TextView txtReport = contentView.findViewById(R.id.txtReport);
        TextView txtCancel = contentView.findViewById(R.id.txtCancel);

        // context is cast to LifecycleOwner, so it must be one or this throws ClassCastException;
        // AutoDispose ends the subscription with that lifecycle. The block button gets its final
        // label only when onComplete runs.
        ApiClient.getInstance().create(ApiService.class)
                .postFriendItemsRx(ApiClient.toJsonBody(new BlockListRequest()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                .subscribe(new ApiObserver<com.bu.buboo.bean.BaseBean<List<FriendItem>>>() {
                    @Override
                    public void onComplete() {
                        loadingDialog.dismissLoading();
                        // ChatSession.blocked records whether userId is blocked. Only a match in
                        // onNext sets it, once onNext has cleared it for the list it read.
                        if (ChatSession.getInstance().blocked) {
                            txtBlock.setText(R.string.report_unblock);
                        } else {
                            txtBlock.setText(R.string.report_block);

                        }
                        if (needLogout) {
                            // restart the app from the splash screen
                            Intent intent = new Intent(context, SplashActivity.class);
                            // NEW_TASK together with CLEAR_TASK drops the current task, so the
                            // splash screen starts in a fresh one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            ActivityUtils.startActivity(intent);
                            // AnchorVideoActivity is finished only while context is still alive.
                            if (ActivityUtils.isActivityAlive(context)) {
                                ActivityUtils.finishActivity(AnchorVideoActivity.class);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismissLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        needLogout = false;
                        loadingDialog.show();
                    }

                    @Override
                    public void onNext(com.bu.buboo.bean.BaseBean<List<FriendItem>> anchorData) {
                        loadingDialog.dismissLoading();

                        // Only an ok response changes the block state; a failed response leaves
                        // blocked as it was and only checks for the restart code.
                        if (anchorData.isOk()) {
                            ChatSession.getInstance().blocked = false;
                            if (anchorData.getData().size() > 0) {
                                for (int i = 0; i < anchorData.getData().size(); i++) {
                                    if (userId.equals(anchorData.getData().get(i).getBroadcasterId())) {
                                        // Inside this branch the comparison is always true, so
                                        // blocked becomes true. Copying the fields into
                                        // currentUser gives the later preference lookups this
                                        // user's profile, and break stops at the first match.
                                        ChatSession.getInstance().blocked = userId.equals(anchorData.getData().get(i).getBroadcasterId());
                                        currentUser.setRegisterCountry(anchorData.getData().get(i).getRegisterCountry());
                                        currentUser.setBroadcasterId(anchorData.getData().get(i).getBroadcasterId());
                                        currentUser.setAge(anchorData.getData().get(i).getAge());
                                        currentUser.setGender(anchorData.getData().get(i).getGender());
                                        currentUser.setAvatar(anchorData.getData().get(i).getAvatar());
                                        currentUser.setNickName(anchorData.getData().get(i).getNickName());
                                        break;

                                    }
                                }
                            }

                        } else {

                            // getCode is checked for null first because comparing the Integer with
                            // an int unboxes it and would throw NullPointerException on null.
                            if (anchorData.getCode() != null && anchorData.getCode() == 10010003) {
                                needLogout = true;
                            }

                        }
                    }
                });


        // Report closes this menu and opens the reason list, Block toggles the state, and Cancel
        // only closes.
        txtReport.setOnClickListener(v -> {
            onReportClick(context, userId, dialog, v);
        });

        txtBlock.setOnClickListener(v -> {
            onBlockClick(context, userId, dialog, v);
        });

        txtCancel.setOnClickListener(v -> {
            onDismissClick(dialog, v);
        });
        return dialog;
    }

    /**
     * Builds the same five-reason list as ReportDialogHelper, with labels read once so the row
     * text and the compared strings match.
     */
    public static Dialog createReasonDialog(Context context, String userId) {
        String porngraphic = context.getResources().getString(R.string.porngraphic);
        String faleGender = context.getResources().getString(R.string.false_gender);
        String fraud = context.getResources().getString(R.string.fraud);
        String politicalSensitive = context.getResources().getString(R.string.political_sensitive);
        String other = context.getResources().getString(R.string.other);
        AnchorDialog dialog = new AnchorDialog(context);
        Window window = dialog.getWindow();
        // requestFeature must precede setContentView below.
        if (window != null) window.requestFeature(Window.FEATURE_NO_TITLE);
        View contentView = View.inflate(context, R.layout.dialog_report_reason, null);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        TextView txtClose = contentView.findViewById(R.id.txt_close);

        txtClose.setOnClickListener(v -> {
            onCloseClick(dialog, v);
        });

        RecyclerView recyclerView = contentView.findViewById(R.id.recycle_view);
        ReportDialogAdapter reportAdapter = new ReportDialogAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(reportAdapter);
        List<ReportItem> report = new ArrayList<>();

        report.add(new ReportItem(porngraphic, false));
        report.add(new ReportItem(faleGender, false));
        report.add(new ReportItem(fraud, false));
        report.add(new ReportItem(politicalSensitive, false));
        report.add(new ReportItem(other, false));
        reportAdapter.setNewInstance(report);

        reportAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Earlier selections are not cleared here; the tapped row is marked selected and
                // the list is redrawn.
                ReportItem item = (ReportItem) adapter.getItem(position);
                item.setSelected(true);
                reportAdapter.notifyDataSetChanged();
                // The localized label maps to a fixed English reason, so tapping the first row
                // sends "Porngraphic" in any locale. A label that matches no branch sends nothing.
                if (item.getName().equals(porngraphic)) {
                    submitReport(context, userId, dialog, "Porngraphic");
                } else if (item.getName().equals(faleGender)) {
                    submitReport(context, userId, dialog, "False Gender");
                } else if (item.getName().equals(fraud)) {
                    submitReport(context, userId, dialog, "Fraud");
                } else if (item.getName().equals(politicalSensitive)) {
                    submitReport(context, userId, dialog, "Political sensitive");

                } else if (item.getName().equals(other)) {
                    submitReport(context, userId, dialog, "Other");
                }
            }
        });
        return dialog;
    }

    /**
     * Called from map on the io scheduler, and it uses the boolean results of
     * UnblockApi.unblock and ReportApi.sendReport directly. A blocked user is unblocked, any
     * other user is blocked. userId must be numeric, or Long.parseLong throws
     * NumberFormatException. Returns whether that call reported success.
     */
    public static Boolean toggleBlock(Context context, String userId, Integer v) {
        Boolean result;
        // The branch follows the cached state from the last fetch or toggle, not a fresh server
        // check.
        if (ChatSession.getInstance().blocked) {
            AccountParam param = new AccountParam(Long.parseLong(userId));
            var check = UnblockApi.unblock(context, param);
            if (check) {
                ToastUtil.show(context.getResources().getString(R.string.unblock_success));
                ChatSession.getInstance().blocked = false;
                List<FriendItem> allItems;
                Gson gson = new Gson();
                // A missing or empty stored value can parse to null, hence the fallback to an
                // empty list below.
                allItems = gson.fromJson(PreferenceUtils.getString("BLOCKLIST", ""), new TypeToken<List<FriendItem>>() {
                }.getType());
                if (allItems == null) {
                    allItems = new ArrayList<FriendItem>();
                }
                // Entries equal to currentUser, as judged by FriendItem.equals, are removed while
                // scanning, and the list is then written back.
                for (int i = 0; i < allItems.size(); i++) {
                    if (allItems.get(i).equals(currentUser)) {
                        allItems.remove(i);
                    }
                }
                String saveInfo = gson.toJson(allItems);//将集合Bean类转换为字符串
                PreferenceUtils.putString("BLOCKLIST", saveInfo);
            }
            result = check;
        } else {
            // A block is sent as a feedback request of type "Block" with no reason text.
            FeedbackRequest feedback = new FeedbackRequest(Long.parseLong(userId), "Block");

            var block = ReportApi.sendReport(context, feedback);
            if (block) {
                ToastUtil.show(context.getResources().getString(R.string.block_success));
                // Setting blocked here is what makes onBlockClick's subscriber refresh the list
                // and store this user.
                ChatSession.getInstance().blocked = true;
            }
            result = block;
        }

        return result;
    }

    /**
     * Sends a "Report" feedback request inside map on the io scheduler; userId must parse as a
     * long. The dialog closes right after subscribing, without waiting, and the Boolean delivered
     * on the main thread is not used.
     */
    public static void reportUser(Context context, String userId, AnchorDialog dialog, String reason) {
        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer arg) {
                        FeedbackRequest feedback = new FeedbackRequest(Long.parseLong(userId), "Report", reason);
                        var report = ReportApi.sendReport(context, feedback);
                        if (report) {
                            ToastUtil.show(context.getResources().getString(R.string.thank_you_for_your_complaint));
                        }
                        return report;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean arg) {

                    }
                });
        dialog.dismiss();
    }

    public static void onBlockClick(Context context, String userId, AnchorDialog dialog, View v) {
        // toggleBlock runs on io. The subscriber then checks blocked, not arg, to decide whether
        // the user is now blocked.
        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .map(integer -> toggleBlock(context, userId, integer))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean arg) {
                        if (ChatSession.getInstance().blocked) {
                            // currentUser is only filled from a list response, so a fresh fetch is
                            // needed to get the profile of the user who was just blocked.
                            ApiClient.getInstance().create(ApiService.class)
                                    .postFriendItemsRx(ApiClient.toJsonBody(new BlockListRequest()))
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                                    .subscribe(new ApiObserver<com.bu.buboo.bean.BaseBean<List<FriendItem>>>() {
                                        @Override
                                        public void onNext(com.bu.buboo.bean.BaseBean<List<FriendItem>> anchorData) {
                                            if (anchorData.isOk()) {
                                                if (anchorData.getData().size() > 0) {
                                                    for (int i = 0; i < anchorData.getData().size(); i++) {
                                                        if (userId.equals(anchorData.getData().get(i).getBroadcasterId())) {
                                                            ChatSession.getInstance().blocked = userId.equals(anchorData.getData().get(i).getBroadcasterId());
                                                            List<FriendItem> allItems;
                                                            currentUser.setRegisterCountry(anchorData.getData().get(i).getRegisterCountry());
                                                            currentUser.setBroadcasterId(anchorData.getData().get(i).getBroadcasterId());
                                                            currentUser.setGender(anchorData.getData().get(i).getGender());
                                                            currentUser.setAvatar(anchorData.getData().get(i).getAvatar());
                                                            currentUser.setAge(anchorData.getData().get(i).getAge());
                                                            currentUser.setNickName(anchorData.getData().get(i).getNickName());
                                                            Gson gson = new Gson();
                                                            allItems = gson.fromJson(PreferenceUtils.getString("BLOCKLIST", ""), new TypeToken<List<FriendItem>>() {
                                                            }.getType());
                                                            if (allItems == null) {
                                                                allItems = new ArrayList<FriendItem>();
                                                            }
                                                            // contains relies on FriendItem.equals. If the user
                                                            // is already stored, the scan ends without rewriting
                                                            // the preference; otherwise the user is inserted
                                                            // first, so the newest block leads the list.
                                                            if (allItems.contains(currentUser)) {
                                                                break;
                                                            } else {
                                                                allItems.add(0, currentUser);
                                                                String saveInfo = gson.toJson(allItems);//将集合Bean类转换为字符串
                                                                PreferenceUtils.putString("BLOCKLIST", saveInfo);
                                                            }
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    });
                        }
                    }
                });

        // This runs right after subscribing, so the menu closes while the toggle is still running.
        dialog.dismiss();
    }

    public static void onReportClick(Context context, String userId, AnchorDialog dialog, View v) {
        // The reason dialog is built and shown from the same context and userId before the menu is
        // dismissed.
        Dialog dlg = createReasonDialog(context, userId);
        dlg.show();
        dialog.dismiss();
    }

    public static void onCloseClick(AnchorDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Cancel only closes the menu and starts no request.
     */
    public static void onDismissClick(AnchorDialog dialog, View v) {
        dialog.dismiss();
    }
}
