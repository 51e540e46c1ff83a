/*
 * Callback pair: onSuccess takes any object, and onFailure takes an int code.
 */
package com.bravavan.weilieadviser.utils;

public interface SucceedAndFailedHandler {
    /**
     * 成功的通知
     */
    public void onSuccess(Object code);

    /**
     * 失败的通知
     */
    public void onFailure(int code);
}
