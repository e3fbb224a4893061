package com.jalsalia.vswxk.base.operationswitch;

import android.app.Dialog;
import android.content.Intent;

import com.jalsalia.vswxk.main.ui.activity.VipAccountLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import res.IdRes;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A reply telling that the session has expired (code 11003, here to the home's sale-site request) opens the
 * login page and syncs the remote switches again (app-mobile/rest/operation/switch/v1); the login page's other-login
 * dialog offers the platform-account login that switch 1929 turns on.
 */
@RunWith(StandInRunner.class)
public class SwitchSyncTest {
    @Test
    @StandInData("session-expired")
    public void switchesSyncedAfterAnExpiredSessionShapeTheLoginChoices() throws Exception {
        Screens.startApp();
        Intent started = null;
        for (int i = 0; i < 20 && (started == null || !started.getComponent().getClassName().endsWith("LoginActivity")); i++) {
            Screens.settle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("login page not started", started);
        VipAccountLoginActivity login = Screens.open(VipAccountLoginActivity.class, started);

        login.findViewById(IdRes.agree_agreement_btn).performClick();
        List<String> shown = null;
        for (int i = 0; i < 20 && (shown == null || !shown.contains("示例平台账号登录")); i++) {
            if (i > 0) {
                ShadowDialog.getLatestDialog().dismiss();
                Screens.settle();
            }
            login.findViewById(IdRes.vip_account_more_login_title).performClick();
            Screens.settle();
            Dialog choices = ShadowDialog.getLatestDialog();
            shown = Screens.texts(choices.getWindow().getDecorView());
        }
        assertTrue(String.valueOf(shown), shown.contains("示例平台账号登录"));
    }

    @After
    public void close() {
        Screens.closeAll();
    }
}
