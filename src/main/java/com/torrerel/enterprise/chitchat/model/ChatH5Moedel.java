/*
 * Carries a shared web page through a Parcel: writeToParcel writes title, digest, image, url, type
 * and liveId, and the protected constructor reads them back in that same order for CREATOR.
 */
package com.torrerel.enterprise.chitchat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A web page shared into a chat: title, digest, image and address. Type 1 marks a live room, whose
 * liveId is then set.
 */
public class ChatH5Moedel implements Parcelable {
    private String title;
    private String digest;
    private String image;
    private String url;
    private int type;
    private String liveId;

    public ChatH5Moedel() {
    }

    /**
     * Reads must follow the write order exactly; adding a field to only one side, or swapping two
     * strings, shifts every later value into the wrong field.
     */
    protected ChatH5Moedel(Parcel in) {
        title = in.readString();
        digest = in.readString();
        image = in.readString();
        url = in.readString();
        type = in.readInt();
        liveId = in.readString();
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    @Override
    public int describeContents() {
        // Zero says the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(digest);
        dest.writeString(image);
        dest.writeString(url);
        dest.writeInt(type);
        dest.writeString(liveId);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays, for example when
     * the model travels in an Intent or Bundle.
     */
    public static final Creator<ChatH5Moedel> CREATOR = new Creator<ChatH5Moedel>() {
        @Override
        public ChatH5Moedel createFromParcel(Parcel source) {
            return new ChatH5Moedel(source);
        }

        @Override
        public ChatH5Moedel[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new ChatH5Moedel[size];
        }
    };
}
