/*
 * Carries a phone-exchange request as a RongIM message. encode writes content and the sender's
 * user info as UTF-8 JSON, and the byte[] constructor reads the same two keys back, so they must
 * stay in step. The ISCOUNTED flag makes the kit store it and count it toward unread.
 */
package com.torrerel.commonbase.rongyun.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Chat message: a request to exchange phone numbers. Encoded as JSON with the sender under "user".
 */
@MessageTag(value = "zcq:notifyExchangePhone", flag = MessageTag.ISCOUNTED)
public class NotifyExchangePhoneMessage extends MessageContent {
    private String content;

    public NotifyExchangePhoneMessage() {
    }

    public NotifyExchangePhoneMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // An absent key leaves content null. encode then omits it, since putOpt skips null
            // values.
            content = json.optString("content", null);
            setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a NotifyExchangePhoneMessage", e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("content", content);
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
