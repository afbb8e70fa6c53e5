/*
 * Describes one splash or promotion item, filled from JSON or a Parcel, and opens the matching
 * screen when clicked. parse reads the fields from an org.json object, and the Gson constructor
 * converts its input to org.json first. performClick picks the target screen from viewType. The
 * Parcel constructor and writeToParcel keep the same field order.
 */
package com.torrerel.enterprise.update;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.torrerel.enterprise.base.StoragePaths;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.communal.ui.PostInfoActivity;
import com.torrerel.enterprise.users.ui.OperateActivity;
import com.torrerel.enterprise.webview.WebViewActivity;

import java.io.File;

import org.json.JSONObject;

public class SpalashModel implements Parcelable {

    /**
     * ID
     */
    private String id;
    /**
     * 标题
     */
    private String title;
    /**
     * 类型
     * 0，岗位详情
     * 1，公共岗位列表
     * 2，h5
     */
    private int viewType;
    /**
     * H5 链接
     */
    private String url;
    /**
     * 封面图
     */
    private String picture;
    /**
     * EventId
     */
    private String eventId;
    /**
     * The viewType values listed in the field's comment; performClick switches on them.
     */
    public static final int TYPE_JOB = 0;
    public static final int TYPE_JOB_LIST = 1;
    public static final int TYPE_H5 = 2;


    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Missing string keys become empty strings and a missing viewType becomes 0, which is
     * TYPE_JOB; any thrown error, such as a null argument, is swallowed and leaves the fields as
     * they were.
     */
    public void parse(JSONObject jsonObject) {
        try {

            setId(jsonObject.optString("id"));
            setTitle(jsonObject.optString("title"));
            setViewType(jsonObject.optInt("viewType"));
            setUrl(jsonObject.optString("url"));
            setPicture(jsonObject.optString("picture"));
            setEventId(jsonObject.optString("eventId"));
        } catch (Throwable e) {

        }
    }

    /**
     * Reads in writeToParcel's order.
     */
    protected SpalashModel(Parcel in) {
        id = in.readString();
        title = in.readString();
        viewType = in.readInt();
        url = in.readString();
        picture = in.readString();
        eventId = in.readString();
    }

    public static final Creator<SpalashModel> CREATOR = new Creator<SpalashModel>() {
        @Override
        public SpalashModel createFromParcel(Parcel in) {
            return new SpalashModel(in);
        }

        @Override
        public SpalashModel[] newArray(int size) {
            return new SpalashModel[size];
        }
    };

    public SpalashModel() {


    }

    /**
     * Converts a Gson object through its JSON text; malformed text makes the constructor throw.
     */
    public SpalashModel(JsonObject jsonObject) throws Exception {

        parse(new JSONObject(jsonObject.toString()));
    }

    public SpalashModel(JSONObject jsonObject) {
        parse(jsonObject);
    }


    /**
     * Returns only the cache directory with a trailing separator, with no file name appended.
     */
    public String getFilePath() {
        return StoragePaths.getCacheDirPath() + File.separator;
    }

    private String getFilePathTemp() {
        return StoragePaths.getCacheDirPath() + File.separator;
    }


    public void performClick(BaseActivity context) {
        switch (viewType) {
            case TYPE_H5:
                Intent h5_intent = new Intent(context, WebViewActivity.class);
                h5_intent.putExtra("h5_TITLE", title);
                h5_intent.putExtra("h5_url", url);
                h5_intent.putExtra("H5_SHARE",true);
                context.startActivity(h5_intent);
                break;


            // Opens OperateActivity with TYPE 11; eventId goes in under the key "TITLE_NAME".
            case TYPE_JOB_LIST:

                Intent intentList = new Intent(context, OperateActivity.class);
                intentList.putExtra("TYPE",11);
                intentList.putExtra("TITLE",title);
                intentList.putExtra("TITLE_NAME",eventId);


                context.startActivity(intentList);
                break;

            // eventId is passed as the "wid" extra for the job detail screen.
            case TYPE_JOB:


                Intent intent = new Intent(context, PostInfoActivity.class);
                intent.putExtra("wid", eventId);

                context.startActivity(intent);
                break;

            // Any other viewType does nothing on click.
            default:
                break;
        }
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Same order as the Parcel constructor; keep them in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeInt(viewType);
        dest.writeString(url);
        dest.writeString(picture);
        dest.writeString(eventId);
    }
}
