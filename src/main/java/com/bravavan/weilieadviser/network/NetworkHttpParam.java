/*
 * Holds request parameters as string pairs, in a new ArrayMap by default or in the caller's own
 * map, which put then changes directly.
 */
package com.bravavan.weilieadviser.network;

import android.support.v4.util.ArrayMap;

import java.util.Map;

public class NetworkHttpParam {

    private Map<String, String> params;

    public NetworkHttpParam() {
        params = new ArrayMap<>();
    }

    public NetworkHttpParam(Map<String, String> mapString) {
        params = mapString;
    }

    public Map<String, String> getPara() {
        return params;
    }

    public void put(String key, String value) {
        params.put(key, value);
    }
}
