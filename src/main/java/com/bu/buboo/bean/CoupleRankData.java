/*
 * Models one page of the couple leaderboard: a list of rows plus the sortNo and monthName strings.
 * Each row pairs two ModelBean users, userModel and broadcastetModel. The row has its own sort,
 * and each user has a separate sort of its own.
 */
package com.bu.buboo.bean;

import java.util.List;

/**
 * The couple leaderboard page.
 */
public class CoupleRankData {
    /**
     * May be null when absent; no empty list is put in its place.
     */
    private List<RankDataBean> rankData;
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
     * A couple of the board.
     */
    public static class RankDataBean {
        private Integer sort;

        public Integer getSort() {
            return sort;
        }
        /**
         * Public fields with no getters, read directly; either one can be null.
         */
        public ModelBean userModel;
        public ModelBean broadcastetModel;

            /**
             * A user of a couple.
             */
            public static class ModelBean {
                private String userId;
                private String nickname;
                private String avatar;
                /**
                 * Separate from the row's sort; nothing in this code ties the two values together.
                 */
                private Integer sort;

                public String getUserId() {
                    return userId;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getAvatar() {
                    return avatar;
                }

                public Integer getSort() {
                    return sort;
                }
            }
    }
}
