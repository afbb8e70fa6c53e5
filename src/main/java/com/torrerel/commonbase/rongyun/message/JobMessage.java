/*
 * Carries a job card as a RongIM message. encode writes content, name, jobId, location, price,
 * desc, userId and the sender's user info as UTF-8 JSON, and the byte[] constructor reads those
 * keys back. Every field is a string, price included, so any number formatting is left to the
 * caller that sets it. Both methods must keep the same key set. The ISCOUNTED flag makes the kit
 * store it and count it toward unread.
 */
package com.torrerel.commonbase.rongyun.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Chat message: a job card sent in a private chat. Encoded as JSON with the sender under "user".
 */
@MessageTag(value = "zcq:job", flag = MessageTag.ISCOUNTED)
public class JobMessage extends MessageContent {
    private String content;
    private String name;
    private String jobId;
    private String location;
    private String price;
    private String desc;
    /**
     * Sent under its own key, separate from the user info that encode puts under "user".
     */
    private String userId;

    public JobMessage() {
    }

    public JobMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            content = json.optString("content", null);
            name = json.optString("name", null);
            jobId = json.optString("jobId", null);
            location = json.optString("location", null);
            // Read as a string. optString also converts a JSON number, so a price sent as 120
            // decodes as "120".
            price = json.optString("price", null);
            desc = json.optString("desc", null);
            userId = json.optString("userId", null);
            setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
        } catch (JSONException e) {
            // Malformed bytes become IllegalArgumentException with the JSONException as its cause,
            // so callers see one exception type for bad input.
            throw new IllegalArgumentException("Not a JobMessage", e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // putOpt drops null values, so only the fields that were set appear in the output.
            json.putOpt("content", content);
            json.putOpt("name", name);
            json.putOpt("jobId", jobId);
            json.putOpt("location", location);
            json.putOpt("price", price);
            json.putOpt("desc", desc);
            json.putOpt("userId", userId);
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
