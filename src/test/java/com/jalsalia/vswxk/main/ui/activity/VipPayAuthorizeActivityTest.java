package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jalsalia.vswxk.main.ui.controller.IncomeTaxController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.res2.ResourceIds2;
import app.res2.StringRes;
import broadcast.ResIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The payment-authorisation page the income tab opens says so and closes when the user declines. */
@RunWith(RobolectricTestRunner.class)
public class VipPayAuthorizeActivityTest {

    @Test
    public void decliningClosesWithANotice() {
        Activity income = Robolectric.buildActivity(Activity.class).setup().get();
        IncomeTaxController.getInstance().startVipPayAuthorizeActivity(income);
        Intent opened = shadowOf(income).getNextStartedActivity();
        VipPayAuthorizeActivity authorize = Robolectric.buildActivity(VipPayAuthorizeActivity.class, opened).setup().get();

        assertFalse(authorize.isFinishing());
        authorize.findViewById(ResourceIds2.authorizeCancel).performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(ResIds.toastMessage);
        assertEquals(authorize.getString(StringRes.authorizeCancelled), toast.getText().toString());
        assertTrue(authorize.isFinishing());
    }
}
