/*
 * Shows the locally stored call history as a pull-to-refresh list, newest call first. Once the
 * view exists, bindViews wires the list and adapter, and setupRefresh starts a refresh whose
 * listener calls loadCalls. loadCalls reads every CallRecord from LitePal asynchronously and hands
 * the result to showCalls. showCalls sorts the records, swaps them into the shared callRecords
 * field that the adapter reads, and ends the refresh animation. Tapping a row fetches the user's
 * status on an IO thread and opens AnchorDetailActivity only if a status comes back.
 */
package com.bu.buboo.activity;

import androidx.core.text.TextUtilsCompat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.bu.buboo.R;
import com.bu.buboo.api.StatusApi;
import com.bu.buboo.bean.CallRecord;
import com.bu.buboo.view.TransableCircleImageView;
import com.bumptech.glide.Glide;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.core.ClickGuard;
import app.core.DateUtils;
import rx.android.schedulers.AndroidSchedulers;

import rx.Observable;

import rx.functions.Action1;
import rx.functions.Func1;

import rx.schedulers.Schedulers;

import org.litepal.LitePal;

public class CallsListFragment extends Fragment {
    public ImageView emptyView;
    public RecyclerView recyclerView;

    public MainActivity activity;
    /**
     * Shared with CallsAdapter, which reads it on every bind and count; it stays null until the
     * first load finishes, so the adapter shows zero rows until then.
     */
    public List<CallRecord> callRecords;
    public CallsAdapter adapter;

    public XRefreshView refreshView;
    public LinearLayoutManager layoutManager;

    /**
     * Takes the query result; a null list leaves the empty placeholder and the old data untouched
     * and ends the refresh with stopRefresh(false).
     */
    private void showCalls(List<CallRecord> callRecords) {
        boolean hasData = false;
        if (callRecords != null) {
            // An empty but non-null list shows the placeholder image and still counts as data, so
            // the refresh reports success.
            if (callRecords.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            // Newest calls first
            Collections.sort(callRecords, (call1, call2) -> Long.compare(call2.getEndTime(), call1.getEndTime()));
            // The field is replaced before notifying, so the adapter rebinds against the new list.
            this.callRecords = callRecords;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            hasData = true;
        }
        // Both refresh and load-more are stopped on every call, including the null case, so the
        // header never stays spinning.
        refreshView.stopRefresh(hasData);
        refreshView.stopLoadMore();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activity_calls, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the host is MainActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (MainActivity) getActivity();
        // Views must be bound before setupRefresh, because that method uses refreshView right
        // away.
        bindViews(view);
        setupRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds a vertical, non-reversed list and attaches a fresh adapter; this adapter instance is
     * the one showCalls notifies.
     */
    public final void bindViews(View view) {
        emptyView = view.findViewById(R.id.iv_empty);
        refreshView = view.findViewById(R.id.xrv_refresh);
        recyclerView = view.findViewById(R.id.rv_list);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CallsAdapter();
        recyclerView.setAdapter(adapter);
    }

    public final void setupRefresh() {
        refreshView.startRefresh();
        // Of these callbacks, only onRefresh(boolean) reloads the calls; the others do nothing.
        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefresh(boolean isSilence) {
                loadCalls();
            }

            @Override
            public void onLoadMore(boolean isSilence) {

            }

            @Override
            public void onHeaderMove(double moveY, int headerState) {

            }
        });
    }

    public void loadCalls() {
        try {
            // findAllAsync returns immediately and the lambda receives the records later; a
            // Throwable thrown while starting the query is only logged, so the list keeps its
            // previous state.
            LitePal.findAllAsync(CallRecord.class).listen(callRecords -> showCalls(callRecords));
        } catch (Throwable e) {
            Log.e("CallsListFragment", "LitePal.findAllAsync ERROR ===> " + e.getMessage());
        }
    }

    public class CallsAdapter extends RecyclerView.Adapter<CallViewHolder> {
        /**
         * Maps the stored call-type text to a string resource; any unlisted value, including the
         * text "null", falls through to the generic call label.
         */
        public final int getCallTypeLabelRes(String type) {
            switch (type) {
                case "UnAnswered call":
                    return R.string.call_type_unanswered;
                case "Missed call":
                    return R.string.call_type_missed;
                case "Outgoing call":
                    return R.string.call_type_outgoing;
                case "Incoming call":
                    return R.string.call_type_incoming;
                case "Rejected call":
                    return R.string.call_type_rejected;
                case "Cancelled call":
                    return R.string.call_type_cancelled;
                default:
                    return R.string.status_webrtc_call;
            }
        }

