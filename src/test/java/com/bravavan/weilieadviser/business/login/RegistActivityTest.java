/*
 * Runs the sign-in gate end to end against the server. Each test starts signed out. MainActivity's
 * task-list button then leads, through a confirm dialog, to RegistActivity started for result.
 * There the test asks for a code, reads the issued code from the server, and checks that a wrong
 * code is refused and the right one signs in.
 */
package com.bravavan.weilieadviser.business.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.bravavan.weilieadviser.MainActivity;
import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.model.AccountInfo;
import com.bravavan.weilieadviser.testsupport.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

    /**
     * The server's codeFor looks up the issued code under this number.
     */
    private static final String MOBILE = "13800138000";
    private StandInServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        // Signing out first makes the gate appear no matter what an earlier test left in the
        // account.
        AccountInfo.getInstance().loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void gateOpensSignInAndTheSentCodeSignsIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the start-up notice opens first; take it out of the way
        AppTestSupport.waitFor(() -> shadowOf(main).getNextStartedActivity() != null);
        // While signed out, this tap raises a dialog, and its positive button starts the sign-in
        // screen.
        main.findViewById(R.id.main_task_list_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek leaves the intent in the queue, so getNextStartedActivityForResult can still take
        // it with its request code.
        AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult forLogin = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(108, forLogin.requestCode);
        Intent toSignIn = forLogin.intent;
        assertEquals(RegistActivity.class.getName(), toSignIn.getComponent().getClassName());

        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, toSignIn).setup().get();
        EditText codeEt = regist.findViewById(R.id.regist_code_et);
        ((EditText) regist.findViewById(R.id.regist_mobile_et)).setText(MOBILE);
        regist.findViewById(R.id.regist_get_code_cd).performClick();
        AppTestSupport.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = server.codeFor(MOBILE);

        // Only the first digit changes: 9 becomes 0 and any other digit becomes 9, so the typed
        // code always differs from the issued one, e.g. 482913 becomes 982913 and 912345 becomes
        // 012345.
        codeEt.setText(code.charAt(0) == '9' ? "0" + code.substring(1) : "9" + code.substring(1));
        regist.findViewById(R.id.regist_login_btn).performClick();
        AppTestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused code must leave the account signed out.
        assertFalse(AccountInfo.getInstance().isLogin(regist));

        codeEt.setText(code);
        regist.findViewById(R.id.regist_login_btn).performClick();
        // Success finishes the screen with RESULT_OK, and the stored user name comes from the
        // server's account data.
        AppTestSupport.waitFor(regist::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(regist).getResultCode());
        assertTrue(AccountInfo.getInstance().isLogin(regist));
        assertEquals("王顾问", AccountInfo.getInstance().getUserName(regist));
    }
}
