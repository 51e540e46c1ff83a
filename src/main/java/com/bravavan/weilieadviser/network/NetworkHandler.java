/*
 * Callback for a request: the response on success, an int error code on failure.
 */
package com.bravavan.weilieadviser.network;

public interface NetworkHandler<T> {

    void onSuccess(T response);

    void onFailure(int errorCode);
}
