/*
 * Returns the device model name that the platform reports in Build.MODEL.
 */
package com.bravavan.weilieadviser.utils;

import android.os.Build;

/**
 * 系统信息
 */
public class SystemUtils {

    /**
     * 手机型号
     */
    public static String getMobileModel() {
        return Build.MODEL;
    }
}
