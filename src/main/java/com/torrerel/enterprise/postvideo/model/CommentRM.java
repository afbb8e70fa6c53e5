/*
 * Serializable comment record holding author, reply-target, parent and counter fields, where
 * equality depends on the id field alone.
 */
package com.torrerel.enterprise.postvideo.model;

import java.io.Serializable;

public class CommentRM implements Serializable {

    public String id;
    public String sourceId;
    public int sourceType;
    public String articleId;
    public String content;
    public int status;
    public long createTime;
    public String userId;
    public String userAvater;
    public String userName;
    public String replayUserId;
    public String replayUserName;
    public String replayUserAvater;
    public String parentId;
    public String topParentId;
    public int reportCount;
    public int praiseCount;
    public int level;
    public int replayCount;
    public boolean isParise;

    /**
     * Two comments are equal only when both ids are non-null and match, so a null id on either
     * side always yields false; the other fields are never compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CommentRM) {
            if (id != null && ((CommentRM) obj).id != null) {
                return id.equals(((CommentRM) obj).id);
            }
        }
        return false;
    }
}
