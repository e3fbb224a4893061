/*
 * Opens an in-app QR code screen through UrlRouterManager once the base checks pass, passing the
 * share URL as the qrcode_content extra. Code 0 is reported to the listener right after the router
 * call, without waiting on that screen, and share always returns true.
 */
package app.share.channel;

import android.app.Activity;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.jalsalia.purchase.shareagent.model.ShareBean;

import app.share.host.ShareListener;

// 二维码分享
public class QrCodeShareHandler extends ShareHandler {
    public QrCodeShareHandler(Object thrdObj, int shareStyleCode, ShareBean shareBean) {
        super(thrdObj, shareStyleCode, shareBean);
    }

    private void openQrCode(ShareListener shareLstn, Activity activity) {
        Intent intent = new Intent();
        intent.putExtra("qrcode_content", shareBean.shareURL);
        UrlRouterManager.getInstance().callAction(activity, "viprouter://host/action/go_qr_code", intent);
        notifyFailure(shareLstn, shareStyleCode, 0);
    }

    @Override
    public boolean share(ShareListener shareLstn, Activity activity) {
        if (super.share(shareLstn, activity)) {
            openQrCode(shareLstn, activity);
        }
        return true;
    }
}
