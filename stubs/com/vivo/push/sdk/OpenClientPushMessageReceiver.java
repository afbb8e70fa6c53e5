// Stand-in for the vivo push SDK's base receiver (com.vivo.push.sdk.OpenClientPushMessageReceiver).
// The vivo push service hands a message to the app as a broadcast (action
// "com.vivo.pushclient.action.RECEIVE"); this stand-in reads it from the
// intent's extras ("command": arrived, clicked or transmission; "msg_id", "title", "content",
// "skip_content"; a transmission's text under "message") and calls the matching callback.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

public class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra("command");
        if ("transmission".equals(command)) {
            UnvarnishedMessage message = new UnvarnishedMessage();
            message.setMessage(intent.getStringExtra("message"));
            onTransmissionMessage(context, message);
            return;
        }
        UPSNotificationMessage notification = new UPSNotificationMessage();
        notification.setMsgId(intent.getLongExtra("msg_id", 0L));
        notification.setTitle(intent.getStringExtra("title"));
        notification.setContent(intent.getStringExtra("content"));
        notification.setSkipContent(intent.getStringExtra("skip_content"));
        if ("arrived".equals(command)) {
            onNotificationMessageArrived(context, notification);
        } else if ("clicked".equals(command)) {
            onNotificationMessageClicked(context, notification);
        }
    }

    /** False lets the notification show as usual. */
    public boolean onNotificationMessageArrived(Context context, UPSNotificationMessage notificationMessage) {
        return false;
    }

    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage notificationMessage) {
    }
}
