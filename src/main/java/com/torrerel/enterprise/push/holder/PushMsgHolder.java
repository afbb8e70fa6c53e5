package com.torrerel.enterprise.push.holder;

import com.torrerel.enterprise.push.model.PushMsgModel;

/**
 * Event posted when the push counts have changed, so badges refresh.
 */
public class PushMsgHolder {

    public final PushMsgModel pushMsgModel;

    public PushMsgHolder(PushMsgModel pushMsgModel) {
        this.pushMsgModel = pushMsgModel;
    }
}
