/*
 * Represents one study item. fillThis maps a server JSON object onto the fields and renames keys
 * on the way, for example item_name to title and learn_state to state. fillList builds one
 * StudyInfo per element of a JSON array. studyType, taskDes and expireTime are never read from
 * JSON, so they change only through setters or a Parcel. The thirteen fields go into a Parcel in a
 * fixed order that the protected constructor reads back, and CREATOR exposes that constructor to
 * Android.
 */
package com.bravavan.weilieadviser.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class StudyInfo extends BaseModel implements Parcelable {

    public static final Creator<StudyInfo> CREATOR = new Creator<StudyInfo>() {
        @Override
        public StudyInfo createFromParcel(Parcel in) {
            return new StudyInfo(in);
        }

        @Override
        public StudyInfo[] newArray(int size) {
            return new StudyInfo[size];
        }
    };

    /**
     * Every String field starts as "" and every int at 0. A JSON object without a key, or a null
     * object, therefore leaves these defaults in a new instance.
     */
    public String id = "";
    public String title = "";
    public String content = "";
    public String studyType = "";  // 学习类别
    public int state = 0;  // 学习的状态
    public String author = "";
    public String taskDes = "";
    public String expireTime = "";
    public String creatTime = "";
    public String voiceUrl = "";
    /**
     * Kept as a String even though it counts repetitions, because fillThis copies learn_total as
     * text without parsing it.
     */
    public String studyTimes = "";  // 需要学习的次数
    public String awardRule = "";  // 奖励规则
    /**
     * Filled as an int from the learn_must_state key, separately from the String studyType.
     */
    public int type = 0; // 学习类型

    public StudyInfo() {
    }

    /**
     * Reads the thirteen values in the order writeToParcel wrote them: state and type as ints, all
     * others as strings.
     */
    protected StudyInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
        content = in.readString();
        studyType = in.readString();
        state = in.readInt();
        author = in.readString();
        taskDes = in.readString();
        expireTime = in.readString();
        creatTime = in.readString();
        voiceUrl = in.readString();
        studyTimes = in.readString();
        awardRule = in.readString();
        type = in.readInt();
    }

    /**
     * Builds the object straight from JSON. A null argument yields an all-default instance because
     * fillThis checks for null.
     */
    public StudyInfo(JSONObject jsonObject) {
        fillThis(jsonObject);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getStudyType() {
        return studyType;
    }

    public void setStudyType(String studyType) {
        this.studyType = studyType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTaskDes() {
        return taskDes;
    }

    public void setTaskDes(String taskDes) {
        this.taskDes = taskDes;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getStudyTimes() {
        return studyTimes;
    }

    public void setStudyTimes(String studyTimes) {
        this.studyTimes = studyTimes;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAwardRule() {
        return awardRule;
    }

    public void setAwardRule(String awardRule) {
        this.awardRule = awardRule;
    }

    /**
     * Walks the array by index and keeps its order, and an empty array gives an empty list. An
     * element that getJSONObject returns as null becomes a default StudyInfo, since the
     * constructor's fillThis skips null.
     */
    public static List<StudyInfo> fillList(JSONArray jsonArray) {
        List<StudyInfo> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            StudyInfo info = new StudyInfo(jsonArray.getJSONObject(i));
            list.add(info);
        }
        return list;
    }

    /**
     * Each field changes only when its key is present, so calling this again with a partial object
     * updates just those fields. state and type go through json2Int; every other key goes through
     * json2String.
     */
    @Override
    public void fillThis(JSONObject jsonObject) {
        if (jsonObject != null) {
            if (jsonObject.containsKey("id")) {
                id = json2String(jsonObject, "id");
            }
            if (jsonObject.containsKey("item_name")) {
                title = json2String(jsonObject, "item_name");
            }
            if (jsonObject.containsKey("recommend_note")) {
                content = json2String(jsonObject, "recommend_note");
            }
            if (jsonObject.containsKey("user_name")) {
                author = json2String(jsonObject, "user_name");
            }
            if (jsonObject.containsKey("record_url")) {
                voiceUrl = json2String(jsonObject, "record_url");
            }
            if (jsonObject.containsKey("create_time")) {
                creatTime = json2String(jsonObject, "create_time");
            }
            if (jsonObject.containsKey("learn_state")) {
                state = json2Int(jsonObject, "learn_state");
            }
            if (jsonObject.containsKey("learn_total")) {
                studyTimes = json2String(jsonObject, "learn_total");
            }
            if (jsonObject.containsKey("award_rule")) {
                awardRule = json2String(jsonObject, "award_rule");
            }
            if (jsonObject.containsKey("learn_must_state")) {
                type = json2Int(jsonObject, "learn_must_state");
            }
        }
    }

    @Override
    public String toString() {
        return "TaskInfo{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must match the protected Parcel constructor field for field, including the two writeInt
     * calls for state and type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(studyType);
        dest.writeInt(state);
        dest.writeString(author);
        dest.writeString(taskDes);
        dest.writeString(expireTime);
        dest.writeString(creatTime);
        dest.writeString(voiceUrl);
        dest.writeString(studyTimes);
        dest.writeString(awardRule);
        dest.writeInt(type);
    }
}
