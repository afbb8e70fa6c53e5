/*
 * A message view that never shows: it is hidden on creation and hidden again on every bind,
 * ignoring the content and target id.
 */
package com.torrerel.enterprise.live.view;

import android.content.Context;
import android.view.View;

import com.torrerel.commonbase.rongyun.view.BaseMsgView;

import io.rong.imlib.model.MessageContent;

/**
 * 未知类型消息View：没有展示方式的消息不显示
 */
public class UnknownMsgView extends BaseMsgView {

    public UnknownMsgView(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    @Override
    public void bindMessage(MessageContent content, String targetId) {
        setVisibility(View.GONE);
    }
}
