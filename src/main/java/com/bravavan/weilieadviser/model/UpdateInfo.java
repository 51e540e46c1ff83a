/*
 * Carries the result of an update check: an int flag, a message, the latest and lowest versions,
 * and a url. fillThis reads the two versions as dotted strings and turns them into comparable ints
 * with versionNumber. It reads the flag as an int and the rest as strings. The same five values
 * travel through a Parcel in a fixed order, and the protected constructor that CREATOR calls reads
 * them back.
 */
package com.bravavan.weilieadviser.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

/**
 * the entity class for update info
 */

public class UpdateInfo extends BaseModel implements Parcelable {

    public static final int UPDATE_TYPE_0 = 0;
    public static final int UPDATE_TYPE_1 = 1;
    public static final int UPDATE_TYPE_2 = 2;
    public static final int UPDATE_TYPE_3 = 3;


    /**
     * Reads isfocusupdate, msg, latestversion, lowestversion and url in writeToParcel's order,
     * ints and strings alternating as written.
     */
    protected UpdateInfo(Parcel in) {
        isfocusupdate = in.readInt();
        msg = in.readString();
        latestversion = in.readInt();
        lowestversion = in.readInt();
        url = in.readString();
    }

    public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel in) {
            return new UpdateInfo(in);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }
    };

    public UpdateInfo() {
    }

    public int isfocusupdate = 0;
    public String msg = "";
    /**
     * When filled from JSON, this holds the encoded form from versionNumber, for example 2003000
     * for "2.3".
     */
    public int latestversion = 0;
    public int lowestversion = 0;
    public String url = "";

    public int getIsfocusupdate() {
        return isfocusupdate;
    }

    public void setIsfocusupdate(int isfocusupdate) {
        this.isfocusupdate = isfocusupdate;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getLatestversion() {
        return latestversion;
    }

    public void setLatestversion(int latestversion) {
        this.latestversion = latestversion;
    }

    public int getLowestversion() {
        return lowestversion;
    }

    public void setLowestversion(int lowestversion) {
        this.lowestversion = lowestversion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "UpdateInfo{" +
                "isfocusupdate='" + isfocusupdate + '\'' +
                ", msg='" + msg + '\'' +
                ", latestversion='" + latestversion + '\'' +
                ", lowestversion='" + lowestversion + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isfocusupdate);
        dest.writeString(msg);
        dest.writeInt(latestversion);
        dest.writeInt(lowestversion);
        dest.writeString(url);
    }

    @Override
    public void fillThis(JSONObject jsonObject) {
        if (jsonObject != null) {
            if (jsonObject.containsKey("isfocusupdate")) {
                isfocusupdate = json2Int(jsonObject, "isfocusupdate");
            }
            if (jsonObject.containsKey("msg")) {
                msg = json2String(jsonObject, "msg");
            }
            if (jsonObject.containsKey("url")) {
                url = json2String(jsonObject, "url");
            }
            if (jsonObject.containsKey("latestversion")) {
                // Read with versionNumber, so "1.10.0" sorts after "1.9.0".
                latestversion = versionNumber(json2String(jsonObject, "latestversion"));
            }
            // Uses the same encoding as latestversion, so both fields sit on one scale and compare
            // directly as ints.
            if (jsonObject.containsKey("lowestversion")) {
                lowestversion = versionNumber(json2String(jsonObject, "lowestversion"));
            }
        }
    }

    /**
     * "1.10.2" as 1010002: each of the first three dot-separated parts takes three digits, so
     * versions compare in order. Integer.parseInt throws NumberFormatException for an empty or
     * non-numeric part.
     */
    public static int versionNumber(String version) {
        String[] parts = version.split("\\.");
        int number = 0;
        for (int i = 0; i < 3; i++) {
            number = number * 1000 + (i < parts.length ? Integer.parseInt(parts[i]) : 0);
        }
        return number;
    }
}
