package com.jalsalia.purchase.shareagent.listener;

import com.jalsalia.purchase.shareagent.model.ShareAppInfo;

/**
 * Receives the ShareAppInfo entry the user picked.
 */
public interface IShareMaskListener {
    // share mask on click listener
    public void onShareMaskSelected(ShareAppInfo selectedAppInfo);

}
