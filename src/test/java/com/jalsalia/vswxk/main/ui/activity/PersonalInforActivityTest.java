package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.gson.ImageUtils;
import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The personal-info route fetches the user's info and opens the page with it: nickname, the signed-in user's id,
 * phone, WeChat bound; the nickname row opens the nickname edit page; the phone row changes the phone, with the code
 * sent to the stored phone or, with none stored, to the number typed, and the row then shows the new number.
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

    @Test
    @StandInData("personal-info")
    public void changePhoneSendsTheTypedCodeAndNewNumber() throws Exception {
        Activity page = openPersonalInfo();
        Activity change = openChangePhone(page, "138****0001");
        View root = change.getWindow().getDecorView();
        Screens.tap(root, "获取验证码");
        Screens.requestsUntil("POST api.store.example /vsp/captcha/join/sendSmsCaptcha form");
        Screens.settle();
        Screens.tap(root, "下一步");
        assertEquals("请输入验证码", Screens.toastText());

        Screens.find(root, "请输入要绑定的手机号").setText("13912345678");
        submitCodeAndNumber(page, change, "13912345678");
    }

    @Test
    @StandInData("change-phone")
    public void changePhoneWithNoStoredPhoneSendsOneCodeToTheTypedNumber() throws Exception {
        Activity page = openPersonalInfo();
        Activity change = openChangePhone(page, "手机号");
        View root = change.getWindow().getDecorView();
        Screens.find(root, "手机号").setText("13912345678");
        Screens.tap(root, "获取验证码");

        List<String> sent = Screens.requestsUntil("POST api.store.example /vsp/captcha/join/sendSmsCaptcha form");
        Screens.settle();
        assertEquals(sent.toString(), 1, sent.stream().filter(line -> line.contains("/sendSmsCaptcha 200")).count());
        submitCodeAndNumber(page, change, "13912345678");
    }

    /** A number found already bound, then another typed: the level check before the code asks about the other one. */
    @Test
    @StandInData("change-phone")
    public void changePhoneChecksTheNumberTypedAfterABoundOne() throws Exception {
        Activity page = openPersonalInfo();
        View root = openChangePhone(page, "手机号").getWindow().getDecorView();
        StandInRunner.serve("change-phone-bound");
        Screens.find(root, "手机号").setText("13900000001");
        Screens.tap(root, "获取验证码");
        Screens.requestsUntil("POST api.store.example /vsp/user/userExist 200");
        Screens.settle();
        assertEquals("该手机号已被绑定", Screens.toastText());

        StandInRunner.serve("change-phone");
        Screens.recordRequests();
        Screens.find(root, "手机号").setText("13912345678");
        Screens.tap(root, "获取验证码");
        List<String> sent = Screens.requestsUntil("POST api.store.example /vsp/captcha/join/sendImageCaptcha form");
        assertTrue(sent.toString(), sent.stream().anyMatch(line -> line.contains("/sendImageCaptcha form ")
                && line.contains("mobile=" + ImageUtils.decodeViaJni("13912345678"))));
    }

    /** Opens the change-phone page from the personal-info page's phone row (shown by {@code rowText}). */
    private static Activity openChangePhone(Activity page, String rowText) throws Exception {
        Screens.tap(page.getWindow().getDecorView(), rowText);
        Activity change = Screens.openStarted(page);
        StandInRunner.serve("change-phone");
        Screens.recordRequests();
        return change;
    }

    /** Types the code, goes on, reads the code in the check and the code and new number in the update; the page shows it. */
    private static void submitCodeAndNumber(Activity page, Activity change, String number) throws Exception {
        Screens.find(change.getWindow().getDecorView(), "验证码").setText("246810");
        Screens.tap(change.getWindow().getDecorView(), "下一步");

        String update = "POST api.affiliate-platform.example /vsp/personal/v3/updatePersonalInfo form ";
        List<String> sent = Screens.requestsUntil(update);
        assertTrue(sent.toString(),
                sent.stream().anyMatch(line -> line.contains("/checkCaptcha form ") && line.contains("captcha=246810")));
        String fields = sent.stream().filter(line -> line.startsWith(update)).findFirst().orElse("");
        assertTrue(fields, fields.contains("captcha=246810") && fields.contains("mobile=" + ImageUtils.decodeViaJni(number)));
        Screens.settle();
        assertEquals("手机修改成功", Screens.toastText());
        assertTrue(change.isFinishing());
        shadowOf(page).receiveResult(change.getIntent(), shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        assertTrue(Screens.textsUntil(page.getWindow().getDecorView(), number).contains(number));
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
