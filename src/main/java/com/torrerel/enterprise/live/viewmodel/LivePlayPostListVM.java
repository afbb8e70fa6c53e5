/*
 * Pairs a content record with an edit flag, true unless changed, and a dialog callback typed to
 * this item.
 */
package com.torrerel.enterprise.live.viewmodel;

import com.torrerel.commonbase.listener.DialogCallBackListener;
import com.torrerel.enterprise.egent.model.Content;

public class LivePlayPostListVM {
    public Content data;
    public boolean isEdit = true;
    public DialogCallBackListener<LivePlayPostListVM> listener;
}
