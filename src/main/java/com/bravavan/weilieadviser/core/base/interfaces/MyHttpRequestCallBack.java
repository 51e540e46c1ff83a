/*
 * Result of an HTTP request: onSuccess receives a MyHttpInfo, and onFailure receives the exception
 * and a message.
 */
package com.bravavan.weilieadviser.core.base.interfaces;

import com.bravavan.weilieadviser.model.MyHttpInfo;

public interface MyHttpRequestCallBack {

    void onSuccess(MyHttpInfo httpInfo);

    void onFailure(Exception error, String msg);
}
