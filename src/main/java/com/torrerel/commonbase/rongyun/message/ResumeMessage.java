/*
 * Carries a resume reference as a RongIM message. encode writes content, resumeId and the sender's
 * user info as UTF-8 JSON, and the byte[] constructor reads those keys back, so both must use the
 * same names. The ISCOUNTED flag makes the kit store it and count it toward unread.
 */
package com.torrerel.commonbase.rongyun.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Chat message: a delivered resume. Encoded as JSON with the sender under "user".
 */
@MessageTag(value = "zcq:resume", flag = MessageTag.ISCOUNTED)
public class ResumeMessage extends MessageContent {
    private String content;
    private String resumeId;

    public ResumeMessage() {
    }

    public ResumeMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            content = json.optString("content", null);
            // An absent key gives null, and encode's putOpt then leaves resumeId out, so a null id
            // round-trips.
            resumeId = json.optString("resumeId", null);
            setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
        } catch (JSONException e) {
            // Malformed input surfaces as IllegalArgumentException, keeping the JSONException as
            // its cause.
            throw new IllegalArgumentException("Not a ResumeMessage", e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("content", content);
            json.putOpt("resumeId", resumeId);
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

    public String getResumeId() {
        return resumeId;
    }

    public void setResumeId(String resumeId) {
        this.resumeId = resumeId;
    }
}
