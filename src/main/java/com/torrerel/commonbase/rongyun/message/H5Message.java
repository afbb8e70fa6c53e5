/*
 * Carries a link card as a RongIM message. encode writes content, title, digest, image, url,
 * liveId and the sender's user info as UTF-8 JSON, and the byte[] constructor reads the same keys
 * back. A key added to only one side is lost on the receiving end. The ISCOUNTED flag makes the
 * kit store it and count it toward unread.
 */
package com.torrerel.commonbase.rongyun.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Chat message: a web page (or live room) link card. Encoded as JSON with the sender under "user".
 */
@MessageTag(value = "zcq:h5", flag = MessageTag.ISCOUNTED)
public class H5Message extends MessageContent {
    private String content;
    private String title;
    private String digest;
    private String image;
    private String url;
    private String liveId;

    public H5Message() {
    }

    public H5Message(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // optString with a null fallback leaves a field null when its key is absent, so a card
            // sent without liveId decodes with getLiveId() returning null.
            content = json.optString("content", null);
            title = json.optString("title", null);
            digest = json.optString("digest", null);
            image = json.optString("image", null);
            url = json.optString("url", null);
            liveId = json.optString("liveId", null);
            // optJSONObject yields null when "user" is absent or is not an object, and that value
            // is what parseJsonToUserInfo receives.
            setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a H5Message", e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values. A card with only title and url set encodes just those two
            // keys, plus "user" when user info is present.
            json.putOpt("content", content);
            json.putOpt("title", title);
            json.putOpt("digest", digest);
            json.putOpt("image", image);
            json.putOpt("url", url);
            json.putOpt("liveId", liveId);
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }
}
