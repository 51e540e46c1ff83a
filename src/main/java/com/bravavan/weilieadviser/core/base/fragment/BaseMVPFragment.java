/*
 * MVP base fragment that adds to AnyboxBaseMVPFragment the same activity, screen-metrics,
 * RequestUtils and EventBus setup as BaseFragment, plus speech, keyboard, toast and logging
 * helpers. It fills in the IBaseView side: request callers are built by serializing a Caller with
 * fastjson, and public parameters come from NetUtils. The progress, error and visibility hooks are
 * empty defaults for subclasses. It also runs a runtime-permission flow. onRequestPermission
 * stores one callback and checks each permission, then either reports success at once or asks the
 * system, whose answer comes back through onRequestPermissionsResult.
 */
package com.bravavan.weilieadviser.core.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.dev.anybox.common.utils.AppUtil;
import com.dev.anybox.common.utils.ToastUtil;
import com.dev.anybox.core.AnyboxBaseMVPFragment;
import com.dev.anybox.core.interfaces.PermissionCallback;
import com.bravavan.weilieadviser.core.base.presenter.BasePresenterCompl;
import com.bravavan.weilieadviser.core.base.view.IBaseView;
import com.bravavan.weilieadviser.model.Caller;
import com.dev.anybox.common.log.Log;
import com.bravavan.weilieadviser.utils.NetUtils;
import com.bravavan.weilieadviser.utils.RequestUtils;

import java.util.Locale;
import java.util.TreeMap;

import org.simple.eventbus.EventBus;

public abstract class BaseMVPFragment<V, T extends BasePresenterCompl> extends AnyboxBaseMVPFragment<V, T> implements IBaseView {

    protected TextToSpeech tts;
    protected DisplayMetrics screenMetrics;
    protected Activity activity;
    protected RequestUtils mRequest = null;
    /**
     * getClass gives the runtime class, so each subclass gets its own simple name as its tag.
     */
    public final String TAG = getClass().getSimpleName();


    /**
     * 初始化，保存activity供后续使用，并注册EventBus
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        screenMetrics = activity.getResources().getDisplayMetrics();
        // Balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        mRequest = RequestUtils.getInstance();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 释放资源，注销在onCreate()中注册的EventBus
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        destorySpeaker();
        super.onDestroy();


    }

    /**
     * The four visibility hooks do nothing here; subclasses override the ones they need.
     */
    @Override
    public void onFirstUserVisible() {

    }

    @Override
    public void onUserVisible() {

    }

    @Override
    public void onFirstUserInvisible() {

    }

    @Override
    public void onUserInvisible() {

    }

    /**
     * 输出日志
     *
     * @param message
     */
    protected void logger(String message) {
        // Uses a fixed tag rather than TAG, and logs at error level.
        logger("saax", message);
    }

    protected void logger(String TAG, String message) {
        Log.e(TAG, message);
    }


    public void onReceiveMessage(String tag, Bundle msgBox) {

    }

    /**
     * 语音初始化
     */
    protected void initSpeaker() {
        tts = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {

                if (status == TextToSpeech.SUCCESS) {
                    // Chinese is set only after a successful init. A missing or unsupported
                    // language is logged as a failure, and the raw result code is logged in every
                    // successful case.
                    int result = tts.setLanguage(Locale.CHINESE);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        logger("ttsinit", "base_ttsinit 初始化失败");
                    } else {
                        logger("ttsinit", "base_ttsinit 初始化成功");
                    }
                    logger("ttsinit", "base_ttsinit " + result);
                }
            }
        });
    }

    /**
     * 语音播报
     */
    protected void speak(@NonNull String words) {
        // initSpeaker must have run first; QUEUE_FLUSH cuts off anything still being spoken.
        tts.speak(words, TextToSpeech.QUEUE_FLUSH, null);

    }

    /**
     * 语音停止
     */
    protected void destorySpeaker() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }


    /**
     * 关闭键盘
     *
     * @param edit
     */
    public void closeInput(EditText edit) {

        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(edit.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * 关闭键盘
     */
    public void closeInput() {
        try {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                // When nothing has focus getCurrentFocus is null; that exception is caught and
                // printed, and the keyboard stays as it is.
                imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        if (isVisible()) {
        }
    }

    @Override
    protected <A extends View> A getView(int id) {
        // Searches the whole activity layout rather than this fragment's own view.
        return activity.findViewById(id);
    }

    @Override
    protected <A extends View> A getView(int id, View view) {
        return view.findViewById(id);
    }

    protected void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.makeText(activity, message);
        }
    }

    /**
     * Empty default; subclasses override it to show errors.
     */
    @Override
    public void onError(String msg) {

    }


    @Override
    public String onCreateCaller(TreeMap<String, String> map) {
        // Wraps the activity and the parameter map in a Caller and returns it as a JSON string;
        // the TreeMap keeps the keys in sorted order.
        return JSON.toJSONString(new Caller(activity, map));
    }

    @Override
    public String onCreateCaller(TreeMap<String, String> map, String url) {
        // Same as above, with the target url also stored in the Caller.
        return JSON.toJSONString(new Caller(activity, map, url));
    }

    /**
     * The progress hooks are empty defaults here.
     */
    @Override
    public void onShowProgress(boolean isShow) {

    }

    @Override
    public void onShowProgress(boolean isShow, String loadingMsg) {

    }

    @Override
    public TreeMap<String, String> onCreatePublicParams() {
        // The parameters that every request shares are built from the activity by NetUtils.
        return NetUtils.getPostPublicMapParameter(activity);
    }

    @Override
    public void onError(int code, String error) {

    }

    private boolean checkPermissions(String[] permissions) {

        // Stops at the first permission that is not granted. An empty array leaves the result
        // true, so the callback succeeds without any system request.
        boolean result = true;
        for (int i = 0; i < permissions.length; i++) {
            if (!AppUtil.checkPermission(activity,permissions[i])) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Only the latest callback is kept. A second request made before the first answer replaces it,
     * and results are not matched by request code.
     */
    private PermissionCallback mPermissionCallback;

    protected void onRequestPermission(int permissionRequestCode, @NonNull String[] permissions, @NonNull PermissionCallback permissionCallback) {

        // @NonNull is not enforced at runtime, so a null callback is rejected here with a
        // RuntimeException before anything is stored.
        if (null == permissionCallback) {
            throw new RuntimeException("permissionCallback 不能为空");
        }

        mPermissionCallback = permissionCallback;
        if (!checkPermissions(permissions)) {
            // Uses the fragment's own requestPermissions, so the answer arrives later in this
            // fragment's onRequestPermissionsResult.
            requestPermissions(permissions, permissionRequestCode);
        } else {
            permissionCallback.onPermissionSuccess();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onRequestPermissions(requestCode, permissions, grantResults);
    }

    private void onRequestPermissions(int requestCode, String[] permissions, int[] grantResults) {

        // Success needs every entry to be granted, so {GRANTED, DENIED} fails. An empty array, as
        // given when the request is cancelled, also counts as failure.
        if (grantResults.length > 0) {
            boolean allAccess = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allAccess = false;
                }
            }

            if (allAccess) {

                if (null != mPermissionCallback) {
                    mPermissionCallback.onPermissionSuccess();

                }
            } else {

                if (null != mPermissionCallback) {
                    mPermissionCallback.onPermissionFailed();

                }

            }

        } else {
            if (null != mPermissionCallback) {
                mPermissionCallback.onPermissionFailed();

            }
        }
    }

}
