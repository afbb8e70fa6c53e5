/*
 * Holds one double amount that encode writes as UTF-8 JSON and the byte[] constructor reads back
 * by the same key, next to the base class's user info.
 */
package com.torrerel.commonbase.rongyun.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Chat message: a viewer rewarded the anchor. Encoded as JSON with the sender under "user".
 */
@MessageTag(value = "zcq:chatroomReward", flag = MessageTag.NONE)
public class ChatroomReward extends MessageContent {
    private double amount;

    public ChatroomReward() {
    }

    public ChatroomReward(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // optDouble gives NaN when "amount" is missing or not numeric, so a decoded message
            // without it holds NaN.
            amount = json.optDouble("amount");
            setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a ChatroomReward", e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // put rejects NaN and infinite doubles; a reward decoded without an amount therefore
            // fails here with IllegalStateException.
            json.put("amount", amount);
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
