/*
 * Holds a list of video entries and their total count, named recordList and totalCounts.
 */
package com.torrerel.enterprise.postvideo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoNewListRM implements Serializable {
    public ArrayList<VideoNewRM> recordList = new ArrayList<>();
    public int totalCounts;
}
