/*
 * Two overload pairs open a private SharedPreferences file, either the fixed default or a named
 * one, and branch on instanceof to pick getInt, getBoolean or getString and the matching put call.
 * Reading with a default of another type than the stored value makes the platform throw
 * ClassCastException.
 */
package com.bravavan.weilieadviser.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取：Integer、Boolean 按其类型，其余按字符串；类型由默认值（取）或值（存）决定
 */
public class SpUtils {

    private static final String FILE_NAME = "weilieadviser";

    public static Object get(Context context, String key, Object defaultObject) {
        return get(context, key, defaultObject, FILE_NAME);
    }

    public static Object get(Context context, String key, Object defaultObject, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // For example, a default of 0 reads an int and false reads a boolean, while 1.5f falls
        // through to getString with the default "1.5", so Float and Long values are kept as text.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    public static void set(Context context, String key, Object object) {
        set(context, key, object, FILE_NAME);
    }

    public static void set(Context context, String key, Object object, String fileName) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply updates memory at once and disk in the background, so a following get sees the new
        // value but no write failure is reported.
        editor.apply();
    }
}
