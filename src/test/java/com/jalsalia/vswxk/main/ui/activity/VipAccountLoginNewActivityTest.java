package com.jalsalia.vswxk.main.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jalsalia.vswxk.base.operationswitch.SwitchConfig;
import com.jalsalia.vswxk.base.operationswitch.SwitchManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.res2.ResourceIds2;
import res.IdRes;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;
import user.UserManager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * From the app's start, the login page's phone login (remote switch 3671 on) takes a phone number, and
 * 获取验证码 asks the captcha flow (its parameters encrypted by JniHelper's native library); the flow's answer of
 * captcha type 1 (standin-data/captcha-login/) opens the picture captcha, and its answer, once checked, has the page
 * ask for the SMS code; a wrong answer (standin-data/captcha-wrong-answer/) shows the server's message and no
 * 正在校验... over the captcha.
 */
@RunWith(StandInRunner.class)
public class VipAccountLoginNewActivityTest {

    @Test
    @StandInData("captcha-login")
    public void getCodeOpensTheCaptchaAndItsPassedAnswerAsksForTheSmsCode() throws Exception {
        View answer = captcha("13812345678");

        // the answer typed and passed (check/v3 answers a ticket): the page asks for the SMS code
        ((EditText) answer.findViewById(ResourceIds2.passport_et)).setText("ab12");
        Screens.tap(answer, "确定");
        String sms = "POST mapi.shop.example /mobile-api/rest/auth/quicklogin/app/captchaflow/v1";
        List<String> requests = Screens.requestsUntil(sms);
        assertTrue(String.valueOf(requests), requests.contains("POST mapi.shop.example /mobile-api/rest/auth/captcha/app/check/v3 200"));
        assertTrue(String.valueOf(requests), requests.stream().anyMatch(line -> line.startsWith(sms)));
    }

    @Test
    @StandInData("captcha-login")
    public void aWrongAnswerShowsTheServersMessageInsteadOfTheCheck() throws Exception {
        View answer = captcha("13812345678");

        StandInRunner.serve("captcha-wrong-answer");
        ((EditText) answer.findViewById(ResourceIds2.passport_et)).setText("zz99");
        Screens.tap(answer, "确定");
        List<String> shown = Screens.textsUntil(answer, "验证码错误");
        assertTrue(shown.toString(), shown.contains("验证码错误"));
        assertFalse(shown.toString(), shown.contains("正在校验..."));
    }

    @Test
    @StandInData("captcha-login")
    public void aNumberPastedWithATrailingSpaceLogsInWithTheCodeSentToIt() throws Exception {
        View answer = captcha("13812345678 ");
        ((EditText) answer.findViewById(ResourceIds2.passport_et)).setText("ab12");
        Screens.tap(answer, "确定");
        Screens.requestsUntil("POST mapi.shop.example /mobile-api/rest/auth/quicklogin/app/captchaflow/v1");

        // the SMS code typed and 登录 tapped: the code is checked and the number's login asked for
        View page = phoneLogin.getWindow().getDecorView();
        Screens.find(page, "验证码").setText("123456");
        Screens.recordRequests();
        phoneLogin.findViewById(ResourceIds2.loginButton).performClick();
        String login = "POST mapi.shop.example /mobile-api/rest/auth/quicklogin/app/validmobile/v1";
        List<String> requests = Screens.requestsUntil(login);
        assertTrue(Screens.toastText() + " " + requests, requests.stream().anyMatch(line -> line.startsWith(login)));
    }

    private VipAccountLoginNewActivity phoneLogin;

    /**
     * From the app's start to the picture captcha that 获取验证码 opens on the phone login page, the number typed as
     * {@code phone}; returns its view.
     */
    private View captcha(String phone) throws Exception {
        UserManager.clearUser();
        MainActivity home = Screens.startApp();
        // the phone login's remote switch on, stored and broadcast as the app's own switch list does
        SwitchManager.save2Pref(SwitchConfig.WXK_LOGIN_NATIVE_APP_SWITCH, 1);
        SwitchManager.notifyChanged(SwitchConfig.WXK_LOGIN_NATIVE_APP_SWITCH, 1);
        Screens.settle();
        Intent asked = Screens.startRoute(home, "wxkrouter://user/personal_info");
        VipAccountLoginActivity login = Screens.open(VipAccountLoginActivity.class, asked);
        login.findViewById(IdRes.agree_agreement_btn).performClick();
        Screens.tap(login.getWindow().getDecorView(), "示例商城手机注册登录");
        phoneLogin = (VipAccountLoginNewActivity) Screens.openStarted(login);
        View page = phoneLogin.getWindow().getDecorView();

        Screens.find(page, "手机号").setText(phone);
        phoneLogin.findViewById(ResourceIds2.agreeView).performClick();
        Screens.recordRequests();
        Screens.tap(page, "获取验证码");

        List<String> requests = Screens.requestsUntil("POST mapi.shop.example /mobile-api/rest/auth/captcha/app/get/v3");
        assertTrue(String.valueOf(requests),
                requests.contains("POST mapi.shop.example /mobile-api/rest/auth/captcha/app/flow/v1 200"));
        Screens.settle();
        Dialog captcha = ShadowDialog.getLatestDialog();
        View answer = captcha.getWindow().getDecorView();
        assertTrue(captcha.isShowing() && Screens.texts(answer).contains("确定"));
        return answer;
    }

    @After
    public void close() {
        Screens.closeAll();
    }
}
