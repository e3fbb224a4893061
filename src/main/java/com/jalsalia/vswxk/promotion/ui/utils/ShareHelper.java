/*
 * Static helpers for sharing products. shareProduct chooses between a native product-share route,
 * an H5 product detail page and a server request for share data. requestCommonShare and
 * requestAndStartShare both call ShareInfoV2Api but differ in what they do with the CommonShareVo:
 * the first hands it to the caller's function, the second starts ShareController's common share.
 * buildShareParam prepares the request parameters, and convertGoodsToShareResults maps goods list
 * items to share model entries.
 */
package com.jalsalia.vswxk.promotion.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.arch.core.util.Function;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel;
import com.jalsalia.purchase.shareagent.utils.Constants;
import com.jalsalia.vswxk.base.utils.UrlUtils;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.ShareController;
import com.jalsalia.vswxk.main.model.entity.CommonShareVo;
import com.jalsalia.vswxk.main.model.entity.ConfiGoodsEntity;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param;
import com.jalsalia.vswxk.main.ui.util.PromoteJumpUtil;

import app.config.PermissionConfig;

import share.ShareInfoV2Api;

import java.util.ArrayList;
import java.util.List;

public abstract class ShareHelper {

    /**
     * Returns null, not an empty list, for a null or empty input. Each element must be a
     * GoodsListItemVo, or the cast throws ClassCastException. The image prefers whiteImage and
     * falls back to smallImage when whiteImage is empty.
     */
    public static ArrayList convertGoodsToShareResults(List goodsList) {
        if (CollectionUtils.isEmpty(goodsList)) return null;

        ArrayList<AdpCommonShareModel.GoodsResult> resultList
                = new ArrayList<AdpCommonShareModel.GoodsResult>(goodsList.size());
        for (int i = 0, count = goodsList.size(); i < count; i++) {
            GoodsListQueryEntity.GoodsListItemVo goodsItem
                    = (GoodsListQueryEntity.GoodsListItemVo) goodsList.get(i);
            AdpCommonShareModel.GoodsResult goodsResult = new AdpCommonShareModel.GoodsResult();
            goodsResult.name = goodsItem.name;
            goodsResult.marketPrice = goodsItem.marketPrice;
            goodsResult.customerRecommendedReason = goodsItem.customerRecommendedReason;
            goodsResult.vipPrice = goodsItem.vipPrice;
            goodsResult.priceTag = goodsItem.priceTag;
            goodsResult.smallImage = !TextUtils.isEmpty(goodsItem.whiteImage)
                    ? goodsItem.whiteImage : goodsItem.smallImage;
            goodsResult.logoUrl = goodsItem.brandLogoFull;

            resultList.add(goodsResult);
        }

        return resultList;
    }

    /**
     * Has three outcomes. When native landing is off or does not apply, share info is requested.
     * When it applies and a goods id can be parsed from landUrl, the app routes to the native
     * product_share page with the entry's tracking fields. Otherwise the H5 product detail opens.
     * withLoading is passed on as showDialog, so a false value also means requestAndStartShare
     * does not start the share.
     */
    public static void shareProduct(
            final Activity activity, MainJumpEntity mainJumpEntity,
            boolean withLoading, String landUrl, ShareInfoV2Param param, ConfiGoodsEntity configGoodsEntity) {
        if (!isNativeProductEnabled(landUrl, configGoodsEntity)) {
            requestAndStartShare(activity, param, withLoading);
        } else {
            String goodsIdNative = PromoteJumpUtil.parseGoodsId(landUrl);
            if (!TextUtils.isEmpty(goodsIdNative)) {
                UrlRouterParams routerParams = new UrlRouterParams();
                routerParams.pageUrl = "wxkrouter://shopping/product_share";
                // entryId is fixed to "0", and origin takes the entry's originid.
                routerParams.getParamMap().put("productId", goodsIdNative);
                routerParams.getParamMap().put("entryId", "0");
                routerParams.getParamMap().put("adCode", mainJumpEntity.adCode);
                routerParams.getParamMap().put("entranceInfo", mainJumpEntity.entranceInfo);
                routerParams.getParamMap().put("schemeCode", mainJumpEntity.schemeCode);
                routerParams.getParamMap().put("origin", mainJumpEntity.originid);
                UrlRouterManager.getInstance().startRoute(activity, routerParams);
            } else {
                openProductDetail(mainJumpEntity, "H5", landUrl);
            }
        }
    }

    /**
     * Does nothing without an entry. The destination URL, an empty productId and the page origin
     * are set on the clone, not on mainJumpEntity, before the detail request.
     */
    private static void openProductDetail(MainJumpEntity mainJumpEntity,
                                          String pageOrigin, String originalLink) {
        if (mainJumpEntity == null) {
            return;
        }

        MainJumpEntity jumpEntity = (MainJumpEntity) mainJumpEntity.clone();
        jumpEntity.destUrl = originalLink;
        jumpEntity.productId = "";
        jumpEntity.pageOrigin = pageOrigin;

        Context context = BaseApplication.getAppContext();

        MainController.requestDetailInfo(context, jumpEntity);
    }

