package com.torrerel.enterprise.post.params;

/**
 * Tells the post lists to reload after a post was published or changed, with the filter the
 * sender had: user id, post status, sort type and list type.
 */
public class PostRefreshEvent {

    public String userId;
    public int status;
    public int sort;
    public int type;

    public PostRefreshEvent() {
    }

    public PostRefreshEvent(String userId, int status, int sort, int type) {
        this.userId = userId;
        this.status = status;
        this.sort = sort;
        this.type = type;
    }
}
