/*
 * One entry from the phone's call log: the contact's name and number, the date and time, the
 * length in seconds, and the call type code.
 */
package com.bravavan.weilieadviser.model;

/**
 * 手机通话记录中的一条（由通话记录查询得来，不来自服务器）
 */
public class CallRecordInfo {

    /**
     * Every field starts filled, so an unset text reads as an empty string and an unset number as
     * 0.
     */
    private String name = "";
    private String mobile = "";
    private String date = "";  // yyyy-MM-dd HH:mm:ss
    private String time = "";  // HH:mm
    private int duration = 0;  // 秒
    private int type = 0;      // CallLog.Calls.TYPE

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setType(int type) {
        this.type = type;
    }
}
