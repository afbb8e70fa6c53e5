/*
 * Stores one past job search in Realm, keyed by id, with the same search fields as JobSearchModel
 * plus id and mUserId. The public getters and setters never touch the fields directly: each goes
 * through a matching realmGet$ or realmSet$ accessor, and on a plain object that accessor only
 * reads or writes the field. A subclass that implements RealmObjectProxy can override those
 * accessors, so the same getter works whether the object is plain or a proxy.
 */
package com.torrerel.enterprise.homepage.realmodel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class SearchRealmModel extends RealmObject {
    /**
     * id must be unique among stored objects. Nothing in this class assigns it, so it stays 0
     * unless the caller sets it before storing.
     */
    @PrimaryKey
    public long id;
    public int salary;//	月薪标准
    public String salaryName;//	月薪标准名称
    private int businessLineId;
    private String countryId;//	国家ID
    private String countryName;//	国家名称
    private String companyLocationId;//	省份ID
    private String provinceName;//	省份名称
    private String words;//	搜索词
    private int count;
    private String postId;//职位ID
    private String postName;//职位名称
    private long mTime;
    /**
     * mUserId is not copied into JobSearchModel, so it exists only in storage.
     */
    private String mUserId;
    /**
     * Realm needs a public no-argument constructor. When the instance is a proxy,
     * realm$injectObjectContext runs here so that its context is attached before any accessor is
     * used.
     */
    public SearchRealmModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }


    /**
     * Like every getter below, this calls the realmGet$ accessor rather than reading the field, so
     * a proxy's override decides where the value comes from.
     */
    public String getSalaryName() {
        return realmGet$salaryName();
    }

    public void setSalaryName(String salaryName) {
        realmSet$salaryName(salaryName);
    }

    public int getBusinessLineId() {
        return realmGet$businessLineId();
    }

    public void setBusinessLineId(int businessLineId) {
        realmSet$businessLineId(businessLineId);
    }

    public int getCount() {
        return realmGet$count();
    }

    public void setCount(int count) {
        realmSet$count(count);
    }

    public long getId() {
        return realmGet$id();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public int getSalary() {
        return realmGet$salary();
    }

    public void setSalary(int salary) {
        realmSet$salary(salary);
    }

    public String getCountryId() {
        return realmGet$countryId();
    }

    public void setCountryId(String countryId) {
        realmSet$countryId(countryId);
    }

    public String getCountryName() {
        return realmGet$countryName();
    }

    public void setCountryName(String countryName) {
        realmSet$countryName(countryName);
    }

    public String getCompanyLocationId() {
        return realmGet$companyLocationId();
    }

    public void setCompanyLocationId(String companyLocationId) {
        realmSet$companyLocationId(companyLocationId);
    }

    public String getProvinceName() {
        return realmGet$provinceName();
    }

    public void setProvinceName(String provinceName) {
        realmSet$provinceName(provinceName);
    }

    public String getWords() {
        return realmGet$words();
    }

    public void setWords(String words) {
        realmSet$words(words);
    }

    public String getPostId() {
        return realmGet$postId();
    }

    public void setPostId(String postId) {
        realmSet$postId(postId);
    }

    public String getPostName() {
        return realmGet$postName();
    }

    public void setPostName(String postName) {
        realmSet$postName(postName);
    }

    public long getmTime() {
        return realmGet$mTime();
    }

    public void setmTime(long mTime) {
        realmSet$mTime(mTime);
    }

    public String getmUserId() {
        return realmGet$mUserId();
    }

    public void setmUserId(String mUserId) {
        realmSet$mUserId(mUserId);
    }

    /**
     * Apart from the field declarations, these accessors are the only code in the class that reads
     * or writes the fields.
     */
    public int realmGet$businessLineId() {
        return this.businessLineId;
    }

    public String realmGet$companyLocationId() {
        return this.companyLocationId;
    }

    public int realmGet$count() {
        return this.count;
    }

    public String realmGet$countryId() {
        return this.countryId;
    }

    public String realmGet$countryName() {
        return this.countryName;
    }

    public long realmGet$id() {
        return this.id;
    }

    public long realmGet$mTime() {
        return this.mTime;
    }

    public String realmGet$mUserId() {
        return this.mUserId;
    }

    public String realmGet$postId() {
        return this.postId;
    }

    public String realmGet$postName() {
        return this.postName;
    }

    public String realmGet$provinceName() {
        return this.provinceName;
    }

    public int realmGet$salary() {
        return this.salary;
    }

    public String realmGet$salaryName() {
        return this.salaryName;
    }

    public String realmGet$words() {
        return this.words;
    }

    /**
     * The setters store values without checks, and null strings are stored as given.
     */
    public void realmSet$businessLineId(int value) {
        this.businessLineId=value;
    }

    public void realmSet$companyLocationId(String value) {
        this.companyLocationId=value;
    }

    public void realmSet$count(int value) {
        this.count=value;
    }

    public void realmSet$countryId(String value) {
        this.countryId=value;
    }

    public void realmSet$countryName(String value) {
        this.countryName=value;
    }

    public void realmSet$id(long value) {
        this.id=value;
    }

    public void realmSet$mTime(long value) {
        this.mTime=value;
    }

    public void realmSet$mUserId(String value) {
        this.mUserId=value;
    }

    public void realmSet$postId(String value) {
        this.postId=value;
    }

    public void realmSet$postName(String value) {
        this.postName=value;
    }

    public void realmSet$provinceName(String value) {
        this.provinceName=value;
    }

    public void realmSet$salary(int value) {
        this.salary=value;
    }

    public void realmSet$salaryName(String value) {
        this.salaryName=value;
    }

    public void realmSet$words(String value) {
        this.words=value;
    }
}
