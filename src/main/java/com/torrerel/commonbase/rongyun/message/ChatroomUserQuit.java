/*
 * Holds one optional id string that encode writes as UTF-8 JSON and the byte[] constructor reads
 * back by the same key, together with the base class's user info.
 */
package com.torrerel.commonbase.rongyun.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Chat message: a user left the live room. Encoded as JSON with the sender under "user".
 */
@MessageTag(value = "zcq:chatroomUserQuit", flag = MessageTag.NONE)
public class ChatroomUserQuit extends MessageContent {
    /**
     * id is independent of the user info under "user"; nothing in this class keeps them
     * consistent.
     */
    private String id;

    public ChatroomUserQuit() {
    }

    public ChatroomUserQuit(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // An absent id decodes to null rather than an empty string, and encode's putOpt then
            // drops it, so null round-trips.
            id = json.optString("id", null);
            setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a ChatroomUserQuit", e);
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
