package com.dev.anybox.core.view;

import java.util.TreeMap;

/**
 * Calls a presenter makes on its view.
 */
public interface IAnyboxBaseView {

	void onShowProgress(boolean isShow);

	void onError(String msg);

	/**
	 * The "caller" value of a request, made from its sorted parameters.
	 */
	String onCreateCaller(TreeMap<String, String> map);

	/**
	 * As above, for a request to the given url.
	 */
	String onCreateCaller(TreeMap<String, String> map, String url);
}
