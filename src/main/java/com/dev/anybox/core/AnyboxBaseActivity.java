package com.dev.anybox.core;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dev.anybox.common.AnyboxConfig;
import com.dev.anybox.common.utils.AppUtil;
import com.dev.anybox.common.utils.ConvertUtil;
import com.dev.anybox.common.utils.ToastUtil;
import com.dev.anybox.common.utils.ViewUtil;
import com.dev.anybox.core.interfaces.PermissionCallback;
import com.dev.anybox.core.presenter.AnyboxBasePresenterCompl;
import com.dev.anybox.views.AnimProgress;
import com.dev.anybox.views.NavigationBarView;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Base screen of the library: a NavigationBarView at the top with the screen's layout below it, a
 * presenter made by initPresenter(), a loading dialog, runtime permissions and the calls for the app
 * as a whole going to the back and coming to the front.
 */
public abstract class AnyboxBaseActivity<V, T extends AnyboxBasePresenterCompl> extends FragmentActivity {

	protected FragmentActivity activity;
	protected LayoutInflater mInflater;
	protected NavigationBarView navigationBar;
	protected T mPresenter;

	private LinearLayout mRootLayout;
	private FrameLayout mContentLayout;
	private AnimProgress mLoading;
	private PermissionCallback mPermissionCallback;

	// Activities of the application that are started (between onStart and onStop), kept for the
	// whole app through its lifecycle callbacks, so that screens of any kind count: the app goes to
	// the back when the last one stops and comes to the front when one starts again.
	private static Application sWatchedApp;
	/**
	 * An identity set, so activities are matched by instance, not by any equals of their own.
	 */
	private static final Set<Activity> sStarted = Collections.newSetFromMap(new IdentityHashMap<Activity, Boolean>());
	private static boolean sInBackground;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		mInflater = LayoutInflater.from(this);
		// The lifecycle callbacks are registered once per Application; later screens find it
		// already watched.
		watchApplication(getApplication());

		// The bar and the content frame become the window's content in setContentView, so that a
		// screen may still request window features after super.onCreate.
		mRootLayout = new LinearLayout(this);
		mRootLayout.setOrientation(LinearLayout.VERTICAL);
		navigationBar = new NavigationBarView(this);
		// The back button is shown by initGoBack().
		navigationBar.hideLeftBtn();
		// Bar height is 48dp, converted to pixels for this screen's density.
		mRootLayout.addView(navigationBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtil.dip2px(this, 48)));
		mContentLayout = new FrameLayout(this);
		// Height 0 with weight 1: the content takes all the height left under the bar.
		mRootLayout.addView(mContentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		// Attached before the subclass's own onCreate code runs on, so that code can use
		// mPresenter.
		mPresenter = initPresenter();
		if (mPresenter != null) {
			mPresenter.attach(this);
		}
	}

	/**
	 * The screen's presenter, attached to this screen in onCreate; null for none.
	 */
	public T initPresenter() {
		return null;
	}

	/**
	 * The app as a whole came to the front again (this screen is the one shown).
	 */
	public abstract void applicationDidEnterForeground();

	/**
	 * The app as a whole went to the back (this screen was the last one shown).
	 */
	public abstract void applicationDidEnterBackground();

	@Override
	public void setContentView(int layoutResID) {
		// Only the first call puts the root into the window; later calls just swap the content and
		// keep the bar.
		if (mRootLayout.getParent() == null) {
			super.setContentView(mRootLayout);
		}
		// Any earlier layout is removed, so a second setContentView shows only the new one.
		mContentLayout.removeAllViews();
		// Attached to the frame, so the layout's root gets FrameLayout parameters.
		mInflater.inflate(layoutResID, mContentLayout, true);
	}

	public void setTitle(String title) {
		navigationBar.setTitle(title);
	}

	/**
	 * Shows the bar's left button, which closes this screen.
	 */
	public void initGoBack() {
		navigationBar.setLeftBtn(null);
	}

	public void initRightBtn(String text, View.OnClickListener listener) {
		navigationBar.setRightBtn(text, listener);
	}

	public void showLoading(boolean isShow) {
		if (isShow) {
			// A new dialog only when none is showing, so repeated calls do not stack dialogs.
			if (mLoading == null || !mLoading.isShowing()) {
				mLoading = AnimProgress.show(this, null, "加载中...", true, null);
			}
		} else if (mLoading != null && mLoading.isShowing()) {
			mLoading.dismiss();
		}
	}

	public void toast(String msg) {
		ToastUtil.makeText(this, msg);
	}

	protected <A extends View> A getView(int id) {
		return findViewById(id);
	}

	protected <A extends View> A getView(int id, View view) {
		return ViewUtil.getView(id, view);
	}

	/**
	 * Asks for the permissions that are not granted yet; the callback answers once (at once when
	 * all are granted already).
	 */
	public void onRequestPerimssion(String[] permissions, PermissionCallback callback) {
		// One missing permission is enough to request the whole array, granted ones included, so
		// grantResults lines up with permissions.
		for (String permission : permissions) {
			if (!AppUtil.checkPermission(this, permission)) {
				// Only one callback is kept; a second request before the answer replaces the first
				// callback, which then never hears back.
				mPermissionCallback = callback;
				ActivityCompat.requestPermissions(this, permissions, AnyboxConfig.AB_PERMISSION_REQUESTCODE);
				return;
			}
		}
		// An empty array also lands here and succeeds.
		callback.onPermissionSuccess();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Other request codes are left to super alone.
		if (requestCode != AnyboxConfig.AB_PERMISSION_REQUESTCODE || mPermissionCallback == null) {
			return;
		}
		// Cleared before the call, so the callback may start a new request.
		PermissionCallback callback = mPermissionCallback;
		mPermissionCallback = null;
		// An empty result means the request was interrupted.
		boolean granted = grantResults.length > 0;
		// Every result must be granted; a single denial fails the whole request.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
		}
		if (granted) {
			callback.onPermissionSuccess();
		} else {
			callback.onPermissionFailed();
		}
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when its activity is destroyed leaks its window, so it is
		// dismissed first.
		if (mLoading != null && mLoading.isShowing()) {
			mLoading.dismiss();
		}
		if (mPresenter != null) {
			mPresenter.detach();
		}
		super.onDestroy();
	}

	private static void watchApplication(Application app) {
		// Registering twice would run every callback twice per event.
		if (app == sWatchedApp) {
			return;
		}
		sWatchedApp = app;
		// A new Application starts with an empty set and in the foreground.
		sStarted.clear();
		sInBackground = false;
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStarted(Activity a) {
				// Activities of any class count here, not only these base screens.
				sStarted.add(a);
				// Only the first start after going to the back reports the foreground, and only to
				// a base screen; other screens get no call.
				if (sInBackground) {
					sInBackground = false;
					if (a instanceof AnyboxBaseActivity) {
						((AnyboxBaseActivity) a).applicationDidEnterForeground();
					}
				}
			}

			@Override
			public void onActivityStopped(Activity a) {
				sStarted.remove(a);
				// When one screen opens another, the new one starts before the old one stops, so
				// the set only empties when the app really leaves the front.
				if (sStarted.isEmpty()) {
					sInBackground = true;
					// Reported to the activity that stopped last, and only if it is a base screen.
					if (a instanceof AnyboxBaseActivity) {
						((AnyboxBaseActivity) a).applicationDidEnterBackground();
					}
				}
			}

			@Override
			public void onActivityCreated(Activity a, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityResumed(Activity a) {
			}

			@Override
			public void onActivityPaused(Activity a) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity a, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity a) {
			}
		});
	}
}
