/*
 * Shows one leaderboard tab chosen by the string given to newInstance: "Rich", "Couple", or any
 * other value, which loads the charm list. onCreate reads that string back from the arguments, and
 * initView looks up the header views and the list and keeps the host LeaderboardActivity. initData
 * uses the tab and views set by those two, so it must run after them; it sends one Rx request for
 * the tab and fills the list and the header on the main thread. Rich and charm rows use
 * LeaderboardAdapter, couple rows use the inner RankAdapter, and bindRichRank or bindCoupleRank
 * styles the header for the signed-in user's own entry. Tapping a broadcaster looks up a status
 * string off the main thread before opening AnchorDetailActivity.
 */
package com.bu.buboo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bu.buboo.MyApplication;
import com.bu.buboo.R;
import com.bu.buboo.adapter.LeaderboardAdapter;
import com.bu.buboo.api.ApiClient;
import com.bu.buboo.api.ApiService;
import com.bu.buboo.api.StatusApi;
import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.CoupleRankData;
import com.bu.buboo.bean.CoupleRankRequest;
import com.bu.buboo.bean.RankInfo;
import com.bu.buboo.bean.RankRequest;
import com.bu.buboo.view.LRecyclerView;
import com.mxy.fpshadowlayout.FpShadowLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import app.core.AvatarLoader;
import app.core.ClickGuard;
import app.core.StringUtils;
import app.core.ToastUtil;

import observer.ApiObserver;
import base.BaseFragment;

import chat.ChatSession;

import io.reactivex.disposables.Disposable;

import rx.functions.Action1;
import rx.functions.Func1;

import io.reactivex.android.schedulers.AndroidSchedulers;

import rx.Observable;

import com.uber.autodispose.AutoDispose;

import io.reactivex.schedulers.Schedulers;

/**
 * All fields are public and start null, except tabType; the view fields are set in initView and
 * the adapters when a response arrives, so nothing may read them before that.
 */
public class LeaderboardFragment extends BaseFragment {
    /**
     * Built in initData from the ApiClient instance; each of the three request branches uses it
     * once.
     */
    public ApiService rankApi;
    /**
     * Starts empty, so a fragment with no arguments bundle falls through both equals checks in
     * initData into the charm branch.
     */
    public String tabType="";
    /**
     * Used by the Rich and charm tabs: onNext builds it and onComplete attaches it to the list, so
     * it is not shown until the stream completes.
     */
    public LeaderboardAdapter adapter;
    public LRecyclerView recyclerView;
    /**
     * Only one of these two header containers is made visible for a tab: richShadowLayout for
     * "Rich", coupleShadowLayout for "Couple".
     */
    public FpShadowLayout richShadowLayout;
    public FpShadowLayout coupleShadowLayout;
    /**
     * The top* views form the couple tab's header entry, filled by bindCoupleRank; the self* views
     * form the rich tab's header, filled by bindRichRank.
     */
    public ImageView topUserAvatar;
    public TextView topUserNameText;
    public ImageView topBroadcasterAvatar;
    public TextView topBroadcasterNameText;
    public TextView selfNameText;
    public TextView selfRankText;
    public ImageView selfMedalIcon;
    public ImageView selfAvatar;
    /**
     * Visible only when bindCoupleRank finds the user's rank inside the returned list, and hidden
     * otherwise.
     */
    public ImageView rankActionButton;
    public TextView topRankText;
    public ImageView topMedalIcon;
    /**
     * Supplies the context for the list's layout manager and receives the month name from every
     * tab; the cast means this fragment must be hosted by a LeaderboardActivity.
     */
    public LeaderboardActivity hostActivity;
    /**
     * Stores the tab key under "param" in the arguments bundle, which onCreate reads back into
     * tabType when the fragment is created again.
     */
    public static LeaderboardFragment newInstance(String param) {
        LeaderboardFragment fragment = new LeaderboardFragment();
        Bundle args = new Bundle();
        args.putString("param", param);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, tabType keeps its empty default.
        if (getArguments() != null) {
            tabType = getArguments().getString("param");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_leaderboard;
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_hot);
        coupleShadowLayout = view.findViewById(R.id.shadowLayout_6);
        // getActivity() is cast here, so the host must already be a LeaderboardActivity when
        // initView runs.
        hostActivity=(LeaderboardActivity)getActivity();
        topRankText = view.findViewById(R.id.tv_rank_num_first);
        topRankText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        topMedalIcon = view.findViewById(R.id.iv_rank);
        recyclerView = view.findViewById(R.id.rv_hot);
        richShadowLayout = view.findViewById(R.id.shadowLayout_5);
        coupleShadowLayout = view.findViewById(R.id.shadowLayout_6);
        topUserAvatar = view.findViewById(R.id.iv_avatar);
        topUserNameText = view.findViewById(R.id.tv_name);
        topBroadcasterAvatar = view.findViewById(R.id.iv_type_first);
        topBroadcasterNameText = view.findViewById(R.id.tv_type);
        selfNameText = view.findViewById(R.id.tv_name_self);
        selfRankText = view.findViewById(R.id.tv_rank_num);
        selfRankText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        selfMedalIcon = view.findViewById(R.id.iv_rank_first);
        selfAvatar = view.findViewById(R.id.iv_avatar_self);
        rankActionButton = view.findViewById(R.id.button_add_couple);
        hostActivity=(LeaderboardActivity)getActivity();
    }

