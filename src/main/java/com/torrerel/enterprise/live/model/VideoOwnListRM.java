/*
 * Wraps a list of VideoOwnRM entries that starts empty rather than null.
 */
package com.torrerel.enterprise.live.model;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoOwnListRM implements Serializable {

    public ArrayList<VideoOwnRM> data = new ArrayList<VideoOwnRM>();
}
