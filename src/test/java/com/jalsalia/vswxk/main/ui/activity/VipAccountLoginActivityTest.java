package com.jalsalia.vswxk.main.ui.activity;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.res2.StringRes;
import res.IdRes;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;
import user.UserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 94: from the app's start, a page that needs login opens the login page; a user ticks the agreement, picks the
 * account login among the more logins, fills the form and taps its login button (each a view the page shows, with a
 * size), the stand-in answers the login (standin-data/login/) and the page that asked opens.
 */
@RunWith(StandInRunner.class)
public class VipAccountLoginActivityTest {

    /** What a user can tap or type into: a view that is shown and has a size. */
    private static <T extends View> T shown(T view) {
        assertTrue(view + " is not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        return view;
    }

    @Test
    @StandInData("login")
    public void aUserLogsInByTappingTheLoginPage() throws Exception {
        UserManager.clearUser();
        MainActivity home = Screens.startApp();
        Intent asked = Screens.startRoute(home, "wxkrouter://user/personal_info");
        VipAccountLoginActivity login = Screens.open(VipAccountLoginActivity.class, asked);
        View page = login.getWindow().getDecorView();

        Screens.find(page, "更多登录方式").performClick();
        assertEquals(login.getString(StringRes.agreement_not_checked_tips), Screens.toastText());
        shown(login.findViewById(IdRes.agree_agreement_btn)).performClick();
        Screens.find(page, "更多登录方式").performClick();
        Screens.settle();
        Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "示例平台账号登录").performClick();
        Screens.settle();
        Screens.find(page, "用户名").setText("shopper");
        Screens.find(page, "密码").setText("secret");
        Screens.find(page, "登录").performClick();

        String opened = null;
        for (int i = 0; i < 20 && !PersonalInforActivity.class.getName().equals(opened); i++) {
            Screens.settle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            opened = next == null ? opened : next.getComponent().getClassName();
        }
        assertEquals(PersonalInforActivity.class.getName(), opened);
    }

    /**
     * A session that has expired (11003 to the home's sale-site request) opens the login page and syncs the switches;
     * with 1928 on the more logins offer the member account form, and a wrong password (20002 to its login) shows the
     * form's tip (standin-data/login-wrong-password/).
     */
    @Test
    @StandInData("login-wrong-password")
    public void aWrongPasswordShowsTheTipOnTheAccountForm() throws Exception {
        UserManager.clearUser();
        Screens.startApp();
        Intent started = null;
        for (int i = 0; i < 20 && (started == null || !started.getComponent().getClassName().endsWith("LoginActivity")); i++) {
            Screens.settle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        VipAccountLoginActivity login = Screens.open(VipAccountLoginActivity.class, started);
        View page = login.getWindow().getDecorView();

        shown(login.findViewById(IdRes.agree_agreement_btn)).performClick();
        List<String> choices = null;
        for (int i = 0; i < 20 && (choices == null || !choices.contains("示例商城账号登录")); i++) {
            if (i > 0) {
                ShadowDialog.getLatestDialog().dismiss();
                Screens.settle();
            }
            Screens.find(page, "更多登录方式").performClick();
            Screens.settle();
            choices = Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
        Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "示例商城账号登录").performClick();
        Screens.settle();
        Screens.find(page, "用户名").setText("shopper");
        Screens.find(page, "密码").setText("wrong");
        Screens.find(page, "登录").performClick();

        Screens.textsUntil(page, "账号或密码不正确");
        Screens.find(page, "账号或密码不正确");
    }

    @After
    public void close() {
        Screens.closeAll();
    }
}
