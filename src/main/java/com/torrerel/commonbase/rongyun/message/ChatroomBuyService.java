/*
 * Holds one optional message string that encode writes as UTF-8 JSON and the byte[] constructor
 * reads back by the same key, next to the base class's user info.
 */
package com.torrerel.commonbase.rongyun.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Chat message: a viewer bought a service. Encoded as JSON with the sender under "user".
 */
@MessageTag(value = "zcq:chatroomBuyService", flag = MessageTag.NONE)
public class ChatroomBuyService extends MessageContent {
    private String message;

    public ChatroomBuyService() {
    }

    public ChatroomBuyService(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // A missing "message" decodes to null, not an empty string.
            message = json.optString("message", null);
            setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
        } catch (JSONException e) {
            // Input that is not valid JSON, or is JSON but not an object, ends here and is
            // rethrown as IllegalArgumentException with the parse error as cause.
            throw new IllegalArgumentException("Not a ChatroomBuyService", e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // putOpt omits a null message, which the decoder turns back into null.
            json.putOpt("message", message);
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
