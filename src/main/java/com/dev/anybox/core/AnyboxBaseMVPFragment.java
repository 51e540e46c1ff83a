/*
 * Tracks whether the fragment is really in front of the user by combining the user-visible hint
 * with the resumed state. setUserVisibleHint, onResume and onPause all pass through
 * changeUserVisible, which drops repeats and turns each real change into one of four callbacks,
 * with a first-time variant for each direction. The presenter is made and attached in onCreate and
 * detached in onDestroy, and a loading dialog can be shown or hidden.
 */
package com.dev.anybox.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dev.anybox.common.utils.ViewUtil;
import com.dev.anybox.core.presenter.AnyboxBasePresenterCompl;
import com.dev.anybox.views.AnimProgress;

/**
 * Base fragment of the library: a presenter made by initPresenter(), a loading dialog and the calls
 * for the fragment becoming visible to the user (resumed with a true user-visible hint) or not.
 */
public abstract class AnyboxBaseMVPFragment<V, T extends AnyboxBasePresenterCompl> extends Fragment {

	protected T mPresenter;

	private AnimProgress mLoading;
	/**
	 * The last visibility passed on. It starts false, so a fragment that was never visible gets no
	 * invisible callback when it is first paused.
	 */
	private boolean mUserVisible;
	/**
	 * Each of these is set once, by the first callback in its direction; after that the non-first
	 * callbacks run.
	 */
	private boolean mVisibleBefore;
	private boolean mInvisibleBefore;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPresenter = initPresenter();
		if (mPresenter != null) {
			mPresenter.attach(this);
		}
	}

	/**
	 * The fragment's presenter, attached to this fragment in onCreate; null for none.
	 */
	public T initPresenter() {
		return null;
	}

	public abstract void onFirstUserVisible();

	public abstract void onUserVisible();

	public abstract void onFirstUserInvisible();

	public abstract void onUserInvisible();

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A hint that arrives while the fragment is not resumed does not count yet; onResume reads
		// the hint again later.
		changeUserVisible(isVisibleToUser && isResumed());
	}

	@Override
	public void onResume() {
		super.onResume();
		changeUserVisible(getUserVisibleHint());
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing always counts as invisible, whatever the hint says.
		changeUserVisible(false);
	}

	private void changeUserVisible(boolean visible) {
		if (visible == mUserVisible) {
			return;
		}
		mUserVisible = visible;
		if (visible) {
			if (mVisibleBefore) {
				onUserVisible();
			} else {
				mVisibleBefore = true;
				onFirstUserVisible();
			}
		} else {
			if (mInvisibleBefore) {
				onUserInvisible();
			} else {
				mInvisibleBefore = true;
				onFirstUserInvisible();
			}
		}
	}

	public void showProgress() {
		if (mLoading == null || !mLoading.isShowing()) {
			mLoading = AnimProgress.show(getActivity(), null, "加载中...", true, null);
		}
	}

	public void hideProgress() {
		if (mLoading != null && mLoading.isShowing()) {
			mLoading.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		hideProgress();
		if (mPresenter != null) {
			mPresenter.detach();
		}
		super.onDestroy();
	}

	protected <A extends View> A getView(int id) {
		return getView().findViewById(id);
	}

	protected <A extends View> A getView(int id, View view) {
		return ViewUtil.getView(id, view);
	}
}
