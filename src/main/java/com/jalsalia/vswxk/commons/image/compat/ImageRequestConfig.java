/*
 * Bundles the two objects an image request needs: an ImageLoadSubscriber built from the URL, view,
 * delegate subscriber and listener, and a CallbackPostprocessor that combines the Fresco
 * postprocessor with the BitmapProcessor.
 */
package com.jalsalia.vswxk.commons.image.compat;

import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.request.Postprocessor;

import app.image.BitmapProcessor;
import app.image.ImageLoadListener;

/**
 * 图片加载监听
 */
public class ImageRequestConfig {
    private CallbackPostprocessor postprocessor;
    private ImageLoadSubscriber subscriber;

    /**
     * @param imageUrl  图片路径
     */
    public ImageRequestConfig(String imageUrl, DraweeView view, DataSubscriber delegate, ImageLoadListener callback,
                              Postprocessor postprocessor, BitmapProcessor processor) {
        subscriber = new ImageLoadSubscriber(imageUrl, view, delegate, callback);
        // No postprocessor is built when both inputs are null, so getPostprocessor then returns
        // null.
        if (postprocessor != null || processor != null) {
            this.postprocessor = new CallbackPostprocessor(postprocessor, processor);
        }
    }

    public CallbackPostprocessor getPostprocessor() {
        return postprocessor;
    }

    public ImageLoadSubscriber getSubscriber() {
        return subscriber;
    }
}
