package com.synerel.sdk.session.ui.activity;

import android.widget.TextView;

import com.jalsalia.vswxk.commons.utils.AppContext;
import com.synerel.sdk.base.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import res.IdRes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The registration agreement page shows its title and its back button closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RegisterBulletinActivityTest {
    /** What the app's FinalApplication does first: it registers itself with AppContext. */
    @Before
    public void registerApplication() {
        AppContext.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsTheAgreementTitleAndBackCloses() {
        RegisterBulletinActivity activity = Robolectric.buildActivity(RegisterBulletinActivity.class).setup().get();

        assertEquals("注册协议", ((TextView) activity.findViewById(IdRes.titleText)).getText().toString());
        assertFalse(activity.isFinishing());
        activity.findViewById(IdRes.titleLeft).performClick();
        assertTrue(activity.isFinishing());
    }
}
