/*
 * The two presenter calls RegistActivity makes, each with trimmed field text.
 */
package com.bravavan.weilieadviser.business.login.presenter;

/**
 * 获取短信验证码，用手机号和验证码登录
 */
public interface IRegistPresenter {

    void getCode(String mobile);

    void regist(String account, String code);
}
