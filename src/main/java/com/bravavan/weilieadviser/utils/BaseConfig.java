package com.bravavan.weilieadviser.utils;

import android.Manifest;

/**
 * 公共常量：权限组和第三方平台的key
 */
public interface BaseConfig {

    /**
     * 拍照和读写存储卡
     */
    String[] PERMISSIONS_PHOTO = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 拨打电话和读取通话记录
     */
    String[] PERMISSIONS_CALL_PHONE = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG};

    /**
     * 友盟 appkey
     */
    String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

    /**
     * 请求签名用的 key
     */
    String SIGN_KEY = "YOUR_SIGN_KEY";
}
