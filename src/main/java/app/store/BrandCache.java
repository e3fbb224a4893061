/*
 * Wraps the personal-store endpoints behind one lazily created instance that holds shared state: a
 * map of brand-list entities and two goods lists. Brand-list pages are merged into the map inside
 * the success callback before the caller's callback runs, and isEntityExpired reads that map to
 * decide whether to request again. Goods lists are filled by getPersonalGoods, which reports
 * through local broadcasts instead of a callback, so listeners read the lists through the getters
 * after the broadcast. The coupon and goods calls pass their param object, a request map and a
 * callback straight to ApiRequestUtil.
 */
package app.store;

import android.content.Context;
import android.content.Intent;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.ApiRequestUtil;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.main.model.reponse.CommonStringResult;
import com.jalsalia.vswxk.store.model.entity.BrandResultEntity;
import com.jalsalia.vswxk.store.model.request.ApplyCouponParam;
import com.jalsalia.vswxk.store.model.request.BrandParam;
import com.jalsalia.vswxk.store.model.request.BrandsGoodsParam;
import com.jalsalia.vswxk.store.model.request.ExhibitAllParam;
import com.jalsalia.vswxk.store.model.request.GetCouponParam;
import com.jalsalia.vswxk.store.model.request.SpreadCouponParam;
import com.jalsalia.vswxk.store.model.request.StoreGoodsParam;
import com.jalsalia.vswxk.store.model.result.ApplyCouponResult;
import com.jalsalia.vswxk.store.model.result.BrandResult;
import com.jalsalia.vswxk.store.model.result.BrandsGoodsResult;
import com.jalsalia.vswxk.store.model.result.GetCouponResult;
import com.jalsalia.vswxk.store.model.result.SpreadCouponResult;
import com.jalsalia.vswxk.store.model.result.StoreGoodsResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.res3.SessionUtils;
import broadcast.LocalBroadcastHelper;

public class BrandCache {

    private static BrandCache instance;
    /**
     * Maps the string from buildCacheKey to a BrandResultEntity. Each type has only one entry, so
     * an entity fetched for another warehouse or province replaces the current one instead of
     * sitting beside it.
     */
    private HashMap entityCache = new HashMap();

    /**
     * Only getPersonalGoods fills this list: type 1 results go here and type 2 results go into
     * shelvesGoods. The getters return these same list objects, so a later clear-and-refill is
     * visible to anyone holding them.
     */
    private List storehouseGoods = new ArrayList();
    private List shelvesGoods = new ArrayList();

    private static Context appContext;

    /**
     * 构建缓存key，只区分类型；仓库和省份由缓存实体自身校验
     */
    private String buildCacheKey(int key, String warehouse, int provinceId) {
        // Only key goes into the result, so calls for type 3 all reach the same entry whatever
        // warehouse and province are passed: the prefix followed by "3:".
        return "vip_channle_brand:" + key + ":";
    }

    /**
     * Creates the instance on the first call and takes the application context at the same time.
     * Every later call returns that instance.
     */
    public static BrandCache getInstance() {
        if (instance == null) {
            instance = new BrandCache();
            appContext = BaseApplication.getAppContext();
        }
        return instance;
    }

    /**
     * Stamps the entity with the request's province and warehouse so later checks can match it
     * against a location. new String(warehouse) throws on a null warehouse, inside the success
     * callback and before the caller is notified.
     */
    private void cacheBrandEntity(int page, BrandResultEntity entity, int key, String warehouse,int provinceId) {
        String cacheKey = buildCacheKey(key, warehouse,provinceId);
        entity.provinceId = provinceId;
        entity.warehouse = new String(warehouse);
        // Page 1, and any page number of 0 or below, starts over by replacing the entry and
        // dropping earlier pages.
        if (page <= 1) {
            entityCache.put(cacheKey, entity);
        } else {
            // Later pages append to an entry already cached for this type by an earlier page. If
            // there is none, the page is stored as the entry.
            BrandResultEntity tempEntity = (BrandResultEntity) entityCache.get(cacheKey);
            // An entry from another province or warehouse is not extended, which keeps two
            // locations out of one list; the page replaces it instead. When the entry matches, it
            // takes the newer timestamp. Page 1's object is the one stored, so the object handed
            // to the caller earlier grows as well.
            if (tempEntity != null && tempEntity.provinceId == provinceId && tempEntity.warehouse.equals(entity.warehouse)) {
                tempEntity.list.addAll(entity.list);
                tempEntity.updateTimeStmp = entity.updateTimeStmp;
            } else {
                entityCache.put(cacheKey, entity);
            }
        }
    }

    /**
     * 清除选品库缓存
     *
     * @param key
     * @param warehouse
     * @param provinceId
     * @return
     */
    public BrandResultEntity removeEntity(int key, String warehouse, int provinceId) {
        // Returns the removed entity, or null when nothing was cached for this type.
        String cacheKey = buildCacheKey(key, warehouse, provinceId);
        return (BrandResultEntity) entityCache.remove(cacheKey);
    }

