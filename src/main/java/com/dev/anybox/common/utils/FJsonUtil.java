package com.dev.anybox.common.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dev.anybox.common.assist.Check;

import java.util.List;


public class FJsonUtil {
    public static String json2String(JSONObject obj, String filed) {
        return json2String(obj, filed, "");
    }

    /**
     * An empty or missing field yields defValue; obj must not be null.
     */
    public static String json2String(JSONObject obj, String filed, String defValue) {
        return Check.isEmpty(obj.getString(filed)) ? defValue : obj.getString(filed);
    }

    public static boolean json2Boolean(JSONObject json, String filed) {
        return json2Boolean(json, filed, 1);
    }

    /**
     * True only when the field parses to verifyValue; a non-numeric value throws
     * NumberFormatException instead of returning false.
     */
    public static boolean json2Boolean(JSONObject json, String filed, int verifyValue) {
        return !TextUtils.isEmpty(json.getString(filed)) && Integer.parseInt(json.getString(filed)) == verifyValue;
    }

    public static int json2Int(JSONObject json, String filed) {
        return json2Int(json, filed, 0);
    }

    /**
     * Only a missing or empty field gets defValue; "abc" or "1.5" throws NumberFormatException.
     */
    public static int json2Int(JSONObject json, String filed, int defValue) {
        return TextUtils.isEmpty(json.getString(filed)) ? defValue : Integer.parseInt(json.getString(filed));
    }

    public static float json2Float(JSONObject json, String filed) {
        return json2Float(json, filed, 0f);
    }

    public static float json2Float(JSONObject json, String filed, float defValue) {
        return TextUtils.isEmpty(json.getString(filed)) ? defValue : Float.parseFloat(json.getString(filed));
    }

    /**
     * A missing field gives fastjson a null string, so the result may be null rather than an empty
     * list.
     */
    public static List<String> json2Array(JSONObject json, String filed) {
        return JSON.parseArray(json.getString(filed), String.class);
    }
}
