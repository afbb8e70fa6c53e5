/*
 * Wraps a list of job records under content, empty by default.
 */
package com.torrerel.enterprise.postvideo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PostVideoJobListRM implements Serializable {
    public ArrayList<PostVideoJobRM> content = new ArrayList<>();
}
