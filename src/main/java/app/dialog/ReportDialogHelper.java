/*
 * Builds a report-reason dialog for one user and sends the chosen reason to the server.
 * createReasonDialog fills a list with five localized reasons. Tapping a row marks it as the only
 * selected one, maps its label to a fixed English reason and calls submitReport, which passes
 * straight through to reportUser. reportUser sends the report off the main thread, shows a thanks
 * toast when the API reports success, and closes the dialog without waiting for the result.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bu.buboo.R;
import com.bu.buboo.adapter.ReportDialogAdapter;
import com.bu.buboo.api.ReportApi;
import com.bu.buboo.bean.FeedbackRequest;
import com.bu.buboo.bean.ReportItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.android.schedulers.AndroidSchedulers;
import app.core.ToastUtil;
import rx.schedulers.Schedulers;
import rx.Observable;
import widget.AnchorDialog;

public class ReportDialogHelper {

    public static void submitReport(Context context, String userId, AnchorDialog dialog, String reason) {
        reportUser(context, userId, dialog, reason);
    }

    /**
     * The five labels are read once here and reused by the click handler, so the row text and the
     * strings it is compared against come from the same lookup.
     */
    public static Dialog createReasonDialog(Context context, String userId) {
        String porngraphic = context.getResources().getString(R.string.porngraphic);
        String faleGender = context.getResources().getString(R.string.false_gender);
        String fraud = context.getResources().getString(R.string.fraud);
        String politicalSensitive = context.getResources().getString(R.string.political_sensitive);
        String other = context.getResources().getString(R.string.other);
        AnchorDialog dialog = new AnchorDialog(context);
        Window window = dialog.getWindow();
        // requestFeature has to run before setContentView below; Android throws
        // AndroidRuntimeException if it is requested after content is added.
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

        // Every row starts unselected, and the order of these adds is the order shown on screen.
        report.add(new ReportItem(porngraphic, false));
        report.add(new ReportItem(faleGender, false));
        report.add(new ReportItem(fraud, false));
        report.add(new ReportItem(politicalSensitive, false));
        report.add(new ReportItem(other, false));
        reportAdapter.setNewInstance(report);

        reportAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Each row is cleared before the tapped one is marked, so at most one row shows as
                // selected after a tap.
                for(int i=0;i<adapter.getData().size();i++){
                    ReportItem item_default = (ReportItem) adapter.getData().get(i);
                        item_default.setSelected(false);
                }
                ReportItem item = (ReportItem) adapter.getItem(position);
                item.setSelected(true);
                reportAdapter.notifyDataSetChanged();
                // The localized label is mapped back to a fixed English reason, so the server gets
                // the same value in any locale; for example tapping the third row sends "Fraud". A
                // label that matches no branch sends nothing.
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
     * The request runs inside map on the io scheduler, so userId must parse as a long there.
     * dialog.dismiss runs right after subscribing, so the dialog closes before the request
     * finishes, and the Boolean delivered on the main thread is not used.
     */
    public static void reportUser(Context context, String userId, AnchorDialog dialog, String reason) {
        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer arg) {
                        FeedbackRequest feedback = new FeedbackRequest(Long.parseLong(userId),"Report",reason);
                       var report = ReportApi.sendReport(context, feedback);
                       if(report){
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


    public static void onCloseClick(AnchorDialog dialog, View v) {
        dialog.dismiss();
    }

}
