/*
 * Entry point for store features, held as one eagerly created singleton. Request methods build a
 * request-parameter object and hand it, along with the caller's callback, to the StoreManager
 * singleton. Calls tied to the user (coupons and store info) also pass the signing map from
 * FinalApplication.getUserSecretMap(). The static start methods build explicit Intents and use
 * StoreIntentConstans keys for the extras. requestSpreadCoupon and doExhibitAllGoods show a
 * progress dialog and dismiss it on every exit path. The cached-goods getters start a fetch
 * whenever StoreManager has no list.
 */
package com.jalsalia.vswxk.store.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.base.ui.widget.dialog.SimpleProgressDialog;
import com.jalsalia.vswxk.main.model.entity.CommonWebInfoEntity;
import com.jalsalia.vswxk.store.config.StoreIntentConstans;
import com.jalsalia.vswxk.store.manager.StoreManager;
import com.jalsalia.vswxk.store.manager.WareManager;
import com.jalsalia.vswxk.store.model.entity.BrandResultEntity;
import com.jalsalia.vswxk.store.model.entity.CouponEntity;
import com.jalsalia.vswxk.store.model.entity.CouponSpreadEntity;
import com.jalsalia.vswxk.store.model.entity.ProductEntity;
import com.jalsalia.vswxk.store.model.entity.StoreInfoEntity;
import com.jalsalia.vswxk.store.model.request.AddStoreGoodsParam;
import com.jalsalia.vswxk.store.model.request.ApplyCouponParam;
import com.jalsalia.vswxk.store.model.request.BrandParam;
import com.jalsalia.vswxk.store.model.request.BrandsGoodsParam;
import com.jalsalia.vswxk.store.model.request.ExhibitAllParam;
import com.jalsalia.vswxk.store.model.request.GetCouponParam;
import com.jalsalia.vswxk.store.model.request.GetStoreInfoParam;
import com.jalsalia.vswxk.store.model.request.ModifyStoreInfoParam;
import com.jalsalia.vswxk.store.model.request.SpreadCouponParam;
import com.jalsalia.vswxk.store.ui.activity.StoreCommonWebActivity;
import com.jalsalia.vswxk.store.ui.activity.VipCompleteStoreInfoActivity;
import com.jalsalia.vswxk.store.ui.activity.VipProductActivity;
import com.jalsalia.vswxk.store.ui.activity.VipStoreInfoActivity;

import java.util.List;
import java.util.Map;

public class StoreController {

    /**
     * Created when the class loads, so getInstance always returns this same object without any
     * locking.
     */
    private static final StoreController mController = new StoreController();

    public static StoreController getInstance() {
        return mController;
    }


    /**
     * The arguments are reordered for BrandParam, which takes page before pageSize. For example,
     * pageSize 20 and page 3 become BrandParam(3, 20, ...).
     */
    public void requestBrandData(int pageSize, int page, int channel_typeid, int provinceid, String warehouse,
                                 String proxySn, VipAPICallback callBack) {
        BrandParam param = new BrandParam(page, pageSize, channel_typeid, warehouse, provinceid, proxySn);
        StoreManager.getInstance().requestBrandData(param, callBack);
    }

    /**
     * This check has a side effect and is not a pure query. When StoreManager reports the entry
     * for this channel, warehouse and province as stale, that entry is cleared before true is
     * returned. A false result leaves the cache as it was.
     */
    public boolean isBrandNeedUpdate(int channel_typeid, String warehouse, int provinceid) {
        boolean needupdate = StoreManager.getInstance().isBrandNeedUpdate(channel_typeid, warehouse, provinceid);
        if (needupdate) {
            StoreManager.getInstance().clearCachedChannelBrandData(channel_typeid, warehouse, provinceid);
        }
        return needupdate;
    }

