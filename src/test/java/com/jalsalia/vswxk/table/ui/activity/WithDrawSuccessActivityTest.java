package com.jalsalia.vswxk.table.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.promotion.ui.activity.SpecialCordovaWebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import res.ViewIds;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After a withdrawal the success page opens the wallet; the wallet address the server config names is a
 * wallet page, so the app first checks the wallet login and hands its token to the web page it opens.
 */
@RunWith(StandInRunner.class)
public class WithDrawSuccessActivityTest {
    /** The server config is the app's process-wide state: later tests meet the app as not having loaded it. */
    @After
    public void close() throws Exception {
        Screens.closeAll();
        Field config = MainManager.class.getDeclaredField("serverConfig");
        config.setAccessible(true);
        config.set(null, null);
    }

    @Test
    @StandInData("wallet")
    public void openWalletOpensTheWalletPageWithItsLoginToken() throws Exception {
        // the app asks for the server config at its start and again while none has answered (every other call)
        MainController.syncServerConfig();
        MainController.syncServerConfig();
        for (int i = 0; i < 20 && MainManager.getServerConfig() == null; i++) {
            Screens.settle();
        }
        assertNotNull(MainManager.getServerConfig());

        Intent success = MainController.startWithdrawSuccessActivity(RuntimeEnvironment.getApplication())
                .putExtra("KEY_WITHDRAW_ORDER_NO", "ap-1");
        Activity page = Screens.open(WithDrawSuccessActivity.class, success);
        assertTrue(Screens.textsUntil(page.getWindow().getDecorView(), "Withdrawal done").contains("Withdrawal done"));
        page.findViewById(ViewIds.tv_open_vips).performClick();
        Screens.settle();

        Intent wallet = shadowOf(page).getNextStartedActivity();
        assertEquals(SpecialCordovaWebActivity.class.getName(), wallet.getComponent().getClassName());
        assertTrue(wallet.getStringExtra("KEY_VIPLOGIN_CHALLENGE"),
                wallet.getStringExtra("KEY_VIPLOGIN_CHALLENGE").startsWith("https://wallet.shop.example/h5/wallet"));
        assertEquals("tank-42", wallet.getStringExtra("VIP_TANK_TOKEN"));
    }
}
