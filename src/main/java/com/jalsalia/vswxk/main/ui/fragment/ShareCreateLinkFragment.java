/*
 * Builds the link-sharing page inside a ShareGoodsBaseActivity. initView binds the views and hides
 * the share button and the copy-link view. Nothing is shown until refresh pulls the
 * ShareInfoNewEntity from the host activity and fills the product image, the name, the
 * recommendation selector and the command view. A copy tap sends the selector's recommendation
 * text to the host activity. A share request, from the host through startNormalShare or from the
 * hidden button, packs the entity into a BaseSpreadEntity and hands it to MainController. refresh
 * must come after initView, because refreshView writes into the views bound there.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import app.share.host.ShareReadyListener;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StringRes;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.image.FrescoHelper;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.jalsalia.purchase.shareagent.model.ShareStartEntity;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewBase;
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity;
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsBaseActivity;
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsHelper;
import com.jalsalia.vswxk.main.ui.view.MaterialEditSelectorLayout;
import com.jalsalia.vswxk.main.ui.view.PromotionCommandView;
import com.jalsalia.vswxk.main.ui.view.ShareCopyLinkOrCommandView;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;

import toast.ToastHelper;

public class ShareCreateLinkFragment extends BaseShareFragment implements ShareGoodsBaseActivity.ShareFragmentActions {

    private VipImageView productImg;
    private TextView mshare_descript;
    private TextView mShareBtn;
    private TextView mCopyContentText;
    private PromotionCommandView promotionCommandView;
    private ShareCopyLinkOrCommandView shareCopyLinkOrCommandView;
    private MaterialEditSelectorLayout materialSelectorLayout;
    /**
     * Null until loadShareInfoNewEntityData runs; every method that reads it either guards against
     * null or does nothing useful before a refresh.
     */
    private ShareInfoNewEntity mShareInfoNewEntity;
    /**
     * Becomes true the first time a non-null entity is loaded and is never set back to false in
     * this class.
     */
    private boolean isInit = false;

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.fragmentShareCreateLink;
    }

    /**
     * Left empty because the data arrives later through refresh, not through the init bundle.
     */
    @Override
    protected void initData(View rootView, Bundle initBundle) {
    }

    @Override
    protected void initView(View rootView) {
        productImg = (VipImageView) rootView.findViewById(ResourceIds2.productImg);
        mshare_descript = (TextView) rootView.findViewById(ResourceIds2.shareDescript);
        mShareBtn = (TextView) rootView.findViewById(ResourceIds2.shareBtn);
        mCopyContentText = (TextView) rootView.findViewById(ResourceIds2.copyContentText);
        promotionCommandView = (PromotionCommandView) rootView.findViewById(ResourceIds2.promotionCommandView);
        shareCopyLinkOrCommandView = (ShareCopyLinkOrCommandView) rootView.findViewById(ResourceIds2.shareCopyLinkOrCommandView);
        materialSelectorLayout = (MaterialEditSelectorLayout) rootView.findViewById(ResourceIds2.materialSelectorLayout);
        //隐藏“分享”按钮
        mShareBtn.setVisibility(View.GONE);
        // Hidden at first; initCommandView hides it again after filling it.
        shareCopyLinkOrCommandView.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        mShareBtn.setOnClickListener(onMultiClickListener);
        mCopyContentText.setOnClickListener(onMultiClickListener);
    }

    /**
     * One listener handles both clickable views and tells them apart by view id.
     */
    private final OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            int viewId = v.getId();
            if (viewId == ResourceIds2.shareBtn) {
                // Passes no ready listener, so shareLink gets null where startNormalShare would
                // pass the host's callback.
                shareLink(null);
            } else if (viewId == ResourceIds2.copyContentText) {
                copyRecommendText();
                shareCopyLinkOrCommandView.reportEvent("link_whole", "链接", createExtendEventMap());
            }
        }
    };

    /**
     * Does nothing while the selector is unbound. The cast assumes the host is a
     * ShareGoodsBaseActivity and throws ClassCastException otherwise.
     */
    private void copyRecommendText() {
        if (materialSelectorLayout != null) {
            ((ShareGoodsBaseActivity) fragmentActivity).copyRecommendText(materialSelectorLayout.getRecommendContent(), "链接", "复制文案成功，快去分享！", isQueryGiftCoupon(), "链接", getShareCode(), createExtendEventMap());
        }
    }

    private void shareLink(final ShareReadyListener shareReadyListener) {
        // Returns silently when no entity or shareInfo has been loaded yet, so a share request
        // before refresh has no effect.
        if (mShareInfoNewEntity != null && mShareInfoNewEntity.shareInfo != null) {
            final ShareInfoNewBase.ShareInfo shareInfo = mShareInfoNewEntity.shareInfo;
            BaseSpreadEntity data = new BaseSpreadEntity();
            data.schemeCode = shareInfo.schemeCode;
            data.shareTitle = mShareInfoNewEntity.name;
            data.shareImgUrl = shareInfo.shareImgUrl;
            data.description = shareInfo.description;
            // Uses the same style value, 5, that initShareChannel reports to the host.
            data.shareStyle = 5;

            // When the fragment is detached, getActivity() is null and originid, adcode and
            // entryId keep their defaults.
            if (getActivity() != null) {
                data.originid = ((ShareGoodsBaseActivity) getActivity()).getOriginid();
                data.adcode = ((ShareGoodsBaseActivity) getActivity()).getAdCode();
                data.entryId = ((ShareGoodsBaseActivity) getActivity()).getEntryId();
            }

            data.promotion_type = "链接";
            data.productId = mShareInfoNewEntity.goodsId;
            data.vipPrice = mShareInfoNewEntity.vipPrice;
            data.isEnableWxMiniPro = false;
            data.needCheckPermission = false;
            // Maps both null and empty tid to "", so the spread entity never carries a null tid.
            data.tid = TextUtils.isEmpty(mShareInfoNewEntity.tid) ? "" : mShareInfoNewEntity.tid;
            data.extendEventObject = getExtendEventObject();
            data.type = mShareInfoNewEntity.getGovCp();
            // Reads from the selector with no null check, so this relies on initView having bound
            // it.
            data.copyText = materialSelectorLayout.getRecommendContent();

            MainController.getInstance().startNormalShare(fragmentActivity, data, shareInfo.cpsUrl, shareReadyListener);
        }
    }

    /**
     * Ignores the data argument and reloads the entity from the host activity, then closes the
     * progress dialog and shows the refresh toast.
     */
    @Override
    public void refresh(ShareInfoNewEntity data) {
        loadShareInfoNewEntityData();
        ProgressDialogHelper.dismissDialog();
        ToastHelper.INSTANCE.showToast(mRootView, BaseApplication.getAppContext().getString(StringRes.refreshToast));
    }

    @Override
    public boolean isCanShare() {
        return ShareGoodsHelper.isShareEnabled(this);
    }

    /**
     * The boolean flag is ignored; only the ready listener is passed on.
     */
    @Override
    public void startNormalShare(boolean b, ShareReadyListener shareReadyListener) {
        shareLink(shareReadyListener);
    }

    /**
     * Reports the start settings to the caller's listener right away, with the same style 5 and
     * mini-program flag as shareLink.
     */
    @Override
    public void initShareChannel(ShareGoodsBaseActivity.ShareStartListener shareAgentEntity) {
        ShareStartEntity entity = new ShareStartEntity();
        entity.shareStyle = 5;
        entity.isEnableWxMiniPro = false;
        entity.shareMask = 255;
        shareAgentEntity.onShareStart(entity);
    }

    @Override
    public String getPromotion() {
        return "链接";
    }

    @Override
    public String getLinkUrl() {
        // Returns "" until initView has bound the selector.
        if (materialSelectorLayout != null) {
            return materialSelectorLayout.getLinkUrl();
        }
        return "";
    }

    @Override
    public String getCommand() {
        if (mShareInfoNewEntity == null) {
            return "";
        }
        // Returns onlyCommand as it is, which can be null even when the entity exists.
        return mShareInfoNewEntity.onlyCommand;
    }

    @Override
    public String getFragmentTag() {
        return ShareGoodsHelper.getShareContent(this);
    }

    /**
     * Loads nothing unless the host is a ShareGoodsBaseActivity. When the host returns null, the
     * views stay as they were.
     */
    private void loadShareInfoNewEntityData() {
        if (fragmentActivity instanceof ShareGoodsBaseActivity) {
            mShareInfoNewEntity = ((ShareGoodsBaseActivity) fragmentActivity).getShareInfoNewEntity();
            if (mShareInfoNewEntity != null) {
                isInit = true;
                refreshView();
            }
        }
    }

    /**
     * Fills the views in order: image, then name, then the recommendation text, and last the
     * command view, which reads the link URL from the selector that initRecText has just set up.
     */
    public void refreshView() {
        //商品图片
        if (mShareInfoNewEntity != null) {
            FrescoHelper.urlRequest(mShareInfoNewEntity.smallImage).loadInto(productImg);
        }

        //商品描述
        if (mShareInfoNewEntity != null) {
            mshare_descript.setText(mShareInfoNewEntity.name);
            initRecText();
            initCommandView();
        }
    }

    private void initRecText() {
        // Skipped unless FragmentUtils.isActive passes for this fragment and its activity.
        if (FragmentUtils.isActive(this, fragmentActivity) && mShareInfoNewEntity != null) {
            materialSelectorLayout.initData(mShareInfoNewEntity.smartRecommend, mShareInfoNewEntity.goodsId, mShareInfoNewEntity.shareInfo, mShareInfoNewEntity, true);
        }
    }

    private void initCommandView() {
        if (FragmentUtils.isActive(this, fragmentActivity) && mShareInfoNewEntity != null) {
            // Both values start as "" so that initData still gets non-null strings when the
            // activity or the selector is missing.
            String sidebarURL = "";
            String adCode = "";
            if (getActivity() != null) {
                adCode = ((ShareGoodsBaseActivity) getActivity()).getAdCode();
            }
            promotionCommandView.initData(mShareInfoNewEntity, adCode, "链接", isQueryGiftCoupon(), createExtendEventMap());
            if (materialSelectorLayout != null) {
                sidebarURL = materialSelectorLayout.getLinkUrl();
            }
            // Filled with the command and the link URL even though the view is hidden right after.
            shareCopyLinkOrCommandView.initData(mShareInfoNewEntity.onlyCommand, sidebarURL, mShareInfoNewEntity.goodsId, adCode, "链接",createExtendEventMap());
            //不需要出来
            shareCopyLinkOrCommandView.setVisibility(View.GONE);
        }

    }

    /**
     * Only delegates to the superclass and holds no cleanup of its own.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
