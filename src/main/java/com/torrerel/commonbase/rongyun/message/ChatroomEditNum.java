/*
 * Holds one integer count that encode writes as UTF-8 JSON and the byte[] constructor parses back
 * by the same key, alongside the base class's user info; both sides must agree on the tag value
 * and key names.
 */
package com.torrerel.commonbase.rongyun.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Chat message: the anchor set the shown audience count. Encoded as JSON with the sender under "user".
 */
@MessageTag(value = "zcq:chatroomEditNum", flag = MessageTag.NONE)
public class ChatroomEditNum extends MessageContent {
    private int counts;

    public ChatroomEditNum() {
    }

    public ChatroomEditNum(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // optInt yields 0 when "counts" is absent or cannot be read as a number.
            counts = json.optInt("counts");
            setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a ChatroomEditNum", e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("counts", counts);
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            // encode cannot throw the checked JSONException, so a build failure is rethrown as
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }
}
