package com.torrerel.enterprise.apply.event;

/**
 * A post was chosen to filter the apply orders by; both fields are empty for "all posts".
 */
public class PostNameEvent {
    public String postId;
    public String postName;

    public PostNameEvent(String postId, String postName) {
        this.postId = postId;
        this.postName = postName;
    }
}
