/*
 * Abstract RelativeLayout base for custom IM message views. Subclasses render a MessageContent for
 * a target in bindMessage; nothing here assigns extraKeys.
 */
package com.torrerel.commonbase.rongyun.view;

import android.content.Context;
import android.widget.RelativeLayout;

import io.rong.imlib.model.MessageContent;

import java.util.Set;

public abstract class BaseMsgView extends RelativeLayout {
    /**
     * 绑定自定义消息 需要展示附加消息的消息类型的 key
     */
    public Set<String> extraKeys;

    public BaseMsgView(Context context) {
        super(context);
    }

    /**
     * 自定义消息绑定事件
     *
     * @param messageContent
     * @param target
     */
    public abstract void bindMessage(MessageContent messageContent, String target);
}
