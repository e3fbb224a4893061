/*
 * Runs after a failed main load. It resolves the dark or normal error URL when it runs and loads
 * it at the target size the LoadCallback stored.
 */
package com.synerel.lightart.component;

import android.text.TextUtils;

import com.synerel.lightart.protocol.LAImageProtocol;

class RetryLoadRunnable implements Runnable {
    final LoadCallback loadCallback;

    RetryLoadRunnable(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void run() {
        String url = loadCallback.imageComponent.resolveUrl((LAImageProtocol) loadCallback.imageComponent.protocol, 2);
        if (!TextUtils.isEmpty(url)) {
            loadCallback.imageComponent.loadErrorImage(url, loadCallback.width, loadCallback.height);
        }
    }
}
