/*
 * Share channel that copies the bean's share URL to the clipboard instead of calling an SDK, then
 * reports status 0.
 */
package com.jalsalia.purchase.shareagent.shareImpl;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;

import com.jalsalia.purchase.shareagent.listener.IShareListener;
import com.jalsalia.purchase.shareagent.model.ShareBean;

public class ShareLinkImpl extends AbsShareImpl<Object> {

    public ShareLinkImpl(Object api, int appId, ShareBean bean) {
        super(api, appId, bean);
    }

    @Override
    public boolean share(IShareListener listener, Activity activity) {
        // Copying and the status-0 report happen only when the base check passes. True is returned
        // either way, so a missing bean shows up only through status 6.
        if (super.share(listener, activity)) {
            copyLink(activity);
            onShareFinish(listener, mAppId, 0);
        }
        return true;
    }

    private void copyLink(Activity activity) {
        // Before Honeycomb only the text-based android.text.ClipboardManager exists. Newer devices
        // get a plain-text ClipData under a fixed label.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(mBean.shareURL);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("wxk_text_label", mBean.shareURL);
            clipboard.setPrimaryClip(clip);
        }
    }
}
