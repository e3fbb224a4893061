/*
 * Shows the share panel described by ShareAgent's app mask and ShareStartEntity. initView builds
 * the target grid, fills rebate text or hides sections by shareStyle, and scales an optional
 * poster bitmap into the space left. A tap on a target either starts the image or video download
 * flow, asking for permission through a local broadcast when needed, or hands the target to
 * ShareAgent.shareApp; it then logs the choice and copies share text to the clipboard. Share
 * results arrive in onShareCB, which reports them and closes the activity.
 */
package com.jalsalia.purchase.shareagent.ui.fragment;

import res.R;

import share.agent.ShareAgent;

import app.share.host.ShareListener;

import broadcast.LocalBroadcastHelper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.DensityUtils;
import com.synerel.sdk.base.utils.TextHelper;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.purchase.shareagent.model.ShareAppInfo;
import com.jalsalia.purchase.shareagent.model.ShareStartEntity;
import com.jalsalia.purchase.shareagent.ui.adapter.ShareAppListAdapter;
import com.jalsalia.purchase.shareagent.utils.ShareEventTracker;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareAgentFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ShareListener {

    public static final String ACTION_PERMISSION_CALLBACK = "ACTION_PERMISSION_CALLBACK";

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
        // A zero mask closes the activity before any view is wired.
        int appMask = ShareAgent.getInstance().getAppMask();
        if (appMask == 0) {
            exitActivity();
            return;
        }
        view.findViewById(R.id.cancel_image_view).setOnClickListener(this);
        view.findViewById(R.id.cancel_after_share_image_view).setOnClickListener(this);

        GridView vipGridView = (GridView) view.findViewById(R.id.share_apps_grid_view);
        ShareStartEntity mShareInfo = ShareAgent.getInstance().getShareStartEntity();
        if (mShareInfo == null) {
            exitActivity();
            return;
        }
        // The target list and adapter are built from getActivity(), so a detached fragment closes
        // the panel instead.
        if (getActivity() == null) {
            exitActivity();
            return;
        }
        ArrayList<ShareAppInfo> appInfoArrayList = ShareAgent.getInstance().buildShareApps(getActivity(), appMask, mShareInfo);
        int shareStyle = mShareInfo.shareStyle;
        // Up to three targets get one column each, and more wrap into rows of four. For example, 5
        // targets give 4 columns plus a second row of one.
        vipGridView.setNumColumns(appInfoArrayList.size() <= 3 ? appInfoArrayList.size() : 4);
        vipGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        ShareAppListAdapter shareAppListAdapter = new ShareAppListAdapter(getActivity());
        shareAppListAdapter.setAdapterData(appInfoArrayList);
        vipGridView.setAdapter(shareAppListAdapter);
        vipGridView.setOnItemClickListener(ShareAgentFragment.this);
        switch (shareStyle) {
            case 0:
                ShareStartEntity.RebateData rebateData = mShareInfo.rebateData;
                // Rebate text needs rebate data with a non-empty sign; without either, the
                // privileges block is hidden.
                if (rebateData != null && !AndroidUtils.isEmptyValue(rebateData.sign)) {
                    view.findViewById(R.id.share_privileges_text_info_layout).setVisibility(View.VISIBLE);
                    // A "%" sign goes after the value and any other sign goes before it. For
                    // example, commissionValue 12.5 with "%" prints 12.50%, while another sign s
                    // prints s12.50. The new-customer line formats commissionValueNewcust the same
                    // way.
                    if (mShareInfo.rebateData.sign.equals("%")) {
                        ((TextView) view.findViewById(R.id.share_newcust_info_textview)).setText(String.format("最高返%1$.2f%2$s", mShareInfo.rebateData.commissionValueNewcust, mShareInfo.rebateData.sign));
                        ((TextView) view.findViewById(R.id.share_privileges_info_textview)).setText(String.format("最高返%1$.2f%2$s", mShareInfo.rebateData.commissionValue, mShareInfo.rebateData.sign));
                    } else {
                        ((TextView) view.findViewById(R.id.share_newcust_info_textview)).setText(String.format("最高返%1$s%2$.2f", mShareInfo.rebateData.sign, mShareInfo.rebateData.commissionValueNewcust));
                        ((TextView) view.findViewById(R.id.share_privileges_info_textview)).setText(String.format("最高返%1$s%2$.2f", mShareInfo.rebateData.sign, mShareInfo.rebateData.commissionValue));
                    }
                } else {
                    view.findViewById(R.id.share_privileges_text_info_layout).setVisibility(View.GONE);
                }
                break;
            case 1:
            case 2:
            case 4:
            case 5:
            // Styles 1, 2, 4, 5 and 7 hide the icon row; a style not listed here keeps both
            // sections as laid out.
            case 7:
                view.findViewById(R.id.share_icon_view_layout).setVisibility(View.GONE);
                break;
        }
        ImageView shareImg = view.findViewById(R.id.share_friend_imgview);
        if (shareImg != null) {
            // The poster is used only when the entity asks for it and the static bitmap exists and
            // is not recycled. Otherwise the image view is hidden.
            if (mShareInfo.isShouldShowPosterImg && ShareStartEntity.posterBitmap != null && !ShareStartEntity.posterBitmap.isRecycled()) {
                // The work is posted so the heights below are read once the views have been laid
                // out, not as zero during initView.
                shareImg.post(() -> {
                    Bitmap bitmap = ShareStartEntity.posterBitmap;
                    final View otherView;
                    otherView = view.findViewById(R.id.share_header_layout);
                    // The space for the poster is the root height minus the header, two 30dp
                    // margins and the icon row. For example, root 2000px, header 200, margins of
                    // 90px each and icons 400 leave 1220, so a 1000x2440 bitmap scales by 0.5 to
                    // 500x1220, keeping its aspect ratio.
                    double maxHeight = view.getHeight()
                            - otherView.getHeight()
                            - AndroidUtils.dipToPxApplication(30.0F) * 2
                            - view.findViewById(R.id.share_icon_view_layout).getHeight();
                    double scale = maxHeight / bitmap.getHeight();
                    Bitmap scaleImg = DensityUtils.scaleBitmap(bitmap, (float) (bitmap.getWidth() * scale),
                            (float) (maxHeight));
                    shareImg.setImageBitmap(scaleImg);
                    shareImg.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.width = AndroidUtils.getScreenWidth();
                        view.setLayoutParams(layoutParams);
                    }
                });
            } else {
                shareImg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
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
        ShareAppInfo appInfo = (ShareAppInfo) parent.getAdapter().getItem(position);
        if (appInfo == null) {
            exitActivity();
            return;
        }
        // Targets are recognised by their displayed title. The image-save and video-download
        // titles take the download path only when the entity has images to fetch; otherwise they
        // fall through to the normal share path below.
        if (TextUtils.equals(appInfo.mAppTitle, getString(R.string.image_share_title)) ||
                TextUtils.equals(appInfo.mAppTitle, getString(R.string.video_download_title))) {
            EventTracker.logActivity("active_weixiangke_download_all_image");
            ShareStartEntity entity = ShareAgent.getInstance().getShareStartEntity();
            if (entity != null && entity.downloadImgPathList != null && !entity.downloadImgPathList.isEmpty()) {
                final String permission;
                // On Android 13 (TIRAMISU) and later the download needs READ_MEDIA_IMAGES; earlier
                // releases need WRITE_EXTERNAL_STORAGE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permission = Manifest.permission.READ_MEDIA_IMAGES;
                } else {
                    permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                }
                // checkSelfPermission returns PERMISSION_DENIED (-1) or PERMISSION_GRANTED, so any
                // result other than -1 counts as held.
                final boolean hasPermission =
                        ContextCompat.checkSelfPermission(fragmentActivity, permission) != -1;
                if (!hasPermission) {
                    // Without the permission, hand a callback over that opens the download page once it is granted
                    Intent finalIntent = new Intent();
                    finalIntent.setAction(ACTION_PERMISSION_CALLBACK);
                    final Context appContext = fragmentActivity.getApplicationContext();
                    final boolean isVideo = TextUtils.equals(appInfo.mAppTitle, getString(R.string.video_download_title));
                    // The callback rides in the broadcast Intent as a Serializable extra. isVideo
                    // is computed now, while getString can still be called on this fragment.
                    PermissionCallback callback = new PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            // The callback runs after the panel has closed, so it uses the
                            // application context captured at click time.
                            if (appContext == null) {
                                return;
                            }
                            Intent finalIntent = new Intent();
                            // Unlike the direct path below, this deferred request also carries
                            // adCode and product_id from the entity. Both paths start the list at
                            // position 0.
                            finalIntent.putExtra("load_image_url_list", (Serializable) entity.downloadImgPathList);
                            finalIntent.putExtra("load_image_start_position", 0);
                            finalIntent.putExtra("adCode", entity.ad_code);
                            finalIntent.putExtra("product_id", entity.productid);
                            if (isVideo) {
                                finalIntent.putExtra("is_video", true);
                            }
                            UrlRouterManager.getInstance().callAction(appContext, "viprouter://host/action/load_image_list",
                                    finalIntent);
                        }
                    };
                    finalIntent.putExtra(ACTION_PERMISSION_CALLBACK, callback);
                    LocalBroadcastHelper.sendLocal(finalIntent);
                    // The panel closes right after the broadcast, leaving the download to the
                    // callback.
                    fragmentActivity.finish();
                    return;
                }


                Intent intent = new Intent();
                intent.putExtra("load_image_url_list", (Serializable) entity.downloadImgPathList);
                intent.putExtra("load_image_start_position", 0);
                if (TextUtils.equals(appInfo.mAppTitle, getString(R.string.video_download_title))) {
                    intent.putExtra("is_video", true);
                }
                UrlRouterManager.getInstance().callAction(fragmentActivity, "viprouter://host/action/load_image_list",
                        intent);
                return;
            }
        }

        // Disabled targets skip sharing but are still tracked and copied below. QQ targets keep
        // the panel open, so they close later in onShareCB.
        if (appInfo.mEnable) {
            ShareAgent.getInstance().shareApp(appInfo, this, getActivity());
            if (!appInfo.mAppTitle.contains("QQ")) {
                exitActivity();
            }
        }

        // The tracking and clipboard steps use the entity from ShareAgent.loadOriginEntity and are
        // skipped when it is null.
        ShareStartEntity shareStartEntity = ShareAgent.loadOriginEntity();

        if (shareStartEntity == null) {
            return;
        }
        ShareEventTracker.getInstance().trackShareTo(appInfo.mId, shareStartEntity);
        // For the copy-link target, copyText on that entity is overwritten with linkUrl before it
        // goes to the clipboard.
        if (TextUtils.equals(appInfo.mAppTitle, getString(R.string.copy_link_url_label))) {
            shareStartEntity.copyText = shareStartEntity.linkUrl;
        }
        // This still runs after a finish() call above, because finish only schedules the close.
        // Every target that reaches this line copies text.
        TextHelper.copyToClipboard(fragmentActivity, shareStartEntity.copyText);
    }

    /**
     * Reports the target id, result and message to ShareAgent, then closes the activity; this is
     * where QQ shares end the panel.
     */
    @Override
    public void onShareCB(int shareResult, int shareApp, String content) {
        ShareAgent.getInstance().shareFinishedWithMessage(getActivity(), shareApp, shareResult, content);
        exitActivity();
    }

    /**
     * Extends Serializable so an instance can be put in an Intent extra, as onItemClick does for
     * the permission broadcast.
     */
    public interface PermissionCallback extends Serializable{
        void onPermissionGranted();
    }
}
