/*
 * A leaderboard page as read, with getters only: its rows, the caller's rank and a month name. In
 * a row, showLeaderboard alone has a setter, so that flag can be switched on a row in place while
 * the other fields stay as read.
 */
package com.bu.buboo.bean;

import java.util.List;

/**
 * A leaderboard page: its rows, the caller's own rank ("" without one) and the month's name.
 */
public class RankInfo {
    private List<RankDataBean> rankData;
    /**
     * Kept as a string, so check it for empty before treating it as a rank.
     */
    private String sortNo;
    private String monthName;

    public List<RankDataBean> getRankData() {
        return rankData;
    }

    public String getSortNo() {
        return sortNo;
    }

    public String getMonthName() {
        return monthName;
    }

    /**
     * A row of the board.
     */
    public static class RankDataBean {
        private String nickname;
        private String userId;
        /**
         * Boxed, so a row's position can be null; unboxing it then throws.
         */
        private Integer sort;
        private String avatar;
        private boolean showLeaderboard;

        public String getNickname() {
            return nickname;
        }

        public String getUserId() {
            return userId;
        }

        public Integer getSort() {
            return sort;
        }

        public String getAvatar() {
            return avatar;
        }

        public boolean isShowLeaderboard() {
            return showLeaderboard;
        }

        public void setShowLeaderboard(boolean showLeaderboard) {
            this.showLeaderboard = showLeaderboard;
        }
    }
}
