/*
 * Carries an apply order card as a custom Rong IM message. The model constructor copies the card
 * fields, encode writes them and the sender as JSON, and the byte[] constructor reads that JSON
 * back. Decoding and encoding use the same key names, so a field added to one must also be added
 * to the other and to the model constructor.
 */
package com.torrerel.commonbase.rongyun.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Chat message: an agent's apply order card with the candidate. Encoded as JSON with the sender under "user".
 */
@MessageTag(value = "zcq:bcApply", flag = MessageTag.ISCOUNTED)
public class BcApplyMessage extends MessageContent {
    /**
     * Free text sent with the card, which the model constructor does not set; it is reachable only
     * through setContent and decoding.
     */
    private String content;
    private String applyId;
    private String orderId;
    private String jobName;
    private String location;
    private String price;
    private String portrait;
    private String name;
    /**
     * After decoding, 0 in gender or age also means the key was absent.
     */
    private int gender;
    private int age;
    private String education;

    public BcApplyMessage() {
    }

    /**
     * Neither content nor the sender is copied from the model, so set them separately before
     * encoding if they are needed.
     */
    public BcApplyMessage(BcApplyMessageModel model) {
        applyId = model.applyId;
        orderId = model.orderId;
        jobName = model.jobName;
        location = model.location;
        price = model.price;
        portrait = model.portrait;
        name = model.name;
        gender = model.gender;
        age = model.age;
        education = model.education;
    }

    /**
     * This is the inverse of encode and reads the same keys written there.
     */
    public BcApplyMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // The null fallback keeps an absent key as null rather than an empty string.
            content = json.optString("content", null);
            applyId = json.optString("applyId", null);
            orderId = json.optString("orderId", null);
            jobName = json.optString("jobName", null);
            location = json.optString("location", null);
            price = json.optString("price", null);
            portrait = json.optString("portrait", null);
            name = json.optString("name", null);
            // A missing or non-numeric gender or age decodes as 0.
            gender = json.optInt("gender");
            age = json.optInt("age");
            education = json.optString("education", null);
            // The sender comes from the nested "user" object.
            setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
        } catch (JSONException e) {
            // Bytes that are not a JSON object surface as IllegalArgumentException, wrapping the
            // JSONException.
            throw new IllegalArgumentException("Not a BcApplyMessage", e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so unset strings are left out of the JSON and decode back
            // to null.
            json.putOpt("content", content);
            json.putOpt("applyId", applyId);
            json.putOpt("orderId", orderId);
            json.putOpt("jobName", jobName);
            json.putOpt("location", location);
            json.putOpt("price", price);
            json.putOpt("portrait", portrait);
            json.putOpt("name", name);
            // gender and age are always written, as 0 when they were never set.
            json.put("gender", gender);
            json.put("age", age);
            json.putOpt("education", education);
            // putOpt leaves out "user" when getJSONUserInfo returns null.
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            // put only fails for a null name or a non-finite number, and neither can occur with
            // these fields.
            throw new IllegalStateException(e);
        }
        // UTF-8 is used in both directions, so non-ASCII names and places survive the round trip.
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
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

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }
}
