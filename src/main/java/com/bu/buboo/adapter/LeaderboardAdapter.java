/*
 * Renders leaderboard rows, styling ranks 1 to 3 differently from the rest. The top three get a
 * medal background image, a rank color for the number and name, an ordinal label and a colored
 * avatar border. Other ranks show a zero-padded number such as "07." with neutral colors and a
 * plain avatar. Avatar taps go through ClickGuard and are passed to the OnUserClickListener
 * supplied at construction.
 */
package com.bu.buboo.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu.buboo.R;
import com.bu.buboo.bean.RankInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.core.ClickGuard;
import app.core.AvatarLoader;

public class LeaderboardAdapter extends BaseQuickAdapter<RankInfo.RankDataBean, BaseViewHolder> {
    /**
     * Receives the user id of a tapped avatar; the click handler calls it without a null check, so
     * callers must pass a listener.
     */
    public OnUserClickListener listener;

    public LeaderboardAdapter(OnUserClickListener listener) {
        super(R.layout.item_leaderboard);
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder helper, RankInfo.RankDataBean item) {
        TextView tvName = helper.getView(R.id.tv_name);
        tvName.setText(item.getNickname());
        ImageView ivBg = helper.getView(R.id.iv_bg);
        ImageView avatarView = helper.getView(R.id.iv_avatar);
        // The click is attached to the avatar only, not to the whole row.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickGuard.setInterval(500);
                if(ClickGuard.isFastClick()) {
                    return;
                }
                listener.onUserClick(item.getUserId());
            }
        });
        LinearLayout layoutItem = helper.getView(R.id.ll_item); // 获取布局
        TextView tvRank = helper.getView(R.id.tv_rank);
        tvRank.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        if (item.getSort() == 1) { // rank 1
            int color = getContext().getResources().getColor(R.color.color_1);
            ivBg.setVisibility(View.VISIBLE);
            ivBg.setImageResource(R.drawable.bu_rank1_icon); // 高亮背景
            tvRank.setTextColor(color);
            tvRank.setText(R.string.rank_1st);
            tvName.setTextColor(color);
            AvatarLoader.loadAvatarWithColor(getContext(), item.getAvatar(), avatarView, color);
        } else if (item.getSort() == 2) { // rank 2
            int color = getContext().getResources().getColor(R.color.color_7);
            ivBg.setVisibility(View.VISIBLE);
            ivBg.setImageResource(R.drawable.bu_rank2_icon); // 高亮背景
            tvRank.setTextColor(color);
            tvRank.setText(R.string.rank_2nd);
            tvName.setTextColor(color);
            int colorD = getContext().getResources().getColor(R.color.color_d);
            // Rank 2 is the only top rank whose avatar border color differs from its text color.
            AvatarLoader.loadAvatarWithColor(getContext(), item.getAvatar(), avatarView, colorD);
        } else if (item.getSort() == 3) { // rank 3
            int color = getContext().getResources().getColor(R.color.color_3);
            ivBg.setVisibility(View.VISIBLE);
            ivBg.setImageResource(R.drawable.bu_rank3_icon); // 高亮背景
            tvRank.setTextColor(color);
            tvRank.setText(R.string.rank_3rd);
            tvName.setTextColor(color);
            AvatarLoader.loadAvatarWithColor(getContext(), item.getAvatar(), avatarView, color);
        } else {  // more rank
            // Resets the views that the top-three branches change, so a recycled row that once
            // showed a medal comes back plain.
            tvRank.setBackground(null);
            String rankStr = String.valueOf(item.getSort());
            // Pads one-digit ranks to two digits: sort 7 becomes "07.", while 12 stays "12.".
            if (rankStr.length() <= 1) {
                rankStr  = "0" + rankStr;

            }
            tvRank.setText(rankStr + ".");
            tvRank.setTextColor(getContext().getResources().getColor(R.color.color_5));
            ivBg.setVisibility(View.GONE);
            ivBg.setBackground(null);
            tvName.setTextColor(getContext().getResources().getColor(R.color.color_1d));
            AvatarLoader.loadAvatar(getContext(), item.getAvatar(), avatarView);
        }
        // Cleared first and set again only for flagged items, so recycled rows do not keep the
        // highlight.
        layoutItem.setBackground(null);
        if (item.isShowLeaderboard()) {
            layoutItem.setBackgroundResource(R.drawable.bu_leaderboard_bg_shp);
        }
    }

    /**
     * Lets the screen that owns this adapter decide what happens when a user is chosen.
     */
    public interface OnUserClickListener {
        void onUserClick(String userId);
    }
}
