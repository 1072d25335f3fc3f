/*
 * A plain data holder nesting one bean, whose single field has a getter but no setter.
 */
package com.bu.buboo.bean;

/**
 * Recommended broadcasters.
 */
public class AnchorInfo {

    /**
     * A recommended broadcaster.
     */
    public static class RecommendListBean {
        private String avatarThumbUrl;

        public String getAvatarThumbUrl() {
            return avatarThumbUrl;
        }
    }
}
