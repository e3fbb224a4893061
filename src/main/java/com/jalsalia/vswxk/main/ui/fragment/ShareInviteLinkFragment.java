/*
 * Shows an invite-link share screen. It reads a ShareInvitedCodeEntity from the hosting
 * ShareInvitedCodeActivity, shows its image and title, and on a press of the share button builds a
 * link share handed to MainController. Data may not exist yet when the views are built. refresh
 * then retries the load until it succeeds, after which isInit makes further refresh calls do
 * nothing.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.jalsalia.purchase.shareagent.utils.Constants;
import com.jalsalia.vswxk.base.utils.KeyboardUtils2;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.ShareInvitedCodeEntity;
import com.jalsalia.vswxk.main.ui.activity.ShareInvitedCodeActivity;
import com.jalsalia.vswxk.main.ui.view.MaterialShareView;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;

import app.image.FrescoHelper;

import org.json.JSONObject;

public class ShareInviteLinkFragment extends BaseInviteShareFragment implements ShareInvitedCodeActivity.ShareDataRefresher {
    private VipImageView productImg;
    private TextView mshare_descript, mShareBtn;
    private MaterialShareView materialLayout;
    private ShareInvitedCodeEntity mShareInviteCodeEntity;
    /**
     * Set once the entity has loaded, which turns later refresh calls into no-ops.
     */
    private boolean isInit = false;

    private void initNormalView(View rootView) {
        productImg = (VipImageView) rootView.findViewById(ResourceIds2.share_product_img);
        mshare_descript = (TextView) rootView.findViewById(ResourceIds2.share_descript);
        mShareBtn = (TextView) rootView.findViewById(ResourceIds2.share_btn);
        materialLayout = (MaterialShareView) rootView.findViewById(ResourceIds2.material_layout);
        // The listener field is initialised when the fragment is constructed, so it is already set
        // by the time views are bound.
        mShareBtn.setOnClickListener(onMultiClickListener);
    }

    private void loadShareInfoNewEntityData() {
        // Any other host leaves the entity null and isInit false, so a later refresh can try
        // again.
        if (fragmentActivity instanceof ShareInvitedCodeActivity) {
            mShareInviteCodeEntity = ((ShareInvitedCodeActivity) fragmentActivity).getShareInfoEntity();
            if (mShareInviteCodeEntity != null) {
                isInit = true;
                refreshView();
            }
        }
    }

    private void shareLink() {
        try {
            // Nothing is shared before data loads; any exception thrown while building or starting
            // the share, including a JSON error, is only logged.
            if (mShareInviteCodeEntity == null) {
                return;
            }
            BaseSpreadEntity baseSpreadEntity = new BaseSpreadEntity();
            baseSpreadEntity.shareTitle = mShareInviteCodeEntity.shareTitle;
            baseSpreadEntity.copyText = materialLayout.getCopyText();
            baseSpreadEntity.shareImgUrl = mShareInviteCodeEntity.shareImgUrl;
            baseSpreadEntity.description = mShareInviteCodeEntity.description;
            baseSpreadEntity.shareStyle = 5;
            FragmentActivity mActivity = getActivity();
            if (mActivity instanceof ShareInvitedCodeActivity) {
                baseSpreadEntity.originid = ((ShareInvitedCodeActivity) mActivity).getOriginid();
                baseSpreadEntity.adcode = ((ShareInvitedCodeActivity) mActivity).getAdCode();
            }
            // The showWxSmall intent extra overrides whatever origin id the host supplied.
            if (getActivity().getIntent().getBooleanExtra("showWxSmall", false)) {
                baseSpreadEntity.originid = "53";
            }

            baseSpreadEntity.promotion_type = "链接";
            baseSpreadEntity.isEnableWxMiniPro = false;

            // 特别化处理，针对分享出去的好友邀请扩展字段
            JSONObject jsonObject = new JSONObject();
            // The extension object maps the INVITED_SHARE owner key to an empty object and is sent
            // as a JSON string.
            JSONObject shareDetailObject = new JSONObject();
            jsonObject.put(Constants.SHARE_OWNER_ENUM.INVITED_SHARE.toString(), shareDetailObject);
            baseSpreadEntity.extendEventObject = jsonObject.toString();
            baseSpreadEntity.needCheckPermission = false;

            // The share URL comes straight from the loaded invite entity.
            MainController.getInstance().startNormalShare(fragmentActivity, baseSpreadEntity, mShareInviteCodeEntity.shareUrl);
        } catch (Exception e) {
            Log.w(getClass().getSimpleName(), e);
        }
    }

    @Override
    protected void initData(final View rootView, Bundle savedInstanceState) {
        loadShareInfoNewEntityData();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView(View rootView) {
        initNormalView(rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden while the root view still exists, before the base class tears it
        // down.
        if (mRootView != null) {
            KeyboardUtils2.hideKeyboard(mRootView);
        }
        super.onDestroyView();
    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.new_fragment_share_link_v2;
    }

    private OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (v.getId() == ResourceIds2.share_btn) {
                shareLink();
            }
        }
    };

    @Override
    public void refresh(ShareInvitedCodeEntity shareInviteEntity) {
        // The passed entity is not used; the data is re-read from the host activity, and the
        // progress dialog is dismissed only while not yet initialised.
        if (!isInit) {
            loadShareInfoNewEntityData();
            ProgressDialogHelper.dismissDialog();
        }
    }

    public void refreshView() {
        // Both view updates are skipped until an entity has loaded.
        if (mShareInviteCodeEntity != null) {
            FrescoHelper.urlRequest(mShareInviteCodeEntity.shareImgUrl).into(productImg);
        }
        if (mShareInviteCodeEntity != null) {
            mshare_descript.setText(mShareInviteCodeEntity.shareTitle);
        }
    }
}
