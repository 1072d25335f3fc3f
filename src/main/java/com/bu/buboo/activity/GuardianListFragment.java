/*
 * Each instance is built with a time range and a broadcaster id. In onCreateView it inflates a
 * list plus an empty-state view, then loads the guardians on an IO thread through loadGuardians.
 * showGuardians runs on the main thread, swaps the guardians field and refreshes the adapter. The
 * inner adapter reads that same field directly, so the fragment and the adapter share one list. A
 * failed load shows the empty view, exactly as an empty answer does.
 */
package com.bu.buboo.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bu.buboo.R;
import com.bu.buboo.api.ApiClient;
import com.bu.buboo.api.ApiService;
import com.bu.buboo.api.SessionExpiry;
import com.bu.buboo.bean.GuardianRequest;
import com.bu.buboo.bean.UserSimple;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Observable;

/**
 * A broadcaster's guardians for one time range ("week", "month" or "all"): the users who gave the
 * most coins in gifts, most first, from the server.
 */
public class GuardianListFragment extends Fragment {
    public final String range;
    public final String userId;
    /**
     * Starts empty, so getItemCount returns 0 until the first load finishes.
     */
    public List<UserSimple> guardians = new ArrayList<>();
    public RecyclerView listView;
    public View emptyView;

    public GuardianListFragment(String range, String userId) {
        this.range = range;
        this.userId = userId;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guardian_list, container, false);
        listView = view.findViewById(R.id.guardian_list);
        emptyView = view.findViewById(R.id.guardian_empty);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(new GuardianAdapter());
        // The load runs again each time the view is created. An error is treated as an empty list
        // by passing null.
        Observable.fromCallable(this::loadGuardians)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showGuardians, e -> showGuardians(null));
        return view;
    }

    /** Blocking call: the guardians, or null when the request fails; code 10010003 logs the user out. */
    private List<UserSimple> loadGuardians() {
        // The request body is the JSON of a GuardianRequest holding this broadcaster's id and the
        // range.
        return SessionExpiry.fetch(requireContext(), ApiClient.getInstance().create(ApiService.class)
                .postUserSimpleList(ApiClient.toJsonBody(new GuardianRequest(userId, range))));
    }

    private void showGuardians(List<UserSimple> list) {
        // A null result is replaced with a new empty list, so the adapter never sees null.
        guardians = list == null ? new ArrayList<>() : list;
        // The empty view shows only when there are no guardians. Otherwise it is removed from the
        // layout.
        emptyView.setVisibility(guardians.isEmpty() ? View.VISIBLE : View.GONE);
        listView.getAdapter().notifyDataSetChanged();
    }

    public class GuardianAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An anonymous holder is enough because each bind looks up the row's views by id.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guardian, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The rank is the one-based list position, since the server returns the list already
            // ordered. The first row shows "1".
            UserSimple guardian = guardians.get(position);
            ((TextView) holder.itemView.findViewById(R.id.guardian_rank)).setText(String.valueOf(position + 1));
            ((TextView) holder.itemView.findViewById(R.id.guardian_name)).setText(guardian.getNickname());
            ((TextView) holder.itemView.findViewById(R.id.guardian_coins)).setText(String.valueOf(guardian.getCoins()));
            Glide.with(holder.itemView).load(guardian.getAvatar()).into((ImageView) holder.itemView.findViewById(R.id.guardian_avatar));
        }

        @Override
        public int getItemCount() {
            return guardians.size();
        }
    }
}
