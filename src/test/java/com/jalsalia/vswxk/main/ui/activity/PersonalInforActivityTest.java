package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 89: the personal-info route fetches the user's info and opens the page with it: nickname, the signed-in user's id,
 * phone, WeChat bound; the nickname row opens the nickname edit page.
 */
@RunWith(StandInRunner.class)
public class PersonalInforActivityTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    @StandInData("personal-info")
    public void routeShowsTheUsersInfo() throws Exception {
        Activity page = openPersonalInfo();
        List<String> shown = Screens.texts(page.getWindow().getDecorView());

        assertTrue(shown.toString(), shown.containsAll(List.of("Lin Shop", "u-1", "138****0001", "已绑定")));

        // Tapping the nickname row opens the nickname edit page.
        Screens.tap(page.getWindow().getDecorView(), "昵称");
        Activity edit = Screens.openStarted(page);
        assertEquals(EditActivity.class, edit.getClass());
        assertTrue(Screens.texts(edit.getWindow().getDecorView()).contains("修改昵称"));
    }

    @Test
    @StandInData("personal-info")
    public void unbindAsksToConfirm() throws Exception {
        Activity page = openPersonalInfo();
        Screens.tap(page.getWindow().getDecorView(), "已绑定");
        Activity bind = Screens.openStarted(page);
        Screens.tap(bind.getWindow().getDecorView(), "解除绑定");

        // The confirm dialog holds both choices; confirming goes on to the unbind, which needs WeChat on the device.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(confirm.getWindow().getDecorView()).contains("取消"));
        Screens.tap(confirm.getWindow().getDecorView(), "解除绑定");
        assertEquals("未安装微信", Screens.toastText());
    }

    private static Activity openPersonalInfo() throws Exception {
        SignedIn.user();
        Activity caller = Screens.open(Activity.class, new Intent());
        UrlRouterManager.getInstance().startRoute(caller, "wxkrouter://user/personal_info");
        Screens.settle();
        Activity page = Screens.openStarted(caller);
        return page;
    }
}
