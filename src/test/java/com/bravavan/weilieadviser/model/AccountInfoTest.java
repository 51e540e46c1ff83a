/*
 * Checks that AccountInfo keeps its login and profile values behind the Context, not in the
 * object. A new instance, as after a process restart, reads back what another instance wrote, and
 * loginOut clears the login for new instances and for the shared one.
 */
package com.bravavan.weilieadviser.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {

    @Test
    public void loginStateSurvivesARestartUntilLoginOut() {
        Context app = RuntimeEnvironment.getApplication();
        // fillBlind takes login data shaped like the server's reply: id, mobile, real name and
        // token.
        AccountInfo.getInstance().fillBlind(app,
                JSON.parseObject("{\"id\":\"1\",\"mobile\":\"13800138000\",\"real_name\":\"王顾问\",\"token\":\"t1\"}"));

        // a new instance reads only what was stored, as after a process restart
        AccountInfo restarted = new AccountInfo();
        assertTrue(restarted.isLogin(app));
        assertEquals("t1", restarted.getToken(app));
        assertEquals("13800138000", restarted.getMobile(app));

        AccountInfo.getInstance().loginOut(app);
        // After loginOut, neither a new instance nor the shared instance counts as logged in.
        assertFalse(new AccountInfo().isLogin(app));
        assertFalse(AccountInfo.getInstance().isLogin(app));
    }

    @Test
    public void savedRoleAndTipsAreReadBackAfterARestart() {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo saved = new AccountInfo();
        // The values are written through a plain new instance, not the shared one, and still reach
        // a later instance.
        saved.setRole(app, 2);
        saved.setExpandTip(app, "拓展提示");
        saved.setSignTip(app, "签到提示");
        saved.setLevelName(app, "金牌顾问");

        AccountInfo restarted = new AccountInfo();
        assertEquals(2, restarted.getRole(app));
        assertEquals("拓展提示", restarted.getExpandTip(app));
        assertEquals("签到提示", restarted.getSignTip(app));
        assertEquals("金牌顾问", restarted.getLevelName(app));
    }
}
