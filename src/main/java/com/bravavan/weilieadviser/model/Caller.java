/*
 * Builds the caller object that each request carries as fastjson text, as
 * BaseMVPActivity.onCreateCaller does. The constructor copies the public parameters from NetUtils,
 * reads the uid and token from AccountInfo, and signs the request's params with SIGN_KEY. The
 * second constructor also sets an address.
 */
package com.bravavan.weilieadviser.model;

import android.content.Context;

import com.bravavan.weilieadviser.utils.BaseConfig;
import com.bravavan.weilieadviser.utils.NetUtils;

import java.util.TreeMap;

/**
 * 每个请求带的 "caller"（fastjson 序列化）：公共参数、登录的 uid 和 token、对请求参数的签名
 */
public class Caller {

    /**
     * Public fields, so fastjson writes them under these names.
     */
    public String channel;
    public String osversion;
    public String client;
    public String version;
    public String deviceid;
    public String uid;
    public String token;
    public String sign;
    /**
     * 只在带地址的构造里设置，为空时不序列化
     */
    public String url;

    public Caller(Context context, TreeMap<String, String> params) {
        TreeMap<String, String> publicParams = NetUtils.getPostPublicMapParameter(context);
        channel = publicParams.get("channel");
        osversion = publicParams.get("osversion");
        client = publicParams.get("client");
        version = publicParams.get("version");
        deviceid = publicParams.get("deviceid");
        uid = AccountInfo.getInstance().getUid(context);
        token = AccountInfo.getInstance().getToken(context);
        // Only the params passed in are signed; the TreeMap keeps its keys sorted, so equal params
        // always come in the same order.
        sign = NetUtils.getSign(params, BaseConfig.SIGN_KEY);
    }

    public Caller(Context context, TreeMap<String, String> params, String url) {
        // Runs the full constructor first, so url is the only difference.
        this(context, params);
        this.url = url;
    }
}
