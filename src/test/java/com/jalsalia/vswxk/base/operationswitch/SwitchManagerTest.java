package com.jalsalia.vswxk.base.operationswitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/** A switch change broadcast with notifyChanged reaches the SwitchManager the app's start registered. */
@RunWith(RobolectricTestRunner.class)
public class SwitchManagerTest {

    @Test
    public void notifyChangedIsSeenBySwitchManager() {
        String switchId = SwitchConfig.WXK_LOGIN_VIP_SDK;
        SwitchManager.getInstance().getLocalSwitchMap();

        SwitchManager.notifyChanged(switchId, 2);
        ShadowLooper.idleMainLooper();

        assertEquals(2, SwitchManager.getInstance().getSwitchByNumberId(switchId));
    }
}
