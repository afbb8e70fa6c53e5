/*
 * Holds one integer points value that encode writes as UTF-8 JSON and the byte[] constructor reads
 * back by the same key, alongside the base class's user info; tag value and key must match other
 * clients.
 */
package com.torrerel.commonbase.rongyun.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Chat message: a viewer shared the live room, with the points earned. Encoded as JSON with the sender under "user".
 */
@MessageTag(value = "zcq:chatroomShare", flag = MessageTag.NONE)
public class ChatroomShare extends MessageContent {
    private int points;

    public ChatroomShare() {
    }

    public ChatroomShare(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // optInt reads an absent or non-numeric "points" as 0 rather than failing.
            points = json.optInt("points");
            setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a ChatroomShare", e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("points", points);
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            // encode cannot throw the checked JSONException, so any build failure is rethrown as
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}
