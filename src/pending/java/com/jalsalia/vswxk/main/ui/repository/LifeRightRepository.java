/*
 * Singleton for user life-right and gift-coupon requests, all sent through a ProfitApi service
 * created from NetCenter on each call. The request methods that take arguments turn them into a
 * LinkedHashMap of form values. They add optional keys only when those pass a null, empty or sign
 * check, and return the Continuation-style result of the matching service method. The two static
 * Default methods fill unsupplied arguments from bits of mask before calling the instance method.
 */
package com.jalsalia.vswxk.main.ui.repository;

import com.jalsalia.vswxk.base.net.NetCenter;

import java.util.LinkedHashMap;
import java.util.Map;

import config.AppConfig;
import kotlin.coroutines.Continuation;

public final class LifeRightRepository {
    public static final LifeRightRepository INSTANCE = new LifeRightRepository();
    /**
     * Alias of INSTANCE; both names refer to the same object.
     */
    public static final LifeRightRepository instance = INSTANCE;

    private LifeRightRepository() {
    }

    // 默认参数入口：mask 第 2 位置位时 supportAsync 取 false
    public static Object preGenerateGiftCodeDefault(LifeRightRepository repository, String couponId, boolean b2,
                                                    Continuation continuation, int mask, Object marker) {
        // Example: mask 2 forces false, so supportAsync is left out of the request.
        return repository.preGenerateGiftCode(couponId, (mask & 2) != 0 ? false : b2, continuation);
    }

    // 默认参数入口：按 mask 对未传入的参数取默认值
    public static Object fetchLifeRightsInSceneDefault(LifeRightRepository repository, String sceneCode,
                                                       String trictData1, String trictData2, String currentPrice,
                                                       Continuation continuation, int mask, Object marker) {
        // Example: mask 6 sets trictData1 to an empty string and trictData2 to null, and keeps
        // currentPrice. Bit 2 gives an empty string rather than null. Because
        // fetchLifeRightsInScene only null-checks goodsId, goodsId is still sent, empty.
        return repository.fetchLifeRightsInScene(sceneCode,
                (mask & 2) != 0 ? "" : trictData1,
                (mask & 4) != 0 ? null : trictData2,
                (mask & 8) != 0 ? null : currentPrice,
                continuation);
    }

    public final Object fetchLifeRights(String sceneCode, String trictData1, String trictData2,
                                        String currentPrice,
                                        Continuation continuation) {
        // Passes every argument straight to fetchLifeRightsInScene.
        return fetchLifeRightsInScene(sceneCode, trictData1, trictData2, currentPrice, continuation);
    }

    public final Object fetchLifeRightsInScene(String sceneCode, String trictData1, String trictData2,
                                               String currentPrice,
                                               Continuation continuation) {
        ProfitApi service = NetCenter.getMRetrofit().create(ProfitApi.class);
        Map params = new LinkedHashMap();
        params.put("userLifeRightScene", sceneCode);
        // Only null is filtered here, so an empty goodsId is still sent; the two keys below also
        // skip empty strings.
        if (trictData1 != null) {
            params.put("goodsId", trictData1);
        }
        if (trictData2 != null && trictData2.length() != 0) {
            params.put("searchRecallSource", trictData2);
        }
        if (currentPrice != null && currentPrice.length() != 0) {
            params.put("searchKey", currentPrice);
        }
        String sessionId = AppConfig.sessionId;
        if (sessionId == null) sessionId = "";
        // sessionId is always present, and is empty when AppConfig has none.
        params.put("sessionId", sessionId);
        return service.queryUserLifeProfit(params, continuation);
    }

    public final Object preGenerateGiftCode(String couponId, boolean b2,
                                            Continuation continuation) {
        ProfitApi service = NetCenter.getMRetrofit().create(ProfitApi.class);
        Map params = new LinkedHashMap();
        // couponId is sent as giftPreGenerateCode without any null or empty check.
        params.put("giftPreGenerateCode", couponId);
        if (b2) {
            params.put("supportAsync", "1");
        }
        return service.receiveProfitGift(params, continuation);
    }

