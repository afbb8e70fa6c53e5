/*
 * Wraps the column's list of live and replay items under data. Each item holds ids, display
 * fields, a type and a view count.
 */
package com.torrerel.enterprise.live.model;

import java.util.List;

/**
 * 直播专栏列表：直播中和回放
 */
public class LivePortletListRM {
    public List<LiveListRM> data;

    /**
     * Read-only item: its fields have getters but no setters.
     */
    public static class LiveListRM {
        private String id;
        /**
         * Channel id, kept apart from id, which is the item's own id.
         */
        private String liveChannelId;
        private String name;
        private String cover;
        private String anchorName;
        private String anchorAvatar;
        private int type;// 0直播中，其他为回放
        private long seeNum;
        private boolean isHaveRed;

        public String getId() {
            return id;
        }

        public String getLiveChannelId() {
            return liveChannelId;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public String getAnchorName() {
            return anchorName;
        }

        public String getAnchorAvatar() {
            return anchorAvatar;
        }

        public int getType() {
            return type;
        }

        public long getSeeNum() {
            return seeNum;
        }

        /**
         * The getter is named isIsHaveRed, with the is prefix added on top of the field's own.
         */
        public boolean isIsHaveRed() {
            return isHaveRed;
        }
    }
}
