package com.jalsalia.vswxk.utils;

import com.ralvevo.acsdk.AcLog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertTrue;

/**
 * At the app's start the home screen reports the device (POST vsp/device/coll); once the remote switches turn
 * the device SDK on (3551, synced again after the session-expired reply), it starts and sends its device profile, whose
 * content carries the device fields it collects. The SDK starts once per run, so one test follows it.
 */
@RunWith(StandInRunner.class)
public class AcSdkManagerTest {
    @Test
    @StandInData("device")
    public void theDeviceIsReportedAndProfiled() throws Exception {
        AcLog.enabled = true;
        Screens.recordRequests();
        Screens.startApp();
        List<String> sent = Screens.requestsUntil("POST api.union.synerel.com /vsp/device/coll 200");
        assertTrue(sent.toString(), sent.contains("POST api.union.synerel.com /vsp/device/coll 200"));
        sent = Screens.requestsUntil("POST profile.example /deviceprofile/v1");
        assertTrue(sent.toString(), sent.stream().anyMatch(line -> line.startsWith("POST profile.example /deviceprofile/v1")));
        // The profile's content carries the device fields the SDK collects and their summary, not ids only.
        String profile = ShadowLog.getLogsForTag("AcSdkLog-v1").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("req api=v1")).findFirst().orElse("body_len=0");
        assertTrue(profile, Integer.parseInt(profile.replaceAll(".*body_len=", "")) > 2000);
    }

    @After
    public void close() {
        AcLog.enabled = false;
        Screens.closeAll();
    }
}
