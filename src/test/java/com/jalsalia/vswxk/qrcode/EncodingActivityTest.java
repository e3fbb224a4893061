package com.jalsalia.vswxk.qrcode;

import com.synerel.sdk.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import res.Ids;

import static org.junit.Assert.assertTrue;

/** 返回 on the QR code screen closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class EncodingActivityTest {
    @Test
    public void backClosesTheScreen() {
        EncodingActivity screen = Robolectric.buildActivity(EncodingActivity.class).setup().get();

        screen.findViewById(Ids.btnBack).performClick();

        assertTrue(screen.isFinishing());
    }
}
