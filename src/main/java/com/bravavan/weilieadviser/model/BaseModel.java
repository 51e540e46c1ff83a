/*
 * Base class for data models that fill themselves from fastjson objects, with shared helpers for
 * reading text and integer fields.
 */
package com.bravavan.weilieadviser.model;

import com.alibaba.fastjson.JSONObject;
import com.bravavan.weilieadviser.core.base.interfaces.BaseModelCallBack;
import com.dev.anybox.common.utils.FJsonUtil;

/**
 * 数据模型基类：子类从 fastjson 对象填充自己
 */
public abstract class BaseModel implements BaseModelCallBack {

    @Override
    public abstract void fillThis(JSONObject jsonObj);

    /**
     * Both helpers delegate to FJsonUtil, so what a missing or mistyped field gives is up to that
     * utility.
     */
    protected String json2String(JSONObject obj, String field) {
        return FJsonUtil.json2String(obj, field);
    }

    protected int json2Int(JSONObject obj, String field) {
        return FJsonUtil.json2Int(obj, field);
    }
}
