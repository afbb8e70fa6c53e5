/*
 * Wraps any Parcelable item together with a callback listener. When the item is a PostListModel,
 * it also flattens that item into ready-to-show strings for a job list cell. writeToParcel and the
 * Parcel constructor must handle the fields in the same order. The listener is not written, so a
 * copy rebuilt from a Parcel has a null listener.
 */
package com.torrerel.enterprise.rongyun.servicemodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrerel.commonbase.listener.CallBackListener;
import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.enterprise.postmanage.model.PostListModel;
import com.torrerel.enterprise.postmanage.model.TagModel;

public class SearchJobVM<T extends Parcelable> implements Parcelable {
    public String id;
    public String name;
    public String tag;
    public String price;
    public String address;
    public String time;
    public String userName;
    public boolean agentJob;
    public T data;
    public CallBackListener listener;

    /**
     * For any data type other than PostListModel, only data and listener are set, and every
     * display field stays null.
     */
    public SearchJobVM(T data, CallBackListener listener) {
        this.listener = listener;
        this.data = data;
        if (data instanceof PostListModel) {
            setPostListModel((PostListModel) data);
        }
    }

    private void setPostListModel(PostListModel model) {
        this.id = model.getId();
        this.name = model.getName();
        // Tags are joined with single spaces, so tags A and B become "A B". An empty list gives
        // the placeholder "无", which SearchJobCellView treats as having no tags.
        if (!model.getTagList().isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (TagModel tag : model.getTagList()) {
                stringBuilder.append(tag.getName()).append(" ");
            }
            // Removes the trailing space that the loop leaves after the last tag.
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            this.tag = stringBuilder.toString();
        } else {
            this.tag = "无";
        }

        // Price reads as low-high, and getStrThousand formats each bound separately.
        this.price = PostListModel.getStrThousand(model.getSalary()) + "-" + PostListModel.getStrThousand(model.getSalaryHigh());
        this.address = model.getWorkAddress();
        // Keeps only the date part of the modify time, for example 2020-01-31, and drops the clock
        // time.
        this.time = DateUtils.formatDate(model.getModifyTime(), "yyyy-MM-dd");
        this.userName = model.getUserName();
        this.agentJob = model.isAgentJob();
    }

    /**
     * Rebuilds the fields in the order writeToParcel wrote them, and data is read with
     * PostListModel's class loader. listener is not restored and stays null.
     */
    protected SearchJobVM(Parcel in) {
        id = in.readString();
        name = in.readString();
        tag = in.readString();
        price = in.readString();
        address = in.readString();
        time = in.readString();
        userName = in.readString();
        agentJob = in.readByte() != 0;
        data = in.readParcelable(PostListModel.class.getClassLoader());

    }

    public static final Creator<SearchJobVM> CREATOR = new Creator<SearchJobVM>() {
        @Override
        public SearchJobVM createFromParcel(Parcel in) {
            return new SearchJobVM(in);
        }

        @Override
        public SearchJobVM[] newArray(int size) {
            return new SearchJobVM[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(tag);
        dest.writeString(price);
        dest.writeString(address);
        dest.writeString(time);
        dest.writeString(userName);
        // The boolean is stored as one byte, 1 or 0, and the constructor reads any nonzero byte as
        // true.
        dest.writeByte((byte) (agentJob ? 1 : 0));
        dest.writeParcelable(data, flags);

    }
}
