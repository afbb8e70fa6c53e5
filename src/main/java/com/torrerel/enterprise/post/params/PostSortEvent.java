package com.torrerel.enterprise.post.params;

/**
 * A sort option chosen in a post list popup. type tells which list it is for (1 the post list,
 * 2 the agent lists); status carries the option's label and id its sort id.
 */
public class PostSortEvent {

    public int type;
    public String status;
    public String id;

    public PostSortEvent(int type, String status, String id) {
        this.type = type;
        this.status = status;
        this.id = id;
    }
}
