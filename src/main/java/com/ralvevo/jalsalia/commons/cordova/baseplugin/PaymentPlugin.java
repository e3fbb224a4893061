/*
 * Sets up the "payment" plugin after the parent's initialize and adds two handlers to the
 * inherited actionMap: the face-verify constant maps to GoFaceVerifySdkAction and the OCR constant
 * maps to GoOcrSdkAction.
 */
package com.ralvevo.jalsalia.commons.cordova.baseplugin;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaPlugin;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaActionConstants;
import com.ralvevo.jalsalia.commons.cordova.baseaction.paymentaction.GoFaceVerifySdkAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.paymentaction.GoOcrSdkAction;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaInterface;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaWebView;

public class PaymentPlugin extends BaseCordovaPlugin {
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        this.plugin = "payment";
        // Both handlers are new instances built on each initialize call, after the plugin name has
        // been set.
        actionMap.put(CordovaActionConstants.payment.ACTION_FACE_VERIFY, new GoFaceVerifySdkAction());
        actionMap.put(CordovaActionConstants.payment.ACTION_OCR, new GoOcrSdkAction());
    }
}
