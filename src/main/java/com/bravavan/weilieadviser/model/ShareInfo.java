/*
 * Models one share task as returned by the server. fillThis copies snake_case JSON keys into the
 * public fields, and fillList builds one instance per element of a JSON array. The Parcelable
 * methods carry every field between screens, including the locally set shareImage. Fields keep
 * their empty or zero defaults when a key is absent, and the parcel constructor must read fields
 * in exactly the order writeToParcel writes them.
 */
package com.bravavan.weilieadviser.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dev.anybox.common.utils.FJsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享任务（share/index 的 list 数组的一项，share/shareDetail 的 data）
 */
public class ShareInfo extends BaseModel implements Parcelable {

    /**
     * Required by Parcelable: Android calls it to rebuild instances written by writeToParcel, such
     * as the extra GoUtils puts under "ShareInfo".
     */
    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel in) {
            return new ShareInfo(in);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };

    public String id = "";
    public String title = "";
    public String des = "";
    public String shareContent = "";
    public String shareTitle = "";
    public String shareLink = "";
    /**
     * fillThis replaces this list with a new copy rather than adding to it, so filling the same
     * object twice does not pile up images.
     */
    public ArrayList<String> shareImages = new ArrayList<>();
    public String shareImage = "";  // 本次分享用的图片，不来自服务器
    public int shareType = 0;  // 20 图片分享，其他为链接分享
    public String shareState = "";  // "3" 已完成
    public String stateDes = "";
    public String awardRule = "";
    public int type = 0;
    public String beginDate = "";
    public String endDate = "";

    public ShareInfo() {
    }

    /**
     * Fills from JSON at construction; a null object leaves every field at its default.
     */
    public ShareInfo(JSONObject jsonObject) {
        fillThis(jsonObject);
    }

    /**
     * Reads fifteen values in writeToParcel's order: the strings, the image list via
     * createStringArrayList, and the two ints at their own slots. Adding a field means adding it
     * at the same position in both methods.
     */
    protected ShareInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
        des = in.readString();
        shareContent = in.readString();
        shareTitle = in.readString();
        shareLink = in.readString();
        shareImages = in.createStringArrayList();
        shareImage = in.readString();
        shareType = in.readInt();
        shareState = in.readString();
        stateDes = in.readString();
        awardRule = in.readString();
        type = in.readInt();
        beginDate = in.readString();
        endDate = in.readString();
    }

    /**
     * Returns an empty list for an empty array, while a null jsonArray throws on size(). Each
     * element becomes a new instance through fillThis.
     */
    public static List<ShareInfo> fillList(JSONArray jsonArray) {
        List<ShareInfo> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            list.add(new ShareInfo(jsonArray.getJSONObject(i)));
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public ArrayList<String> getShareImages() {
        return shareImages;
    }

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public int getShareType() {
        return shareType;
    }

    public String getShareState() {
        return shareState;
    }

    public String getStateDes() {
        return stateDes;
    }

    public String getAwardRule() {
        return awardRule;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * Only keys present in the object overwrite a field, so calling it again with a partial object
     * updates just those fields and keeps the rest. JSON keys are snake_case and map to camelCase
     * fields, for example share_link to shareLink and award_rule to awardRule.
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
            if (jsonObject.containsKey("des")) {
                des = json2String(jsonObject, "des");
            }
            if (jsonObject.containsKey("share_content")) {
                shareContent = json2String(jsonObject, "share_content");
            }
            if (jsonObject.containsKey("share_title")) {
                shareTitle = json2String(jsonObject, "share_title");
            }
            if (jsonObject.containsKey("share_link")) {
                shareLink = json2String(jsonObject, "share_link");
            }
            // Wrapped in a new ArrayList to match the field's type; any earlier list is dropped,
            // not merged.
            if (jsonObject.containsKey("share_images")) {
                shareImages = new ArrayList<>(FJsonUtil.json2Array(jsonObject, "share_images"));
            }
            if (jsonObject.containsKey("share_type")) {
                shareType = json2Int(jsonObject, "share_type");
            }
            if (jsonObject.containsKey("share_state")) {
                shareState = json2String(jsonObject, "share_state");
            }
            if (jsonObject.containsKey("state_des")) {
                stateDes = json2String(jsonObject, "state_des");
            }
            if (jsonObject.containsKey("award_rule")) {
                awardRule = json2String(jsonObject, "award_rule");
            }
            if (jsonObject.containsKey("type")) {
                type = json2Int(jsonObject, "type");
            }
            if (jsonObject.containsKey("begin_date")) {
                beginDate = json2String(jsonObject, "begin_date");
            }
            if (jsonObject.containsKey("end_date")) {
                endDate = json2String(jsonObject, "end_date");
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is fixed and mirrored by the parcel constructor. Changing one without the other
     * shifts every later value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(des);
        dest.writeString(shareContent);
        dest.writeString(shareTitle);
        dest.writeString(shareLink);
        // Pairs with createStringArrayList on read; a null list is written as a null marker and
        // reads back as null.
        dest.writeStringList(shareImages);
        // shareImage is not filled from JSON, yet it is parcelled, so a value set on one screen
        // travels with the object to the next.
        dest.writeString(shareImage);
        dest.writeInt(shareType);
        dest.writeString(shareState);
        dest.writeString(stateDes);
        dest.writeString(awardRule);
        dest.writeInt(type);
        dest.writeString(beginDate);
        dest.writeString(endDate);
    }
}
