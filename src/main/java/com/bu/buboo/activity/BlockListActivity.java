/*
 * Shows the user's block list in a pull-to-refresh RecyclerView and opens a user's detail screen
 * when a row is tapped. initView binds views and the adapter; initData, run from onCreate and
 * again from onResume, starts a refresh whose onRefresh(boolean) callback clears blocks and calls
 * loadBlocks. loadBlocks posts a BlockListRequest, merges the returned FriendItems into a JSON
 * copy kept in preferences under "BLOCKLIST", and its onComplete redraws the list, stops the
 * refresh and restarts at SplashActivity when needsLogin was set. The blocks list and the
 * needsLogin flag are shared between the adapter and these request callbacks on the main thread.
 */
package com.bu.buboo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.bu.buboo.R;
import com.bu.buboo.api.ApiClient;
import com.bu.buboo.api.ApiService;
import com.bu.buboo.api.StatusApi;
import com.bu.buboo.base.BaseActivity;
import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.BlockListRequest;
import com.bu.buboo.bean.FriendItem;
import com.bu.buboo.mvpview.TitleView;
import com.bu.buboo.view.TransableCircleImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bumptech.glide.Glide;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.PreferenceUtils;
import app.core.TitleBarUtil;
import app.core.ToastUtil;
import observer.ApiObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 黑名单列表页
 */
