/*
 * Opens the customer service chat through SobotChatLauncher when a broadcast with the action
 * sobot_notification_click arrives; broadcasts with any other action are ignored.
 */
package com.torrerel.enterprise.sobot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 描述：客服通知栏点击处理
 */
public class SobotNotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("sobot_notification_click".equals(intent.getAction())) {
            SobotChatLauncher.openChat(context, false);
        }
    }
}
