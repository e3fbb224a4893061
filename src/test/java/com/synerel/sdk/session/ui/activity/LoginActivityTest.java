package com.synerel.sdk.session.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsalia.vswxk.commons.utils.AppContext;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.session.control.flow.SessionFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.res3.IdRes2;
import app.res3.StringRes;
import broadcast.ResIds;
import resources.R;
import standin.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The session login form, opened by SessionFlow, refuses a blank password locally and points at the password field;
 * the reset-password form names a differing confirmation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LoginActivityTest {
    /** What the app's FinalApplication does first: it registers itself with AppContext. */
    @Before
    public void registerApplication() {
        AppContext.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void blankPasswordIsRefusedBeforeAnyRequest() {
        Application app = RuntimeEnvironment.getApplication();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new SessionFlow().enterNormalLogin(caller);
        Intent opened = shadowOf(caller).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened).setup().get();

        EditText name = login.findViewById(IdRes2.login_username_input);
        EditText password = login.findViewById(IdRes2.password_input);
        name.setText("  bob ");
        password.setText("   ");
        login.findViewById(IdRes2.login_button).performClick();

        assertEquals(app.getString(StringRes.password_empty_tip), ((TextView) ShadowToast.getLatestToast().getView().findViewById(ResIds.toastMessage)).getText().toString());
        assertTrue(password.hasFocus());
    }

    @Test
    public void resetPasswordNamesADifferingConfirmation() throws InterruptedException {
        // as the settings page opens it for a signed-in user
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ResetPsdActivity.class)
                .putExtra(ResetPsdActivity.REQUEST_KEY, 14).putExtra(ResetPsdActivity.MOBILE, "13800000000")
                .putExtra(ResetPsdActivity.MOBILE_HASH, "h-1");
        ResetPsdActivity reset = Robolectric.buildActivity(ResetPsdActivity.class, open).setup().get();

        ((EditText) reset.findViewById(R.id.et_reset_password_input)).setText("abc123");
        ((EditText) reset.findViewById(R.id.et_confirm_password)).setText("abc124");
        Screens.tap(reset.getWindow().getDecorView(), "确定");

        assertEquals(reset.getString(R.string.error_inconsistent), ((TextView) ShadowToast.getLatestToast().getView().findViewById(ResIds.toastMessage)).getText().toString());
    }
}
