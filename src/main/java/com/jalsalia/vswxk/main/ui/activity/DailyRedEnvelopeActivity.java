/*
 * Shows a configured picture and a share button whose background is a second configured picture,
 * and clicking the button starts a share flow. initData sends two independent getCfgImages
 * requests, each with its own code, and reads each result back by that same code. Failures and
 * network errors in either request are ignored, so the affected view keeps its layout default. The
 * button image is resized to two thirds of the screen width, keeping its aspect ratio, before it
 * becomes the background. A click asks ShareHelper for share data and, when data comes back,
 * builds a share-creation intent and jumps to it.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.image.FrescoHelper;
import app.image.ImageLoadListener;
import app.image.ImageSuccessListener;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.arch.core.util.Function;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.purchase.shareagent.utils.Constants;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.utils.DimenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.crop.Base64Decoder;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.ShareController;
import com.jalsalia.vswxk.main.model.entity.CommonShareVo;
import com.jalsalia.vswxk.main.model.entity.CpsImageConfigVo;
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param;
import com.jalsalia.vswxk.promotion.ui.utils.ShareHelper;

import java.util.Map;

/**
 * 每日红包
 */
public class DailyRedEnvelopeActivity extends BaseCommonActivity {

    private VipImageView img;
    private TextView share;

    @Override
    protected void initView(Bundle savedInstanceState) {
        img = findViewById(ResourceIds2.daily_red_envelope_img);
        share = findViewById(ResourceIds2.daily_red_envelope_share);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // This request only fills img. The second request does not wait for it, and the two may
        // finish in either order.
        MainController.getInstance().getCfgImages("1x6ux5", new BaseApiCallback() {
            @Override
            public void onSuccess(Object o, int i, String s) {
                if (i == 1 && o != null && o instanceof Map) {
                    Map map = (Map) o;
                    if (map != null && map.size() > 0) {
                        CpsImageConfigVo cpsImageConfigVo = (CpsImageConfigVo) map.get("1x6ux5");
                        // An image is loaded only when the config exists and its imagePath is
                        // non-empty.
                        if(cpsImageConfigVo != null && !TextUtils.isEmpty(cpsImageConfigVo.imagePath))
                            FrescoHelper.urlRequest(cpsImageConfigVo.imagePath).into(img);
                    }
                }
            }

            @Override
            public void onFailed(Object o, int i, String s) {

            }

            @Override
            public void onNetWorkError(VipAPIStatus vipAPIStatus) {

            }
        });

        MainController.getInstance().getCfgImages("urclkl", new BaseApiCallback() {
            @Override
            public void onSuccess(Object o, int i, String s) {
                if (i == 1 && o != null && o instanceof Map) {
                    Map map = (Map) o;
                    if (map != null && map.size() > 0) {
                        CpsImageConfigVo cpsImageConfigVo = (CpsImageConfigVo) map.get("urclkl");
                        if(cpsImageConfigVo != null && !TextUtils.isEmpty(cpsImageConfigVo.imagePath))
                            FrescoHelper.urlRequest(cpsImageConfigVo.imagePath).asBitmap().setListener(new ImageSuccessListener() {
                                @Override
                                public void onSuccess(ImageLoadListener.ImageResult imageResult) {
                                    // A missing result or bitmap leaves the button's background
                                    // unchanged.
                                    if(imageResult == null || imageResult.getBitmap() == null)
                                        return;

                                    // The target width is two thirds of the screen width. num is
                                    // the ratio of target width to original width, and the height
                                    // is scaled by the same ratio. For example, a 1080-pixel
                                    // screen gives a width of 720; a 360x120 image then gives num
                                    // = 2 and a 720x240 bitmap.
                                    float width = DimenUtils.getScreenWidth() / 3.0F * 2.0F;
                                    float num = width / imageResult.getWidth();

                                    Bitmap bitmap = Base64Decoder.scale(imageResult.getBitmap(), width, imageResult.getHeight() * num);
                                    // Wraps the scaled bitmap with the activity's resources so it
                                    // can serve as the view background.
                                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);

                                    share.setBackground(drawable);
                                }

                                @Override
                                public void onFailure() {

                                }
                            }).build().fetch();
                    }
                }
            }

            @Override
            public void onFailed(Object o, int i, String s) {

            }

            @Override
            public void onNetWorkError(VipAPIStatus vipAPIStatus) {

            }
        });

    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activity_daily_red_envelope;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Recorded in onStart, so the page view is logged each time the activity becomes visible
        // again.
        CpPage.enter(new CpPage("page_daily_red_envelope"));
    }

    @Override
    protected void initListener() {
        share.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The share request starts before the click event is logged. Both run on each
                // click that reaches onMultiClick.
                share();
                EventTracker.logActivity("active_weixiangke_daily_red_envelope_click");
            }
        });
    }

    private void share() {
        ShareInfoV2Param shareInfoV2Param = new ShareInfoV2Param();
        // The request carries a fixed ad code and share type. It also carries the normal
        // share-owner value as a string and sets _isNeedHideCouponList.
        shareInfoV2Param.adCode = "ns8yemzy";
        shareInfoV2Param.shareType = "dailyRedEnvelope";
        shareInfoV2Param.localShareOwner = Constants.SHARE_OWNER_ENUM.NORMAL_SHARE.toString();
        shareInfoV2Param._isNeedHideCouponList = true;

        ShareHelper.requestCommonShare(this, shareInfoV2Param, true, new Function<CommonShareVo, Void>() {
            @Override
            public Void apply(CommonShareVo input) {
                // A null result ends the flow with no jump and no message. The function always
                // returns null.
                if (input == null) {
                    return null;
                }

                // The intent combines the original request parameters with the commonShareInfo
                // returned in the callback.
                final Intent intent = ShareController.getInstance().getCommonNewShareCreateActivityIntent(DailyRedEnvelopeActivity.this, shareInfoV2Param, input.commonShareInfo);
                JumpIntentController.pageJumpActor(intent, DailyRedEnvelopeActivity.this);
                return null;
            }
        });
    }
}
