/*
 * Link-share middle page. It shows the brand logo or share image with the title, the recommend
 * text and a command view. The first refresh() fills these views and selects the channels for
 * content type "7". Later refreshes only update the stored data through the base class. The share
 * button, or startShare(), builds a CommonShareVo from the selected channels with the current
 * recommend text and hands it to ShareController. Tracking extras are labelled with the link
 * promotion type and include the share code and coupon fields.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import app.share.host.ShareReadyListener;

import resources.R;

import app.share.ui.ShareActions;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.image.FrescoHelper;

import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.commons.image.compat.ScaleTypeProvider;
import com.jalsalia.vswxk.main.controller.ShareController;
import com.jalsalia.vswxk.main.model.entity.CommonShareVo;
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param;
import com.jalsalia.vswxk.main.ui.helper.CouponMiddleShareHelper;
import com.jalsalia.vswxk.main.ui.view.PromotionCommandView;
import com.jalsalia.vswxk.main.ui.view.ShareCopyLinkOrCommandView;

import java.util.HashMap;

/**
 * 链接分享中间页
 */
public class NewShareCreateLinkFragment extends NewBaseShareFragment implements ShareActions {
    private VipImageView mProductImg;
    private ShareCopyLinkOrCommandView shareCopyLinkOrCommandView;
    private TextView mShareDescript;
    private TextView mShareBtn;
    private PromotionCommandView promotionCommandView;
    private TextView mCopyContentText;
    /**
     * Share button starts a share with no ready listener. The copy button copies the recommend
     * text and reports a "link_whole" event with the current extras.
     */
    private final OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            int id = v.getId();
            if (id == R.id.share_btn) {
                shareLink(null);
            } else if (id == R.id.copy_content_text) {
                copyRecommendText("链接");
                shareCopyLinkOrCommandView.reportEvent("link_whole", "链接", customExtentMap());
            }
        }
    };

    private void initCommandView() {
        // Fills the command view with the material's command, the ad code, the link label and the
        // share code, but only while the fragment is active and material exists.
        if (FragmentUtils.isActive(this, fragmentActivity) && middlePageInfo != null && middlePageInfo.material != null) {
            AdpCommonShareModel.AdpCommonShareMaterialModel shareMaterialModel = middlePageInfo.material;
            String command = shareMaterialModel.command;
            promotionCommandView.initData(command, shareInfoV2Param.adCode, "链接", shareMaterialModel.shareCode);
        }
    }

    @Override
    protected HashMap<String, String> customExtentMap() {
        // Built fresh on every call, so it always reflects the current middlePageInfo. When the
        // host has coupons, coupon fields from appendCouponEventExtras() are added.
        HashMap<String, String> extentMap = new HashMap<String, String>();
        extentMap.put("promotion_type", "链接");
        if (middlePageInfo != null && middlePageInfo.material != null) {
            AdpCommonShareModel.AdpCommonShareMaterialModel adpCommonShareMaterialModel = middlePageInfo.material;
            extentMap.put("share_code", adpCommonShareMaterialModel.shareCode);
        }
        appendCouponEventExtras(extentMap);
        return extentMap;
    }

    private void loadShareInfoNewEntityData() {
        refreshView();
    }

    private void refreshView() {
        if (middlePageInfo != null && middlePageInfo.material != null) {
            AdpCommonShareModel.AdpCommonShareMaterialModel shareInfoEntity = middlePageInfo.material;
            //调整图片显示
            if (!TextUtils.isEmpty(shareInfoEntity.brandLogo)) {
                // A brand logo is shown with fit-center scaling. Without one, the share image
                // loads with default options.
                FrescoHelper.urlRequest(middlePageInfo.material.brandLogo).options().scaleType(ScaleTypeProvider.fitCenter).done().into(mProductImg);
            } else {
                FrescoHelper.urlRequest(middlePageInfo.material.shareImage).into(mProductImg);
            }
            mShareDescript.setText(middlePageInfo.material.shareTitle);
        }
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.share_fragment_share_create_link_new;
    }

    @Override
    protected void initView(View rootView) {
        mProductImg = rootView.findViewById(R.id.product_img);
        shareCopyLinkOrCommandView = rootView.findViewById(R.id.share_copy_link_or_command_view);
        mShareDescript = rootView.findViewById(R.id.share_descript);
        mShareBtn = rootView.findViewById(R.id.share_btn);
        promotionCommandView = rootView.findViewById(R.id.promotion_command_view);
        mCopyContentText = rootView.findViewById(R.id.copy_content_text);
        mRecommendTextView = rootView.findViewById(R.id.recommend_text);
        ScrollView scrollView = rootView.findViewById(R.id.scroll_view);
        // Lets the scroll view take focus before its children, so focus can stay on it rather than
        // on the editable recommend text.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusableInTouchMode(true);

        // When the coupon helper is enabled, the copy-link view and the share button are both
        // hidden.
        if (CouponMiddleShareHelper.INSTANCE.isEnabled()) {
            shareCopyLinkOrCommandView.setVisibility(View.GONE);
            mShareBtn.setVisibility(View.GONE);
        } else {
            shareCopyLinkOrCommandView.setVisibility(View.VISIBLE);
            mShareBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        mShareBtn.setOnClickListener(onMultiClickListener);
        mCopyContentText.setOnClickListener(onMultiClickListener);
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        // The base does nothing here; views are filled from refresh() instead.
        super.initData(view, savedInstanceState);
    }

    @Override
    protected void initRecText() {
        // Unlike the base version, this uses shareText only and ignores wxShareText and the
        // short-link tips. It marks isInit while active even when no material is present.
        if (FragmentUtils.isActive(this, fragmentActivity)) {
            if (mRecommendTextView != null) {
                if (middlePageInfo != null && middlePageInfo.material != null) {
                    mRecommendTextView.setText(middlePageInfo.material.shareText);
                }
            }

            isInit = true;
        }
    }

    @Override
    public void refresh(AdpCommonShareModel.AdpCommonShareMiddlePageModel info, ShareInfoV2Param param) {
        super.refresh(info, param);
        // Runs once. Later refreshes leave the views as they are. updateSupportChannel("7") must
        // run before any share, or getNewCommonShareModel() returns null and sharing silently does
        // nothing.
        if (!isInit) {
            loadShareInfoNewEntityData();
            initRecText();
            initCommandView();
            updateSupportChannel("7");
        }
    }

    private void shareLink(ShareReadyListener shareReadyListener) {
        // Empty image arguments keep the material's own share and routine images.
        CommonShareVo commonShareVo = getNewCommonShareModel("", "");
        if (commonShareVo != null) {
            String originId = "";
            if (shareInfoV2Param != null) {
                originId = shareInfoV2Param.localOriginId;
            }
            String eventObject = getExtendEventObject();
            // The current recommend text, including user edits, travels with the share as its copy
            // text.
            commonShareVo._copyText = mRecommendTextView.getText().toString();
            ShareController.getInstance().startCommonNormalShare(getActivity(), commonShareVo, originId, 5, eventObject, false, false, null, shareReadyListener);
        }
    }

    @Override
    public CommonShareVo getCurCommonShareVo() {
        // Builds a new object on each call, so callers do not share channel models.
        return getNewCommonShareModel("", "");
    }

    @NonNull
    @Override
    public String getShareUrl() {
        // Falls back to "" when there is no material; toCopyLink() copies this value.
        if (middlePageInfo != null && middlePageInfo.material != null) {
            return middlePageInfo.material.shareUrl;
        }
        return "";
    }

    @Override
    public void startShare(ShareReadyListener shareReadyListener) {
        // Same path as the share button, but passes the caller's listener through to
        // ShareController.
        shareLink(shareReadyListener);
    }

    @Override
    String getPromotionName() {
        // Label used in this page's copy-event tracking.
        return "链接";
    }
}
