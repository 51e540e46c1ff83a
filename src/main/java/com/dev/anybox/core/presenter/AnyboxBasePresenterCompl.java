package com.dev.anybox.core.presenter;

/**
 * Base presenter: holds its view between attach and detach.
 */
public abstract class AnyboxBasePresenterCompl<T> {

	protected T mView;

	public void attach(T view) {
		mView = view;
	}

	/**
	 * mView is null after detach; late callbacks must check it.
	 */
	public void detach() {
		mView = null;
	}
}
