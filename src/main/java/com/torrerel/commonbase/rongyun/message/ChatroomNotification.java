/*
 * Holds two optional strings that encode writes as UTF-8 JSON and the byte[] constructor reads
 * back by the same keys, along with the base class's user info. The tag value names the type, so
 * it and the keys must match what other clients send.
 */
package com.torrerel.commonbase.rongyun.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Chat message: a notice shown in the live room. Encoded as JSON with the sender under "user".
 */
@MessageTag(value = "zcq:chatroomNotification", flag = MessageTag.NONE)
public class ChatroomNotification extends MessageContent {
    private String title;
    private String content;

    public ChatroomNotification() {
    }

    public ChatroomNotification(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // With a null fallback, an absent "title" or "content" decodes to null, not to an
            // empty string.
            title = json.optString("title", null);
            content = json.optString("content", null);
            setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a ChatroomNotification", e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // putOpt leaves a null title or content out of the JSON; the decoder then restores it
            // as null, so nulls survive a round trip.
            json.putOpt("title", title);
            json.putOpt("content", content);
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
