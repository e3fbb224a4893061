package com.jalsalia.vswxk.main.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.main.ui.activity.ShareCouponActivity;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The coupon-share poster of style1 is built from the template image and the user's avatar its share info
 * names (served by the stand-in from src/test/resources/standin-data/coupon-poster/), fetched and decoded by the
 * app's image pipeline; the sheet's share channel is tapped by its word.
 */
@RunWith(StandInRunner.class)
@StandInData("coupon-poster")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CouponSharePosterTest {
    /** The colour of the served template (fetched at the poster's 300x480 size). */
    private static final int TEMPLATE_COLOUR = 0xff1e5ac8;
    /** The colour of the served avatar.png. */
    private static final int AVATAR_COLOUR = 0xfff5a623;

    @Test
    public void posterIsBuiltFromItsTemplateImageAndAvatar() throws Exception {
        // The share panel opens for a signed-in user only.
        SignedIn.user();
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        Activity list = host.get();
        UrlRouterParams params = new UrlRouterParams();
        params.pageUrl = "wxkrouter://user/coupon_share";
        String shareVo = "{\"activeId\":\"act-7\",\"vivaUrl\":\"https://pages.example/c\",\"adCode\":\"ad-3\",\"shareType\":\"coupon\"}";
        params.getParamMap().put("shareVo", URLEncoder.encode(shareVo, "UTF-8"));
        UrlRouterManager.getInstance().startRoute(list, params);
        ActivityController<ShareCouponActivity> sheet = Robolectric.buildActivity(ShareCouponActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        try {
            // The poster view comes with the sheet's page; the poster is built once the loads its style counts (template
            // and avatar) have finished, and captured again half a second and a second after it is first built.
            CouponSharePosterView poster = null;
            for (int i = 0; i < 400 && (poster == null || !poster.isPosterRendered()); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
                poster = sheet.get().findViewById(R.id.cspv_coupon_poster);
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

            assertTrue(poster.isPosterRendered());
            assertTrue(holds(poster.getShotResultBitmap(), TEMPLATE_COLOUR));
            assertTrue(holds(poster.getShotResultBitmap(), AVATAR_COLOUR));

            // The sheet's channel row is in the window: tapping a channel by its word starts the share, which first asks
            // for the poster's mini-program code.
            Screens.recordRequests();
            Screens.tap(sheet.get().getWindow().getDecorView(), "微信好友");
            List<String> requests = Screens.requestsUntil("GET api.affiliate.shop.example /vsp/common/queryExtShareInfo");
            assertTrue(requests.toString(), requests.stream().anyMatch(line -> line.contains("/vsp/common/queryExtShareInfo")));
        } finally {
            sheet.pause().stop().destroy();
            host.pause().stop().destroy();
        }
    }

    private static boolean holds(Bitmap bitmap, int colour) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }
}
