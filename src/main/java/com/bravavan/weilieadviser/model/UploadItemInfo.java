/*
 * Tracks one file in an upload. It holds the item id, a display name, a contract id, the FileInfo
 * being sent, its progress, whether it finished, its position, and the upload's result, key, hash
 * and mark strings. The four-argument constructor also writes the given mark into the FileInfo's
 * type. getId, getuName and getuContractId turn null into an empty string, while the other getters
 * return fields as stored. All eleven fields pass through a Parcel in one order, with the FileInfo
 * nested as its own Parcelable.
 */
package com.bravavan.weilieadviser.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bravavan.weilieadviser.utils.BaseConfig;

/**
 * 上传条目的实体类
 */

public class UploadItemInfo implements Parcelable, BaseConfig {

    public UploadItemInfo() {
    }

    /**
     * Reads back in writeToParcel's order. The FileInfo class loader is passed so readParcelable
     * can locate that type's CREATOR.
     */
    protected UploadItemInfo(Parcel in) {
        id = in.readString();
        uName = in.readString();
        uContractId = in.readString();
        upFile = in.readParcelable(FileInfo.class.getClassLoader());
        progress = in.readInt();
        isUploaded = in.readByte() != 0;
        index = in.readInt();
        uploadResult = in.readString();
        uploadKey = in.readString();
        uploadHash = in.readString();
        uploadMark = in.readString();
    }

    public static final Creator<UploadItemInfo> CREATOR = new Creator<UploadItemInfo>() {
        @Override
        public UploadItemInfo createFromParcel(Parcel in) {
            return new UploadItemInfo(in);
        }

        @Override
        public UploadItemInfo[] newArray(int size) {
            return new UploadItemInfo[size];
        }
    };

    /**
     * 每个文件上传的条目的id
     */
    public String id = "";
    /**
     * 文件名
     */
    public String uName = "";

    public String uContractId = "";

    /**
     * Has no default, so it stays null after the no-argument constructor.
     */
    public FileInfo upFile;
    public int progress = 0;
    public boolean isUploaded = false;
    public int index = 0;

    public String uploadResult = "";
    public String uploadKey = "";
    public String uploadHash = "";
    public String uploadMark = "";

    public UploadItemInfo(String uName, FileInfo upFile) {
        this.uName = uName;
        this.upFile = upFile;
    }

    /**
     * upFile must not be null, since setType is called on it at once. The mark is stored on the
     * passed FileInfo itself, so any other reference to that object sees the new type too.
     */
    public UploadItemInfo(String uName, String uContractId, FileInfo upFile, int mark) {
        this.uName = uName;
        this.uContractId = uContractId;
        this.upFile = upFile;
        this.upFile.setType(mark);
    }


    /**
     * Returns "" when id was set to null; the upload* getters below have no such guard.
     */
    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getuName() {
        return uName == null ? "" : uName;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }

    public String getuContractId() {
        return uContractId == null ? "" : uContractId;
    }

    public void setuContractId(String uContractId) {
        this.uContractId = uContractId;
    }

    public FileInfo getUpFile() {
        return upFile;
    }

    public void setUpFile(FileInfo upFile) {
        this.upFile = upFile;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setUploaded(boolean uploaded) {
        isUploaded = uploaded;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getUploadResult() {
        return uploadResult;
    }

    public void setUploadResult(String uploadResult) {
        this.uploadResult = uploadResult;
    }

    public String getUploadKey() {
        return uploadKey;
    }

    public void setUploadKey(String uploadKey) {
        this.uploadKey = uploadKey;
    }

    public String getUploadHash() {
        return uploadHash;
    }

    public void setUploadHash(String uploadHash) {
        this.uploadHash = uploadHash;
    }

    public String getUploadMark() {
        return uploadMark;
    }

    public void setUploadMark(String uploadMark) {
        this.uploadMark = uploadMark;
    }

    @Override
    public String toString() {
        return "UploadItemInfo{" +
                ", uName='" + uName + '\'' +
                ", progress=" + progress +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uName);
        dest.writeString(uContractId);
        // Nested as a Parcelable, with the caller's flags passed through unchanged; the Parcel
        // constructor restores it with readParcelable.
        dest.writeParcelable(upFile, flags);
        dest.writeInt(progress);
        // Encoded as 1 or 0 and rebuilt with a != 0 check.
        dest.writeByte((byte) (isUploaded ? 1 : 0));
        dest.writeInt(index);
        dest.writeString(uploadResult);
        dest.writeString(uploadKey);
        dest.writeString(uploadHash);
        dest.writeString(uploadMark);
    }
}
