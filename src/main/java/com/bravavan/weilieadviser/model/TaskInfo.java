/*
 * Models one outbound call task with just an id and a title. fillThis copies those two keys from
 * server JSON when present, and the Parcelable methods let it travel as the "TaskInfo" extra that
 * GoUtils attaches when opening the upload screen.
 */
package com.bravavan.weilieadviser.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

/**
 * 外呼任务（outbound/taskList 的 taskList 数组的一项）
 */
public class TaskInfo extends BaseModel implements Parcelable {

    public static final Creator<TaskInfo> CREATOR = new Creator<TaskInfo>() {
        @Override
        public TaskInfo createFromParcel(Parcel in) {
            return new TaskInfo(in);
        }

        @Override
        public TaskInfo[] newArray(int size) {
            return new TaskInfo[size];
        }
    };

    public String id = "";
    public String title = "";

    public TaskInfo() {
    }

    /**
     * Reads id and then title, the order writeToParcel writes them.
     */
    protected TaskInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Null input or missing keys leave the empty-string defaults in place; no other keys are read.
     */
    @Override
    public void fillThis(JSONObject jsonObject) {
        if (jsonObject != null) {
            if (jsonObject.containsKey("id")) {
                id = json2String(jsonObject, "id");
            }
            if (jsonObject.containsKey("title")) {
                title = json2String(jsonObject, "title");
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
    }
}
