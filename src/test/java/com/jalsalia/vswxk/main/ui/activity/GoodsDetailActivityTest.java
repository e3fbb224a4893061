package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods detail, opened through its route with a product id and the detail its caller already holds, images included. */
@RunWith(StandInRunner.class)
public class GoodsDetailActivityTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void routeOpensTheDetailAndShowsTheGoods() throws InterruptedException {
        KvStore.getCrossProcess().setBool("KEY_PRIVACY_POLICY_TIPS", false);
        Application app = RuntimeEnvironment.getApplication();
        GoodsDetailModel detail = new GoodsDetailModel();
        detail.goodsId = "6919";
        detail.name = "Cotton shirt";
        detail.vipPrice = "99";
        detail.marketPrice = "899.00";
        detail.commissionAmt = "5";
        detail.imageList = Collections.singletonList("https://img.example/goods/g1.png");
        UrlRouterParams params = new UrlRouterParams();
        params.pageUrl = "wxkrouter://shopping/product_detail";
        params.getParamMap().put("productId", "6919");
        params.getParamMap().put("detail_params", detail);
        UrlRouterManager.getInstance().startRoute(app, params);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(GoodsDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("6919", ((MainJumpEntity) started.getSerializableExtra("jump_params")).productId);

        GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class, started).setup().get();
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.goods_info_module).getVisibility());
        assertEquals("Cotton shirt", ((TextView) activity.findViewById(R.id.tv_goods_title)).getText().toString());
        assertEquals("分享赚5", ((TextView) activity.findViewById(R.id.goods_do_share)).getText().toString());
        // the price view shows the original price, the commission row the commission
        TextView original = activity.findViewById(R.id.priceView).findViewById(R.id.tv_price);
        assertEquals("¥899.00", original.getText().toString());
        assertTrue(original.getPaint().isStrikeThruText());
        assertTrue(((TextView) activity.findViewById(R.id.ll_commission_layout).findViewById(R.id.tv_price)).getText().toString().endsWith("5"));
        // the banner's image fills its square page
        View image = activity.findViewById(R.id.iv_vip_image);
        assertTrue(image.getWidth() > 0);
        assertEquals(image.getWidth(), image.getHeight());
    }

    @Test
    @StandInData("subsidy-goods-detail")
    public void goodsOnAStateSubsidyWithoutAnActivityShowsTheSubsidyPriceWithoutACountdown() throws Exception {
        Activity detail = Screens.route("wxkrouter://shopping/product_detail?productId=g90&adCode=ad90");
        View page = detail.getWindow().getDecorView();
        List<String> shown = Screens.textsUntil(page, "Rice Cooker", "State subsidy 15% off");
        assertFalse(detail.isFinishing());
        assertTrue(shown.toString(), shown.containsAll(List.of("Rice Cooker", "State subsidy 15% off", "分享赚8")));
        // the subsidy price row takes the place of the plain price, with no countdown, as there is no activity to end
        assertEquals(View.GONE, detail.findViewById(R.id.priceView).getVisibility());
        View subsidyPrice = detail.findViewById(R.id.goodsInfoLayout);
        assertTrue(subsidyPrice.findViewById(R.id.buyPriceText).isShown());
        assertEquals(View.GONE, subsidyPrice.findViewById(R.id.countLayout).getVisibility());
        assertEquals(View.GONE, subsidyPrice.findViewById(R.id.countDownView).getVisibility());
    }
}
