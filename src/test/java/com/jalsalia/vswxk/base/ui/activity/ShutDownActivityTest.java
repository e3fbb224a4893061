package com.jalsalia.vswxk.base.ui.activity;

import com.synerel.sdk.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/** The shut-down screen closes as soon as it is created and shows nothing of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ShutDownActivityTest {
    @Test
    public void closesAtOnce() {
        assertTrue(Robolectric.buildActivity(ShutDownActivity.class).create().get().isFinishing());
    }
}
