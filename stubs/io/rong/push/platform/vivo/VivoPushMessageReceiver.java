// Stand-in for RongCloud push's vivo channel (io.rong.push.platform.vivo.VivoPushMessageReceiver). The
// vivo push service is not here, so nothing reaches this receiver from it; the callbacks take no
// action of their own.
package io.rong.push.platform.vivo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

public class VivoPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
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
