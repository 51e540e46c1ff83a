package com.dev.anybox.core.interfaces;

/**
 * Answer to a runtime permission request: all granted, or not.
 */
public interface PermissionCallback {

	void onPermissionSuccess();

	/**
	 * Any one denied, or the request interrupted with no results.
	 */
	void onPermissionFailed();
}
