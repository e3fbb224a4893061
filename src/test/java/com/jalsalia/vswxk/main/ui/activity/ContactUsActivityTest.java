package com.jalsalia.vswxk.main.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.ContactUsAction;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res2.ResourceIds2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 92: the contact-us route opens the page; its phone line opens the dialer on the service number, back closes. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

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
