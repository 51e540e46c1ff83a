/*
 * Holds one notice's id, title and content, and decides once per id whether the notice is to be
 * shown. It keeps that flag in SharedPreferences through SpUtils with the global application
 * context, so GlobalConfig.setAppContext must have run before isShow is called.
 */
package com.bravavan.weilieadviser.model;

import com.bravavan.weilieadviser.utils.GlobalConfig;
import com.bravavan.weilieadviser.utils.SpUtils;

/**
 * 必读公告（index/communal 的 notice）：content 为公告网页地址
 */
public class MessageInfo {

    private String id = "";
    private String title = "";
    private String content = "";

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 这条公告还没有显示过时返回 true，并记下它已显示；之后同一 id 返回 false
     */
    public boolean isShow() {
        // The key is a fixed prefix plus the id, so every instance with the same id text shares
        // one flag, and the flag lasts across app restarts.
        String key = "notice_shown_" + id;
        if ((Boolean) SpUtils.get(GlobalConfig.getAppContext(), key, false)) {
            return false;
        }
        SpUtils.set(GlobalConfig.getAppContext(), key, true);
        return true;
    }
}
