package com.jalsalia.vswxk.base.baseview;

import android.content.Context;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

/**
 * The long-press listener set on X5 web views. It hands every long press on to the web view's
 * own handling (text selection, the kernel's context menu) by not consuming it.
 */
public class TxLongPressListenerWrapper implements View.OnLongClickListener {

    private final WebView webView;
    private final Context context;

    public TxLongPressListenerWrapper(WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
