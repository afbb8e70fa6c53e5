/*
 * Shows a not-connected notice in the chat whose whole row is clickable. bindMessage attaches a
 * click handler to the root layout that forwards to the listener carried on the message itself,
 * then clears the notice text through ViewUtils.clearText.
 */
package com.torrerel.enterprise.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrerel.commonbase.rongyun.message.ChatroomUnConnected;
import com.torrerel.commonbase.rongyun.view.BaseMsgView;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.enterprise.R;

import io.rong.imlib.model.MessageContent;

/**
 * 未连接消息View
 */
public class UnConnectedMsgView extends BaseMsgView {

    private LinearLayout rootLayout;

    private TextView connectedText;

    public UnConnectedMsgView(Context context) {
        super(context);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.msg_unconnected_view, this);
        rootLayout = (LinearLayout) contentView.findViewById(R.id.zongLayout);
        connectedText = (TextView) contentView.findViewById(R.id.connectedTextView);
    }

    @Override
    public void bindMessage(MessageContent content, String targetId) {
        ChatroomUnConnected unConnected = (ChatroomUnConnected) content;
        // The handler is set again on every bind, so a click always reaches the listener of the
        // message currently bound.
        rootLayout.setOnClickListener(view -> handleConnectClick(unConnected,view));
        ViewUtils.clearText(connectedText);
    }

    /**
     * Invokes the message's listener with null data and code 1; when no listener is set the click
     * does nothing.
     */
    private static void handleConnectClick(ChatroomUnConnected unConnected,View view){
          if (unConnected.listener!=null){
              unConnected.listener.callBack(null,1);
          }
    }
}