public class BlockListActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public XRefreshView refreshView;
    public LinearLayoutManager layoutManager;
    public BlockAdapter adapter;
    public ImageView emptyView;
    public TitleView titleView;

    /**
     * Reset in onSubscribe at the start of each load, set in onNext for response code 10010003 and
     * read in onComplete, so one load's result does not carry into the next.
     */
    public boolean needsLogin = false;
    /**
     * Backing list for BlockAdapter; loadBlocks may swap it for a new list parsed from the cache,
     * so the adapter reads this field on every call rather than holding its own reference.
     */
    public List<FriendItem> blocks = new ArrayList<>();

    public final void initData() {
        refreshView.startRefresh();
        titleView.setBackgroundColor(Color.parseColor("#292838"));

        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.getTitle().setText(R.string.users_blocked);

        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefresh(boolean b) {
                // A refresh through onRefresh(boolean) empties the list before reloading. The null check
                // exists because loadBlocks can replace blocks with the list parsed from the
                // cached JSON.
                if (blocks != null) {
                    blocks.clear();
                }
                loadBlocks();
            }

            @Override
            public void onHeaderMove(double v, int i) {

            }

            @Override
            public void onLoadMore(boolean b) {

            }
        });
    }

    public final void initView() {
        TitleBarUtil.setStatusBar(this, 0, titleView = findViewById(R.id.title_view));
        emptyView = findViewById(R.id.iv_empty);
        refreshView = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.recyclerView);

        // Vertical, not reversed, so the first item in blocks is drawn at the top.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BlockAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Looks up the user's status and opens AnchorDetailActivity with "user_id" and "status", but
     * only when the status is non-null. The result is handled on the main thread; the
     * Integer passed to call is not used.
     */
    public void openAnchorDetail(final String userId) {
        Observable.just(1)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<Integer, String>() {
                    @Override
                    public String call(Integer integer) {
                        // Runs on the io scheduler because subscribeOn is placed before map; only
                        // the returned status crosses to the main thread.
                        return StatusApi.getStatus(BlockListActivity.this, userId);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String data) {
                        if (null != data) {
                            Intent intent = new Intent(getContext(), AnchorDetailActivity.class);
                            intent.putExtra("user_id", userId);
                            intent.putExtra("status", data);
                            startActivity(intent);
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_block_list);

        initView();
        initData();
    }

    /**
     * Re-running initData here restarts the refresh each time the activity comes back to the
     * foreground, so the list is reloaded; on first launch this follows the call in onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    public class BlockAdapter extends RecyclerView.Adapter<BlockViewHolder> {

        @Override
        public void onBindViewHolder(BlockViewHolder holder, final int position) {
            Glide.with(holder.itemView).load(blocks.get(position).getAvatar()).into(holder.avatarView);
            holder.nameView.setText(blocks.get(position).getNickName());
            // Only right-to-left default locales change the gravity; otherwise the layout's own
            // gravity stays.
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                holder.nameView.setGravity(Gravity.RIGHT);
            }
            holder.ageView.setText(blocks.get(position).getAge().toString());
            holder.countryView.setText(blocks.get(position).getRegisterCountry());
            // The listener captures the bind-time position and reads blocks again on click, so it
            // opens whatever item sits at that index when tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAnchorDetail(blocks.get(position).getBroadcasterId());
                }
            });
        }

        @Override
        public BlockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BlockViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.r_block_list_item, parent, false));
        }

        @Override
        public int getItemCount() {
            // Guards against a null list, since blocks can be replaced by the result of parsing
            // the cached JSON.
            return blocks != null ? blocks.size() : 0;
        }
    }

    public class BlockViewHolder extends RecyclerView.ViewHolder {

        public TransableCircleImageView avatarView;
        public TextView nameView, ageView, countryView;

        public BlockViewHolder(View view) {
            super(view);

            avatarView = view.findViewById(R.id.avatar);
            nameView = view.findViewById(R.id.name);
            ageView = view.findViewById(R.id.age);
            countryView = view.findViewById(R.id.country);
        }
    }

    public void loadBlocks() {
        // The empty image is hidden while loading and only shown again in onComplete; onError
        // leaves it hidden.
        emptyView.setVisibility(View.GONE);
        ApiClient.getInstance().create(ApiService.class)
                .postFriendItemsRx(ApiClient.toJsonBody(new BlockListRequest()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.<BaseBean<List<FriendItem>>>autoDisposable(AndroidLifecycleScopeProvider.from(((LifecycleOwner) getContext()))))
                .subscribe(new ApiObserver<BaseBean<List<FriendItem>>>() {
                    @Override
                    public void onNext(final BaseBean<List<FriendItem>> data) {
                        if (data.isOk()) {
                            Gson gson = new Gson();
                            // A non-empty cached JSON replaces blocks, including the list cleared
                            // by onRefresh, so the result is the cache plus new server items; this
                            // method only adds entries to that list and never removes any.
                            if (!PreferenceUtils.getString("BLOCKLIST", "").equals("")) {
                                blocks = gson.fromJson(PreferenceUtils.getString("BLOCKLIST", ""), new TypeToken<List<FriendItem>>() {
                                }.getType());
                            }

                            // When the server list is empty the cache is neither merged nor
                            // rewritten, and blocks keeps whatever was parsed from it.
                            if (data.getData().size() > 0) {
                                // Each server item not already present by FriendItem's equals is inserted
                                // at index 0, which reverses the server order at the front. For
                                // example, cache [C] plus server [A, B] becomes [B, A, C].
                                for (int i = 0; i <= data.getData().size() - 1; i++) {
                                    if (!blocks.contains(data.getData().get(i)))
                                        blocks.add(0, data.getData().get(i));
                                }

                                // The merged list is written back so the next load starts from it.
                                PreferenceUtils.putString("BLOCKLIST", gson.toJson(blocks));
                            }
                        } else {
                            // A failed response never touches blocks; the code is null-checked
                            // first because comparing a null Integer with an int would throw while
                            // unboxing.
                            if (data.getCode() != null && data.getCode() == 10010003) {
                                needsLogin = true;
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        // adapter is created in initView, so it is non-null once onCreate has run.
                        if (adapter != null) {
                            if (blocks.isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }

                            adapter.notifyDataSetChanged();
                        }

                        // The refresh is stopped with false here and with true in onError, and
                        // load-more is stopped in both.
                        refreshView.stopRefresh(false);
                        refreshView.stopLoadMore();

                        if (needsLogin) {
                            Intent intent = new Intent(BlockListActivity.this.getContext(), SplashActivity.class);
                            // NEW_TASK with CLEAR_TASK removes every activity in the task before
                            // SplashActivity starts, so back cannot return to this list.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshView.stopRefresh(true);
                        refreshView.stopLoadMore();
                        // Only a toast is shown on failure; blocks and the adapter are left as
                        // they were.
                        ToastUtil.show(getResources().getString(R.string.common_http_failed));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Cleared before super.onSubscribe so the flag reflects only the current
                        // request.
                        needsLogin = false;
                        super.onSubscribe(d);
                    }
                });
    }
}
