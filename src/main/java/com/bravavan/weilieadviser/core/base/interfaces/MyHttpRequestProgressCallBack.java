/*
 * Extends the request callback with progress reports given as a float value.
 */
package com.bravavan.weilieadviser.core.base.interfaces;

public interface MyHttpRequestProgressCallBack extends MyHttpRequestCallBack {
    void onProgress(float progress);
}
