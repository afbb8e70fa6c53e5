/*
 * Carries a text and two phone numbers as a RongIM message. encode writes content, bPhone, cPhone
 * and the sender's user info as UTF-8 JSON, and the byte[] constructor reads the same keys back,
 * so a key must change in both places. The ISCOUNTED flag makes the kit store it and count it
 * toward unread.
 */
package com.torrerel.commonbase.rongyun.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Chat message: both sides' numbers after a phone exchange was agreed. Encoded as JSON with the sender under "user".
 */
@MessageTag(value = "zcq:exchangePhone", flag = MessageTag.ISCOUNTED)
public class ExchangePhoneMessage extends MessageContent {
    private String content;
    private String bPhone;
    private String cPhone;

    public ExchangePhoneMessage() {
    }

    public ExchangePhoneMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // Each absent key yields null. encode's putOpt drops null values, so an unset field
            // stays absent from the JSON rather than being written as a value.
            content = json.optString("content", null);
            bPhone = json.optString("bPhone", null);
            cPhone = json.optString("cPhone", null);
            setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
        } catch (JSONException e) {
            // Malformed JSON surfaces as IllegalArgumentException, with the parse error kept as
            // its cause.
            throw new IllegalArgumentException("Not a ExchangePhoneMessage", e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("content", content);
            json.putOpt("bPhone", bPhone);
            json.putOpt("cPhone", cPhone);
            // The sender goes under "user", the same key the constructor passes to
            // parseJsonToUserInfo.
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

    public String getBPhone() {
        return bPhone;
    }

    public void setBPhone(String bPhone) {
        this.bPhone = bPhone;
    }

    public String getCPhone() {
        return cPhone;
    }

    public void setCPhone(String cPhone) {
        this.cPhone = cPhone;
    }
}
