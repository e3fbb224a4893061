/*
 * Shares a link as a QR code: it resolves the channel material for the share type, opens the QR
 * screen through the URL router with the share URL as content, and then reports success. share()
 * always returns true, whatever happens.
 */
package com.jalsalia.purchase.shareagent.commonsShareImpl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel;
import com.jalsalia.purchase.shareagent.model.CommonShareBean;

import app.share.host.ShareListener;
import share.agent.ShareChannelHelper;

public class QrCodeShareAgent extends BaseShareHandler {

    public QrCodeShareAgent(Object shareTarget, int shareType, CommonShareBean shareBean) {
        super(shareTarget, shareType, shareBean);
    }

    @Override
    public boolean share(ShareListener callback, Activity activity) {
        if (shareBean != null) {
            AdpCommonShareModel.AdpCommonShareChannelModel channelModel = ShareChannelHelper.getInstance().getChannelModel(
                    shareBean.adpCommonShareModel, shareType);
            this.channelModel = channelModel;

            // The assignment inside the condition stores the material; a missing channel model or
            // material ends the share without any callback.
            if (this.channelModel == null || (material = this.channelModel.shareMaterial) == null) {
                return true;
            }

            if (!super.share(callback, activity)) {
                return true;
            }
            // The share URL is the QR payload; an empty URL ends the share silently.
            String qrCodeContent = material.shareUrl;
            if (!TextUtils.isEmpty(qrCodeContent)) {
                shareQrCode(callback, activity, qrCodeContent);
            } else {
                return true;
            }
        }
        return true;
    }

    private void shareQrCode(ShareListener callback, Activity activity, String qrCodeContent) {
        Intent intent = new Intent();
        intent.putExtra("qrcode_content", qrCodeContent);
        UrlRouterManager.getInstance().callAction(activity, "viprouter://host/action/go_qr_code",
                intent);
        // Success is reported as soon as the router call returns, not when the QR screen finishes.
        this.notifyCallback(callback, shareType, 0);
    }
}
