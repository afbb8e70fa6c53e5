/*
 * Hooks the vivo push receiver from the rong library so that a tapped vivo notification reaches
 * the app as a Message event. The arrival and pass-through callbacks only defer to the base class.
 * On a click, the base handler runs first. The notification's id, title, content and skip content
 * are then copied into a Message tagged Target.VIVO, which is sent through
 * SendRecevierUtils.onMessageClicked from the main thread.
 */
package com.torrerel.push.vivo;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.torrerel.push.Message;
import com.torrerel.push.utils.JHandler;
import com.torrerel.push.utils.SendRecevierUtils;
import com.torrerel.push.utils.Target;

import io.rong.push.platform.vivo.VivoPushMessageReceiver;

import org.json.JSONObject;

public class VivoPushReceiver extends VivoPushMessageReceiver {

    @Override
    public boolean onNotificationMessageArrived(Context context, UPSNotificationMessage notificationMessage) {
        return super.onNotificationMessageArrived(context, notificationMessage);
    }

    @Override
    public void onTransmissionMessage( Context context, UnvarnishedMessage pushTransmissionMessage) {
        super.onTransmissionMessage(context, pushTransmissionMessage);
    }

    @Override
    public void onNotificationMessageClicked(final Context context, UPSNotificationMessage notificationMessage) {
        super.onNotificationMessageClicked(context, notificationMessage);
        final Message message = new Message();
        // The long id is narrowed to int for the notify id, keeping only its low 32 bits
        // (4294967297 becomes 1), while the message id string keeps the full value.
        message.setNotifyID((int) notificationMessage.getMsgId());
        message.setMessageID("" + notificationMessage.getMsgId());
        message.setTitle(notificationMessage.getTitle());
        message.setMessage(notificationMessage.getContent());
        message.setTarget(Target.VIVO);
        try {
            // A null or non-JSON skip content throws here, leaving extra as the empty object "{}";
            // valid JSON is re-serialized by toString.
            final JSONObject jsonObject = new JSONObject(notificationMessage.getSkipContent());
            message.setExtra(jsonObject.toString());
        } catch (Exception e) {
            message.setExtra("{}");
        }
        // Posting to the main-looper Handler sends the broadcast after this callback returns
        // rather than inside it; context and message are final so the anonymous Runnable can
        // capture them.
        JHandler.handler().post(new Runnable() {
            @Override
            public void run() {
                SendRecevierUtils.onMessageClicked(context, message);
            }
        });
    }
}
