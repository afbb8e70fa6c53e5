package com.torrerel.enterprise.post.params;

/**
 * The post list filter chosen in the sort popup: post status, sort type and the responsible user.
 */
public class PostFilterEvent {

    public String status;
    public String sort;
    public String userId;

    public PostFilterEvent(String status, String sort, String userId) {
        this.status = status;
        this.sort = sort;
        this.userId = userId;
    }
}
