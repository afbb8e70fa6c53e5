package com.torrerel.enterprise.users.model;

import java.util.ArrayList;

/**
 * One entry of a company's album or video feed, filled by Gson from a "records" item: when it was
 * posted (millis), its text, its pictures (for a video, the first one is the cover) and its videos.
 */
public class NewCompanyImageModel {

    private long createAt;
    private String text;
    private ArrayList<String> image;
    private ArrayList<String> video;

    public long getCreateAt() {
        return createAt;
    }

    public String getText() {
        return text;
    }

    public ArrayList<String> getImage() {
        return image;
    }

    public ArrayList<String> getVideo() {
        return video;
    }
}