    /**
     * 获取选品库缓存
     *
     * @param key
     * @param warehouse
     * @param provinceId
     * @return
     */
    public BrandResultEntity getEntity(int key, String warehouse, int provinceId) {
        String cacheKey = buildCacheKey(key, warehouse, provinceId);
        // Returns the stored object itself, so later page appends show up in it. No warehouse or
        // province check is made here.
        return (BrandResultEntity) entityCache.get(cacheKey);
    }

    /**
     * 判断选品库缓存是否需要重新请求
     *
     * @param key
     * @param warehouse
     * @param provinceId
     * @return
     */
    public boolean isEntityExpired(int key, String warehouse, int provinceId) {
        boolean isEntityExpired = false;
        boolean isNextDay = false;
        try {
            String cacheKey = buildCacheKey(key, warehouse, provinceId);

            BrandResultEntity tempEntity = (BrandResultEntity) entityCache.get(cacheKey);
            // A missing or empty entry, or one fetched for another warehouse or province, counts
            // as expired.
            if (tempEntity == null ||
                    !tempEntity.warehouse.equals(warehouse) ||
                    tempEntity.provinceId != provinceId
                    || tempEntity.list == null || tempEntity.list.size() == 0) {
                return true;
            }
            long updateTimeStmp = tempEntity.updateTimeStmp;

            // A zero timestamp skips the time check, so a matching non-empty entry with no
            // timestamp never expires.
            if (updateTimeStmp != 0) {
                Calendar oldCal = Calendar.getInstance();
                oldCal.setTimeInMillis(updateTimeStmp);

                Calendar newCal = Calendar.getInstance();
                newCal.setTimeInMillis(SignedParams.getElapsedMillis());
                // Each calendar field is compared on its own, and any field that is greater marks
                // the entry expired. For example, an entry cached at 10:40 and checked at 11:05
                // the same day is expired because 11 > 10, while a check at 10:59 leaves it fresh.
                // An entry cached on Dec 31 at 23:30 and checked on Jan 1 expires through YEAR.
                boolean isAnotherYear = newCal.get(Calendar.YEAR) > oldCal.get(Calendar.YEAR);
                boolean isAnotherMonth = newCal.get(Calendar.MONTH) > oldCal.get(Calendar.MONTH);
                boolean isAnotherDay = newCal.get(Calendar.DAY_OF_MONTH) > oldCal.get(Calendar.DAY_OF_MONTH);
                boolean isNextHour = newCal.get(Calendar.HOUR_OF_DAY) > oldCal.get(Calendar.HOUR_OF_DAY);
                isNextDay = isAnotherYear || isAnotherMonth || isAnotherDay || isNextHour;
                if (isNextDay) {
                    isEntityExpired = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // isNextDay is still false unless the comparison has finished, so an exception thrown
            // before that point reports the entry as not expired.
            isEntityExpired = isNextDay;
        }
        return isEntityExpired;
    }

    /**
     * 获取对应类型的品牌Id列表
     *
     * @param brandParam
     * @param callback
     */
    public void getBrandList(BrandParam brandParam, BaseApiCallback callback) {
        SessionUtils.getCurrentUser();

        Map<String, String> allRequestParamMap = FinalApplication.getUserSecretMap();

        ApiRequestUtil.getRequestWithMap("https://api.store.example/vsp/personalStore/brandList", brandParam,
                allRequestParamMap,
                BrandResult.class, new BaseApiCallback() {
                    // Failures are not cached. Both error paths pass the status on after the base
                    // handling.
                    @Override
                    public void onFailed(VipAPIStatus volleyErrorHolder) {
                        super.onFailed(volleyErrorHolder);
                        callback.onFailed(volleyErrorHolder);
                    }

                    @Override
                    public void onNetWorkError(VipAPIStatus volleyErrorHolder) {
                        super.onNetWorkError(volleyErrorHolder);
                        callback.onNetWorkError(volleyErrorHolder);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        super.onSuccess(object);
                        // The cache is updated before the caller's onSuccess, so reading getEntity
                        // there already shows this page merged. The type field serves as the cache
                        // key.
                        cacheBrandEntity(brandParam.page, (BrandResultEntity) object,
                                brandParam.type, brandParam.warehouse, brandParam.provinceId);

                        callback.onSuccess(object);
                    }
                });
    }

    /**
     * 获取对应品牌Id的商品列表
     *
     * @param brandsGoodsParam
     * @param callback
     */
    public void getGoodsList(BrandsGoodsParam brandsGoodsParam, BaseApiCallback callback) {
        Map<String, String> allRequestParamMap = FinalApplication.getUserSecretMap();

        ApiRequestUtil.getRequestWithMap("https://api.store.example/vsp/personalStore/goodsList", brandsGoodsParam,
                allRequestParamMap,
                BrandsGoodsResult.class, callback);
    }

    /**
     * Returns the live list, not a copy. It stays empty until a type 1 getPersonalGoods call
     * succeeds.
     */
    public List getStorehouseGoods() {
        return storehouseGoods;
    }

    public List getShelvesGoods() {
        return shelvesGoods;
    }

    /**
     * Reports only by local broadcast: type 2 uses the shelves action, type 1 the storehouse
     * action, and any other type sends an intent with no action. KEY_ERR_TYPE is 0 on success, 1
     * on network error and 2 on other failures. Both error cases add the status under
     * KEY_ERR_STATUS.
     */
    public void getPersonalGoods(final int type,String warehouse){
        ApiRequestUtil.getRequestWithMap("https://api.store.example/vsp/personalStore/getPersonalGoods", new StoreGoodsParam(type,warehouse),
                FinalApplication.getUserSecretMap(),
                StoreGoodsResult.class, new BaseApiCallback() {
                    @Override
                    public void onFailed(VipAPIStatus volleyErrorHolder) {
                        super.onFailed(volleyErrorHolder);
                        Intent successIntent=new Intent();
                        successIntent.putExtra("KEY_ERR_TYPE",2);
                        successIntent.putExtra("KEY_ERR_STATUS",volleyErrorHolder);
                        if(type==2){
                            successIntent.setAction("ACTION_GOODS_SHELVES_DATA_UPDATED");
                        }else if(type==1){
                            successIntent.setAction("ACTION_GOODS_STOREHOUSE_DATA_UPDATED");
                        }
                        LocalBroadcastHelper.sendLocal(successIntent);
                    }

                    @Override
                    public void onNetWorkError(VipAPIStatus volleyErrorHolder) {
                        super.onNetWorkError(volleyErrorHolder);
                        Intent successIntent=new Intent();
                        successIntent.putExtra("KEY_ERR_TYPE",1);
                        successIntent.putExtra("KEY_ERR_STATUS",volleyErrorHolder);
                        if(type==2){
                            successIntent.setAction("ACTION_GOODS_SHELVES_DATA_UPDATED");
                        }else if(type==1){
                            successIntent.setAction("ACTION_GOODS_STOREHOUSE_DATA_UPDATED");
                        }
                        LocalBroadcastHelper.sendLocal(successIntent);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        super.onSuccess(object);
                        Intent successIntent=new Intent();
                        successIntent.putExtra("KEY_ERR_TYPE",0);
                        if(type==2){
                            // A null result keeps the previous list but still broadcasts success.
                            // Otherwise the list is cleared and refilled in place, so anyone
                            // holding the getter's reference sees the new goods. The storehouse
                            // branch below works the same way.
                            if(object!=null) {
                                shelvesGoods.clear();
                                shelvesGoods.addAll((List) object);
                            }
                            successIntent.setAction("ACTION_GOODS_SHELVES_DATA_UPDATED");
                        }else if(type==1){
                            if(object!=null) {
                                storehouseGoods.clear();
                                storehouseGoods.addAll((List) object);
                            }
                            successIntent.setAction("ACTION_GOODS_STOREHOUSE_DATA_UPDATED");
                        }
                        // The broadcast is sent after the list update, so receivers can read the
                        // getter right away.
                        LocalBroadcastHelper.sendLocal(successIntent);
                    }
                });

    }

    /**
     * 商品上架到我的店铺
     *
     * @param exhibitAllParam
     * @param callback
     */
    public void groundAllGoods(ExhibitAllParam exhibitAllParam, BaseApiCallback callback) {
        ApiRequestUtil.getRequestWithMap("https://api.store.example/vsp/personalStore/groundingAllGoods", exhibitAllParam,
                FinalApplication.getUserSecretMap(),
                CommonStringResult.class, callback);
    }

    /**
     * 申领当前活动的优惠券
     *
     * @param applyCouponParam
     * @param requestMap
     * @param apiCallback
     */
    public void applyCoupon(ApplyCouponParam applyCouponParam, Map<String, String> requestMap, BaseApiCallback apiCallback) {
        // The coupon calls take the request map from the caller, not from
        // FinalApplication.getUserSecretMap(), so the caller chooses which parameters go with the
        // request.
        ApiRequestUtil.getRequestWithMap("https://api.store.example/vsp/coupon/applyCoupon", applyCouponParam,
                requestMap, ApplyCouponResult.class, apiCallback);
    }

    /**
     * 查询我的优惠券列表
     *
     * @param getCouponParam
     * @param requestMap
     * @param apiCallback
     */
    public void getCoupons(GetCouponParam getCouponParam, Map<String, String> requestMap, BaseApiCallback apiCallback) {
        ApiRequestUtil.getRequestWithMap("https://api.store.example/vsp/coupon/getCoupons", getCouponParam, requestMap, GetCouponResult.class,
                apiCallback);
    }

    /**
     * 领券
     *
     * @param spreadCouponParam
     * @param requestMap
     * @param apiCallback
     */
    public void getSpreadCoupon(SpreadCouponParam spreadCouponParam, Map<String, String> requestMap, BaseApiCallback apiCallback) {
        ApiRequestUtil.getRequestWithMap("https://api.store.example/vsp/coupon/getCoupon", spreadCouponParam, requestMap, SpreadCouponResult.class,
                apiCallback);
    }

}
