/*
 * Carries a reference to a server-side file as a RongIM message. encode writes content, name,
 * fileUrl and the sender's user info as UTF-8 JSON, and the byte[] constructor reads them back.
 * RemoteFileMessageProvider shows the message by its name and opens fileUrl on tap, so a message
 * without fileUrl is displayed but does nothing when tapped. The ISCOUNTED flag makes the kit
 * store it and count it toward unread.
 */
package com.torrerel.commonbase.rongyun.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Chat message: a file kept on the server, by name and address. Encoded as JSON with the sender under "user".
 */
@MessageTag(value = "zcq:remoteFile", flag = MessageTag.ISCOUNTED)
public class RemoteFileMessage extends MessageContent {
    private String content;
    private String name;
    private String fileUrl;

    public RemoteFileMessage() {
    }

    public RemoteFileMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            content = json.optString("content", null);
            name = json.optString("name", null);
            // An absent fileUrl decodes as null, which the provider checks before opening the
            // file.
            fileUrl = json.optString("fileUrl", null);
            setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a RemoteFileMessage", e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // putOpt omits null fields, so an unset name or fileUrl is absent from the JSON.
            json.putOpt("content", content);
            json.putOpt("name", name);
            json.putOpt("fileUrl", fileUrl);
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

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
