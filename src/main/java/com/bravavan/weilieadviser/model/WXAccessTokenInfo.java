/*
 * Bare field holder for a WeChat access-token reply, with no methods or defaults.
 */
package com.bravavan.weilieadviser.model;

/**
 * 微信登录实体
 */

public class WXAccessTokenInfo {
    public String access_token;
    public int expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
}
