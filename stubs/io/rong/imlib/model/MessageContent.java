// Stand-in for RongCloud IM lib (io.rong.imlib.model.MessageContent): base of every message type.
// A type is named by @MessageTag, encodes itself to JSON bytes with encode() and decodes through
// its (byte[]) constructor; the sender's UserInfo travels inside the JSON under "user".
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;
    private boolean destruct;
    private long destructTime;

    protected MessageContent() {
    }

    public MessageContent(byte[] data) {
    }

    public abstract byte[] encode();

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** Burn-after-reading: the receiver's copy is destroyed once read. */
    public boolean isDestruct() {
        return destruct;
    }

    public void setDestruct(boolean destruct) {
        this.destruct = destruct;
    }

    public long getDestructTime() {
        return destructTime;
    }

    public void setDestructTime(long destructTime) {
        this.destructTime = destructTime;
    }

    /** The sender as JSON, or null when none is attached. */
    public JSONObject getJSONUserInfo() {
        if (userInfo == null || userInfo.getUserId() == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("id", userInfo.getUserId());
            if (!TextUtils.isEmpty(userInfo.getName())) {
                json.put("name", userInfo.getName());
            }
            if (userInfo.getPortraitUri() != null) {
                json.put("portrait", userInfo.getPortraitUri().toString());
            }
            if (!TextUtils.isEmpty(userInfo.getExtra())) {
                json.put("extra", userInfo.getExtra());
            }
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    public UserInfo parseJsonToUserInfo(JSONObject json) {
        if (json == null || !json.has("id")) {
            return null;
        }
        String portrait = json.optString("portrait", null);
        UserInfo user = new UserInfo(json.optString("id"), json.optString("name", null),
                portrait == null ? null : Uri.parse(portrait));
        user.setExtra(json.optString("extra", null));
        return user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The parcel carries the encoded JSON; Message rebuilds the content through the (byte[]) constructor. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
