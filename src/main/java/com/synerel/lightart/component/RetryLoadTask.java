/*
 * Runnable that ImageLoadListener posts after a failed load. It resolves the error-image URL and
 * shows it as the placeholder at the failed request's size. If there is no error URL, it does
 * nothing.
 */
package com.synerel.lightart.component;

import android.text.TextUtils;

import com.synerel.lightart.protocol.LAImageProtocol;

class RetryLoadTask implements Runnable {
    final ImageLoadListener listener;

    RetryLoadTask(ImageLoadListener imageLoadListener) {
        this.listener = imageLoadListener;
    }

    @Override
    public void run() {
        String imgErrorUrl = listener.laImage.getImageUrlFor((LAImageProtocol) listener.laImage.protocol, 2);
        if (!TextUtils.isEmpty(imgErrorUrl)) {
            listener.laImage.loadErrorImage(imgErrorUrl, listener.width, listener.height);
        }
    }
}
