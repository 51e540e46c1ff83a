/*
 * Callbacks that tell RegistActivity a code went out or that login succeeded, with the account
 * JSON.
 */
package com.bravavan.weilieadviser.business.login.view;

import com.alibaba.fastjson.JSONObject;
import com.bravavan.weilieadviser.core.base.view.IBaseView;

/**
 * 手机号登录页：验证码已发出、登录成功
 */
public interface IRegistView extends IBaseView {

    void onGetCode();

    void onBlindLogin(JSONObject data);
}
