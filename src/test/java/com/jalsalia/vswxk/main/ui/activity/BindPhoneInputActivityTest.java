package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsalia.vswxk.main.controller.LoginController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.res2.ResourceIds2;
import broadcast.ResIds;
import sdkres.StringRes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The bind-phone page LoginController opens after WeChat login asks for a number, then refuses a malformed one, before any SMS request. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneInputActivityTest {

    private static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(ResIds.toastMessage)).getText().toString();
    }

    @Test
    public void smsCodeNeedsAWellFormedNumber() {
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        LoginController.getInstance().startBindPhoneActivity(login, 1);
        Intent opened = shadowOf(login).getNextStartedActivity();
        BindPhoneInputActivity bind = Robolectric.buildActivity(BindPhoneInputActivity.class, opened).setup().get();

        bind.findViewById(ResourceIds2.btn_get_verify_code).performClick();
        assertEquals("请先输入手机号", lastToast());

        ((EditText) bind.findViewById(ResourceIds2.et_phone_number)).setText("12345");
        bind.findViewById(ResourceIds2.btn_get_verify_code).performClick();
        assertEquals(bind.getString(StringRes.phone_number_invalid), lastToast());
    }
}
