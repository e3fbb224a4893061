package com.jalsalia.smartmate;

import com.jalsalia.vswxk.base.operationswitch.SwitchManager;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.smartmate.app.SmartMateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.util.List;

import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertTrue;

/**
 * Once the remote switches have turned the on-device engine on (3614), the app's start loads it (the stand-in of
 * stubs/native), it hands the app its saved package list and the app asks the server for the current one
 * (vips-mobile/rest/app/resourceFile/intelligence); the engine saves the list the server sends.
 */
@RunWith(StandInRunner.class)
public class SmartMateTest {
    private static final String CONFIG_KEY = "edge_config_list_data";

    @Test
    @StandInData("smartmate")
    public void theEngineSavesThePackageListTheServerSends() throws Exception {
        KvStore.getCrossProcess().setString(CONFIG_KEY, "");
        Screens.recordRequests();
        // the first start syncs the remote switches; the engine starts with the one-time configuration of a start
        // that finds 3614 on (each start here a new process: the configuration runs again)
        reset(MainController.class, "isAllConfigInited");
        Screens.startApp();
        for (int i = 0; i < 20 && !SwitchManager.getInstance().getSwitchById("3614"); i++) {
            Screens.settle();
        }
        Screens.closeAll();
        reset(MainController.class, "isAllConfigInited");
        Screens.startApp();
        String saved = "";
        for (int i = 0; i < 20 && saved.isEmpty(); i++) {
            Screens.settle();
            saved = KvStore.getCrossProcess().getString(CONFIG_KEY);
        }
        assertTrue("engine not started", SmartMateManager.isInitialed());
        List<String> sent = Screens.requestsUntil("POST ");
        assertTrue(sent.toString(), sent.stream().anyMatch(line -> line.contains("/vips-mobile/rest/app/resourceFile/intelligence 200")));
        assertTrue(saved, saved.contains("\"module\":\"wxk_user_interest\"") && saved.contains("\"module\":\"edge_feature_upload\""));
    }

    private static void reset(Class<?> owner, String flag) throws Exception {
        Field field = owner.getDeclaredField(flag);
        field.setAccessible(true);
        field.setBoolean(null, false);
    }

    @After
    public void close() throws Exception {
        reset(SmartMateManager.class, "initialed");
        Screens.closeAll();
    }
}
