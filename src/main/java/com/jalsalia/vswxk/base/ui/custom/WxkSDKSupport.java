/*
 * Sends the SDK's show and hide progress requests to SimpleProgressDialog's static methods; hide
 * ignores its context because dismiss takes none.
 */
package com.jalsalia.vswxk.base.ui.custom;

import android.content.Context;

import com.synerel.sdk.custom.DefaultSDKSupport;
import com.jalsalia.vswxk.base.ui.widget.dialog.SimpleProgressDialog;

public class WxkSDKSupport extends DefaultSDKSupport {

    @Override
    public void showProgress(Context context) {
        SimpleProgressDialog.show(context);
    }

    @Override
    public void hideProgress(Context context) {
        SimpleProgressDialog.dismiss();
    }
}
