package app.jump.actions;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.jalsalia.vswxk.main.signtaskzone.SignTaskZoneShareHelper;

/**
 * 商详分享
 */

public class ProductShareUriAction implements ActionHandler {
    @Override
    public Object callAction(Context mContext, Intent intent) {
        CordovaResult result = new CordovaResult();
        String productId = intent.getStringExtra("targetId");
        String adCode = intent.getStringExtra("adCode");
        String landUrl = intent.getStringExtra("detailUrlApp");
        String queryGiftCoupon = intent.getStringExtra("queryGiftCoupon");
        String giftCouponId = intent.getStringExtra("giftCouponId");
        String entryId = intent.getStringExtra("entryId");
        String url = intent.getStringExtra("__url__");
        // The routed ad code is the helper's result, built from the raw __url__ extra and ad code,
        // not the raw ad code itself.
        String shareAdCode = SignTaskZoneShareHelper.buildShareParam(url, adCode);
        SignTaskZoneShareHelper.reportShareIfValid(mContext, url, adCode);

        UrlRouterParams params = new UrlRouterParams();
        params.pageUrl = "wxkrouter://shopping/product_share";
        params.getParamMap().put("productId", productId);
        params.getParamMap().put("adCode", shareAdCode);
        params.getParamMap().put("landUrl", landUrl);
        // TextUtils.isEmpty also covers a missing extra (null), so both an absent entryId and an
        // empty one route with 0, while a value such as 12 passes through.
        params.getParamMap().put("entryId", TextUtils.isEmpty(entryId) ? "0" : entryId);// 为空时默认赋值为“0”
        params.getParamMap().put("queryGiftCoupon", queryGiftCoupon);
        params.getParamMap().put("giftCouponId", giftCouponId);
        UrlRouterManager.getInstance().startRoute(mContext, params);
        result.isSuccess = true;
        return result;
    }

}
