package com.jalsalia.vswxk.main.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.ContactUsAction;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.sdk.logger.mechanism.data.Get_DB_Strategy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.res2.ResourceIds2;
import dispatch.LogDispatcher;
import logging.LogInitializer;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contact-us route opens the page; its phone line opens the dialer on the service number, back closes.
 * Once the user has agreed at the app's start, the page's view record is uploaded to the tracker.
 */
@RunWith(StandInRunner.class)
public class ContactUsActivityTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    /** The stand-in's tracker (standin-data/tracker/mobile-tracker/router.do) acknowledges each upload. */
    @Test
    @StandInData("tracker")
    public void pageViewReachesTheTrackerAfterConsent() throws InterruptedException {
        KvStore.getCrossProcess().setBool("KEY_PRIVACY_POLICY_TIPS", true);
        Screens.open(LauncherActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Screens.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_agree).performClick();
        LogDispatcher.LogSendStrategy tracker = LogInitializer.getStrategy();
        assertNotNull(tracker);
        for (int i = 0; i < 20 && !tracker.isQueueEmpty(); i++) {
            Screens.settle();
        }
        int uploaded = Get_DB_Strategy.sendSuccessCount;

        Screens.open(ContactUsActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContactUsActivity.class));
        for (int i = 0; i < 20 && Get_DB_Strategy.sendSuccessCount == uploaded; i++) {
            Screens.settle();
        }
        assertTrue(Get_DB_Strategy.sendSuccessCount > uploaded);
    }

    @Test
    public void routeOpensThePageAndThePhoneLineDials() {
        Application app = RuntimeEnvironment.getApplication();
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/contactus", new ContactUsAction());
        UrlRouterManager.getInstance().startRoute(app, "wxkrouter://user/contactus");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactUsActivity.class.getName(), opened.getComponent().getClassName());

        ContactUsActivity page = Robolectric.buildActivity(ContactUsActivity.class, opened).setup().get();
        page.findViewById(ResourceIds2.contact_us_phone).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:400-6966-468"), dial.getData());

        page.findViewById(ResourceIds2.title_left_btn).performClick();
        assertTrue(page.isFinishing());
    }
}
