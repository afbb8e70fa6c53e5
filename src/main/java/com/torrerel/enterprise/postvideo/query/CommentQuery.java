/*
 * Holds the parameters of a comment query in public fields. type is set by a constructor,
 * optionally with an extra string. The job, paging, sort order and comment are set through setters
 * that return this, so calls can be chained. Fields that are never set keep the Java defaults of 0
 * or null.
 */
package com.torrerel.enterprise.postvideo.query;

import com.torrerel.enterprise.postvideo.model.CommentRM;
import com.torrerel.enterprise.postvideo.model.PostVideoJobRM;

public class CommentQuery {

    public int type;
    public PostVideoJobRM job;
    public int pageSize;
    public int pageIndex;
    public CommentRM comment;
    public int sortType;
    public String extra;

    public CommentQuery(int type) {
        this.type = type;
    }

    /**
     * extra can be set only here, since no setter exists for it.
     */
    public CommentQuery(int type, String extra) {
        this.type = type;
        this.extra = extra;
    }

    public CommentQuery setJob(PostVideoJobRM job) {
        this.job = job;
        return this;
    }

    public CommentQuery setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public CommentQuery setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public CommentQuery setSortType(int sortType) {
        this.sortType = sortType;
        return this;
    }

    public CommentQuery setComment(CommentRM commentRM) {
        this.comment = commentRM;
        return this;
    }
}
