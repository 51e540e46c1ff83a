/*
 * Plain holder for one server reply. The setters fill code, msg, data and status independently,
 * and readers use msg, data and the status flag; nothing here derives status from code.
 */
package com.bravavan.weilieadviser.model;

import com.alibaba.fastjson.JSONObject;

/**
 * 服务器的应答：code、msg、data，status 为 code 是否表示成功
 */
public class MyHttpInfo {

    private int code;
    private String msg;
    private JSONObject data;
    private boolean status;

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
