/*
 * Carries one local file's path and an integer type between Android components as a Parcelable.
 * The parcel constructor reads the path and then the type, the same order writeToParcel writes
 * them, and CREATOR rebuilds instances from that parcel.
 */
package com.bravavan.weilieadviser.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 待上传的本地文件
 */
public class FileInfo implements Parcelable {

    /**
     * Starts as an empty string, not null. A null set through setLocalPath is parcelled as null
     * and reads back as null.
     */
    private String localPath = "";
    private int type;

    public FileInfo() {
    }

    /**
     * Must read in writeToParcel's order: the string first, then the int.
     */
    protected FileInfo(Parcel in) {
        localPath = in.readString();
        type = in.readInt();
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localPath);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };
}
