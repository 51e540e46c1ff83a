/*
 * Holds one image under audit: its id and url, the source and company it belongs to, a year, a
 * city-data id and description, and whether the image is local. fillThis copies only id and url
 * from a JSON object. The other fields keep their defaults unless they are set through setters or
 * restored from a Parcel. writeToParcel and the Parcel constructor exchange the same nine values
 * in the same order, and CREATOR hands that constructor to Android so the object can move between
 * components.
 */
package com.bravavan.weilieadviser.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

/**
 * 审核的影像资料
 */

public class AuditImageInfo extends BaseModel implements Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering either side
     * shifts every later value into the wrong field.
     */
    protected AuditImageInfo(Parcel in) {
        id = in.readString();
        url = in.readString();
        sourceId = in.readString();
        // The boolean travels as a single byte, and any nonzero value reads back as true.
        isLocal = in.readByte() != 0;
        companyId = in.readString();
        companyName = in.readString();
        year = in.readString();
        cityDataId = in.readString();
        cityDataDes = in.readString();
    }

    public static final Creator<AuditImageInfo> CREATOR = new Creator<AuditImageInfo>() {
        @Override
        public AuditImageInfo createFromParcel(Parcel in) {
            return new AuditImageInfo(in);
        }

        @Override
        public AuditImageInfo[] newArray(int size) {
            return new AuditImageInfo[size];
        }
    };

    public AuditImageInfo() {
    }

    /**
     * Only isLocal is set here; every string field still starts as the empty string.
     */
    public AuditImageInfo(boolean isLocal) {
        setLocal(isLocal);
    }

    public String id = "";
    public String url = "";
    public String sourceId = "";
    public boolean isLocal = false;
    public String companyId = "";
    public String companyName = "";
    public String year = "";
    public String cityDataId = "";
    public String cityDataDes = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getCityDataId() {
        return cityDataId;
    }

    public void setCityDataId(String cityDataId) {
        this.cityDataId = cityDataId;
    }

    public String getCityDataDes() {
        return cityDataDes;
    }

    public void setCityDataDes(String cityDataDes) {
        this.cityDataDes = cityDataDes;
    }

    /**
     * Only id and url are taken from JSON. A key that is absent leaves the current value in place,
     * so repeated calls update just what each object supplies.
     */
    @Override
    public void fillThis(JSONObject jsonObject) {
        if (jsonObject.containsKey("id")) {
            id = json2String(jsonObject, "id");
        }
        if (jsonObject.containsKey("url")) {
            url = json2String(jsonObject, "url");
        }
    }

    @Override
    public String toString() {
        return "AuditImageInfo{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", sourceId='" + sourceId + '\'' +
                ", isLocal=" + isLocal +
                ", companyId='" + companyId + '\'' +
                ", companyName='" + companyName + '\'' +
                ", year='" + year + '\'' +
                ", cityDataId='" + cityDataId + '\'' +
                ", cityDataDes='" + cityDataDes + '\'' +
                '}';
    }

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(sourceId);
        // Encoded as 1 or 0 so the Parcel constructor can rebuild it with a != 0 check.
        dest.writeByte((byte) (isLocal ? 1 : 0));
        dest.writeString(companyId);
        dest.writeString(companyName);
        dest.writeString(year);
        dest.writeString(cityDataId);
        dest.writeString(cityDataDes);
    }
}
