/*
 * Base fragment that, once created, keeps the host activity, an inflater, the screen metrics and
 * the RequestUtils instance for subclasses, and registers itself with EventBus. onDestroy undoes
 * that registration and shuts the text-to-speech engine down, so the setup and teardown pair
 * across the lifecycle. In between it offers helpers for one progress dialog at a time, hiding the
 * soft keyboard, toasts, logging and Chinese speech. It also tracks whether the fragment is
 * currently resumed.
 */
package com.bravavan.weilieadviser.core.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bravavan.weilieadviser.utils.BaseConfig;
import com.dev.anybox.common.log.Log;
import com.bravavan.weilieadviser.utils.RequestUtils;
import com.dev.anybox.common.utils.ToastUtil;
import com.bravavan.weilieadviser.utils.UrlConfig;

import java.util.Locale;

import org.simple.eventbus.EventBus;

public class BaseFragment extends Fragment implements BaseConfig,UrlConfig {

    /**
     * The current progress dialog, or null before the first showProgress call.
     */
    protected SweetAlertDialog pDialog;
    /**
     * Null until initSpeaker runs. speak needs it set, and destorySpeaker skips the shutdown while
     * it is null.
     */
    protected TextToSpeech tts;
    private LayoutInflater mInflater;
    protected DisplayMetrics screenMetrics;
    protected Activity activity;
    /**
     * True between onResume and onPause, and read through isActived.
     */
    private boolean activityIsActive;
    private TextView citySelBtn;
    private boolean isExistHttps = false;

    protected RequestUtils mRequest = null;

    /**
     * 初始化，保存activity供后续使用，并注册EventBus
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helpers below use this saved reference, so they depend on onCreate having run; a
        // subclass that overrides onCreate must call super.
        activity = getActivity();
        mInflater = LayoutInflater.from(activity);
        screenMetrics = activity.getResources().getDisplayMetrics();
        // Balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        mRequest = RequestUtils.getInstance();
    }

    /**
     * 输出日志
     *
     * @param message
     */
    protected void logger(String message) {
        // Uses a fixed tag and logs at error level.
        logger("saax", message);
    }

    protected void logger(String TAG, String message) {
        Log.e(TAG, message);
    }


    public void onReceiveMessage(String tag, Bundle msgBox) {

    }
    /**
     *  语音初始化
     * */
    protected void initSpeaker() {
        tts = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {

                if (status == TextToSpeech.SUCCESS) {
                    // Chinese is set only after a successful init. A missing or unsupported
                    // language is logged as a failure but the engine is kept, and the raw result
                    // code is logged either way.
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
     *  语音播报
     * */
    protected void speak(@NonNull String words) {
        // initSpeaker must have run first. QUEUE_FLUSH drops any speech still queued, so each call
        // replaces what is being said.
        tts.speak(words, TextToSpeech.QUEUE_FLUSH, null);

    }
    /**
     *  语音停止
     * */
    protected void destorySpeaker() {
        if (tts != null) {
            // stop ends the current speech before shutdown releases the engine.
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
        // Hides the keyboard only when the input method reports it is active, using the EditText's
        // window token.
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
                // getCurrentFocus returns null when no view has focus; the resulting exception is
                // caught and printed, so the call then does nothing.
                imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        if (isVisible()) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    /**
     * 释放资源，注销在onCreate()中注册的EventBus
     * */
    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy and also stops speech, which covers fragments that
        // called initSpeaker.
        EventBus.getDefault().unregister(this);
        destorySpeaker();
        super.onDestroy();


    }
    /**
     * 标记为活动状态
     * */
    @Override
    public void onResume() {
        super.onResume();
        activityIsActive = true;
    }

    /**
     * 标记为非活动状态
     * */
    @Override
    public void onPause() {
        super.onPause();
        activityIsActive = false;

    }


    /**
     * 显示进度条
     */
    public void showProgress() {
        showProgress("");
    }

    /**
     * 隐藏进度条
     */
    public void hideProgress() {
        // Does nothing when no dialog was ever made or it is no longer showing.
        if (pDialog != null) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();

            }
        }
    }

    /**
     * 显示进度条,默认loading
     *
     * @param msg
     */
    protected void showProgress(String msg) {
        if (TextUtils.isEmpty(msg)) {
            // TextUtils.isEmpty also treats null as empty, so the dialog title is never null.
            msg = "";
        }
        if (pDialog != null) {
            // Dismissing the old dialog first keeps a single dialog on screen when showProgress is
            // called twice.
            pDialog.dismiss();
        }
        pDialog = new SweetAlertDialog(activity,
                SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(
                Color.parseColor("#A5DC86"));
        pDialog.setTitleText(msg);
        pDialog.show();
    }

    public boolean isActived() {
        return activityIsActive;
    }

    protected <A extends View> A getView(int id) {
        // Looks up the view in the activity's layout, not this fragment's; a wrong type fails at
        // the use site.
        return activity.findViewById(id);
    }

    protected <A extends View> A getView(int id, View view) {
        return view.findViewById(id);
    }


    protected void showToast(String message) {
        // Null and empty messages are dropped without a toast.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.makeText(activity, message);
        }
    }
}
