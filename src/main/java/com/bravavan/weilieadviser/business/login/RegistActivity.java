/*
 * Login screen using a mobile number and an SMS code. The countdown button asks the presenter to
 * send a code to the trimmed number, and the login button passes the number and code to regist.
 * The presenter answers through onGetCode, onBlindLogin or onError. A successful login stores the
 * account data, returns RESULT_OK to the caller and closes the screen.
 */
package com.bravavan.weilieadviser.business.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.business.login.presenter.RegistPresenterCompl;
import com.bravavan.weilieadviser.business.login.view.IRegistView;
import com.bravavan.weilieadviser.core.base.BaseMVPActivity;
import com.bravavan.weilieadviser.model.AccountInfo;
import com.dev.anybox.common.utils.ToastUtil;
import com.dev.anybox.views.ABCountDown;

/**
 * 登录：手机号 + 短信验证码
 */
public class RegistActivity extends BaseMVPActivity<IRegistView, RegistPresenterCompl> implements IRegistView {

    private EditText mobileEt;
    private EditText codeEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        setTitle("登录");
        initGoBack();
        mobileEt = getView(R.id.regist_mobile_et);
        codeEt = getView(R.id.regist_code_et);
        ABCountDown getCodeCd = getView(R.id.regist_get_code_cd);
        getCodeCd.setOnClickListener(new ABCountDown.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No check happens here; the trimmed text, possibly empty, goes straight to the
                // presenter.
                mPresenter.getCode(mobileEt.getText().toString().trim());
            }
        });
        getView(R.id.regist_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.regist(mobileEt.getText().toString().trim(), codeEt.getText().toString().trim());
            }
        });
    }

    @Override
    public RegistPresenterCompl initPresenter() {
        return new RegistPresenterCompl();
    }

    @Override
    public void onGetCode() {
        ToastUtil.makeText(activity, "验证码已发送");
    }

    @Override
    public void onBlindLogin(JSONObject data) {
        // The account is filled before setResult and finish, so the screen that started this one
        // finds the user logged in when it gets RESULT_OK.
        AccountInfo.getInstance().fillBlind(activity, data);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onError(String msg) {
        // Shows the presenter's message as a toast; both inputs stay as entered.
        ToastUtil.makeText(activity, msg);
    }
}
