/*
 * Builds the shared request parameters, signs a sorted parameter map with an MD5 digest, turns
 * maps into query strings and back, and reports connectivity and network class from the Android
 * system services. Each map is a TreeMap, so keys are always iterated in ascending order, and the
 * same parameters always yield the same signature input and query string. checkStatue reads an
 * already parsed MyHttpInfo reply and sends any failure message to the view's onError.
 */
package com.bravavan.weilieadviser.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dev.anybox.common.assist.MD5;
import com.dev.anybox.common.utils.AppUtil;
import com.dev.anybox.common.utils.StringUtil;
import com.ut.device.UTDevice;
import com.bravavan.weilieadviser.core.base.MyApplicationLike;
import com.bravavan.weilieadviser.core.base.view.IBaseView;
import com.bravavan.weilieadviser.model.Caller;
import com.bravavan.weilieadviser.model.MyHttpInfo;

import java.util.Set;
import java.util.TreeMap;

/**
 * Description:<br/>
 * 网络工具类
 */

public class NetUtils {

    /**
     * Labels returned by getNetworkTypeName; callers compare the result against these strings.
     */
    public static final String NETWORK_TYPE_WIFI = "wifi";
    public static final String NETWORK_TYPE_WAP = "wap";
    public static final String NETWORK_TYPE_2G = "2g";
    public static final String NETWORK_TYPE_3G = "3g";
    public static final String NETWORK_TYPE_UNKNOWN = "unknown";
    public static final String NETWORK_TYPE_DISCONNECT = "disconnect";


    /**
     * Returns a new sorted map holding only the five shared fields: channel, OS release, client,
     * version code and device id. Unlike the two-argument overload, it adds no caller entry.
     */
    public static TreeMap<String, String> getPostPublicMapParameter(Context context){
        TreeMap<String, String> params= new TreeMap<>();
        params.put("channel", MyApplicationLike.CHANNELID);
        params.put("osversion", Build.VERSION.RELEASE);
        params.put("client", "Android");
        params.put("version", "" + AppUtil.getVersionCode(context));
        params.put("deviceid", getDeviceId(context));
        return params;
    }

    /**
     * Writes the shared fields into the caller's map in place, overwriting any entries with the
     * same keys, and returns that same map.
     */
    public static TreeMap<String, String> getPostPublicMapParameter(Context context, TreeMap<String, String> params) {
        params.put("channel", MyApplicationLike.CHANNELID);
        params.put("osversion", Build.VERSION.RELEASE);
        params.put("client", "Android");
        params.put("version", "" + AppUtil.getVersionCode(context));
        params.put("deviceid", getDeviceId(context));
        // The Caller is built from the map after the shared fields are in it. Its JSON form is
        // then stored in the same map under the caller key.
        String caller = JSON.toJSONString(new Caller(context,params));
        params.put(UrlConfig.CALLER, caller);
        return params;
    }

    /**
     * Joins key=value pairs with & in ascending key order, appends appKey directly with no
     * separator, and returns the MD5 of that text. For {b=2, a=1} and key K, the digest input is
     * a=1&b=2K. Values are not encoded, and a null value is written as the text null.
     */
    public static String getSign(TreeMap<String, String> params, String appKey) {
        Set keySet = params.keySet();
        StringBuilder paramsStr = new StringBuilder();
        // intNum counts the pairs written so far, so only the first pair is written without a
        // leading &.
        Integer intNum = 0;
        for (Object mapKey : keySet) {
            if (intNum == 0) {
                paramsStr.append(mapKey + "=" + params.get(mapKey));
            } else {
                paramsStr.append("&" + mapKey + "=" + params.get(mapKey));
            }
            intNum++;
        }
        paramsStr.append(appKey);
        return MD5.getMD5(paramsStr.toString());
    }

