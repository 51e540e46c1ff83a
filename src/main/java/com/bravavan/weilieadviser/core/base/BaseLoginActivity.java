/*
 * Guards features behind login. isLogin checks the account state and, when the user is logged out,
 * offers a dialog that opens the registration/login screen for a result. onActivityResult passes a
 * successful result with request code 108 to onLoginSuccess, which subclasses override.
 */
package com.bravavan.weilieadviser.core.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.dev.anybox.common.assist.DialogUtils;
import com.bravavan.weilieadviser.business.login.RegistActivity;
import com.bravavan.weilieadviser.core.base.presenter.BasePresenterCompl;
import com.bravavan.weilieadviser.model.AccountInfo;

public abstract class BaseLoginActivity <V, T extends BasePresenterCompl>
        extends BaseMVPActivity <V, T>{

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
    }

    /**
     * Same check, but passes no extra data to the login screen.
     */
    public boolean isLogin(int REQUEST_CODE) {
        return isLogin(null, REQUEST_CODE);
    }

    /**
     * 检查是否登录，没有登录会弹框提示去登录。 有登录返回True , 没有登录返回False
     */
    public boolean isLogin(final Bundle bundle, final int REQUEST_CODE) {
        // The dialog's confirm button opens the login screen with the bundle and request code.
        if (!AccountInfo.getInstance().isLogin(activity)) {
            DialogUtils.showDefaultDialog(activity, "提示", "该功能需要登录,去登录?", "登录", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showLogin(bundle, REQUEST_CODE);
                }
            }, null);

            // Returns false at once, while the dialog acts later on its own, so callers should
            // stop the guarded action.
            return false;
        } else
            return true;
    }

    /**
     * 直接打开登录页面，不用检查登陆
     */
    public void showLogin() {
        // Opens the login screen without expecting a result, so onLoginSuccess is not called
        // afterwards.
        activity.startActivity(new Intent(activity, RegistActivity.class));
    }

    public void showLogin(Bundle bundle, int code) {
        Intent intent = new Intent(activity, RegistActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        // The given code comes back in onActivityResult, and only code 108 reaches onLoginSuccess.
        activity.startActivityForResult(intent, code);
    }

    public void showLoginActivity(int code) {


    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold, so a cancelled login or the result of another request is
        // ignored.
        if(resultCode==RESULT_OK&&requestCode==108){
            onLoginSuccess(data);
        }
    }

    /**
     * Login 成功之后回调
     */
    public void onLoginSuccess(Intent data) {}

}