    /**
     * Reads the entry using the same channel, warehouse and province key that isBrandNeedUpdate
     * checks and clears.
     */
    public BrandResultEntity getCachedChannelBrandData(int channel_typeid, String warehouse, int provinceid) {
        return StoreManager.getInstance().getCachedChannelBrandData(channel_typeid, warehouse, provinceid);
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
     * Context such as the application context; without it, startActivity throws. The brand,
     * province and warehouse values travel as extras under StoreIntentConstans keys.
     */
    public static void startVipProductsActivity(Context context, int brandId, int provinceId, String warehouse) {
        Intent intent = new Intent();
        intent.setClass(context, VipProductActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(StoreIntentConstans.KEY_BRANDID, brandId);
        intent.putExtra(StoreIntentConstans.KEY_PROVINCEID, provinceId);
        intent.putExtra(StoreIntentConstans.KEY_WAREHOUSE, warehouse);
        context.startActivity(intent);
    }

    public static void startVipStoreInfoActivity(Context context, StoreInfoEntity storeInfo) {
        Intent intent = new Intent();
        intent.setClass(context, VipStoreInfoActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The key is a bare literal and not a StoreIntentConstans field, so the receiving screen
        // has to read the same literal.
        intent.putExtra("STORE_INFO_ENTITY_KEY", storeInfo);
        context.startActivity(intent);
    }

    /**
     * 启动店铺信息完善界面
     */
    public final static void startVipCompleteStoreInfoActivity(Context context) {
        // Sends no extras, so the receiving screen has to load store info on its own.
        Intent intent = new Intent();
        intent.setClass(context, VipCompleteStoreInfoActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Builds a URL-type web descriptor from the product's cpsUrl and goodName. Both that
     * descriptor and the product itself are sent, so the web screen gets the link and the product.
     * A null product throws NullPointerException.
     */
    public static void startProductWebShow(Context context, ProductEntity productsEntity) {
        Intent intent = new Intent();
        intent.setClass(context, StoreCommonWebActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        CommonWebInfoEntity webInfo = new CommonWebInfoEntity();
        webInfo.datatype = CommonWebInfoEntity.DataType.URL;
        webInfo.linkUrl = productsEntity.cpsUrl;
        webInfo.title = productsEntity.goodName;
        intent.putExtra(StoreIntentConstans.KEY_PRODUCTS_ENTITY, productsEntity);
        intent.putExtra(StoreIntentConstans.KEY_COMMONWEBINFO_ENTITY, webInfo);
        context.startActivity(intent);

    }

    /**
     * 普通的web浏览页面
     *
     * @param context 上下文
     * @param linkUrl 需要浏览页面
     * @param title   标题
     */
    public static void startCommonWebShow(Context context, String linkUrl, String title) {
        // Works like startProductWebShow but sends no product extra, so the receiving screen finds
        // nothing under KEY_PRODUCTS_ENTITY.
        Intent intent = new Intent();
        intent.setClass(context, StoreCommonWebActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        CommonWebInfoEntity webInfo = new CommonWebInfoEntity();
        webInfo.datatype = CommonWebInfoEntity.DataType.URL;
        webInfo.linkUrl = linkUrl;
        webInfo.title = title;
        intent.putExtra(StoreIntentConstans.KEY_COMMONWEBINFO_ENTITY, webInfo);
        context.startActivity(intent);
    }


    /**
     * 获取仓库商品数据
     */

    public List<Object> getStoreHouseGoodsData() {
        // A null list means nothing is cached yet. In that case a fetch for shelves state 1
        // starts, but null is still returned, because nothing here waits for the request to
        // finish.
        List<Object> list = StoreManager.getInstance().getStoreHouseGoodsData();
        if (list == null) {
            requestStoreGoods(1);
        }
        return list;
    }


    /**
     * 获取上架商品数据
     */
    public List<Object> getShelvesGoodsData() {
        // Same pattern as the warehouse getter, but with shelves state 2. The caller gets null
        // when nothing is cached.
        List<Object> list = StoreManager.getInstance().getShelvesGoodsData();
        if (list == null) {
            requestStoreGoods(2);
        }
        return list;
    }

    public void requestStoreGoods(int shelvesstate) {

        // Uses the current warehouse from WareManager and takes no callback, so StoreManager alone
        // handles the result.
        StoreManager.getInstance().requestStoreGoods(shelvesstate, WareManager.getWare_house());
    }

    public void requestBrandsGoodsData(int brandid, int pageSize, int page, int provinceid, String warehouse, String proxySn,
                                       VipAPICallback apiCallback) {
        // Same page and pageSize reordering as requestBrandData.
        BrandsGoodsParam param = new BrandsGoodsParam(brandid, page, pageSize, warehouse, provinceid, proxySn);
        StoreManager.getInstance().requestBrandsGoodsData(param, apiCallback);

    }

    public void requestBrandsGoodsData(int brandid, int pageSize, int page, int provinceid, String warehouse, String proxySn, int sort, int filterstock, VipAPICallback apiCallback) {
        // This overload also sends the sort code and stock filter. The shorter overload leaves
        // those to the constructor without them.
        BrandsGoodsParam param = new BrandsGoodsParam(brandid, page, pageSize, warehouse, provinceid, proxySn, sort, filterstock);
        StoreManager.getInstance().requestBrandsGoodsData(param, apiCallback);
    }

    public void getCouponData(VipAPICallback apiCallback) {
        // The parameter object is empty; the request is identified only by the user signing map.
        GetCouponParam param = new GetCouponParam();
        Map<String, String> signStrings = FinalApplication.getUserSecretMap();
        StoreManager.getInstance().getCouponData(param, signStrings, apiCallback);
    }

    public void applyCoupon(CouponEntity couponEntity, VipAPICallback apiCallback) {
        ApplyCouponParam param = new ApplyCouponParam();
        // Only the coupon code is sent. A null coupon throws NullPointerException.
        param.couponCode = couponEntity.couponCode;
        Map<String, String> signStrings = FinalApplication.getUserSecretMap();
        StoreManager.getInstance().applyCoupon(param, signStrings, apiCallback);
    }

    public void spreadCoupon(CouponEntity couponEntity, VipAPICallback apiCallback) {
        SpreadCouponParam param = new SpreadCouponParam();
        // Sends both the coupon code and the doc code taken from the coupon.
        param.couponCode = couponEntity.couponCode;
        param.docCode = couponEntity.docCode;
        Map<String, String> signStrings = FinalApplication.getUserSecretMap();
        StoreManager.getInstance().spreadCoupon(param, signStrings, apiCallback);
    }

    public void requestSpreadCoupon(final Context context, final CouponEntity couponEntity, final VipAPICallback callback) {
        // The dialog is shown before the input check, so the early return has to dismiss it. For a
        // null coupon, a null code or an empty code, the method returns without ever calling the
        // callback.
        SimpleProgressDialog.show(context);
        if (couponEntity == null || couponEntity.couponCode == null || couponEntity.couponCode.equals("")) {
            SimpleProgressDialog.dismiss();
            return;
        }
        StoreController.getInstance().spreadCoupon(couponEntity, new VipAPICallback() {

            @Override
            public void onSuccess(Object data) {
                SimpleProgressDialog.dismiss();
                CouponSpreadEntity spreadEntity = (CouponSpreadEntity) data;
                // The result is stored on the coupon entity before the callback runs, so the
                // caller can reuse it from there later.
                couponEntity.spreadEntity = spreadEntity;
                callback.onSuccess(spreadEntity);
            }

            @Override
            public void onFailed(VipAPIStatus error) {
                SimpleProgressDialog.dismiss();
                // On failure, only a toast with the server message appears; the caller's callback
                // is not informed.
                ToastUtils.showToast(error.getMessage());
            }

            @Override
            public void onNetWorkError(VipAPIStatus error) {
                SimpleProgressDialog.dismiss();
                // Replaces the error text with the localized network-error string before showing
                // the toast; the callback is again not informed.
                error.message(context.getString(R.string.toast_net_err));
                ToastUtils.showToast(error.getMessage());

            }

        });
    }

    public void getStoreInfo(VipAPICallback apiCallback) {
        GetStoreInfoParam getStoreInfoParam = new GetStoreInfoParam();
        Map<String, String> signStrings = FinalApplication.getUserSecretMap();
        StoreManager.getInstance().getStoreInfo(getStoreInfoParam, signStrings, apiCallback);
    }

    public void modifyStoreInfo(ModifyStoreInfoParam param, VipAPICallback apiCallback) {
        Map<String, String> signStrings = FinalApplication.getUserSecretMap();
        StoreManager.getInstance().modifyStoreInfo(param, signStrings, apiCallback);
    }

    public void modifyStoreProxyStatus(int status, VipAPICallback apiCallback) {
        // A new parameter object with only proxyStatus set. Every other field keeps
        // ModifyStoreInfoParam's defaults.
        ModifyStoreInfoParam param = new ModifyStoreInfoParam();
        param.proxyStatus = status;
        Map<String, String> signStrings = FinalApplication.getUserSecretMap();
        StoreManager.getInstance().modifyStoreInfo(param, signStrings, apiCallback);
    }

    public void doExhibitAllGoods(final Context context, String warehouse) {
        SimpleProgressDialog.show(context);
        ExhibitAllParam param = new ExhibitAllParam(warehouse);
        // There is no caller callback. Each override first runs VipAPICallback's base handling and
        // then dismisses the dialog, and only success shows a fixed toast.
        StoreManager.getInstance().doExhibitAllGoods(param, new VipAPICallback() {

            @Override
            public void onFailed(VipAPIStatus error) {
                super.onFailed(error);
                SimpleProgressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                SimpleProgressDialog.dismiss();
                ToastUtils.showToast("全部上架成功！");
            }

            @Override
            public void onNetWorkError(VipAPIStatus error) {
                super.onNetWorkError(error);
                SimpleProgressDialog.dismiss();
            }

        });
    }

    public void doAddGoods(int procedureType, ProductEntity productEntity, VipAPICallback apiCallback) {
        // The procedure type and the product go into one AddStoreGoodsParam before being handed to
        // StoreManager.
        AddStoreGoodsParam param = new AddStoreGoodsParam(procedureType, productEntity);
        StoreManager.getInstance().doAddGoods(param, apiCallback);
    }


    public void doUpdateStoreGoods(ProductEntity updateEntity, int shelvesstate, VipAPICallback apiCallback) {
        // Unlike the other request methods, this one builds no parameter object; the entity and
        // shelves state go straight to StoreManager.
        StoreManager.getInstance().doUpdateStoreGoods(updateEntity, shelvesstate, apiCallback);
    }

}
