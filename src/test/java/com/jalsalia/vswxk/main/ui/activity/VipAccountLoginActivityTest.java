package com.jalsalia.vswxk.main.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalsalia.vswxk.wxapi.WXEntryActivity;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.session.ui.activity.ResetPsdActivity;
import com.synerel.sdk.session.ui.activity.UpgradeActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.List;
import java.util.stream.Collectors;

import app.res2.StringRes;
import res.IdRes;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;
import user.UserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the app's start, a page that needs login opens the login page; a user ticks the agreement, picks the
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
        View page = expiredSessionLogin();
        chooseMoreLogin(page, "示例商城账号登录");
        Screens.find(page, "用户名").setText("shopper");
        Screens.find(page, "密码").setText("wrong");
        Screens.find(page, "登录").performClick();

        Screens.textsUntil(page, "账号或密码不正确");
        Screens.find(page, "账号或密码不正确");
    }

    /** Taps {@code choice} among the more logins, once the synced switches offer it. */
    private static void chooseMoreLogin(View page, String choice) throws InterruptedException {
        List<String> choices = null;
        for (int i = 0; i < 20 && (choices == null || !choices.contains(choice)); i++) {
            if (i > 0) {
                ShadowDialog.getLatestDialog().dismiss();
                Screens.settle();
            }
            Screens.find(page, "更多登录方式").performClick();
            Screens.settle();
            choices = Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
        Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice).performClick();
        Screens.settle();
    }

    /** From the app's start, the login page an expired session opens (the switches synced), its agreement ticked. */
    private static View expiredSessionLogin() throws InterruptedException {
        UserManager.clearUser();
        Screens.startApp();
        Intent started = null;
        for (int i = 0; i < 20 && (started == null || !started.getComponent().getClassName().endsWith("LoginActivity")); i++) {
            Screens.settle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        VipAccountLoginActivity login = Screens.open(VipAccountLoginActivity.class, started);
        shown(login.findViewById(IdRes.agree_agreement_btn)).performClick();
        return login.getWindow().getDecorView();
    }

    /**
     * With 1942 on (standin-data/wechat-login/): 微信登录 among the more logins asks WeChat, here not
     * installed (its toast, no spinner left); 忘记密码 on the 微信号 login page opens the password reset.
     */
    @Test
    @StandInData("wechat-login")
    public void weChatLoginAsksWeChatAndForgetPasswordOpensTheReset() throws Exception {
        View page = expiredSessionLogin();
        // as on a device, a start must find its activity: without WeChat, the one the WeChat SDK starts is missing
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        chooseMoreLogin(page, "微信登录");
        assertEquals("未安装微信", Screens.toastText());
        assertFalse(ProgressDialogHelper.isDialogShowing());

        chooseMoreLogin(page, "示例平台账号登录");
        Screens.find(page, "忘记密码").performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ResetPsdActivity.class.getName(), opened.getComponent().getClassName());
    }

    /**
     * WeChat's answer to 微信登录 (code 3 to /vsp/user/wechatLogin) opens the upgrade page, whose 升级 sends
     * the typed number as its 获取验证码 sent it.
     */
    @Test
    @StandInData("wechat-login")
    public void theUpgradePageSendsTheTypedNumber() throws Exception {
        chooseMoreLogin(expiredSessionLogin(), "微信登录");
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "wx-code";
        WXEntryActivity entry = Screens.weChatAnswers(answer);
        Intent upgrade = null;
        for (int i = 0; i < 20 && upgrade == null; i++) {
            Screens.settle();
            upgrade = shadowOf(entry).getNextStartedActivity();
        }
        View page = Screens.open(UpgradeActivity.class, upgrade).getWindow().getDecorView();

        Screens.find(page, "手机号").setText("13800000000");
        Screens.recordRequests();
        Screens.tap(page, "获取验证码");
        Screens.requestsUntil("POST api.store.example /vsp/captcha/join/sendSmsCaptcha 200");
        Screens.settle();
        Screens.find(page, "验证码").setText("123456");
        pickAreaAndSpecialty(page);
        Screens.tap(page, "升级");
        List<String> sent = Screens.requestsUntil("POST api.store.example /vsp/user/join/upgradeToWx form");
        String captchaForm = sent.stream().filter(line -> line.contains("sendSmsCaptcha form")).findFirst().get();
        String upgradeForm = sent.stream().filter(line -> line.contains("upgradeToWx form")).findFirst().get();
        assertEquals(captchaForm.replaceAll(".*[ &]mobile=([^&]*).*", "$1"), upgradeForm.replaceAll(".*[ &]phone=([^&]*).*", "$1"));
    }

    /**
     * The upgrade page's 升级 asks for the area first, sends nothing then, and once the area and the specialty are
     * picked sends both (standin-data/wechat-login/).
     */
    @Test
    @StandInData("wechat-login")
    public void theUpgradePageAsksForTheAreaAndSendsTheSpecialty() throws Exception {
        View page = Screens.open(UpgradeActivity.class, new Intent(RuntimeEnvironment.getApplication(), UpgradeActivity.class))
                .getWindow().getDecorView();
        Screens.find(page, "手机号").setText("13800000000");
        Screens.recordRequests();
        Screens.tap(page, "获取验证码");
        Screens.requestsUntil("POST api.store.example /vsp/captcha/join/sendSmsCaptcha 200");
        Screens.settle();
        Screens.find(page, "验证码").setText("123456");
        Screens.tap(page, "升级");
        assertEquals("请选择所在地区", Screens.toastText());

        pickAreaAndSpecialty(page);
        Screens.tap(page, "升级");
        List<String> sent = Screens.requestsUntil("POST api.store.example /vsp/user/join/upgradeToWx form");
        List<String> upgradeForms = sent.stream().filter(line -> line.contains("upgradeToWx form")).collect(Collectors.toList());
        assertEquals(1, upgradeForms.size());
        String upgradeForm = URLDecoder.decode(upgradeForms.get(0), "UTF-8");
        assertTrue(upgradeForm, upgradeForm.contains("area=广东,深圳") && upgradeForm.contains("wechatAdvance=[2]"));
    }

    /** Gives 广东, 深圳 in the upgrade page's area dialog and picks 美妆, the second specialty, in its list. */
    private static void pickAreaAndSpecialty(View page) throws InterruptedException {
        Screens.find(page, "所在地区").performClick();
        Screens.settle();
        View area = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screens.find(area, "省份").setText("广东");
        Screens.find(area, "城市").setText("深圳");
        Screens.tap(area, "确定");
        Screens.find(page, "擅长领域").performClick();
        Screens.settle();
        Dialog specialty = ShadowDialog.getLatestDialog();
        ListView list = specialty.findViewById(res.R.id.goodat_lv);
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Screens.settle();
    }

    @After
    public void close() {
        Screens.closeAll();
    }
}
