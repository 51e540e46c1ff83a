/*
 * Base user record holding uid, token, name, avatar URL, mobile and ID number as protected strings
 * for subclasses. It is parcelled field by field, while fillThis is empty, so JSON filling is left
 * to subclasses.
 */
package com.bravavan.weilieadviser.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

/**
 * 用户基本信息，AccountInfo 在此之上保存登录状态
 */
public class UserInfo extends BaseModel implements Parcelable {

    /**
     * All six fields start as empty strings; only a parcel or a subclass changes them, since this
     * class has no setters and reads no JSON.
     */
    protected String uid = "";
    protected String token = "";
    protected String userName = "";
    protected String faceUrl = "";
    protected String mobile = "";
    protected String IDCard = "";

    public UserInfo() {
    }

    /**
     * Read order must match writeToParcel.
     */
    protected UserInfo(Parcel in) {
        uid = in.readString();
        token = in.readString();
        userName = in.readString();
        faceUrl = in.readString();
        mobile = in.readString();
        IDCard = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(token);
        dest.writeString(userName);
        dest.writeString(faceUrl);
        dest.writeString(mobile);
        dest.writeString(IDCard);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * AccountInfo 通过 fillBlind 等方法填充，这里不读取
     */
    @Override
    public void fillThis(JSONObject jsonObj) {
    }
}
