/*
 * Handles RongIM push notifications: arrivals are logged and still shown, and a tap on a
 * RongIM-type push opens a chat with the push's target through RongyunAppContext.
 */
package com.torrerel.enterprise.rongyun;

import android.content.Context;
import android.os.Bundle;

import com.torrerel.enterprise.rongyun.activity.ConversationActivity;
import com.torrerel.enterprise.utils.LogUtils2;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class SealNotificationReceiver extends PushMessageReceiver {

    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage notificationMessage) {
        LogUtils2.log("AndroidPush", "onNotificationMessageArrived====" + pushType.getName());
        // true 表示app自己处理push,不弹出通知
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage notificationMessage) {
        if (pushType == PushType.RONG) {
            /**
             * 融云内置 push：打开与推送发送方的会话页面。
             */
            Bundle bundle = ConversationActivity.getBundle(0);
            // userType 1 sends the target id as a RongIM register id. This needs
            // RongyunAppContext.init to have run first, since getInstance returns null before
            // that.
            RongyunAppContext.getInstance().openConversation(context, notificationMessage.getTargetId(),
                   "", bundle, 1);
        }

        //设置为true 表示app自己处理点击事件，不让融云sdk处理
        return true;
    }

    @Override
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
        super.onThirdPartyPushState(pushType, action, resultCode);
        LogUtils2.log("AndroidPush", "onThirdPartyPushState====" + pushType.getName());
    }
}
