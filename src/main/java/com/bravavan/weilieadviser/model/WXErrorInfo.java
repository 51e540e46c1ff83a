/*
 * Bare holder for a WeChat error reply: a numeric code and its message.
 */
package com.bravavan.weilieadviser.model;

/**
 * 微信获取信息错误
 */

public class WXErrorInfo {
    public int errcode;
    public String errmsg;
}
