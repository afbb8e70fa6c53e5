/*
 * Holds one balance-change record (amount, status code, creation time) that is built either from a
 * JSON object or from an Android Parcel. parse fills the fields through the setters. writeToParcel
 * and the Parcel constructor move the same three fields in the same order, so a record keeps its
 * values when passed in a Parcel.
 */
package com.torrerel.enterprise.users.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 余额变动类型
 */
public class MoneyDetailModel implements Parcelable {
    private double amount;
    private int status;
    private String createTime;
    /**
     * 充值中
     */
    public final static int CENTER = 0x01;
    /**
     * 充值成功
     */
    public final static int SUCCESS = 0x02;
    /**
     * 提兑失败
     */
    public final static int FAILD = 0x03;

    public MoneyDetailModel() {
    }

    public MoneyDetailModel(JSONObject object) {
        parse(object);
    }

    private void parse(JSONObject object) {
        // optDouble gives NaN, not 0, when "amount" is missing or not numeric. optInt gives 0 for
        // a missing "status", and none of CENTER, SUCCESS or FAILD uses 0.
        setAmount(object.optDouble("amount"));
        setStatus(object.optInt("status"));
        setCreateTime(object.optString("createTime"));
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order (double, int, String) must match the reads in the Parcel constructor; if
        // two writes are swapped, each field reads another field's bytes.
        parcel.writeDouble(amount);
        parcel.writeInt(status);
        parcel.writeString(createTime);
    }

    public static final Creator<MoneyDetailModel> CREATOR = new Creator<MoneyDetailModel>() {
        @Override
        public MoneyDetailModel createFromParcel(Parcel in) {
            return new MoneyDetailModel(in);
        }

        @Override
        public MoneyDetailModel[] newArray(int size) {
            return new MoneyDetailModel[size];
        }
    };

    protected MoneyDetailModel(Parcel in) {
        amount = in.readDouble();
        status = in.readInt();
        createTime = in.readString();
    }
}
