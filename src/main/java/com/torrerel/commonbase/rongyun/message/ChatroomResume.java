/*
 * Carries no fields of its own: the message type alone is the payload, with only the base class's
 * user info written to and read from the UTF-8 JSON body.
 */
package com.torrerel.commonbase.rongyun.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Chat message: a viewer delivered a resume. Encoded as JSON with the sender under "user".
 */
@MessageTag(value = "zcq:chatroomResume", flag = MessageTag.NONE)
public class ChatroomResume extends MessageContent {
    public ChatroomResume() {
    }

    public ChatroomResume(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // optJSONObject returns null when "user" is missing or not an object, and that null is
            // what parseJsonToUserInfo receives.
            setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a ChatroomResume", e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // If getJSONUserInfo returns null, putOpt adds nothing and the encoded body is just
            // {}.
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
