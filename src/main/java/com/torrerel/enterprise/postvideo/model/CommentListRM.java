/*
 * Carries one page of comment records plus a total count.
 */
package com.torrerel.enterprise.postvideo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentListRM implements Serializable {
    public ArrayList<CommentRM> records=new ArrayList<>();
    public int total;
}
