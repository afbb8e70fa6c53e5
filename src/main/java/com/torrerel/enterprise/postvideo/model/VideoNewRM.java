/*
 * One entry pairing a user's avatar, name and uid with content, a video id, cover, source code and
 * creation time.
 */
package com.torrerel.enterprise.postvideo.model;

import java.io.Serializable;

public class VideoNewRM implements Serializable {

    public String avatar;
    public String name;
    public String uid;
    public String content;
    public String videoId;
    public String cover;
    public int source;
    public long createTime;
}
