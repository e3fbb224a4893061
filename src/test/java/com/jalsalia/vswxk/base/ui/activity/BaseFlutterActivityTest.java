package com.jalsalia.vswxk.base.ui.activity;

import android.app.Activity;

import com.jalsalia.flutter.wxk_flutter_module.pigeons.VipUiManagerPigeon;
import com.jalsalia.vswxk.base.ui.fragment.BaseFlutterFragment;
import com.jalsalia.vswxk.main.controller.MainController;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.session.SignedIn;
import standin.Screens;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 107: a Flutter page's host. The page opened through its route runs a Flutter engine in its fragment; the calls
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

    @After
    public void close() {
        Screens.closeAll();
    }
}
