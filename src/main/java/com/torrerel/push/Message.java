/*
 * A serializable holder for one push event: a notification ID, message ID, title, body, extra text
 * and a Target, set and read through plain accessors. Because it travels as a Serializable intent
 * extra, every field, Target included, must be serializable, or writing the intent extra fails.
 */
package com.torrerel.push;

import com.torrerel.push.utils.Target;

import java.io.Serializable;

/**
 * One push event from any channel (JPush, vivo), handed to the app's PushRecevier as an intent
 * extra.
 */
public class Message implements Serializable {

    /**
     * An int field, so it is 0 until setNotifyID is called.
     */
    private int notifyID;
    private String messageID;
    private String title;
    private String message;
    /**
     * Kept as a plain string; this class never parses it.
     */
    private String extra;
    /**
     * As a field of a Serializable class, Target must be serializable too, or serializing the
     * Message throws NotSerializableException.
     */
    private Target target;

    public int getNotifyID() {
        return notifyID;
    }

    public void setNotifyID(int notifyID) {
        this.notifyID = notifyID;
    }

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    @Override
    public String toString() {
        // Prints every field, including the title, body and extra text, so the output can hold the
        // message content.
        return "Message{notifyID=" + notifyID + ", messageID='" + messageID + "', title='" + title
                + "', message='" + message + "', extra='" + extra + "', target=" + target + "}";
    }
}