    public final Object fetchRealTimeCard(RealTimeCardPrams param,
                                          Continuation continuation) {
        ProfitApi service = NetCenter.getMRetrofit().create(ProfitApi.class);
        Map params = new LinkedHashMap();
        params.put("eventType", param.getEventType());
        params.put("sceneCode", param.getSceneCode());
        // Zero counts as set for the two offsets and for userLifeCouponScene, and negative values
        // are left out; userLifeTriggerNum, by contrast, must be above zero to be sent.
        if (param.getStayInsertOffset() >= 0) {
            params.put("stayInsertOffset", String.valueOf(param.getStayInsertOffset()));
        }
        // getGoodsListId, getActiveGoodsId, getActiveGoodsCommission and getActiveGoodsPrice are
        // dereferenced without a null check, so param must return non-null strings for them; empty
        // ones are omitted.
        if (param.getGoodsListId().length() > 0) {
            params.put("goodsListId", param.getGoodsListId());
        }
        // realTimeIds, and goodsListDisplayStyle at the end, are put unconditionally.
        params.put("realTimeIds", param.getMixFlowRealTimeIds());
        if (param.getActiveGoodsId().length() > 0) {
            params.put("activeGoodsId", param.getActiveGoodsId());
        }
        if (param.getActiveGoodsCommission().length() > 0) {
            params.put("activeGoodsCommission", param.getActiveGoodsCommission());
        }
        if (param.getActiveGoodsPrice().length() > 0) {
            params.put("activeGoodsPrice", param.getActiveGoodsPrice());
        }
        if (param.getActiveGoodsOffset() >= 0) {
            params.put("activeGoodsOffset", String.valueOf(param.getActiveGoodsOffset()));
        }
        // These three keys are added whenever non-null, even if empty; changeCardData is converted
        // with String.valueOf.
        if (param.getChangeCardData() != null) {
            params.put("changeCardData", String.valueOf(param.getChangeCardData()));
        }
        if (param.getActiveGoodsRearIds() != null) {
            params.put("activeGoodsRearIds", param.getActiveGoodsRearIds());
        }
        if (param.getSearchKeyword() != null) {
            params.put("searchKeyword", param.getSearchKeyword());
        }
        // The string keys from here down to categoryIds need values that are both non-null and
        // non-empty.
        if (param.getActiveGoodsAdCode() != null && param.getActiveGoodsAdCode().length() > 0) {
            params.put("activeGoodsAdCode", param.getActiveGoodsAdCode());
        }
        if (param.getActiveGoodsBrandName() != null && param.getActiveGoodsBrandName().length() > 0) {
            params.put("activeGoodsBrandName", param.getActiveGoodsBrandName());
        }
        if (param.getActiveGoodsCat3rdName() != null && param.getActiveGoodsCat3rdName().length() > 0) {
            params.put("activeGoodsCat3rdName", param.getActiveGoodsCat3rdName());
        }
        if (param.getUserLifeCouponScene() >= 0) {
            params.put("userLifeCouponScene", String.valueOf(param.getUserLifeCouponScene()));
        }
        if (param.getBrandsns() != null && param.getBrandsns().length() > 0) {
            params.put("brandsns", param.getBrandsns());
        }
        if (param.getCategoryIds() != null && param.getCategoryIds().length() > 0) {
            params.put("categoryIds", param.getCategoryIds());
        }
        if (param.getUserLifeTriggerNum() > 0) {
            params.put("userLifeTriggerNum", String.valueOf(param.getUserLifeTriggerNum()));
        }
        params.put("goodsListDisplayStyle", param.getGoodsListDisplayStyle());
        return service.queryRealtimeCard(params, continuation);
    }

    /**
     * Both config queries take no parameters beyond the continuation.
     */
    public final Object fetchGiftCouponList(Continuation continuation) {
        ProfitApi service = NetCenter.getMRetrofit().create(ProfitApi.class);
        return service.queryRealtimeCardConfig(continuation);
    }

    public final Object fetchGiftCouponTips(Continuation continuation) {
        ProfitApi service = NetCenter.getMRetrofit().create(ProfitApi.class);
        return service.queryUserLifeCouponCardConfig(continuation);
    }

    public final Object fetchGiftCouponDetail(String id,
                                              Continuation continuation) {
        ProfitApi service = NetCenter.getMRetrofit().create(ProfitApi.class);
        Map params = new LinkedHashMap();
        // The id goes out under the key giftCouponId.
        params.put("giftCouponId", id);
        return service.queryCreationResult(params, continuation);
    }
}
