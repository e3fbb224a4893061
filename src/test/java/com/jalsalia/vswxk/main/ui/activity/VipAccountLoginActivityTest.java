package com.jalsalia.vswxk.main.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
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

    /** The text view under {@code root} that shows {@code word} as its text or hint, as a user finds it. */
    private static TextView find(View root, String word) {
        List<TextView> found = new ArrayList<>();
        collect(root, found);
        for (TextView view : found) {
            if (word.contentEquals(view.getText()) || word.contentEquals(String.valueOf(view.getHint()))) {
                return shown(view);
            }
        }
        throw new AssertionError(word + " is not on the page");
    }

    private static void collect(View view, List<TextView> into) {
        if (view instanceof TextView && view.isShown()) {
            into.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    @StandInData("login")
    public void aUserLogsInByTappingTheLoginPage() throws Exception {
        UserManager.clearUser();
        MainActivity home = Screens.startApp();
        Intent asked = Screens.startRoute(home, "wxkrouter://user/personal_info");
        VipAccountLoginActivity login = Screens.open(VipAccountLoginActivity.class, asked);
        View page = login.getWindow().getDecorView();

        find(page, "更多登录方式").performClick();
        assertEquals(login.getString(StringRes.agreement_not_checked_tips), Screens.toastText());
        shown(login.findViewById(IdRes.agree_agreement_btn)).performClick();
        find(page, "更多登录方式").performClick();
        Screens.settle();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "示例平台账号登录").performClick();
        Screens.settle();
        find(page, "用户名").setText("shopper");
        find(page, "密码").setText("secret");
        find(page, "登录").performClick();

        String opened = null;
        for (int i = 0; i < 20 && !PersonalInforActivity.class.getName().equals(opened); i++) {
            Screens.settle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            opened = next == null ? opened : next.getComponent().getClassName();
        }
        assertEquals(PersonalInforActivity.class.getName(), opened);
    }

    @After
    public void close() {
        Screens.closeAll();
    }
}
