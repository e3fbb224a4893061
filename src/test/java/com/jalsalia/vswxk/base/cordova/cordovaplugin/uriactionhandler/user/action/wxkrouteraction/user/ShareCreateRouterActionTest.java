package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user;

import android.app.Activity;
import android.content.Intent;

import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param;
import com.jalsalia.vswxk.main.ui.activity.ShareCouponActivity;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The coupon-share route opens the share sheet for the coupon it carries. */
@RunWith(RobolectricTestRunner.class)
public class ShareCreateRouterActionTest {

    @Test
    public void couponShareRouteOpensTheSheetForTheCoupon() throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        String shareVo = "{\"activeId\":\"act-7\",\"vivaUrl\":\"https://pages.example/c\",\"adCode\":\"ad-3\",\"shareType\":\"2\"}";
        UrlRouterParams params = new UrlRouterParams();
        params.pageUrl = "wxkrouter://user/coupon_share";
        params.getParamMap().put("shareVo", URLEncoder.encode(shareVo, "UTF-8"));
        UrlRouterManager.getInstance().startRoute(list, params);

        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(ShareCouponActivity.class.getName(), started.getComponent().getClassName());
        ShareInfoV2Param share = (ShareInfoV2Param) started.getSerializableExtra("tag_share_param");
        assertEquals("act-7", share.shareId);
        assertEquals("https://pages.example/c", share.landUrl);
        assertEquals("ad-3", share.adCode);
        assertEquals("2", share.shareType);
        assertFalse(Robolectric.buildActivity(ShareCouponActivity.class, started).setup().get().isFinishing());
    }
}
