package com.torrerel.enterprise.push.model;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One push message as the app reads it: the text shown in the notification and what opening it
 * leads to (mt: the kind of message, mv: its value, e.g. a job id or a page url).
 */
public class PushMessageModel implements Serializable {

    public String title;
    public String alert;
    /** Notification id. */
    public int msgId;
    /** Message id of the push channel. */
    public String msgID;
    /** Message id reported with the tracking events. */
    public String ExearmsgID;
    /** Push channel that delivered the message. */
    public String typeValues;
    public String mt = "";
    public String mv = "";
    /** The message's extra data as it came (JSON). */
    public String extra;

    /**
     * Reads the message's extra data (JSON with "mt" and "mv"); text that is not JSON leaves
     * mt and mv empty.
     */
    public void setExeartMessage(Context context, String extraMessage) {
        extra = extraMessage;
        if (TextUtils.isEmpty(extraMessage)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(extraMessage);
            mt = object.optString("mt");
            mv = object.optString("mv");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
