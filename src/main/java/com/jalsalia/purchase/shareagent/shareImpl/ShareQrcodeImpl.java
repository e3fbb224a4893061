/*
 * Shares by showing a QR code: when the base-class share check passes, it opens QrcodeActivity
 * with the bean's shareURL as the code content and reports ERR_OK to the listener.
 */
package com.jalsalia.purchase.shareagent.shareImpl;

import android.app.Activity;
import android.content.Intent;

import com.jalsalia.purchase.shareagent.listener.IShareListener;
import com.jalsalia.purchase.shareagent.model.ShareBean;
import com.jalsalia.purchase.shareagent.ui.activity.QrcodeActivity;

import static com.jalsalia.purchase.shareagent.utils.Constants.ERR_OK;

/**
 * 生成二维码
 *
 */

public class ShareQrcodeImpl extends AbsShareImpl<Object> {

    public ShareQrcodeImpl(Object api, int appId, ShareBean bean) {
        super(api, appId, bean);
    }

    @Override
    public boolean share(final IShareListener listener, final Activity activity) {
        // Returns true whichever way the base check goes.
        if(super.share(listener, activity)){
            createQrCode(listener, activity);
        }

        return true;
    }

    /**
     * 生成二维码
     * @param listener
     * @param activity
     */
    private void createQrCode(final IShareListener listener, Activity activity) {
        Intent intent = new Intent(activity, QrcodeActivity.class);
        intent.putExtra(QrcodeActivity.KEY_QRCODE_CONTENT, mBean.shareURL);
        activity.startActivity(intent);
        // Success is reported as soon as the activity is launched, not when the user saves or
        // closes the code.
        onShareFinish(listener, mAppId, ERR_OK);
    }
}
