/*
 * Holds three optional strings, a channel id plus a user id and name, that encode writes as UTF-8
 * JSON and the byte[] constructor reads back by the same keys. The tag value names the type, so it
 * and the keys must match what other clients send.
 */
package com.torrerel.commonbase.rongyun.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Chat message: a red packet in another live room. Encoded as JSON with the sender under "user".
 */
@MessageTag(value = "zcq:chatroomOtherRedPacket", flag = MessageTag.NONE)
public class ChatroomOtherRedPacket extends MessageContent {
    private String channelId;
    /**
     * userId and userName are payload fields of their own, separate from the base class's user
     * info under "user"; nothing here keeps the two in step.
     */
    private String userId;
    private String userName;

    public ChatroomOtherRedPacket() {
    }

    public ChatroomOtherRedPacket(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // Each absent string decodes to null through the explicit fallback rather than to an
            // empty string.
            channelId = json.optString("channelId", null);
            userId = json.optString("userId", null);
            userName = json.optString("userName", null);
            setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a ChatroomOtherRedPacket", e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // putOpt leaves out null fields, so a round trip keeps them null.
            json.putOpt("channelId", channelId);
            json.putOpt("userId", userId);
            json.putOpt("userName", userName);
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
