/*
 * Pairs a posted job record with a flag marking whether it is chosen.
 */
package com.torrerel.enterprise.live.viewmodel;

import com.torrerel.enterprise.postvideo.model.PostVideoJobRM;

public class LiveMyPostListVM {
    public PostVideoJobRM data;
    public boolean isChoose;
}
