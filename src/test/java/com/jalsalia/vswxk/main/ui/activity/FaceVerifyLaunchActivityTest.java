package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.jump.actions.FaceVerifyUriAction;
import app.res2.ResourceIds2;
import broadcast.ResIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The liveness guide the web page opens through viprouter holds "next" until the agreement is ticked. */
@RunWith(RobolectricTestRunner.class)
public class FaceVerifyLaunchActivityTest {

    @Test
    public void nextWaitsForTheAgreement() {
        Activity web = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouterManager.getInstance().registerModule("viprouter://payment/action/go_face_verify_sdk", new FaceVerifyUriAction());
        UrlRouterManager.getInstance().startRoute(web, "viprouter://payment/action/go_face_verify_sdk?key_id_name=Li&key_scene=withdraw");
        Intent opened = shadowOf(web).getNextStartedActivity();
        assertTrue(opened.getBooleanExtra("key_is_from_h5", false));
        FaceVerifyLaunchActivity guide = Robolectric.buildActivity(FaceVerifyLaunchActivity.class, opened).setup().get();

        guide.findViewById(ResourceIds2.btnFaceVerifyNext1).performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(ResIds.toastMessage);
        assertEquals("请勾选并阅读页面协议", toast.getText().toString());

        guide.findViewById(ResourceIds2.faceVerifySelectedBtn).performClick();
        assertTrue(guide.findViewById(ResourceIds2.faceVerifySelectedBtn).isSelected());
        assertTrue(guide.findViewById(ResourceIds2.btnFaceVerifyNext1).isSelected());
    }
}
