/*
 * A read-only app strategy with one getter per field: review flags and ids, match coins, a flash
 * chat config, the starting chat lock, official id lists, wall tags and regions, and a guide
 * switch.
 */
package com.bu.buboo.bean.result;

import com.bu.buboo.bean.WallTag;
import com.bu.buboo.bean.ChatConfig;
import com.bu.buboo.bean.GenderMatchCoin;
import java.util.List;

/**
 * The app strategy: review mode, official ids, broadcaster wall tags and regions, call settings.
 */
public class StrategyResult {
    /**
     * Boxed, so null when absent; unboxing null throws.
     */
    private Boolean reviewPkg;
    private String userServiceAccountId;
    private GenderMatchCoin genderMatchCoin;
    private ChatConfig flashChatConfig;
    /**
     * Same shape as ProfileInfo: Long ids and a boxed count.
     */
    private List<Long> imSessionBroadcasterIds;
    private Integer imSessionBalance;
    /**
     * String ids, unlike the Long ids above.
     */
    private List<String> topOfficialUserIds;
    private List<String> reviewOfficialBlacklistUserIds;
    /**
     * Each WallTag has a mutable selectedPos, so these tags can carry selection state after
     * parsing.
     */
    private List<WallTag> broadcasterWallTagList;
    private List<String> broadcasterWallRegions;
    private Boolean switchStrongGuide;

    public Boolean getReviewPkg() {
        return reviewPkg;
    }

    public String getUserServiceAccountId() {
        return userServiceAccountId;
    }

    public GenderMatchCoin getGenderMatchCoin() {
        return genderMatchCoin;
    }

    public ChatConfig getFlashChatConfig() {
        return flashChatConfig;
    }

    public List<Long> getImSessionBroadcasterIds() {
        return imSessionBroadcasterIds;
    }

    public Integer getImSessionBalance() {
        return imSessionBalance;
    }

    public List<String> getTopOfficialUserIds() {
        return topOfficialUserIds;
    }

    public List<String> getReviewOfficialBlacklistUserIds() {
        return reviewOfficialBlacklistUserIds;
    }

    public List<WallTag> getBroadcasterWallTagList() {
        return broadcasterWallTagList;
    }

    public List<String> getBroadcasterWallRegions() {
        return broadcasterWallRegions;
    }

    public Boolean getSwitchStrongGuide() {
        return switchStrongGuide;
    }
}