        @NonNull
        @Override
        public CallViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // A new row layout per view holder; binding fills it in for each position.
            return new CallViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_activity_call, null));
        }

        @Override
        public void onBindViewHolder(@NonNull CallViewHolder holder, int position) {
            Glide.with(holder.itemView).load(callRecords.get(position).getAvatarUrl()).into(holder.avatarView);

            holder.nameView.setText(callRecords.get(position).getNickName());
            // Right-aligns the name only when the default locale writes right to left.
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                holder.nameView.setGravity(Gravity.RIGHT);
            }
            holder.durationView.setText(callRecords.get(position).getDuration());
            // The age is computed against the clock at bind time, so it only updates when the row
            // is bound again.
            holder.timeView.setText(formatTimeAgo(callRecords.get(position).getEndTime(), System.currentTimeMillis()));
            String callType = callRecords.get(position).getCallType();
            // String.valueOf turns a null type into the text "null", which keeps the switch from
            // throwing and selects the default label.
            holder.typeView.setText(getCallTypeLabelRes(String.valueOf(callType)));
            if (callType != null) {
                // Rejected, cancelled, missed and unanswered calls are shown in a pink accent;
                // every other non-null type uses the app's purple color.
                if (callType.equals("Rejected call") || callType.equals("Cancelled call") || callType.equals("Missed call") || callType.equals("UnAnswered call")) {
                    holder.typeView.setTextColor(Color.parseColor("#EF347A"));
                } else {
                    holder.typeView.setTextColor(getResources().getColor(R.color.color_8158ff));
                }
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The interval is set to 500 ms before each check, so taps that ClickGuard
                    // counts as too fast are ignored.
                    ClickGuard.setInterval(500);
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    // Uses the position captured when this row was bound to pick the user.
                    openAnchorDetail(callRecords.get(position).getUserId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return callRecords != null ? callRecords.size() : 0;
        }
    }

    /**
     * Splits the elapsed time into whole days, leftover hours and leftover minutes. Example: a
     * difference of 12,000,000 ms gives 0 days, 3 hours, 20 minutes, so "3 h ago".
     */
    public String formatTimeAgo(long pastTimeMillis, long currentTimeMillis) {
        long diffInMillis = currentTimeMillis - pastTimeMillis;
        long days = diffInMillis / (1000 * 60 * 60 * 24);
        long hours = (diffInMillis % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (diffInMillis % (1000 * 60 * 60)) / (1000 * 60);

        // Under one hour shows minutes (45 minutes gives "45 m ago"); under a day shows hours; 1
        // to 6 days shows days ("2 d ago"); 7 days or more falls back to DateUtils.formatDate on
        // the original timestamp.
        if (days < 1 && hours < 1) {
            return minutes + " m ago";
        } else if (days < 1) {
            return hours + " h ago";
        } else if (days < 7) {
            return days + " d ago";
        } else {
            return DateUtils.formatDate(pastTimeMillis);
        }
    }

    /**
     * Looks up each row's child views once when the holder is created, so binding does not search
     * the row again.
     */
    public class CallViewHolder extends RecyclerView.ViewHolder {
        public TransableCircleImageView avatarView;
        public TextView nameView;
        public TextView durationView;
        public TextView typeView;
        public TextView timeView;

        public CallViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.civ_avatar);
            nameView = itemView.findViewById(R.id.tv_nick_name);
            durationView = itemView.findViewById(R.id.tv_duration);
            timeView = itemView.findViewById(R.id.time);
            typeView = itemView.findViewById(R.id.tv_type);
        }
    }

    public void openAnchorDetail(String userId) {
        // just(1) only starts the chain. The map step runs the StatusApi.getStatus call on an IO
        // thread, and observeOn delivers the result on the main thread, where the Activity may be
        // started.
        Observable.just(1).subscribeOn(Schedulers.io()).map(new Func1<Integer, String>() {
            @Override
            public String call(Integer obj) {
                return StatusApi.getStatus(getContext(), userId);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String status) {
                // The screen may have been left while the status was fetched.
                if (!isAdded()) {
                    return;
                }
                // A null status means nothing opens; otherwise the user id and status travel as
                // the "user_id" and "status" extras.
                if (status != null) {
                    Intent intent = new Intent(getContext(), AnchorDetailActivity.class);
                    intent.putExtra("user_id", userId);
                    intent.putExtra("status", status);
                    startActivity(intent);
                }
            }
        });
    }
}
