package com.torrerel.enterprise.postvideo.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a post video's posts into the parallel id and name lists the add screen edits.
 */
public class PostVideoHelper {

    public static ArrayList<String> getNameStrList(List<PostTagModel> posts) {
        ArrayList<String> names = new ArrayList<>();
        if (posts != null) {
            for (PostTagModel post : posts) {
                names.add(post.name);
            }
        }
        return names;
    }

    public static ArrayList<String> getIdStrList(List<PostTagModel> posts) {
        ArrayList<String> ids = new ArrayList<>();
        if (posts != null) {
            for (PostTagModel post : posts) {
                ids.add(String.valueOf(post.id));
            }
        }
        return ids;
    }
}
