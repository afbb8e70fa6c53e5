/*
 * Order detail record that can be built from a JSON object or passed between Android components as
 * a Parcelable. parse fills each field through its setter with opt lookups, so missing keys give
 * defaults instead of exceptions. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so a new field must be added to both in the same position. The
 * setters and getters only store and return values.
 */
package com.torrerel.enterprise.vip.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrerel.enterprise.utils.FormatUtils;

import org.json.JSONObject;

public class VipOrderDetailModel implements Parcelable {
    private String id; //订单id
    private long createTime;    //创建时间
    private long modifyTime;    //更新时间
    private String orderCode;   //订单号
    /**
     * A whole number: parse uses optLong, so a fractional JSON value such as 12.5 becomes 12.
     */
    private long price;    //订单金额
    private int status; //订单状态
    private int payStatus;  //支付状态
    private long payTime;  //支付时间
    private int refundsStatus;  //退款状态
    private long refundsTime;  //退款时间
    private String userId;  //用户id
    private int productNumber;  //套餐数量
    private String unionOrderId;    //联合支付订单id
    private String description;    //描述

    public VipOrderDetailModel() {
    }

    /**
     * Same as calling parse on a fresh instance, so any field that is not parsed keeps its Java
     * default.
     */
    public VipOrderDetailModel(JSONObject object) {
        parse(object);
    }

    /**
     * Each read must match the write at the same position in writeToParcel. If the order or types
     * differ, every later field reads shifted bytes.
     */
    protected VipOrderDetailModel(Parcel in) {
        id = in.readString();
        createTime = in.readLong();
        modifyTime = in.readLong();
        orderCode = in.readString();
        price = in.readLong();
        status = in.readInt();
        payStatus = in.readInt();
        payTime = in.readLong();
        refundsStatus = in.readInt();
        refundsTime = in.readLong();
        userId = in.readString();
        productNumber = in.readInt();
        unionOrderId = in.readString();
        description = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<VipOrderDetailModel> CREATOR = new Creator<VipOrderDetailModel>() {
        @Override
        public VipOrderDetailModel createFromParcel(Parcel in) {
            return new VipOrderDetailModel(in);
        }

        @Override
        public VipOrderDetailModel[] newArray(int size) {
            return new VipOrderDetailModel[size];
        }
    };

    /**
     * Parsing can run again on an existing instance, and it overwrites each field it reaches. If
     * any step throws, including on a null object, the later steps are skipped, so those fields
     * keep their previous values.
     */
    public void parse(JSONObject object) {
        try {
            setId(FormatUtils.optStringOrEmpty(object, "id"));
            // optLong and optInt give 0 for a missing or non-numeric key, so 0 here can mean
            // either "absent" or "zero".
            setCreateTime(object.optLong("createTime"));
            setModifyTime(object.optLong("modifyTime"));
            // optString gives an empty string for a missing key, so orderCode, userId and
            // unionOrderId are never null after this line runs.
            setOrderCode(object.optString("orderCode"));
            setPrice(object.optLong("price"));
            setStatus(object.optInt("status"));
            setPayStatus(object.optInt("payStatus"));
            setPayTime(object.optLong("payTime"));
            setRefundsStatus(object.optInt("refundsStatus"));
            setRefundsTime(object.optLong("refundsTime"));
            setUserId(object.optString("userId"));
            setProductNumber(object.optInt("productNumber"));
            setUnionOrderId(object.optString("unionOrderId"));
            setDescription(FormatUtils.optStringOrEmpty(object, "description"));
        } catch (Throwable e) {
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public int getRefundsStatus() {
        return refundsStatus;
    }

    public void setRefundsStatus(int refundsStatus) {
        this.refundsStatus = refundsStatus;
    }

    public long getRefundsTime() {
        return refundsTime;
    }

    public void setRefundsTime(long refundsTime) {
        this.refundsTime = refundsTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getProductNumber() {
        return productNumber;
    }

    public void setProductNumber(int productNumber) {
        this.productNumber = productNumber;
    }

    public String getUnionOrderId() {
        return unionOrderId;
    }

    public void setUnionOrderId(String unionOrderId) {
        this.unionOrderId = unionOrderId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order the Parcel constructor expects: string, then
        // long, long, string, long, int, int, long, int, long, string, int, string, string.
        dest.writeString(id);
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        dest.writeString(orderCode);
        dest.writeLong(price);
        dest.writeInt(status);
        dest.writeInt(payStatus);
        dest.writeLong(payTime);
        dest.writeInt(refundsStatus);
        dest.writeLong(refundsTime);
        dest.writeString(userId);
        dest.writeInt(productNumber);
        dest.writeString(unionOrderId);
        dest.writeString(description);
    }
}
