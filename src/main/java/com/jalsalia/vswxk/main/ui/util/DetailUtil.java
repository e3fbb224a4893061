/*
 * Decides whether a goods jump opens the native detail page or a generic page jump.
 * getDetailConfig builds the settings from preferences: an on/off switch and a list of URL regular
 * expressions. goToNativeDetail asks MainController for detail info when a product id is present.
 * It falls back to analyUrlDetail when there is no product id, or when the old-style handler gets
 * a code other than 2. analyUrlDetail tries the URL patterns, and every dead end ends in
 * MainJumpController.pageJump.
 */
package com.jalsalia.vswxk.main.ui.util;

import android.content.Context;
import android.text.TextUtils;

import com.utils.AppTrayPrefUtils;
import com.synerel.sdk.session.common.utils.StringHelper;
import com.jalsalia.vswxk.base.constants.PreferenceKey;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.model.entity.ConfiGoodsEntity;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;

import java.util.Arrays;
import java.util.List;

/**
 * 详情页跳转帮助类
 */
public class DetailUtil {
    /**
     * 判断是不是详情页链接
     *
     * @param _confiGoodsEntity
     * @param _url
     * @return
     */
    public static boolean isProductPatternMatcher(ConfiGoodsEntity _confiGoodsEntity, String _url) {
        // Returns true on the first pattern that matches the URL. Returns false when the config is
        // null, the switch is off or the list is null or empty.
        boolean isProductMatch = false;
        if (_confiGoodsEntity != null && _confiGoodsEntity.goodsLandNativeSwitchOn
                && _confiGoodsEntity.goodsUrlRegExList != null && _confiGoodsEntity.goodsUrlRegExList.size() > 0) {
            for (String regualStr : _confiGoodsEntity.goodsUrlRegExList) {
                isProductMatch = StringHelper.isPatternMatcher(regualStr, _url);
                if (isProductMatch) {
                    break;
                }
            }
        }
        return isProductMatch;
    }

    /**
     * 跳转商品详情页
     *
     * @param jumpEntity
     * @param context
     * @param confiGoodsEntity
     */
    public static void goToNativeDetail(final MainJumpEntity jumpEntity, final Context context, final ConfiGoodsEntity confiGoodsEntity) {
        if (jumpEntity != null) {
            if (confiGoodsEntity != null) {
                if (confiGoodsEntity.goodsLandNativeSwitchOn) {
                    if (!TextUtils.isEmpty(jumpEntity.productId)) {
                        MainController.requestDetailInfo(context, jumpEntity, new MainController.INavitvePageInterface() {
                            @Override
                            public void handleOldStyle(int code) {
                                // In the old-style handler, code 2 jumps straight to the generic
                                // page, and any other code retries through URL pattern matching.
                                if (code != 2) {
                                    analyUrlDetail(jumpEntity, context, confiGoodsEntity);
                                } else {
                                    MainJumpController.pageJump(context, jumpEntity);
                                }
                            }

                            @Override
                            public void actionEventHandle() {
                            }
                        });
                    } else {
                        analyUrlDetail(jumpEntity, context, confiGoodsEntity);
                    }
                } else {
                    // With the switch off, or with no config at all, the jump is always generic.
                    MainJumpController.pageJump(context, jumpEntity);
                }
            } else {
                MainJumpController.pageJump(context, jumpEntity);
            }
        }
    }

    /**
     * 解析链接
     *
     * @param jumpEntity
     * @param context
     * @param confiGoodsEntity
     */
    public static void analyUrlDetail(final MainJumpEntity jumpEntity, final Context context, ConfiGoodsEntity confiGoodsEntity) {
        // jumpEntity must not be null, because destUrl is read without a check. On a pattern hit,
        // the detail request's old-style handler falls back to the generic jump whatever the code.
        if (DetailUtil.isProductPatternMatcher(confiGoodsEntity, jumpEntity.destUrl)) {

            MainController.requestDetailInfo(context, jumpEntity, new MainController.INavitvePageInterface() {
                @Override
                public void handleOldStyle(int code) {
                    MainJumpController.pageJump(context, jumpEntity);
                }

                @Override
                public void actionEventHandle() {
                }
            });
        } else {
            MainJumpController.pageJump(context, jumpEntity);
        }
    }


    /**
     * 获取本地配置
     */
    public static ConfiGoodsEntity getDetailConfig(Context context) {
        // Starts from a fresh entity, so defaults hold when reading fails. The switch is true when
        // its key is absent, and the pattern list is left unset when no string is stored.
        ConfiGoodsEntity confiGoodsEntity = new ConfiGoodsEntity();
        try {
            boolean isCanTODetail = AppTrayPrefUtils.getSharedBoolean(context, PreferenceKey.KEY_DETAIL_CONFIG, true);
            confiGoodsEntity.goodsLandNativeSwitchOn = isCanTODetail;
            String regularStr = AppTrayPrefUtils.getSharedString(context, PreferenceKey.KEY_DETAIL_REGULARSTRING);
            if (!TextUtils.isEmpty(regularStr)) {
                // Patterns are stored as one string separated by a literal dollar sign, so "x$y$"
                // yields the patterns x and y; trailing empty parts are dropped. Arrays.asList
                // gives a fixed-size list, so adding to it later throws.
                String[] regularArray = regularStr.split("\\$");
                List<String> regularList = Arrays.asList(regularArray);
                confiGoodsEntity.goodsUrlRegExList = regularList;
            }
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return confiGoodsEntity;
    }
}