    /**
     * True only when the config exists, landUrl is nonempty, goodsLandNativeSwitchOn is set and
     * PromoteJumpUtil recognises landUrl as a native goods URL. A null config turns native
     * handling off.
     */
    public static boolean isNativeProductEnabled(
            String landUrl, ConfiGoodsEntity configGoodsEntity
    ) {
        if (configGoodsEntity == null) {
            return false;
        }
        return !TextUtils.isEmpty(landUrl) &&
                configGoodsEntity.goodsLandNativeSwitchOn &&
                PromoteJumpUtil.isNativeGoodsUrl(landUrl);
    }

    /**
     * callback receives null on failure or network error, and the CommonShareVo on success with
     * responseCode 1. It is not called at all when the code is not 1 or the data has another type.
     * Toasts for failure and network error appear only when showDialog is true.
     */
    public static void requestCommonShare(final Activity activity,
                                          final ShareInfoV2Param param,
                                          final boolean showDialog,
                                          final Function<CommonShareVo, ?> callback) {
        if (showDialog) {
            ProgressDialogHelper.showDialog(activity);
        }

        ShareInfoV2Api.getInstance().requestShareInfoV2(param, new BaseApiCallback() {
            @Override
            public void onFailed(Object data, int responseCode, String message) {
                if (showDialog) {
                    ProgressDialogHelper.dismissDialog();
                    ToastUtils.showLongToast(message);
                }
                if (callback != null) {
                    callback.apply(null);
                }
            }

            @Override
            public void onSuccess(Object data, int responseCode, String message) {
                if (showDialog) {
                    ProgressDialogHelper.dismissDialog();
                }
                // A success delivery whose responseCode is not 1 counts as a business error: its
                // message is always shown, whatever showDialog is.
                if (responseCode != 1) {
                    ToastUtils.showLongToast(message);
                } else {
                    if (callback != null && data instanceof CommonShareVo) {
                        callback.apply((CommonShareVo) data);
                    }
                }
            }

            @Override
            public void onNetWorkError(VipAPIStatus status) {
                if (showDialog) {
                    ProgressDialogHelper.dismissDialog();
                    ToastUtils.showLongToast(status.getMessage());
                }

                if (callback != null) {
                    callback.apply(null);
                }
            }
        });
    }

    /**
     * Makes the same request as requestCommonShare but ends in ShareController.startCommonShare,
     * which runs only when showDialog is true. With showDialog false, a successful response opens
     * nothing and errors show nothing.
     */
    public static void requestAndStartShare(final Activity activity,
                                            final ShareInfoV2Param param,
                                            final boolean showDialog
    ) {
        if (showDialog) {
            ProgressDialogHelper.showDialog(activity);
        }

        ShareInfoV2Api.getInstance().requestShareInfoV2(param, new BaseApiCallback() {
            @Override
            public void onFailed(Object data, int responseCode, String message) {
                if (showDialog) {
                    ProgressDialogHelper.dismissDialog();
                    ToastUtils.showLongToast(message);
                }
            }

            @Override
            public void onSuccess(Object data, int responseCode, String message) {
                if (showDialog) {
                    ProgressDialogHelper.dismissDialog();
                }
                if (responseCode != 1) {
                    ToastUtils.showLongToast(message);
                } else {
                    if (data instanceof CommonShareVo) {
                        CommonShareVo commonShareVo = (CommonShareVo) data;
                        if (showDialog) {
                            ShareController.getInstance().startCommonShare(
                                    activity, commonShareVo, param);
                        }
                    }
                }
            }

            @Override
            public void onNetWorkError(VipAPIStatus status) {
                if (showDialog) {
                    ProgressDialogHelper.dismissDialog();
                    ToastUtils.showLongToast(status.getMessage());
                }
            }
        });
    }

    /**
     * UrlUtils strips the common parameters from landUrl. shareType is entry 2 of
     * PermissionConfig.channelTypes, and the owner is the NORMAL_SHARE enum name.
     */
    public static ShareInfoV2Param buildShareParam(String adCode, String landUrl, int originid, String localOriginId) {
        ShareInfoV2Param param = new ShareInfoV2Param();
        param.adCode = adCode;
        param.landUrl = UrlUtils.removeCommonParams(landUrl);
        param.shareType = PermissionConfig.channelTypes[2];
        param.localShareOwner = Constants.SHARE_OWNER_ENUM.NORMAL_SHARE.toString();
        // originid 1 maps to "3" and 2 maps to "27"; any other value uses the given localOriginId,
        // which is therefore ignored for 1 and 2.
        if (originid == 1) {
            param.localOriginId = "3";
        } else if (originid == 2) {
            param.localOriginId = "27";
        } else {
            param.localOriginId = localOriginId;
        }
        return param;
    }
}
