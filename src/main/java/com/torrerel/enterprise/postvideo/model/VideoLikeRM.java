/*
 * One like entry with id, name, avatar and creation time.
 */
package com.torrerel.enterprise.postvideo.model;

import java.io.Serializable;

public class VideoLikeRM implements Serializable {

    public String id;
    public String name;
    public String avatar;
    public long createTime;
}
