package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jalsalia.vswxk.main.controller.LoginController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.res2.StringRes;
import broadcast.ResIds;
import res.IdRes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 94: the login page as LoginController opens it lets the phone login through only once the agreement is ticked. */
@RunWith(RobolectricTestRunner.class)
public class VipAccountLoginActivityTest {

    @Test
    public void phoneLoginWaitsForTheAgreement() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = LoginController.getInstance().getVipLoginIntent(caller);
        VipAccountLoginActivity login = Robolectric.buildActivity(VipAccountLoginActivity.class, intent).setup().get();

        login.findViewById(IdRes.vip_phone_login_btn).performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(ResIds.toastMessage);
        assertEquals(login.getString(StringRes.agreement_not_checked_tips), toast.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());

        login.findViewById(IdRes.agree_agreement_btn).performClick();
        assertTrue(login.findViewById(IdRes.agree_agreement_btn).isSelected());
        login.findViewById(IdRes.vip_phone_login_btn).performClick();
        assertNotNull(shadowOf(login).getNextStartedActivity());
    }
}
