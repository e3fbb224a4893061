package com.jalsalia.vswxk.main.ui.activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import app.res3.SessionUtils;
import app.session.SignedIn;
import standin.Screens;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Real-name verification and phone binding are one Flutter page; each route opens the native host under its
 * own title, hosting the Flutter page on its own route.
 */
@RunWith(StandInRunner.class)
public class UserInfoVerifyActivityTest {
    @After
    public void close() {
        Screens.closeAll();
        SessionUtils.setRemembered(false);
    }

    private static void assertRouteOpens(String route, String title) throws ClassNotFoundException, InterruptedException {
        UserInfoVerifyActivity page = (UserInfoVerifyActivity) Screens.route(route);
        List<String> shown = Screens.texts(page.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(title));
        assertEquals(route, page.getMFlutterFragment().getArguments().getString("initial_route"));
    }

    @Test
    public void verifyAndBindRoutesHostTheirOwnPages() throws Exception {
        SignedIn.user();
        assertRouteOpens("wxkrouter://user/user_info_verify", "实名认证");
        assertRouteOpens("wxkrouter://user/bind_mobile", "绑定手机号");
    }
}
