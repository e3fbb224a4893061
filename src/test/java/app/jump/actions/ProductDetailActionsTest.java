package app.jump.actions;

import android.content.Context;
import android.content.Intent;

import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.sdk.base.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The viprouter wxk_detail_page and share_product open the goods-detail route with the product's jump data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ProductDetailActionsTest {
    private final List<Intent> routed = new ArrayList<>();
    private Context context;

    @Before
    public void register() {
        context = RuntimeEnvironment.getApplication();
        UrlRouterManager router = UrlRouterManager.getInstance();
        router.registerModule("viprouter://host/action/wxk_detail_page", new ProductDetailJumpAction());
        router.registerModule("viprouter://host/action/share_product", new ProductDetailRouteAction());
        router.registerModule("wxkrouter://shopping/product_detail", (c, intent) -> routed.add(intent));
    }

    private MainJumpEntity jumpData() {
        assertEquals(1, routed.size());
        return (MainJumpEntity) UrlRouterIntents.getRouterParams(routed.get(0)).getParamMap().get("jump_params");
    }

    @Test
    public void detailPageKeepsTheCallersAdDataAndTakesTheProductFromTheUrl() {
        MainJumpEntity base = new MainJumpEntity();
        base.adCode = "ad-home";
        base.productId = "old";
        Intent intent = new Intent().putExtra("key_jumo_data", base).putExtra("product_id", "p-1")
                .putExtra("adCode", "ad-url").putExtra("entranceInfo", "banner");

        CordovaResult result = (CordovaResult) UrlRouterManager.getInstance().callAction(context, "viprouter://host/action/wxk_detail_page", intent);

        assertTrue(result.isSuccess);
        MainJumpEntity sent = jumpData();
        assertEquals("p-1", sent.productId);
        assertEquals("ad-home", sent.adCode);
        assertEquals("banner", sent.entranceInfo);
        assertEquals(1, sent.destUrlType);
    }

    @Test
    public void shareProductStartsFromFreshDataWithTheGiftCoupon() {
        Intent intent = new Intent().putExtra("product_id", "p-2").putExtra("adCode", "ad-share")
                .putExtra("giftCouponId", "g-5");

        UrlRouterManager.getInstance().callAction(context, "viprouter://host/action/share_product", intent);

        MainJumpEntity sent = jumpData();
        assertEquals("p-2", sent.productId);
        assertEquals("ad-share", sent.adCode);
        assertEquals("g-5", sent.giftCouponId);
    }
}