    /**
     * Appends the pairs to url, always joined with a single &, so url is expected to already carry
     * its ? part. For url x?y=1 and {a=1}, the result is x?y=1&a=1. With an empty map, the result
     * is url followed by a lone &.
     */
    public static String getGetUrlWith(String url, TreeMap<String, String> params) {
        String paramsStr = "";
        // An exception while iterating is printed, and the pairs joined up to that point are still
        // used.
        try {
            Set keySet = params.keySet();
            Integer intNum = 0;
            for (Object mapKey : keySet) {
                if (intNum == 0) {
                    paramsStr = mapKey + "=" + params.get(mapKey);
                } else {
                    paramsStr += "&" + mapKey + "=" + params.get(mapKey);
                }
                intNum++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url + "&" + paramsStr;
    }



    /**
     * Joins pairs the same way as getGetUrlWith but returns only the a=1&b=2 text. An empty map
     * gives an empty string.
     */
    public static String getPostParamsStr(TreeMap<String, String> postPublicMapParameter) {
        String paramsStr = "";
        try {
            Set keySet = postPublicMapParameter.keySet();
            Integer intNum = 0;
            for (Object mapKey : keySet) {
                if (intNum == 0) {
                    paramsStr = mapKey + "=" + postPublicMapParameter.get(mapKey);
                } else {
                    paramsStr += "&" + mapKey + "=" + postPublicMapParameter.get(mapKey);
                }
                intNum++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramsStr;
    }

    /**
     * 解析url中的参数
     *
     * @param urlData
     * @return
     */
    public static TreeMap<String, String> getUrlParams(String urlData) {
        // Only input with exactly one ? is parsed; no ? or a second ? yields an empty map. A piece
        // that does not split into exactly two parts on = is dropped. That covers flag, a=b=c and
        // a= (split removes the trailing empty part). For x?a=1&b&c=3, the result is {a=1, c=3}. A
        // repeated key keeps its last value, and values are not decoded.
        TreeMap<String, String> parameter = new TreeMap<>();
        if (!StringUtil.isBlank(urlData)) {
            String[] split = urlData.split("\\?");
            if (split.length == 2) {
                String[] split1 = split[1].split("&");
                for (int i = 0; i < split1.length; i++) {
                    String[] split2 = split1[i].split("=");
                    if (split2.length == 2) {
                        parameter.put(split2[0], split2[1]);
                    }
                }
            }
        }
        return parameter;
    }

    /**
     * 获取设备标识
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        // Removes every occurrence of +, /, \, - and = from the id returned by UTDevice.getUtdid.
        String utDeviceId = UTDevice.getUtdid(context);
        utDeviceId = utDeviceId.replace("+", "");
        utDeviceId = utDeviceId.replace("/", "");
        utDeviceId = utDeviceId.replace("\\", "");
        utDeviceId = utDeviceId.replace("-", "");
        utDeviceId = utDeviceId.replace("=", "");
        return utDeviceId;
    }

    /**
     * 判断网络是否连接了
     *
     * @param context
     * @return
     */
    public static boolean isConnected(Context context) {
        // True only when an active network exists and reports both isConnected and state
        // CONNECTED. A missing service or no active network gives false.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                if (info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks only at the type of the active network and does not call isConnected, so a WIFI
     * network counts even before it finishes connecting.
     */
    public static boolean isWifi(Context context) {
        boolean ret = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            ret = networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return ret;
    }

    /**
     * 打开WIFI设置页面
     *
     * @param context
     */
    public static void openSetting(Activity context) {
        // Opens the system wireless settings screen by explicit component. The action given to the
        // constructor is replaced with VIEW before launch. Request code 0 is what the activity
        // sees in onActivityResult.
        Intent intent = new Intent("/");
        ComponentName cm = new ComponentName("com.android.settings",
                "com.android.settings.WirelessSettings");
        intent.setComponent(cm);
        intent.setAction("android.intent.action.VIEW");
        context.startActivityForResult(intent, 0);
    }

    /**
     * 获取网络类类型
     *
     * @param context
     * @return
     */
    public static int getNetworkType(Context context) {
        // Returns a ConnectivityManager type constant such as TYPE_WIFI, or -1 when the service or
        // the active network is missing. Connection state is not checked.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo == null ? -1 : networkInfo.getType();
    }

    /**
     * 获取当前连接的网络类型
     *
     * @param context
     * @return
     */
    public static String getNetworkTypeName(Context context) {
        // Classification of a connected network: WIFI gives wifi. MOBILE gives wap when a default
        // proxy host is set; otherwise it gives 3g or 2g, depending on isFastMobileNetwork. Any
        // other type name gives unknown. No service, or no connected network, gives disconnect.
        // Example: a mobile LTE connection with no proxy host returns 3g.
        String ret;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            ret = NETWORK_TYPE_DISCONNECT;
        } else {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if ((networkInfo != null) && networkInfo.isConnected()) {
                String typeName = networkInfo.getTypeName();
                if ("WIFI".equalsIgnoreCase(typeName)) {
                    ret = NETWORK_TYPE_WIFI;
                } else if ("MOBILE".equalsIgnoreCase(typeName)) {
                    // A non-empty default proxy host is what marks a mobile connection as wap,
                    // before the radio speed is checked.
                    String proxyHost = Proxy.getDefaultHost();
                    if (TextUtils.isEmpty(proxyHost)) {
                        if (isFastMobileNetwork(context)) {
                            ret = NETWORK_TYPE_3G;
                        } else {
                            ret = NETWORK_TYPE_2G;
                        }
                    } else {
                        ret = NETWORK_TYPE_WAP;
                    }
                } else {
                    ret = NETWORK_TYPE_UNKNOWN;
                }
            } else {
                ret = NETWORK_TYPE_DISCONNECT;
            }
        }

        return ret;
    }

    /**
     * 判断3G网络，部分2.5G网络如CDMA是比3G网络快的，可根据需要放开，本段代码直接忽略这些
     *
     * @param context
     * @return
     */
    private static boolean isFastMobileNetwork(Context context) {
        // Returns true for EVDO 0/A/B, HSDPA, HSPA, HSUPA, HSPAP, UMTS, EHRPD and LTE. Returns
        // false for 1xRTT, CDMA, EDGE, GPRS, iDEN and every value not listed, so any technology
        // missing from the switch counts as slow. A missing telephony service also gives false.
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager == null) {
            return false;
        }

        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            default:
                return false;
        }
    }


    /**
     * 判断数据有效性
     *
     * @param json 后台返回的json数据
     * @return 数据无效返回false 有效返回true
     */
    public static boolean checkStatue(MyHttpInfo json, IBaseView iView) {
        // Returns true only for status true with non-null data. Status true with null data shows a
        // fixed message on the view and returns false.
        boolean flag = false;
        if (json.getStatus()) {
            if (json.getData() != null) {
                flag = true;
            } else {
                iView.onError("网络开小差了~~~");
            }

        } else {
            // In the failure branch, data must be non-null, because containsKey is called on it
            // directly.
            if (json.getData().containsKey("code") && !TextUtils.isEmpty(json.getData().getString("code"))) {
                Integer.parseInt(json.getData().getString("code"));
            }
            // The message defaults to the fixed text and is replaced only when data holds a
            // non-empty msg.
            String msg = "网络开小差了~~~";
            if (json.getData().containsKey("msg")) {
                if (TextUtils.isEmpty(json.getData().getString("msg"))) {
                    msg = "网络开小差了~~~";
                } else {
                    msg = json.getData().getString("msg");
                }
            }
            // Every failure path calls onError exactly once and returns false.
            iView.onError(msg);
        }
        return flag;
    }

}
