// Stand-in for RongCloud push's vivo channel (io.rong.push.platform.vivo.VivoPushMessageReceiver).
// Messages the vivo service hands on arrive through the vivo receiver it extends; the callbacks
// take no action of their own.
package io.rong.push.platform.vivo;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {

    /** False lets the notification show as usual. */
    public boolean onNotificationMessageArrived(Context context, UPSNotificationMessage notificationMessage) {
        return false;
    }

    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage notificationMessage) {
    }
}
