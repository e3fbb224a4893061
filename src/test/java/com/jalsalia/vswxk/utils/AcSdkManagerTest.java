package com.jalsalia.vswxk.utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertTrue;

/**
 * Job 116: at the app's start the home screen reports the device (POST vsp/device/coll); once the remote switches turn
 * the device SDK on (3551, synced again after the session-expired reply), it starts and sends its device profile.
 */
@RunWith(StandInRunner.class)
public class AcSdkManagerTest {
    @Test
    @StandInData("device")
    public void theDeviceIsReportedAndProfiled() throws Exception {
        Screens.recordRequests();
        Screens.startApp();
        List<String> sent = Screens.requestsUntil("POST api.union.synerel.com /vsp/device/coll 200");
        assertTrue(sent.toString(), sent.contains("POST api.union.synerel.com /vsp/device/coll 200"));
        sent = Screens.requestsUntil("POST profile.example /deviceprofile/v1");
        assertTrue(sent.toString(), sent.stream().anyMatch(line -> line.startsWith("POST profile.example /deviceprofile/v1")));
    }

    @After
    public void close() {
        Screens.closeAll();
    }
}
