/*
 * Holds one customer of an outbound task (id, name, number, time and task title), filled from a
 * JSON object by fillThis.
 */
package com.bravavan.weilieadviser.model;

import com.alibaba.fastjson.JSONObject;

/**
 * 外呼任务中待拨打的一位客户（outbound/desk 的 data）
 */
public class CallInfo extends BaseModel {

    /**
     * Every field starts as an empty string, so a key missing from the JSON leaves "" rather than
     * null.
     */
    public String id = "";
    public String name = "";
    public String mobile = "";
    public String time = "";
    public String title = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Only keys that are present are copied, and a null object changes nothing. The server key
     * create_time is stored in time, so a second fill with partial JSON keeps earlier values.
     */
    @Override
    public void fillThis(JSONObject jsonObject) {
        if (jsonObject != null) {
            if (jsonObject.containsKey("id")) {
                id = json2String(jsonObject, "id");
            }
            if (jsonObject.containsKey("name")) {
                name = json2String(jsonObject, "name");
            }
            if (jsonObject.containsKey("mobile")) {
                mobile = json2String(jsonObject, "mobile");
            }
            if (jsonObject.containsKey("create_time")) {
                time = json2String(jsonObject, "create_time");
            }
            if (jsonObject.containsKey("title")) {
                title = json2String(jsonObject, "title");
            }
        }
    }
}
