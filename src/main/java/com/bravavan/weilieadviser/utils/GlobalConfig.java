/*
 * Keeps one application Context in a static field; getAppContext returns null until setAppContext
 * has been called.
 */
package com.bravavan.weilieadviser.utils;

import android.content.Context;

/**
 * 保存全局的 Application Context
 */
public class GlobalConfig {

    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
