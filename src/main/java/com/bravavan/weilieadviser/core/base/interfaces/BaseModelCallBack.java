/*
 * Lets a model fill its own fields from a fastjson JSONObject.
 */
package com.bravavan.weilieadviser.core.base.interfaces;

import com.alibaba.fastjson.JSONObject;

public interface BaseModelCallBack {
    void fillThis(JSONObject jsonObj);
}
