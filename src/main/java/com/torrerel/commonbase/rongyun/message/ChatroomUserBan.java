/*
 * Holds one optional id string that encode writes as UTF-8 JSON and the byte[] constructor reads
 * back by the same key, beside the base class's user info.
 */
package com.torrerel.commonbase.rongyun.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Chat message: a user was muted. Encoded as JSON with the sender under "user".
 */
@MessageTag(value = "zcq:chatroomUserBan", flag = MessageTag.NONE)
public class ChatroomUserBan extends MessageContent {
    /**
     * id is stored apart from the user info under "user"; nothing here links the two.
     */
    private String id;

    public ChatroomUserBan() {
    }

    public ChatroomUserBan(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // An absent id decodes to null; putOpt in encode then leaves it out again, so null
            // survives a round trip.
            id = json.optString("id", null);
            setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a ChatroomUserBan", e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("id", id);
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
