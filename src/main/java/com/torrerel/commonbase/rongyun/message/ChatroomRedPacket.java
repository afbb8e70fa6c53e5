/*
 * Holds a red packet's id, sender fields, two int counts, two double amounts and two long time
 * values; encode writes each under its field name as UTF-8 JSON and the byte[] constructor reads
 * them back by the same names. Strings are optional and dropped when null, while every number is
 * always written, so the numeric fields decide whether encode can succeed.
 */
package com.torrerel.commonbase.rongyun.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Chat message: a red packet handed out in the live room. Encoded as JSON with the sender under "user".
 */
@MessageTag(value = "zcq:chatroomRedPacket", flag = MessageTag.NONE)
public class ChatroomRedPacket extends MessageContent {
    private String id;
    /**
     * userId, userName and userCover are payload fields of their own, separate from the base
     * class's user info under "user"; nothing here keeps them in step.
     */
    private String userId;
    private String userName;
    private String userCover;
    private int num;
    /**
     * Both amounts are doubles; a value of NaN or infinity is rejected by JSONObject.put in
     * encode.
     */
    private double amount;
    private int lastNum;
    private double lastAmount;
    private long sendTime;
    private long timeToStart;

    public ChatroomRedPacket() {
    }

    public ChatroomRedPacket(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // Absent strings decode to null through the explicit fallback.
            id = json.optString("id", null);
            userId = json.optString("userId", null);
            userName = json.optString("userName", null);
            userCover = json.optString("userCover", null);
            num = json.optInt("num");
            // optDouble yields NaN, not 0, when the key is missing or not numeric. Example:
            // decoding {"num":3} gives num 3, lastNum 0 and sendTime 0, but amount and lastAmount
            // NaN, and encoding that object afterwards fails.
            amount = json.optDouble("amount");
            lastNum = json.optInt("lastNum");
            lastAmount = json.optDouble("lastAmount");
            // optLong gives 0 for a missing sendTime or timeToStart.
            sendTime = json.optLong("sendTime");
            timeToStart = json.optLong("timeToStart");
            setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a ChatroomRedPacket", e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("id", id);
            json.putOpt("userId", userId);
            json.putOpt("userName", userName);
            json.putOpt("userCover", userCover);
            json.put("num", num);
            // put throws JSONException for NaN or infinite doubles, which the catch below turns
            // into IllegalStateException.
            json.put("amount", amount);
            json.put("lastNum", lastNum);
            json.put("lastAmount", lastAmount);
            json.put("sendTime", sendTime);
            json.put("timeToStart", timeToStart);
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            // encode declares no checked exception, so build failures are rethrown unchecked.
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

    public String getUserCover() {
        return userCover;
    }

    public void setUserCover(String userCover) {
        this.userCover = userCover;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getLastNum() {
        return lastNum;
    }

    public void setLastNum(int lastNum) {
        this.lastNum = lastNum;
    }

    public double getLastAmount() {
        return lastAmount;
    }

    public void setLastAmount(double lastAmount) {
        this.lastAmount = lastAmount;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getTimeToStart() {
        return timeToStart;
    }

    public void setTimeToStart(long timeToStart) {
        this.timeToStart = timeToStart;
    }
}
