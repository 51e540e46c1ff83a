/*
 * Shared constants: a permission request code and the app package name.
 */
package com.dev.anybox.common;

public interface AnyboxConfig {


    ////////////////////////////Android//////////////////////////////////////////
    int AB_PERMISSION_REQUESTCODE = 222;

    String AB_PACKAGENAME = "com.dev.anybox"; //包名
}
