package com.jalsalia.vswxk.main.VipPush.broadcast;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.synerel.sdk.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The push connection hears screen on/off and unlock through the shared screen receiver, as MqttService listens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScreenReceiverTest {
    @Test
    public void listenersHearScreenChangesAndUnlockUntilRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        ScreenReceiver.ScreenListener listener = new ScreenReceiver.ScreenListener() {
            @Override
            public void onScreenChanged(ScreenReceiver r) {
                heard.add(r.isScreenOn() ? "on" : "off");
            }

            @Override
            public void onUnlocking(ScreenReceiver r) {
                heard.add("unlocked");
            }
        };
        ScreenReceiver receiver = ScreenReceiver.getInstance(app).addListener(listener).addListener(listener);
        receiver.startListen();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        receiver.removeListener(listener);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("off", "on", "unlocked"), heard);
    }
}
