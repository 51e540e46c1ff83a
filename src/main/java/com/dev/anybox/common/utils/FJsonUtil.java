/*
 * Reads typed values from fastjson JSONObject fields by first reading each field as a string and
 * then converting it. A missing or empty field gives the caller's default.
 */
package com.dev.anybox.common.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dev.anybox.common.assist.Check;

import java.util.List;


public class FJsonUtil {
    public static String json2String(JSONObject obj, String field) {
        return json2String(obj, field, "");
    }

    public static String json2String(JSONObject obj, String field, String defValue) {
        // The default is returned whenever Check.isEmpty reports the field's string as empty.
        // Otherwise the field is read a second time and returned.
        return Check.isEmpty(obj.getString(field)) ? defValue : obj.getString(field);
    }

    public static boolean json2Boolean(JSONObject json, String field) {
        return json2Boolean(json, field, 1);
    }

    public static boolean json2Boolean(JSONObject json, String field, int verifyValue) {
        // A missing or empty field yields false. Otherwise the text must parse as an int. With the
        // default verifyValue of 1, "1" gives true, "2" gives false, and "yes" throws
        // NumberFormatException.
        return !TextUtils.isEmpty(json.getString(field)) && Integer.parseInt(json.getString(field)) == verifyValue;
    }

    public static int json2Int(JSONObject json, String field) {
        return json2Int(json, field, 0);
    }

    public static int json2Int(JSONObject json, String field, int defValue) {
        // Only empty or missing text falls back to defValue. Non-numeric text such as "abc" throws
        // NumberFormatException.
        return TextUtils.isEmpty(json.getString(field)) ? defValue : Integer.parseInt(json.getString(field));
    }

    public static float json2Float(JSONObject json, String field) {
        return json2Float(json, field, 0f);
    }

    public static float json2Float(JSONObject json, String field, float defValue) {
        // The fallback works as in json2Int. Float.parseFloat accepts text such as "2.5" and
        // throws on non-numeric text.
        return TextUtils.isEmpty(json.getString(field)) ? defValue : Float.parseFloat(json.getString(field));
    }

    public static List<String> json2Array(JSONObject json, String field) {
        // The field's text is parsed as a JSON array whose elements are converted to strings.
        return JSON.parseArray(json.getString(field), String.class);
    }
}
