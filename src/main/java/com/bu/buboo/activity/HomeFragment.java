/*
 * Home screen that shows a horizontal row of wall tags from ChatSession's strategyResult and,
 * below it, one HomeSubContentView for the selected tag in contentContainer. Sub-views are built
 * lazily in showTag and cached by tag name, so returning to a tag re-attaches the same view with
 * its adapters restored. The selection lives in the shared ChatSession singleton (avatarInfo,
 * selectedTagIndex, position), which the tag adapter, the sub-view scroll callbacks and the
 * country picker all read and write. When enabledFlag is true, the leaderboard icon and country
 * selector are hidden; otherwise EventBus CountryMessage events and tag selection toggle the
 * country selector.
 */
package com.bu.buboo.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bu.buboo.R;
import com.bu.buboo.bean.WallTag;
import com.bu.buboo.mvpview.HomeSubContentView;

import java.util.HashMap;

import core.EmojiUtil;
import app.dialog.CountryPickerDialog;
import chat.ChatSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends Fragment {
    public RecyclerView tagList;
    public TagAdapter tagAdapter;
    public FrameLayout contentContainer;

    /**
     * Set in showTag just before a new sub-view is built: true when the tag name equals the first
     * tag in the list.
     */
    public Boolean isFirstTagSelected;
    public ImageView leaderboardIcon;
    /**
     * Snapshot of ChatSession.position taken when the picker opens, compared on dismiss to detect
     * a change.
     */
    public int selectedCountryIndex;
    public TextView countryView;

    /**
     * Cache of sub-views keyed by tag name; entries are only added in this code, so each tag keeps
     * its view after the first visit.
     */
    public HashMap<String, HomeSubContentView> contentViews = new HashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_home, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentContainer = view.findViewById(R.id.contentContainer);
        // Registered once per fragment (onDestroy unregisters), though its view may be made again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        leaderboardIcon = view.findViewById(R.id.icon_leaderboard);

        countryView = view.findViewById(R.id.countryView);

        tagList = view.findViewById(R.id.tagList);
        tagList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        tagAdapter = new TagAdapter();
        tagList.setAdapter(tagAdapter);

        // enabledFlag is a Boolean, so the null check avoids an unboxing NullPointerException.
        // When it is null, the controls keep their layout defaults.
        if (ChatSession.getInstance().enabledFlag != null) {
            if (ChatSession.getInstance().enabledFlag) {
                leaderboardIcon.setVisibility(View.GONE);

                countryView.setEnabled(false);
                countryView.setVisibility(View.GONE);
            }
        }

        countryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken before the dialog opens so the dismiss listener can tell whether the
                // picker changed ChatSession.position.
                selectedCountryIndex = ChatSession.getInstance().position;
                Dialog dialog = new CountryPickerDialog(getContext());
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Reloads only when the position changed and recentEmoji has entries.
                        // Position 0 shows the earth icon with no text; any other position shows
                        // recentEmoji.get(position) as text. For example, opening at 0 and picking
                        // 3 gives 3 != 0, so the text is set and showCurrentTag reloads.
                        if (selectedCountryIndex != ChatSession.getInstance().position
                                && !ChatSession.getInstance().recentEmoji.isEmpty()) {
                            if (ChatSession.getInstance().position == 0) {
                                countryView.setText("");
                                countryView.setBackground(getContext().getDrawable(R.drawable.ic_earth_icon));
                            } else {
                                countryView.setBackground(null);
                                countryView.setText(EmojiUtil.toText(ChatSession.getInstance().recentEmoji.get(ChatSession.getInstance().position)));
                            }

                            showCurrentTag();
                        }
                    }
                });
            }
        });

        leaderboardIcon.setOnClickListener(v -> onLeaderboardClick(v));
    }

    private void onLeaderboardClick(View v) {
        Intent leaderboard = new Intent(getActivity(), LeaderboardActivity.class);
        startActivity(leaderboard);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register call in onViewCreated, which may run several times for
        // one fragment instance.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. It acts only when enabledFlag is non-null and false, so it
     * never shows the selector that onViewCreated hid for the true case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeSubContentView.CountryMessage event) {
        if (ChatSession.getInstance().enabledFlag != null) {
            if (!ChatSession.getInstance().enabledFlag) {
                if (event.isShow()) {
                    countryView.setVisibility(View.VISIBLE);
                } else {
                    countryView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Acts only on an already cached view; if the current tag has not been shown yet, this does
     * nothing. It differs from showCurrentTag by calling refresh() instead of loadPage(1).
     */
    public void refreshCurrentTag() {
        // Looks up the cached sub-view by avatarInfo's tag name. getSelectedPos then picks which
        // anchor wall inside that sub-view is refreshed.
        if (ChatSession.getInstance().avatarInfo != null
                && ChatSession.getInstance().avatarInfo.getTagName() != null) {
            if (contentViews.containsKey(ChatSession.getInstance().avatarInfo.getTagName())) {
                HomeSubContentView existingContentView = contentViews.get(ChatSession.getInstance().avatarInfo.getTagName());
                if (existingContentView != null) {
                    existingContentView.notifyTabChanged();
                    existingContentView.getAnchorWall(ChatSession.getInstance().avatarInfo.getSelectedPos()).refresh();
                }
            }
        }
    }

    /**
     * Same lookup as refreshCurrentTag, but restarts the selected anchor wall at page 1. It is
     * used after a country change.
     */
    public void showCurrentTag() {
        if (ChatSession.getInstance().avatarInfo != null
                && ChatSession.getInstance().avatarInfo.getTagName() != null) {
            if (contentViews.containsKey(ChatSession.getInstance().avatarInfo.getTagName())) {
                HomeSubContentView existingContentView = contentViews.get(ChatSession.getInstance().avatarInfo.getTagName());
                if (existingContentView != null) {
                    existingContentView.notifyTabChanged();
                    existingContentView.getAnchorWall(ChatSession.getInstance().avatarInfo.getSelectedPos()).loadPage(1);
                }
            }
        }
    }

    /**
     * With needRemove, the adapters of the currently attached sub-views are cleared before they
     * are detached. A cached view calls restoreAdapters when it is attached again.
     */
    public void showTag(String tagName, boolean needRemove) {
        if (needRemove) {
            for (int i = 0; i < contentContainer.getChildCount(); i++) {
                View child = contentContainer.getChildAt(i);
                if (child instanceof HomeSubContentView) {
                    ((HomeSubContentView) child).clearAdapters();
                }
            }
        }

        // After this, the container holds at most the one sub-view added below.
        contentContainer.removeAllViews();

        HomeSubContentView existingContentView = null;
        if (contentViews.containsKey(tagName))
            existingContentView = contentViews.get(tagName);
        if (existingContentView != null) {
            // A view that still has a parent cannot be added to another ViewGroup, so it is
            // detached first.
            if (existingContentView.getParent() != null) {
                ((ViewGroup) existingContentView.getParent()).removeView(existingContentView);
            }

            existingContentView.restoreAdapters();
            existingContentView.syncPagerToSelection();

            contentContainer.addView(existingContentView);
        } else {
            // Assumes strategyResult is set and its tag list is non-empty, since get(0) is called
            // without a check.
            if (tagName.equals(ChatSession.getInstance().strategyResult.getBroadcasterWallTagList().get(0).getTagName())) {
                Log.v("homeActivityTag",ChatSession.getInstance().strategyResult.getBroadcasterWallTagList().get(0).getTagName());
                Log.v("homeActivityTag",tagName);
                isFirstTagSelected= Boolean.valueOf(true);
            }else {
                isFirstTagSelected= Boolean.valueOf(false);
            }

            Log.v("homeActivityTag",isFirstTagSelected.toString());
            // The callbacks move the selection to the neighbouring tag when the user scrolls past
            // either end of the sub-view. At index 0, 0 - 1 < 0 returns. With 3 tags at index 2, 3
            // <= 3 returns.
            HomeSubContentView homeSubContentView = new HomeSubContentView(getContext(),isFirstTagSelected,new HomeSubContentView.SubContentViewScrollListener() {

                @Override
                public void onFirstPageReached() {
                    if (ChatSession.getInstance().selectedTagIndex - 1 < 0) {
                        return;
                    }

                    ChatSession.getInstance().selectedTagIndex -= 1;
                    // The new avatarInfo is set before showTag, because a freshly built sub-view
                    // takes its sub-tags from avatarInfo.
                    ChatSession.getInstance().avatarInfo = ChatSession.getInstance().strategyResult.getBroadcasterWallTagList().get(ChatSession.getInstance().selectedTagIndex);
                    showTag(ChatSession.getInstance().avatarInfo.getTagName(),true);
                    if (tagAdapter != null) {
                        tagAdapter.notifyDataSetChanged();
                    }
                }
                @Override
                public void onLastPageReached() {
                    if (ChatSession.getInstance().strategyResult.getBroadcasterWallTagList().size() <= ChatSession.getInstance().selectedTagIndex+1) {
                        return;
                    }

                    ChatSession.getInstance().selectedTagIndex += 1;
                    ChatSession.getInstance().avatarInfo = ChatSession.getInstance().strategyResult.getBroadcasterWallTagList().get(ChatSession.getInstance().selectedTagIndex);
                    showTag(ChatSession.getInstance().avatarInfo.getTagName(),true);
                    if (tagAdapter != null) {
                        tagAdapter.notifyDataSetChanged();
                    }
                }
            });
            // Cached before setData, so a later showTag for the same name reuses this instance.
            contentViews.put(tagName, homeSubContentView);

            contentContainer.addView(homeSubContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Sub-tags come from avatarInfo rather than from tagName, so callers must set
            // avatarInfo to the tag being shown first. onTagClicked and both scroll callbacks do
            // so.
            homeSubContentView.setData( getActivity(),ChatSession.getInstance().avatarInfo.getSubTagList());
        }
    }

    public void selectTag(String tagName, int pos) {
        showTag(tagName, false);
        if (ChatSession.getInstance().enabledFlag != null) {
            if (!ChatSession.getInstance().enabledFlag) {
                // The country selector stays visible only when the clicked tag is at index 0 and
                // its selected sub-position is also 0.
                if (ChatSession.getInstance().avatarInfo.getSelectedPos() == 0 && pos == 0) {
                    countryView.setVisibility(View.VISIBLE);
                } else {
                    countryView.setVisibility(View.GONE);
                }
            }
        }

        if (tagAdapter != null) {
            tagAdapter.notifyDataSetChanged();
        }
    }

    @Keep
    public class CountrySelectMessage {
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView tagName;
        public ImageView tagIndicator;

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);

            tagName = itemView.findViewById(R.id.tagName);
            tagIndicator = itemView.findViewById(R.id.tagIndicator);
        }
    }

    public class TagAdapter extends RecyclerView.Adapter<TagViewHolder> {
        public TagAdapter() {
            // Creating the adapter also fills the content area with the currently selected tag,
            // clearing any attached sub-view's adapters.
            if (ChatSession.getInstance().avatarInfo != null) {
                showTag(ChatSession.getInstance().avatarInfo.getTagName(),true );
            }
        }

        private void onTagClicked(WallTag tagInfo, int pos, View v) {
            // Shared state is written before selectTag, since showTag and onBindViewHolder read
            // avatarInfo and selectedTagIndex.
            ChatSession.getInstance().avatarInfo = tagInfo;
            ChatSession.getInstance().selectedTagIndex = pos;

            selectTag(tagInfo.getTagName(), pos);
        }

        @Override
        public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
            WallTag tagInfo = ChatSession.getInstance().strategyResult.getBroadcasterWallTagList().get(position);
            holder.tagName.setText(tagInfo.getTagName());

            holder.tagName.setTextColor(getResources().getColor(R.color.white));

            // A reference comparison, so avatarInfo must be an element of the tag list itself. The
            // assignments in onTagClicked and the scroll callbacks take it from that list.
            if (tagInfo == ChatSession.getInstance().avatarInfo) {
                holder.tagIndicator.setVisibility(View.VISIBLE);
                holder.tagName.setTextColor(getResources().getColor(R.color.txt_orange));

                holder.tagName.setTextSize(19.0f);
                holder.tagName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            } else {
                holder.tagName.setTextSize(16.0f);
                holder.tagIndicator.setVisibility(View.INVISIBLE);
                holder.tagName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            }

            // The position is captured at bind time. notifyDataSetChanged after each selection
            // rebinds all rows, keeping it current.
            holder.itemView.setOnClickListener(v -> onTagClicked(tagInfo, position, v));
        }

        @NonNull
        @Override
        public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TagViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, null));
        }

        @Override
        public int getItemCount() {
            // Returns 0 when strategyResult or its tag list is missing, leaving the tag row empty.
            if (ChatSession.getInstance().strategyResult != null
                    && ChatSession.getInstance().strategyResult.getBroadcasterWallTagList() != null) {
                return ChatSession.getInstance().strategyResult.getBroadcasterWallTagList().size();
            } else {
                return 0;
            }
        }
    }
}
