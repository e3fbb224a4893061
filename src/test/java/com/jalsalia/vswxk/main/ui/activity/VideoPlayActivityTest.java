package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;

import com.jalsalia.vswxk.main.controller.MainController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.config.PermissionConfig;
import app.res2.ResourceIds2;
import standin.Screens;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A goods video opened as the goods page opens it (MainController.startVideoActivityIntent) plays in the
 * video page, which offers to save an .mp4; saving one the server doesn't have (no data folder: 404) is reported as
 * failed.
 */
@RunWith(StandInRunner.class)
public class VideoPlayActivityTest {
    @Test
    public void anMp4IsOfferedForSavingAndAFailedDownloadIsReported() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConfig.storagePermissions);
        Activity goods = Robolectric.buildActivity(Activity.class).setup().get();
        MainController.startVideoActivityIntent(goods, "https://video.shop.example/v/clip.mp4", null, "share_material");
        Activity video = Screens.openStarted(goods);
        assertTrue(video.findViewById(ResourceIds2.save_btn).isShown());

        ShadowToast.reset();
        video.findViewById(ResourceIds2.save_btn).performClick();
        for (int i = 0; i < 20 && Screens.toastText() == null; i++) {
            Screens.settle();
        }
        assertEquals("视频下载失败", Screens.toastText());
    }

    @After
    public void close() {
        Screens.closeAll();
    }
}
