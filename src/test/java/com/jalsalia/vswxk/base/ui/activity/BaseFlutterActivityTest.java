package com.jalsalia.vswxk.base.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.jalsalia.flutter.wxk_flutter_module.pigeons.VipUiManagerPigeon;
import com.jalsalia.vswxk.base.operationswitch.SwitchConfig;
import com.jalsalia.vswxk.base.ui.fragment.BaseFlutterFragment;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.ui.activity.IncomeTaxActivity;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.session.SignedIn;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.StandardMessageCodec;
import standin.Screens;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A Flutter page's host. The page opened through its route runs a Flutter engine in its fragment; the calls
 * its Dart side makes to the native UI (the Dart bundle is not here, so the test makes them as the channel hands them
 * on) show a toast and close the page.
 */
@RunWith(StandInRunner.class)
public class BaseFlutterActivityTest {
    @Test
    public void theDartSidesUiCallsShowAToastAndCloseThePage() throws Exception {
        MainController.setAgreedPrivacy(true);
        SignedIn.user();
        Activity income = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouterManager.getInstance().startRoute(income, "wxkrouter://user/order_list");
        BaseFlutterActivity page = (BaseFlutterActivity) Screens.openStarted(income);
        BaseFlutterFragment flutter = page.getMFlutterFragment();
        assertNotNull(flutter.getFlutterEngine());

        VipUiManagerPigeon.ToastMessage toast = new VipUiManagerPigeon.ToastMessage();
        toast.setMessage("订单已刷新");
        flutter.showToast(toast);
        assertEquals("订单已刷新", Screens.toastText());
        flutter.finishCurrentPage();
        assertTrue(page.isFinishing());
    }

    /**
     * The Dart side's calls on the action channels, as the locked-fans page makes them: a switch's value comes back,
     * the page's rule (an event) shows in its title bar, and the tax account page opens.
     */
    @Test
    public void theDartSidesActionCallsReturnAValueShowAnEventAndOpenAPage() throws Exception {
        SignedIn.user();
        Activity caller = Screens.open(Activity.class, new Intent());
        UrlRouterManager.getInstance().startRoute(caller, "wxkrouter://user/lock_fans_list");
        Screens.settle();
        BaseFlutterActivity page = (BaseFlutterActivity) Screens.openStarted(caller);
        DartExecutor dart = page.getMFlutterFragment().getFlutterEngine().getDartExecutor();

        assertEquals(List.of(1L), fromDart(dart, "getSwitchById", SwitchConfig.WXK_LOGIN_VIP_SDK));
        assertEquals(Arrays.asList((Object) null), fromDart(dart, "showLockedFansRule", "锁客规则", "https://rule.example/lock"));
        Screens.settle();
        assertTrue(Screens.texts(page.getWindow().getDecorView()).contains("锁客规则"));
        fromDart(dart, "notifyRouteToTaxAccountPage");
        assertTrue(Screens.openStarted(page) instanceof IncomeTaxActivity);
    }

    /** A message on a VipActionManger channel as the Dart side encodes it (its arguments in a list); returns the decoded reply. */
    private static Object fromDart(DartExecutor dart, String channel, Object... args) {
        StandardMessageCodec codec = new StandardMessageCodec();
        Object[] reply = new Object[1];
        dart.handleMessageFromDart("dev.flutter.pigeon.wxk_flutter_module.VipActionManger." + channel,
                args.length == 0 ? null : codec.encodeMessage(new ArrayList<>(List.of(args))).rewind(),
                answer -> reply[0] = codec.decodeMessage(answer.flip()));
        return reply[0];
    }

    @After
    public void close() {
        Screens.closeAll();
    }
}
