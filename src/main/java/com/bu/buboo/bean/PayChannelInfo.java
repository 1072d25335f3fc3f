/*
 * Holds the channels a user may pay with and the server's pick: extra names the chosen channel,
 * while channelList lists each offered one. Nothing in these classes sets a field, so any part
 * missing from what they are built from reads as null, or as false or 0 for the primitives.
 */
package com.bu.buboo.bean;

import java.util.List;

/**
 * Pay-channel config: the channels offered and the one chosen.
 */
public class PayChannelInfo {
    private ExtraBean extra;
    private List<ChannelListBean> channelList;

    public ExtraBean getExtra() {
        return extra;
    }

    public List<ChannelListBean> getChannelList() {
        return channelList;
    }

    /**
     * The channel the server chooses.
     */
    public static class ExtraBean {
        private String chooseChannel;

        public String getChooseChannel() {
            return chooseChannel;
        }
    }

    /**
     * A pay channel.
     */
    public static class ChannelListBean {
        /**
         * Title and icon are the display text of a channel row; payChannel is the string value
         * that identifies the channel.
         */
        private String title;
        private String iconUrl;
        private boolean checkBox;
        private String payChannel;
        private int jumpType;

        public String getTitle() {
            return title;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public boolean isCheckBox() {
            return checkBox;
        }

        public String getPayChannel() {
            return payChannel;
        }

        public int getJumpType() {
            return jumpType;
        }
    }
}
