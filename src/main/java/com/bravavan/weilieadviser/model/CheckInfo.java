/*
 * One choosable call outcome with an id, a title and a checked flag. The static helpers build a
 * list from a JSON array, join the checked ids into one string, and clear every check.
 */
package com.bravavan.weilieadviser.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个可勾选的沟通结果（outbound/callLog 的 yesStateDes / noStateDes 数组的一项）
 */
public class CheckInfo extends BaseModel {

    public String id = "";
    public String title = "";
    public boolean checked = false;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Makes one item per array element, in order and unchecked; a null element gives an item with
     * empty id and title, and a null array throws.
     */
    public static ArrayList<CheckInfo> fillList(JSONArray jsonArray) {
        ArrayList<CheckInfo> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            CheckInfo info = new CheckInfo();
            info.fillThis(jsonArray.getJSONObject(i));
            list.add(info);
        }
        return list;
    }

    /**
     * 已勾选项的 id，用逗号连接，例如 "1,3"；没有勾选时为 ""
     */
    public static String getSelectChecked(List<CheckInfo> list) {
        StringBuilder ids = new StringBuilder();
        for (CheckInfo info : list) {
            if (info.isChecked()) {
                // The comma goes before every id but the first, so the text never starts or ends
                // with one.
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(info.getId());
            }
        }
        return ids.toString();
    }

    /**
     * Unchecks every item in place; the list itself stays the same.
     */
    public static void clearAllCheck(List<CheckInfo> list) {
        for (CheckInfo info : list) {
            info.setChecked(false);
        }
    }

    /**
     * checked is never read from JSON, so a newly filled item starts unchecked.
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
}
