/*
 * Drives a phone-number sign-in: it asks the server to send a verification code to a mobile
 * number, then submits the number with that code, and reports each outcome to the view held in
 * mView. Each action turns progress on, builds a parameter map with controller and action keys
 * plus a caller value from the view, and posts it through the shared RequestUtils instance. Both
 * callbacks hide progress first. A true status goes to the matching success method on the view,
 * and a false status goes to onError.
 */
package com.bravavan.weilieadviser.business.login.presenter;

import android.text.TextUtils;

import com.bravavan.weilieadviser.business.login.view.IRegistView;
import com.bravavan.weilieadviser.core.base.interfaces.MyHttpRequestCallBack;
import com.bravavan.weilieadviser.core.base.presenter.BasePresenterCompl;
import com.bravavan.weilieadviser.model.MyHttpInfo;
import com.dev.anybox.common.log.LogUtil;
import com.bravavan.weilieadviser.utils.RequestUtils;

import java.util.TreeMap;

public class RegistPresenterCompl extends BasePresenterCompl<IRegistView> implements IRegistPresenter {

    /**
     * Left empty: requests are sent only when regist or getCode is called.
     */
    @Override
    public void loadData() {

    }


    @Override
    public void regist(String account,String code) {

        mView.onShowProgress(true);

        // A TreeMap keeps keys sorted, so the entries come out as _a, _c, caller, code, mobile
        // whatever order they are put in.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("_c", "user");
        params.put("_a", "loginHandle");
        params.put("mobile", account);
        params.put("code", code);
        // The caller value is computed last, so the map handed to onCreateCaller already holds
        // every other request entry; a key added after this line would not be in the map at that
        // time.
        params.put("caller", mView.onCreateCaller(params));

        RequestUtils.getInstance().sendHttpPost(params, new MyHttpRequestCallBack() {
            @Override
            public void onSuccess(MyHttpInfo resInfo) {
                mView.onShowProgress(false);
                LogUtil.e(String.valueOf(resInfo.getData()));
                if (resInfo.getStatus()) {
                    // Only this branch passes the response data on; the view decides what a login
                    // result means.
                    mView.onBlindLogin(resInfo.getData());

                } else {
                    // A rejection without a server message falls back to a fixed text so the user
                    // always sees something.
                    mView.onError(TextUtils.isEmpty(resInfo.getMsg()) ? "登录失败~" : resInfo.getMsg());
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                mView.onShowProgress(false);
                if (e != null)
                    e.printStackTrace();
                // A failure with a null or empty message only hides progress and prints the
                // exception, showing no error.
                if (!TextUtils.isEmpty(msg))
                    mView.onError(msg);
            }
        });
    }

    @Override
    public void getCode(String mobile) {
        mView.onShowProgress(true);
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("_c", "user");
        params.put("_a", "sendCode");
        params.put("mobile", mobile);
        params.put("caller", mView.onCreateCaller(params));

        RequestUtils.getInstance().sendHttpPost(params, new MyHttpRequestCallBack() {
            @Override
            public void onSuccess(MyHttpInfo resInfo) {
                mView.onShowProgress(false);
                LogUtil.e(String.valueOf(resInfo.getData()));
                if (resInfo.getStatus()) {
                 // The code-sent signal carries no data; the response body is only logged above.
                 mView.onGetCode();

                } else {
                    mView.onError(TextUtils.isEmpty(resInfo.getMsg()) ? "获取验证码失败" : resInfo.getMsg());
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                mView.onShowProgress(false);
                if (e != null)
                    e.printStackTrace();
                if (!TextUtils.isEmpty(msg))
                    mView.onError(msg);
            }
        });
    }
}
