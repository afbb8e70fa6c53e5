/*
 * Turns broadcasts from the JPush SDK into the app's own push events. onReceive reads the extras
 * bundle and switches on the intent action. For message and notification actions it copies the
 * JPush fields into a Message tagged Target.JPUSH and hands it to SendRecevierUtils, which
 * rebroadcasts it inside the app. Registration and connection actions only update the static
 * registration id. printBundle only builds the text for the debug log line, and any Exception
 * thrown inside onReceive is caught and printed.
 */
package com.torrerel.push.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.torrerel.push.Message;
import com.torrerel.push.utils.L;
import com.torrerel.push.utils.SendRecevierUtils;
import com.torrerel.push.utils.Target;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    /**
     * Static so the registration id outlives a single receiver object; it is set from the
     * REGISTRATION broadcast or, failing that, from the SDK on a CONNECTION broadcast.
     */
    private static String mRegId;

    /**
     * Each branch below matches one JPush action string exactly; an action not listed falls to the
     * last else and is only logged.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
         try {
             Bundle bundle = intent.getExtras();
             // A broadcast without extras carries none of the fields read below, so it is dropped
             // before any lookup.
             if(bundle == null){
             	return;
             }
             // The argument, including the printBundle walk over every key, is built on each
             // broadcast before L.i checks its debug flag.
             L.i("[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
             // Read once for all branches; Bundle.getInt yields 0 when the key is absent, as in
             // registration or custom-message broadcasts.
             int notifyID = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
             String messageID = bundle.getString("cn.jpush.android.MSG_ID");
             String extra = bundle.getString("cn.jpush.android.EXTRA");
             if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            	mRegId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                L.i("[MyReceiver] 接收Registration Id : " + mRegId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                L.i("[MyReceiver] 接收到推送下来的自定义消息: " + extra);
                // Custom messages take TITLE and MESSAGE and get no notify id, while the
                // notification branches below read NOTIFICATION_CONTENT_TITLE and ALERT.
                Message _msg = new Message();
                _msg.setTitle(bundle.getString("cn.jpush.android.TITLE"));
                _msg.setMessageID(messageID);
                _msg.setMessage(bundle.getString("cn.jpush.android.MESSAGE"));
                _msg.setExtra(extra);
                _msg.setTarget(Target.JPUSH);
                SendRecevierUtils.onCustomMessage(context, _msg);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                L.i("[MyReceiver] 接收到推送下来的通知");
                L.i("[MyReceiver] 接收到推送下来的通知的ID: " + notifyID);
                // Received and opened notifications build the same Message; only the
                // SendRecevierUtils call differs (onMessage here, onMessageClicked below).
                Message _msg = new Message();
                _msg.setNotifyID(notifyID);
                _msg.setMessageID(messageID);
                _msg.setTitle(bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
                _msg.setMessage(bundle.getString("cn.jpush.android.ALERT"));
                _msg.setExtra(extra);
                _msg.setTarget(Target.JPUSH);
                SendRecevierUtils.onMessage(context, _msg);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                L.i("[MyReceiver] 用户点击打开了通知");
                Message _msg = new Message();
                _msg.setNotifyID(notifyID);
                _msg.setMessageID(messageID);
                _msg.setTitle(bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
                _msg.setMessage(bundle.getString("cn.jpush.android.ALERT"));
                _msg.setExtra(extra);
                _msg.setTarget(Target.JPUSH);
                SendRecevierUtils.onMessageClicked(context, _msg);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                L.i("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
        	} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
        		// Read from the intent rather than the bundle, and false when the flag is missing.
        		boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                String reg = JPushInterface.getRegistrationID(context);
        		L.i("[MyReceiver]" + intent.getAction() +" connected state change to "+connected + "  regid="+reg);
        		// Only fills an empty id: a value already set by the REGISTRATION branch is kept,
        		// and nothing changes while disconnected or when the SDK has no id yet.
        		if (connected && TextUtils.isEmpty(mRegId) && !TextUtils.isEmpty(reg)) {
                    mRegId = reg;
                }
        	} else {
        		L.i("[MyReceiver] Unhandled intent - " + intent.getAction());
        	}
        } catch (Exception e){
        	// Also catches anything thrown while printBundle formats the bundle, in which case the
        	// broadcast ends here without any dispatch.
        	e.printStackTrace();
        }
	}

	/**
	 * Formats each entry as a "\nkey:<key>, value:<value>" line, reading the two known non-string
	 * keys with their own types and expanding EXTRA key by key.
	 */
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
        if(bundle == null){
        	return "";
        }
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				// An empty EXTRA adds no line to the result, only a separate log message.
				if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
					L.i("This message has no Extra data");
					continue;
				}

				try {
					// Expands the EXTRA JSON into one line per top-level key: for {"a":"1","b":2}
					// it appends "...value: [a - 1]" and "...value: [b - 2]", since optString
					// renders the number as text. Invalid JSON adds no lines and only logs an
					// error.
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:").append(key+", value: [" +
								myKey).append(" - ").append(json.optString(myKey)+ "]");
					}
				} catch (JSONException e) {
					L.i("Get message extra JSON error!");
				}

			} else {
				// Any other key is read as a String; a value of another type shows up as null.
				sb.append("\nkey:").append(key).append(", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