    @Override
    public void initData() {
        recyclerView.setNotProhibitSlideShow(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        // Created on every initData call; the Retrofit-style service returns RxJava 2 streams that
        // the branches below subscribe to.
        rankApi= ApiClient.getInstance().create(ApiService.class);
        // The match is exact and case-sensitive: "rich" or "RICH" would fall to the charm branch.
        if (tabType.equals("Rich")){
            richShadowLayout.setVisibility(View.VISIBLE);
            // The Rich tab and the fallback tab send the same RankRequest(50, null), but they call
            // different endpoints (postRichRankRx here, postCharmRankRx below).
            rankApi
                    .postRichRankRx(ApiClient.toJsonBody(new RankRequest(50, null)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(new ApiObserver<BaseBean<RankInfo>>() {
                        @Override
                        public void onComplete() {
                            // Runs after onNext. If the response was not ok, onNext built no new
                            // adapter, so this call attaches whatever adapter already holds, which
                            // may be null.
                            recyclerView.setAdapter(adapter);
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Transport or parse failures land here, while a response with a
                            // failing code still arrives in onNext and is handled there.
                            showError();
                        }

                        @Override
                        public void onNext(BaseBean<RankInfo> orderInfoBaseBean) {
                            if (orderInfoBaseBean.isOk()) {

                                // Mark the entry at the user's own rank
                                if (hasRichSortNo(orderInfoBaseBean)) {
                                    // hasRichSortNo only checks emptiness, so sortNo must be
                                    // numeric or parseInt throws. With sortNo "3", only the entry
                                    // at index 2 is flagged; with a sortNo past the list's size,
                                    // every entry is cleared and none is flagged.
                                    int num = Integer.parseInt(orderInfoBaseBean.getData().getSortNo());
                                    for (int i = 0; i < orderInfoBaseBean.getData().getRankData().size(); i++) {
                                        orderInfoBaseBean.getData().getRankData().get(i).setShowLeaderboard(i==num-1);
                                    }
                                }

                                // Rich rows get a listener that does nothing, so tapping them
                                // opens no detail screen, unlike the charm tab.
                                adapter = new LeaderboardAdapter(new LeaderboardAdapter.OnUserClickListener() {
                                    @Override
                                    public void onUserClick(String userId) {
                                    }
                                });
                                adapter.setNewInstance(orderInfoBaseBean.getData().getRankData());
                                // The host activity shows the period name that comes with the
                                // response.
                                hostActivity.setMonthName(orderInfoBaseBean.getData().getMonthName());
                                bindRichRank(orderInfoBaseBean);
                            }else if(orderInfoBaseBean.getCode()!=null&&orderInfoBaseBean.getCode().intValue()==10010003){
                                // Restart from the splash screen
                                Intent intent = new Intent(getContext(), SplashActivity.class);
                                // NEW_TASK with CLEAR_TASK removes every activity in the task, so
                                // the splash screen becomes the only one left and back does not
                                // return here.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                // LeaderboardActivity is finished only while the context is still
                                // alive.
                                if( ActivityUtils.isActivityAlive(getContext())){
                                    ActivityUtils.finishActivity(LeaderboardActivity.class);
                                }
                            }

                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }
                    });
        }else if (tabType.equals("Couple")){

            // The couple header is shown and the rich header hidden; the request asks for 50
            // entries, as the other tabs do.
            coupleShadowLayout.setVisibility(View.VISIBLE);
            richShadowLayout.setVisibility(View.GONE);
            rankApi
                    .postCoupleRankRx(ApiClient.toJsonBody(new CoupleRankRequest(50)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(new ApiObserver<BaseBean<CoupleRankData>>() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable t) {
                            showError();

                        }

                        @Override
                        public void onNext(BaseBean<CoupleRankData> coupleRankDataBaseBean) {
                            if (coupleRankDataBaseBean.isOk()) {
                                // The couple list is bound at once in onNext, replacing any
                                // adapter the list had before.
                                rankAdapter = new RankAdapter(coupleRankDataBaseBean.getData().getRankData());
                                recyclerView.setAdapter(rankAdapter);
                                hostActivity.setMonthName(coupleRankDataBaseBean.getData().getMonthName());
                                bindCoupleRank(coupleRankDataBaseBean);
                            }else if(coupleRankDataBaseBean.getCode()!=null&&coupleRankDataBaseBean.getCode().intValue()==10010003){
                                Intent intent = new Intent(getContext(), SplashActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                if( ActivityUtils.isActivityAlive(getContext())){
                                    ActivityUtils.finishActivity(LeaderboardActivity.class);
                                }
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }
                    });
        }else {
            // The charm tab hides the rich header and does not call either header bind method.
            richShadowLayout.setVisibility(View.GONE);
            rankApi
                    .postCharmRankRx(ApiClient.toJsonBody(new RankRequest(50, null)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(new ApiObserver<BaseBean<RankInfo>>() {
                        @Override
                        public void onComplete() {
                            recyclerView.setAdapter(adapter);
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Unlike the other two tabs, charm failures show a toast with the
                            // loading error string instead of calling showError.
                            ToastUtil.show(getResources().getString(R.string.leaderboard_loading_error_message));
                        }

                        @Override
                        public void onNext(BaseBean<RankInfo> orderInfoBaseBean) {
                            if (orderInfoBaseBean.isOk()) {
                                // Charm rows open the broadcaster's detail screen through
                                // openAnchorDetail when tapped.
                                adapter = new LeaderboardAdapter(new LeaderboardAdapter.OnUserClickListener() {
                                    @Override
                                    public void onUserClick(String userId) {
                                        openAnchorDetail(userId);
                                    }
                                });
                                adapter.setNewInstance(orderInfoBaseBean.getData().getRankData());
                                hostActivity.setMonthName(orderInfoBaseBean.getData().getMonthName());
                            }else if(orderInfoBaseBean.getCode()!=null&&orderInfoBaseBean.getCode().intValue()==10010003){
                                Intent intent = new Intent(getContext(), SplashActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                if( ActivityUtils.isActivityAlive(getContext())){
                                    ActivityUtils.finishActivity(LeaderboardActivity.class);
                                }
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }
                    });
        }


    }
    /**
     * Binds couple entries, each holding a userModel and a broadcastetModel, to
     * leaderboard_couple_item rows. It is an inner class so it can call the fragment's getContext
     * and openAnchorDetail.
     */
    public class RankAdapter extends RecyclerView.Adapter<RankViewHolder>{
        public List<CoupleRankData.RankDataBean> rankList = new ArrayList<>();

        /**
         * Keeps the given list reference in place of the empty default; the list must not be null,
         * because getItemCount reads its size.
         */
        public RankAdapter(List<CoupleRankData.RankDataBean> rankList){
            this.rankList = rankList;
        }

        @Override
        public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row itself, while the parent
            // still supplies the row's layout params.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.leaderboard_couple_item, parent, false);
            return new RankViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RankViewHolder holder, final int position) {
            // A new listener is set on every bind, so a recycled holder always opens the
            // broadcaster of the row it now shows.
            holder.broadcasterAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sets ClickGuard's interval to 500 ms and drops the tap while isFastClick()
                    // reports true.
                    ClickGuard.setInterval(500L);
                    if(ClickGuard.isFastClick()){
                        return;
                    }
                    openAnchorDetail(rankList.get(position).broadcastetModel.getUserId());
                }
            });
            // Highlight the row of the signed-in user
            if(ChatSession.getInstance().userInfo!=null&&ChatSession.getInstance().userInfo.getUserId().equals(rankList.get(position).userModel.getUserId())){
                holder.rowLayout.setBackgroundColor(Color.parseColor("#292838"));
            }else{
                holder.rowLayout.setBackgroundColor(Color.parseColor("#1E1D2D"));
            }
            // Names up to 10 characters are shown whole. A longer name goes through
            // StringUtils.ellipsize with 5, while the header uses 10 for the same case.
            if (rankList.get(position).userModel.getNickname().length()>10){
                holder.userNameText.setText(StringUtils.ellipsize(rankList.get(position).userModel.getNickname(),5));
            }else{
                holder.userNameText.setText(rankList.get(position).userModel.getNickname());
            }
            if (rankList.get(position).broadcastetModel.getNickname().length()>10){
                holder.broadcasterNameText.setText(StringUtils.ellipsize(rankList.get(position).broadcastetModel.getNickname(),5));
            }else{
                holder.broadcasterNameText.setText(rankList.get(position).broadcastetModel.getNickname());
            }
            holder.rankText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
            // Chosen by tier below and passed to both avatar loads at the end of the bind.
            int avatarColor;
            // Ranks 1 to 3 come from the entry's getSort() and get a medal, a rank label and tier
            // colors. Rank 2 uses one color for the text and a separate color for the avatars.
            if(rankList.get(position).getSort() == 1) {
                avatarColor=MyApplication.getAppContext().getColor(R.color.rank_one_color);
                holder.medalIcon.setVisibility(View.VISIBLE);
                holder.medalIcon.setImageResource(R.drawable.gold_medal);
                holder.rankText.setTextColor(avatarColor);
                holder.rankText.setText(R.string.leaderboard_rank_one);
                holder.userNameText.setTextColor(avatarColor);
                holder.broadcasterNameText.setTextColor(avatarColor);
            } else if(rankList.get(position).getSort() == 2) {
                int rankTwoColor=MyApplication.getAppContext().getResources().getColor(R.color.rank_two_color);
                holder.medalIcon.setVisibility(View.VISIBLE);
                holder.medalIcon.setImageResource(R.drawable.silver_medal);
                holder.rankText.setTextColor(rankTwoColor);
                holder.rankText.setText(R.string.leaderboard_rank_two);
                holder.userNameText.setTextColor(rankTwoColor);
                holder.broadcasterNameText.setTextColor(rankTwoColor);
                avatarColor=MyApplication.getAppContext().getResources().getColor(R.color.rank_two_avatar_color);
            } else if(rankList.get(position).getSort() == 3) {
                avatarColor=MyApplication.getAppContext().getResources().getColor(R.color.rank_three_color);
                holder.medalIcon.setVisibility(View.VISIBLE);
                holder.medalIcon.setImageResource(R.drawable.cuprite_medal);
                holder.rankText.setTextColor(avatarColor);
                holder.rankText.setText(R.string.leaderboard_rank_three);
                holder.userNameText.setTextColor(avatarColor);
                holder.broadcasterNameText.setTextColor(avatarColor);
            } else {
                // Every view is reset here because a recycled holder may still show a medal or
                // tier colors from ranks 1 to 3.
                avatarColor=MyApplication.getAppContext().getResources().getColor(R.color.welcome3TextColor);
                selfRankText.setBackground(null);
                // The number shown comes from broadcastetModel.getSort(), not the entry's own
                // getSort(), and single digits are padded: 7 becomes "07", while 12 stays "12".
                String formattedValue = String.valueOf(rankList.get(position).broadcastetModel.getSort());
                if (formattedValue.length()<=1){
                    formattedValue="0"+formattedValue;
                }
                holder.rankText.setText(formattedValue);
                holder.rankText.setTextColor(getContext().getResources().getColor(R.color.light_gray_text));
                holder.medalIcon.setVisibility(View.GONE);
                holder.medalIcon.setBackground(null);
                holder.userNameText.setTextColor(getContext().getResources().getColor(R.color.welcome3TextColor));
                holder.broadcasterNameText.setTextColor(getContext().getResources().getColor(R.color.welcome3TextColor));
            }
            // Avatars load only while the host activity is alive, so during teardown these views
            // keep their previous images.
            if(ActivityUtils.isActivityAlive(getActivity())) {
                AvatarLoader.loadAvatarWithColor(getContext(),rankList.get(position).broadcastetModel.getAvatar(), holder.broadcasterAvatar,avatarColor);
                AvatarLoader.loadAvatarWithColor(getContext(),rankList.get(position).userModel.getAvatar(), holder.userAvatar,avatarColor);
            }
        }

        @Override
        public int getItemCount() {
            return rankList.size();
        }
    }

    /**
     * Built by the couple tab's onNext and attached to the list there.
     */
    public RankAdapter rankAdapter;

    /**
     * Uses RxJava 1 (rx.*) rather than the RxJava 2 chains above, and is not tied to the lifecycle
     * by AutoDispose. just(1) only triggers the chain, so the map runs StatusApi.getStatus on the
     * io scheduler and the result is handled on the main thread.
     */
    public void openAnchorDetail(String userId) {
        Observable.just(1)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<Integer, String>() {
                    @Override
                    public String call(Integer value) {
                        return StatusApi.getStatus(getContext(), userId);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String status) {
                        // A null status opens nothing. Otherwise the detail screen starts only if
                        // the fragment still has a live activity, and gets the user id and the
                        // status as "user_id" and "status".
                        if (status != null) {
                            if (getActivity() != null) {
                                if (ActivityUtils.isActivityAlive(getActivity())) {
                                    Intent intent = new Intent(getActivity(), AnchorDetailActivity.class);
                                    intent.putExtra("user_id", userId);
                                    intent.putExtra("status", status);
                                    startActivity(intent);
                                }
                            }

                        }
                    }
                });
    }

    /**
     * Returns true only when the data is present and StringUtils.isEmpty reports false for sortNo.
     * Callers then parse sortNo as an integer and use it as an index.
     */
    public final Boolean hasCoupleSortNo(BaseBean<CoupleRankData> coupleRankDataBaseBean) {
        if (coupleRankDataBaseBean.getData() != null && !com.blankj.utilcode.util.StringUtils.isEmpty(coupleRankDataBaseBean.getData().getSortNo())) {
            return true;
        }
        return false;
    }

    /**
     * Same test as hasCoupleSortNo, applied to the Rich response. The result is a boxed Boolean
     * that callers unbox in their if conditions.
     */
    public final Boolean hasRichSortNo(BaseBean<RankInfo> orderInfoBaseBean) {
        if (orderInfoBaseBean.getData() != null && !com.blankj.utilcode.util.StringUtils.isEmpty(orderInfoBaseBean.getData().getSortNo())) {
            return true;
        }
        return false;
    }

    /**
     * With a rank, the header shows the signed-in pair's entry: both names, both avatars, the tier
     * styling and the action button. Without a rank, the header shows a no-rank label with only
     * the signed-in user's own name and avatar, and the broadcaster views, the action button and
     * selfAvatar are hidden.
     * A rank past the list's end has no entry there: that header shows, with the rank's number in
     * place of the label.
     */
    public final void bindCoupleRank(BaseBean<CoupleRankData> coupleRankDataBaseBean) {
        // With sortNo "4" and 50 entries, the first branch runs and reads index 3. With sortNo
        // "60" and 50 entries, the else branch runs. The size check is what keeps the index reads
        // below inside the list.
        if (hasCoupleSortNo(coupleRankDataBaseBean) && Integer.parseInt(coupleRankDataBaseBean.getData().getSortNo()) <= coupleRankDataBaseBean.getData().getRankData().size()) {
            String sortNo=coupleRankDataBaseBean.getData().getSortNo();
            int avatarColor;
            rankActionButton.setVisibility(View.VISIBLE);
            topBroadcasterNameText.setVisibility(View.VISIBLE);
            topBroadcasterAvatar.setVisibility(View.VISIBLE);
            // sortNo is parsed again when the tap happens, and the broadcaster at sortNo-1 in the
            // same response is opened.
            topBroadcasterAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    openAnchorDetail(coupleRankDataBaseBean.getData().getRankData().get(Integer.parseInt(sortNo)-1).broadcastetModel.getUserId());
                }
            });
            if (coupleRankDataBaseBean.getData().getRankData().get(Integer.parseInt(sortNo)-1).broadcastetModel.getNickname().length()>10){
                topBroadcasterNameText.setText(StringUtils.ellipsize(coupleRankDataBaseBean.getData().getRankData().get(Integer.parseInt(sortNo)-1).broadcastetModel.getNickname(),10));
            }else{
                topBroadcasterNameText.setText(coupleRankDataBaseBean.getData().getRankData().get(Integer.parseInt(sortNo)-1).broadcastetModel.getNickname());
            }
            if (coupleRankDataBaseBean.getData().getRankData().get(Integer.parseInt(sortNo)-1).userModel.getNickname().length()>10){
                topUserNameText.setText(StringUtils.ellipsize(coupleRankDataBaseBean.getData().getRankData().get(Integer.parseInt(sortNo)-1).userModel.getNickname(),10));
            }else{
                topUserNameText.setText(coupleRankDataBaseBean.getData().getRankData().get(Integer.parseInt(sortNo)-1).userModel.getNickname());
            }

                // The switch matches the raw string, so only "1", "2" and "3" get medals. Any
                // other rank in the list, such as "4", takes the default branch and is padded to
                // "04".
                switch (coupleRankDataBaseBean.getData().getSortNo()) {
                    case "1":
                        avatarColor=getResources().getColor(R.color.rank_one_color);
                        topMedalIcon.setVisibility(View.VISIBLE);
                        topMedalIcon.setImageResource(R.drawable.gold_medal);
                        topRankText.setTextColor(avatarColor);
                        topRankText.setText(R.string.leaderboard_rank_one);
                        topBroadcasterNameText.setTextColor(avatarColor);
                        topUserNameText.setTextColor(avatarColor);
                        break;
                    case "2":
                        int rankTwoColor=getResources().getColor(R.color.rank_two_color);
                        topMedalIcon.setVisibility(View.VISIBLE);
                        topMedalIcon.setImageResource(R.drawable.silver_medal);
                        topRankText.setTextColor(rankTwoColor);
                        topRankText.setText(R.string.leaderboard_rank_two);
                        topBroadcasterNameText.setTextColor(rankTwoColor);
                        topUserNameText.setTextColor(rankTwoColor);
                        avatarColor=getResources().getColor(R.color.rank_two_avatar_color);
                        break;
                    case "3":
                        avatarColor=getResources().getColor(R.color.rank_three_color);
                        topMedalIcon.setVisibility(View.VISIBLE);
                        topMedalIcon.setImageResource(R.drawable.cuprite_medal);
                        topRankText.setTextColor(avatarColor);
                        topRankText.setText(R.string.leaderboard_rank_three);
                        topBroadcasterNameText.setTextColor(avatarColor);
                        topUserNameText.setTextColor(avatarColor);
                        break;
                    default:
                        avatarColor=getResources().getColor(R.color.welcome3TextColor);
                        topMedalIcon.setVisibility(View.GONE);
                        topRankText.setBackground(null);
                        String formattedValue = sortNo;
                        if (formattedValue.length()<=1){
                            formattedValue="0"+formattedValue;
                        }
                        topRankText.setTextColor(getResources().getColor(R.color.light_gray_text));
                        topRankText.setText(formattedValue);
                        topBroadcasterNameText.setTextColor(avatarColor);
                        topUserNameText.setTextColor(avatarColor);
                        break;
                }
            if(ActivityUtils.isActivityAlive(getActivity())) {
                AvatarLoader.loadAvatarWithColor(getActivity(),coupleRankDataBaseBean.getData().getRankData().get(Integer.parseInt(sortNo)-1).userModel.getAvatar(), topUserAvatar,avatarColor);
                AvatarLoader.loadAvatarWithColor(getActivity(),coupleRankDataBaseBean.getData().getRankData().get(Integer.parseInt(sortNo)-1).broadcastetModel.getAvatar(), topBroadcasterAvatar,avatarColor);
            }
         }else{
            // Used when there is no sortNo or when sortNo is past the list's end. The header falls
            // back to the signed-in user's own name and avatar from ChatSession.
            int avatarColor=getResources().getColor(R.color.welcome3TextColor);
            topMedalIcon.setVisibility(View.GONE);
            rankActionButton.setVisibility(View.GONE);
            topRankText.setBackground(null);
            topRankText.setTextColor(getResources().getColor(R.color.welcome3TextColor));
            topRankText.setText(R.string.leaderboard_user_no_rank);
            // Replaces the no-rank label with the raw rank, without padding, when a sortNo exists
            // but is past the list's end.
            if (hasCoupleSortNo(coupleRankDataBaseBean)) topRankText.setText(coupleRankDataBaseBean.getData().getSortNo());
            topBroadcasterNameText.setVisibility(View.GONE);
            topBroadcasterAvatar.setVisibility(View.GONE);
            selfAvatar.setVisibility(View.GONE);
            topUserNameText.setTextColor(getResources().getColor(R.color.welcome3TextColor));
            // userInfo must be set here. A name over 10 characters keeps its first 9 and gets
            // "...", so a 12-character name is shown as 9 characters plus the dots.
            if (ChatSession.getInstance().userInfo.getNickname().length()>10){
                topUserNameText.setText(ChatSession.getInstance().userInfo.getNickname().substring(0, Math.min(ChatSession.getInstance().userInfo.getNickname().length(), 9))+"...");
            }else{
                topUserNameText.setText(ChatSession.getInstance().userInfo.getNickname());
            }
            if(ActivityUtils.isActivityAlive(getActivity())) {
                AvatarLoader.loadAvatarWithColor(getActivity(),ChatSession.getInstance().userInfo.getAvatarUrl(), topUserAvatar,avatarColor);
            }
        }
    }

    public final void bindRichRank(BaseBean<RankInfo> orderInfoBaseBean) {
        // -1 marks that no tier color was chosen. The default and no-rank branches leave it
        // unchanged, so the avatar then loads without a color.
        int avatarColor=-1;
        if(hasRichSortNo(orderInfoBaseBean)){
            String sortNo=orderInfoBaseBean.getData().getSortNo();

                // Exact string match as in bindCoupleRank: only "1", "2" and "3" get medals.
                switch (orderInfoBaseBean.getData().getSortNo()) {
                    case "1":
                        avatarColor=getResources().getColor(R.color.rank_one_color);
                        selfMedalIcon.setVisibility(View.VISIBLE);
                        selfMedalIcon.setImageResource(R.drawable.gold_medal);
                        selfRankText.setTextColor(avatarColor);
                        selfRankText.setText(R.string.leaderboard_rich_rank_one);
                        selfNameText.setTextColor(avatarColor);
                        break;
                    case "2":
                        int rankTwoColor=getResources().getColor(R.color.rank_two_color);
                        selfMedalIcon.setVisibility(View.VISIBLE);
                        selfMedalIcon.setImageResource(R.drawable.silver_medal);
                        selfRankText.setTextColor(rankTwoColor);
                        selfRankText.setText(R.string.leaderboard_rich_rank_two);
                        selfNameText.setTextColor(rankTwoColor);
                        avatarColor=getResources().getColor(R.color.rank_two_avatar_color);
                        break;
                    case "3":
                        avatarColor=getResources().getColor(R.color.rank_three_color);
                        selfMedalIcon.setVisibility(View.VISIBLE);
                        selfMedalIcon.setImageResource(R.drawable.cuprite_medal);
                        selfRankText.setTextColor(avatarColor);
                        selfRankText.setText(R.string.leaderboard_rich_rank_three);
                        selfNameText.setTextColor(avatarColor);
                        break;
                    default:
                        selfMedalIcon.setVisibility(View.GONE);
                        selfRankText.setBackground(null);
                        // Ranks from 4 up are padded and followed by a dot: "7" becomes "07." and
                        // "15" becomes "15.".
                        String formattedValue = sortNo;
                        if (formattedValue.length()<=1){
                            formattedValue="0"+formattedValue;
                        }
                        selfRankText.setTextColor(getResources().getColor(R.color.light_gray_text));
                        selfRankText.setText(formattedValue+".");
                        selfNameText.setTextColor(getResources().getColor(R.color.welcome3TextColor));
                        break;
                }

        }else{
            // With no rank, the medal is hidden and the no-rank string is shown in the gray rank
            // color.
            selfMedalIcon.setVisibility(View.GONE);
            selfRankText.setBackground(null);
            selfRankText.setTextColor(getResources().getColor(R.color.light_gray_text));
            selfRankText.setText(R.string.leaderboard_rich_no_rank);
            selfNameText.setTextColor(getResources().getColor(R.color.welcome3TextColor));
        }

        // The signed-in user's nickname is always shown here without truncation, and userInfo must
        // be set.
        selfNameText.setText(ChatSession.getInstance().userInfo.getNickname());
        if(ActivityUtils.isActivityAlive(getActivity())) {
            FragmentActivity activity = getActivity();
            if (avatarColor == -1) {
                AvatarLoader.loadAvatar(activity, ChatSession.getInstance().userInfo.getAvatarUrl(), selfAvatar);
            } else {
                AvatarLoader.loadAvatarWithColor(activity, ChatSession.getInstance().userInfo.getAvatarUrl(), selfAvatar, avatarColor);
            }
        }
    }
    /**
     * Looks up each row view once per inflated row so that binding does no lookups. The ids are
     * resolved inside itemView, so ids shared with the fragment's header, such as tv_rank_num and
     * iv_avatar, do not conflict.
     */
    public class RankViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout rowLayout;

        public TextView rankText;
        public ImageView broadcasterAvatar;
        public ImageView userAvatar;
        public ImageView medalIcon;
        public TextView broadcasterNameText;
        public TextView userNameText;

        public RankViewHolder(View itemView) {
            super(itemView);
            rowLayout = itemView.findViewById(R.id.rl_spang_layout_rank_2);
            rankText = itemView.findViewById(R.id.tv_rank_num);
            broadcasterAvatar = itemView.findViewById(R.id.iv_type);
            userAvatar = itemView.findViewById(R.id.iv_avatar);
            medalIcon = itemView.findViewById(R.id.iv_rank);
            broadcasterNameText = itemView.findViewById(R.id.tv_type);
            userNameText = itemView.findViewById(R.id.tv_name);
        }
    }
}
