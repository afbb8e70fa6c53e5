/*
 * Describes one file attached to a video post; Gson maps the JSON key "abstract" onto name, since
 * abstract is a Java keyword.
 */
package com.torrerel.enterprise.postvideo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostVideoFileRM implements Serializable {
    public String fileType;
    @SerializedName("abstract")
    public String name;
    public String url;
}
