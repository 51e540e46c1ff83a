/*
 * Constants for the request layer: the base address and path, parameter key names, response codes
 * and the page size limit. RequestUtils implements this interface and so can use them without
 * qualification.
 */
package com.bravavan.weilieadviser.utils;

/**
 * Description:<br/>
 * url配置文件
 */

public interface UrlConfig {
   
    /**
     * 服务器地址
     */
    String SERVERURL = "http://api.example/";

    /**
     * 用户类接口
     */
    String URL_SALER = "?";

    /**
     * Key names; CALLER is the key under which NetUtils stores the serialized caller.
     */
    String CALLER = "caller";
    String _C     = "_c";
    String _A = "_a";

    /**
     * 请求失败
     */
    int REQUEST_FAILED = 0;
    /**
     * 请求成功
     */
    int REQUEST_SUCCEED = 1;

    /**
     * 请求错误签名
     */
    int REQUEST_ERROR_SIGN = 1;

    /**
     * 请求错误token
     */
    int REQUEST_ERROR_TOKEN = 2;

    /**
     * 没有绑定
     */
    int REQUEST_LOGIN_CODE_NOBODY = -1;

    /**
     * 请求失败
     */
    int REQUEST_LOGIN_CODE_FAILED = 0;

    /**
     * 请求成功
     */
    int REQUEST_LOGIN_CODE_SUCCESS = 1;

    /**
     * 最大页数
     */
    int MAX_PAGE_NUM =20;

}
