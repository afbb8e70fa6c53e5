/*
 * Holds one record built from a JSON object, whether org.json directly or a Gson JsonObject turned
 * into text and parsed again, with its Post list taken from the "post" array. It also builds a
 * headline sentence whose template is chosen by payType. Every constructor funnels into the
 * primary one and then into parse, so the fields start at their defaults before the JSON is read.
 */
package com.torrerel.enterprise.homepage.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.JsonObject
import kotlinx.android.parcel.Parcelize
import org.json.JSONObject

@SuppressLint("ParcelCreator")
@Parcelize
class DynamicModel() : Parcelable {

    companion object {
        //1-企业号
        val COMPANY_TYPE = 1
        //2-个人号
        val ONE_TYPE = 2
        // 支付类型
        val PAYTYPEONE = 1
        val PAYTYPECC = 2
        val PAYTYPEBC = 3

        // What the Parcelize plugin makes for a class without constructor properties
        @JvmField
        val CREATOR = object : Parcelable.Creator<DynamicModel> {
            override fun createFromParcel(parcel: Parcel) = DynamicModel()
            override fun newArray(size: Int) = arrayOfNulls<DynamicModel>(size)
        }
    }

    var id: String? = null
    var jobId: String? = null
    var name: String? = null
    var contactPhone: String? = null
    var workAddress: String? = null
    var posts = ArrayList<Post>()
    var companyName: String? = null
    var time: String? = null
    /**
     * Only the constructor taking a Boolean changes this value, so every other instance stays
     * true.
     */
    var mPersonal: Boolean = true //个人号还是企业号
    var payUserName: String? = null
    var payType: Int = 0//支付类型

    constructor(jsonObject: JSONObject) : this() {
        parse(jsonObject)
    }

    constructor(jsonObject: JsonObject) : this() {
        // The Gson tree is serialised to text and read back, so both JSON types share the same
        // parse logic.
        parse(JSONObject(jsonObject.toString()))
    }

    /**
     * Delegation runs parse first, then the flag is set, so the JSON cannot override mPersonal.
     */
    constructor(jsonObject: JSONObject, mType: Boolean): this(jsonObject){
        mPersonal = mType

    }

    private fun parse(jsonObject: JSONObject) {
        ignoredExceptions {
            // optString yields an empty string for a missing key, so these fields read "" rather
            // than null in that case.
            id = jsonObject.optString("id")
            jobId = jsonObject.optString("jobId")
            name = jsonObject.optString("name")
            contactPhone = jsonObject.optString("contactPhone")
            workAddress = jsonObject.optString("workAddress")
            companyName = jsonObject.optString("companyName")
            val jsonArray = jsonObject.optJSONArray("post")
            if (jsonArray != null) {
                // One Post is built per array index, and the results are appended to whatever
                // posts already holds.
                val postList = List(jsonArray.length()) {
                    Post(jsonArray.optJSONObject(it))
                }
                posts.addAll(postList)
            }
            time = jsonObject.optString("time")
            payUserName = jsonObject.optString("payUserName")
            // A missing payType reads as 0, which getNameTitle handles in its else branch.
            payType = jsonObject.optInt("payType")

            getNameTitle()
        }

    }

    /**
     * Reads the list passed in rather than this.posts, and returns "" both for an empty list and
     * for a first post whose name is null.
     */
    fun getPostName(posts: ArrayList<Post>): String {
        return if (posts.size > 0) {
           posts[0].name?:""
        } else {
            ""
        }
    }

    /**
     * Empty or null parts become "" before formatting. For example, payType 2 with payUserName
     * "A", name "B" and contactPhone "C" gives "A 帮 B C 应聘了", while 0 or any unlisted value uses
     * the same template as PAYTYPEONE.
     */
    fun getNameTitle(): String {
        return when (payType) {
            PAYTYPEONE -> {
                String.format("恭喜 %s  %s 应聘了", if(!TextUtils.isEmpty(name)) name else "", if(!TextUtils.isEmpty(contactPhone)) contactPhone else "")
            }
            PAYTYPECC -> {
                String.format("%s 帮 %s %s 应聘了", if(!TextUtils.isEmpty(payUserName)) payUserName else "", if(!TextUtils.isEmpty(name)) name else "", if(!TextUtils.isEmpty(contactPhone)) contactPhone else "")
            }
            PAYTYPEBC -> {
                String.format("招聘方帮 %s %s 应聘了",  if(!TextUtils.isEmpty(name)) name else "", if(!TextUtils.isEmpty(contactPhone)) contactPhone else "")
            }
            else -> {
                String.format("恭喜 %s  %s 应聘了", if(!TextUtils.isEmpty(name)) name else "", if(!TextUtils.isEmpty(contactPhone)) contactPhone else "")
            }
        }
    }


    /**
     * Nothing is written here, and CREATOR returns a fresh DynamicModel, so an instance read back
     * from a Parcel has only default field values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    /**
     * 0 means the parcel contains no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

}
