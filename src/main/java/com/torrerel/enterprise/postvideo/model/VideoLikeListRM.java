/*
 * Holds one page of like records and the total count reported with it.
 */
package com.torrerel.enterprise.postvideo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoLikeListRM implements Serializable {
    public int total;
    public ArrayList<VideoLikeRM> records=new ArrayList<>();
}
