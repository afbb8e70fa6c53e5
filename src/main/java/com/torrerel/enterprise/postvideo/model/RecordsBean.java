/*
 * Holds one comment or reply as a row of a multi-type list: getItemType returns level, so setLevel
 * also changes the row type the list sees. Seven fields can be changed through setters: sourceId,
 * content, status, praiseCount, level, replayCount and the praise flag. clone makes a
 * field-by-field copy, and since every field is a primitive or a String, the copy shares nothing
 * that either side can change.
 */
package com.torrerel.enterprise.postvideo.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * A comment or reply on a post video. Its level is its row type in the comment list: 1 a top
 * comment, 2 a reply to it, 3 a deeper reply, 0 the row that expands a comment's replies.
 */
public class RecordsBean implements MultiItemEntity, Serializable, Cloneable {
    private String id;
    private String sourceId;
    private int sourceType;
    private String content;
    private int status;
    private long createTime;
    private String userId;
    private String userAvater;
    private String userName;
    private String replayUserId;
    private String replayUserName;
    private String parentId;
    private String topParentId;
    private int praiseCount;
    /**
     * Read back as the row type by getItemType, so a change here changes which row kind the list
     * sees for this item.
     */
    private int level;
    private int replayCount;
    private boolean isPraise;

    @Override
    public int getItemType() {
        return level;
    }

    @Override
    public RecordsBean clone() {
        try {
            // Object.clone copies every field's value, and no field here needs a deeper copy.
            return (RecordsBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot be reached because the class implements Cloneable; the AssertionError
            // keeps clone free of a checked exception for callers.
            throw new AssertionError(e);
        }
    }

    public String getId() {
        return id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserAvater() {
        return userAvater;
    }

    public String getUserName() {
        return userName;
    }

    public String getReplayUserId() {
        return replayUserId;
    }

    public String getReplayUserName() {
        return replayUserName;
    }

    public String getParentId() {
        return parentId;
    }

    public String getTopParentId() {
        return topParentId;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getReplayCount() {
        return replayCount;
    }

    public void setReplayCount(int replayCount) {
        this.replayCount = replayCount;
    }

    public boolean isPraise() {
        return isPraise;
    }

    public void setPraise(boolean praise) {
        isPraise = praise;
    }
}
