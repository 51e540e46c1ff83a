package com.bravavan.weilieadviser.core.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.bravavan.weilieadviser.core.base.presenter.BasePresenterCompl;
import com.bravavan.weilieadviser.core.base.view.IBaseView;
import com.bravavan.weilieadviser.model.Caller;
import com.bravavan.weilieadviser.utils.BaseConfig;
import com.bravavan.weilieadviser.utils.NetUtils;
import com.dev.anybox.core.AnyboxBaseActivity;

import org.simple.eventbus.EventBus;

import java.util.TreeMap;

/**
 * MVP base activity: EventBus registration, the loading dialog, the request caller and default
 * IBaseView callbacks.
 */
public abstract class BaseMVPActivity<V, T extends BasePresenterCompl> extends AnyboxBaseActivity<V, T> implements IBaseView, BaseConfig {

    /**
     * Runtime subclass name, so each screen gets its own tag.
     */
    public final String TAG = getClass().getSimpleName();

    /**
     * 注册EventBus，子类的 @Subscriber 方法由此收到消息
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Registers a receiver that takes broadcasts from inside the app only; from Android 13 a
     * runtime receiver must declare that.
     */
    protected void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED exists only from API 33, so older versions use the two-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * 注销在onCreate()中注册的EventBus
     */
    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no event reaches the screen while it is torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public String onCreateCaller(TreeMap<String, String> map) {
        // The caller goes out as a JSON string; Caller holds the public fields, login and
        // signature.
        return JSON.toJSONString(new Caller(activity, map));
    }

    @Override
    public String onCreateCaller(TreeMap<String, String> map, String url) {
        // This form also puts the request url into the caller.
        return JSON.toJSONString(new Caller(activity, map, url));
    }

    @Override
    public TreeMap<String, String> onCreatePublicParams() {
        // The same map Caller reads its channel, OS, client, version and device fields from.
        return NetUtils.getPostPublicMapParameter(activity);
    }

    /**
     * The library's loading dialog: there is one per screen.
     */
    @Override
    public void onShowProgress(boolean isShow) {
        showLoading(isShow);
    }

    @Override
    public void onShowProgress(boolean isShow, String msg) {
        showLoading(isShow);
    }

    /**
     * Empty by default; a screen that wants error codes overrides it.
     */
    @Override
    public void onError(int code, String error) {

    }

    @Override
    public void applicationDidEnterForeground() {

    }

    @Override
    public void applicationDidEnterBackground() {

    }

    /**
     * 显示进度条
     */
    public void showProgress() {
        showLoading(true);
    }
}
