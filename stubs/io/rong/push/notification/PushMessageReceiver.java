// Stand-in for RongCloud push (io.rong.push.notification.PushMessageReceiver): turns the push broadcasts
// into callbacks. A notification click that the app leaves to the SDK opens the conversation.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.push.PushType;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    public static final String ACTION_THIRD_PARTY_PUSH_STATE = "io.rong.push.intent.THIRD_PARTY_PUSH_STATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String typeName = intent.getStringExtra("pushType");
        PushType pushType = PushType.RONG;
        for (PushType type : PushType.values()) {
            if (type.getName().equals(typeName)) {
                pushType = type;
            }
        }
        PushNotificationMessage message = intent.getParcelableExtra("message");
        if (ACTION_MESSAGE_ARRIVED.equals(action)) {
            onNotificationMessageArrived(context, pushType, message);
        } else if (ACTION_MESSAGE_CLICKED.equals(action)) {
            if (!onNotificationMessageClicked(context, pushType, message) && message != null) {
                Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                        .appendPath("conversation")
                        .appendPath(String.valueOf(message.getConversationType()).toLowerCase())
                        .appendQueryParameter("targetId", message.getTargetId()).build();
                Intent open = new Intent(Intent.ACTION_VIEW, uri);
                open.setPackage(context.getPackageName());
                open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(open);
            }
        } else if (ACTION_THIRD_PARTY_PUSH_STATE.equals(action)) {
            onThirdPartyPushState(pushType, intent.getStringExtra("action"), intent.getLongExtra("resultCode", 0));
        }
    }

    /** True when the app shows the notification itself. */
    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage notificationMessage);

    /** True when the app handles the click itself. */
    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage notificationMessage);

    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
    }
}
