/*
 * Reports whether a permission request was granted or refused.
 */
package com.bravavan.weilieadviser.core.base.interfaces;

public interface MyPermissionCallback {

    void onPermissionSuccess();

    void onPermissionFailed();
}
