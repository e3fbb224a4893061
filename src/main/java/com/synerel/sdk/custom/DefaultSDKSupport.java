package com.synerel.sdk.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.synerel.sdk.base.utils.DeviceUuidFactory;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

/**
 * What the SDK asks of the host app, as the app does it by default: progress and tips on screen,
 * goods and home pages through the router, the device id as token. A host may set its own
 * subclass with {@link SDKSupport#setSDKSupport(DefaultSDKSupport)}.
 */
public class DefaultSDKSupport {

    public void showProductDetail(Context context, String productId) {
        UrlRouterManager.getInstance().startRoute(context, "wxkrouter://shopping/product_detail?productId=" + productId);
    }

    public void goHome(Context context) {
        UrlRouterManager.getInstance().startRoute(context, "wxkrouter://main/home");
    }

    public void showProgress(Context context) {
        ProgressDialogHelper.showDialog(context);
    }

    public void hideProgress(Context context) {
        ProgressDialogHelper.dismissDialog();
    }

    public void showTip(Context context, String msg) {
        if (context != null && msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showError(Context context, String errorMsg) {
        showTip(context, errorMsg);
    }

    /** A list dialog of the adapter's rows; a tap goes to the listener and closes the dialog. */
    public void showSelect(Context context, CharSequence title, BaseAdapter adapter,
                           final AdapterView.OnItemClickListener listener,
                           DialogInterface.OnCancelListener cancelListener) {
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(listView)
                .setOnCancelListener(cancelListener)
                .create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
        dialog.show();
    }

    public String getDeviceToken() {
        return DeviceUuidFactory.getDeviceUuid(com.synerel.sdk.base.BaseApplication.getAppContext());
    }

    /** The user's warehouse; the SDK itself keeps none. */
    public String getWarehouse() {
        return "";
    }

    /** The sales channel; the SDK itself keeps none. */
    public String getVipChannel() {
        return "";
    }

    /** Where requests come from: this app's package. */
    public String getSource() {
        return com.synerel.sdk.base.BaseApplication.getAppContext().getPackageName();
    }

    public void onPaySuccess(Context context) {
    }

    public void onPayFailed(Context context) {
    }

    public void goResetCity(Context context) {
    }

    public void backPersonalCenter(Context context) {
    }
}
