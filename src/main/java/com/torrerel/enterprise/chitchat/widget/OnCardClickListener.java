/*
 * Callback through which a card hands its clicked ChatHelpModel and list position to its owner.
 */
package com.torrerel.enterprise.chitchat.widget;

import com.torrerel.enterprise.chitchat.model.ChatHelpModel;

public interface OnCardClickListener {

    /**
     * 点击卡片的数据
     */
    void onClickData(ChatHelpModel data, int pos);

}
