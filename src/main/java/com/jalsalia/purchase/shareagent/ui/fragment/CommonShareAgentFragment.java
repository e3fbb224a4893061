/*
 * Shows the configurable share panel for a CommonShareBean held by the ShareAgent singleton.
 * initView reads the bean and closes the host activity when the bean or its channel list is
 * missing; otherwise it fills a grid of channels and hides sections by shareStyle. Tapping a
 * channel passes it, the bean and this fragment as ShareHost to CouponShareClickUtil, and the
 * result comes back through onShareCB, which reports to ShareAgent and closes the activity.
 */
package com.jalsalia.purchase.shareagent.ui.fragment;

import res.R;

import share.agent.ShareAgent;

import app.share.host.ShareHost;
import app.share.host.ShareListener;

import app.share.render.ShareImageBinder;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;

import app.albedor.AppServices;

import app.session.SessionManager;

import com.synerel.sdk.customui.fragment.BaseFragment;
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel;
import com.jalsalia.purchase.shareagent.model.CommonShareAppInfo;
import com.jalsalia.purchase.shareagent.model.CommonShareBean;
import com.jalsalia.purchase.shareagent.ui.adapter.CommonShareAppListAdapter;
import com.jalsalia.purchase.shareagent.utils.CouponShareClickUtil;

import java.util.ArrayList;

public class CommonShareAgentFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ShareListener, ShareHost {
    private final SessionManager mSessionController = AppServices.getSession();
    private AdpCommonShareModel adpCommonShareModel;
    private View shareDecorateIcon;
    private View shareTipsView;
    private int shareStyle = 0;
    private ShareImageBinder shareFriendImgView;
    private CommonShareBean commonShareBean;

    @Override
    protected int provideLayoutResId() {
        return R.layout.fra_fragment_share_agent;
    }

    @Override
    protected void initData(View view, Bundle bundle) {

    }

    @Override
    protected void initListener() {
        mRootView.findViewById(R.id.main_content_wrapper_layout).setOnClickListener(this);
    }

    @Override
    protected void initView(View view) {
        shareDecorateIcon = view.findViewById(R.id.share_decorate_icon);
        shareTipsView = view.findViewById(R.id.share_tips_view);
        // The bean is read from ShareAgent, not from fragment arguments, so it must be set there
        // before this view is built. The early returns leave the cancel buttons without listeners
        // while the activity finishes.
        commonShareBean = ShareAgent.getInstance().getCommonShareBean();
        if (commonShareBean == null) {
            exitActivity();
            return;
        }
        // Shares started from the authorization page drop the decorative icon and the tips row.
        if ("authorization_page".equals(commonShareBean.shareSource)) {
            shareDecorateIcon.setVisibility(View.GONE);
            shareTipsView.setVisibility(View.GONE);
        }
        adpCommonShareModel = commonShareBean.adpCommonShareModel;
        if (adpCommonShareModel == null || adpCommonShareModel.shareChannels == null
                || adpCommonShareModel.shareChannels.size() == 0) {
            exitActivity();
            return;
        }
        shareStyle = commonShareBean.shareStyle;
        view.findViewById(R.id.cancel_image_view).setOnClickListener(this);
        view.findViewById(R.id.cancel_after_share_image_view).setOnClickListener(this);
        GridView vipGridView = (GridView) view.findViewById(R.id.share_apps_grid_view);
        // Only panel type 0 fills the grid; for any other value the grid is left without an
        // adapter.
        if (commonShareBean.sharePanel == 0) {
            ArrayList<CommonShareAppInfo> appInfoArrayList = ShareAgent.getInstance().buildCommonShareChannels(getActivity(), adpCommonShareModel);
            // Up to three channels get one column each, and more wrap into rows of four. For
            // example, 2 channels give 2 columns, 6 give 4 columns over two rows, and a null list
            // also gives 4.
            vipGridView.setNumColumns(appInfoArrayList != null && appInfoArrayList.size() <= 3 ? appInfoArrayList.size() : 4);
            vipGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            CommonShareAppListAdapter shareAppListAdapter = new CommonShareAppListAdapter(getActivity());
            shareAppListAdapter.setAdapterData(appInfoArrayList);
            vipGridView.setAdapter(shareAppListAdapter);
            vipGridView.setOnItemClickListener(this);
        }
        // Style 0 hides the privileges text block, and styles 1, 2, 4 and 5 hide the icon row. Any
        // other style leaves both sections visible.
        switch (shareStyle) {
            case 0:
                view.findViewById(R.id.share_privileges_text_info_layout).setVisibility(View.GONE);
                break;
            case 1:
            case 2:
            case 4:
            case 5:
                view.findViewById(R.id.share_icon_view_layout).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves the background wrapper and both cancel buttons, so the id is not
        // branched on. Each of these clicks reports a finish to ShareAgent and closes the panel.
        v.getId();
        ShareAgent.getInstance().shareFinished(getActivity(), 0, 2);
        exitActivity();
    }

    private void exitActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CommonShareAppInfo appInfo = (CommonShareAppInfo) parent.getAdapter().getItem(position);
        CouponShareClickUtil.INSTANCE.share(appInfo, commonShareBean, this, null);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onShareCB(int shareResult, int shareApp, String content) {
        ShareAgent.getInstance().shareFinishedWithMessage(getActivity(), shareApp, shareResult, content);
        exitActivity();
    }

    /**
     * Returning this routes share results from CouponShareClickUtil back into onShareCB.
     */
    @NonNull
    @Override
    public ShareListener getIShareListener() {
        return this;
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached.
     */
    @NonNull
    @Override
    public Activity getCurActivity() {
        return requireActivity();
    }
}
