/*
 * Wraps a Fresco data subscriber for one image request, adding per-view tag bookkeeping, an
 * optional ImageLoadListener and failure tracking. On each terminal event it updates the view's
 * tags, then forwards to the delegate, then notifies the listener. Progress updates go only to the
 * delegate. Failures are reported through the callback held by HttpListenerHolder.
 */
package com.jalsalia.vswxk.commons.image.compat;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.jalsalia.vswxk.commons.utils.HttpListenerHolder;
import com.jalsalia.vswxk.commons.utils.NumberUtils;

import app.image.ImageLoadListener;
import app.image.ImageSuccessListener;
import app.resourceids.ResourceIdBlockB;
import toast.ToastHelper;
import toast.ViewTag;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片加载
 */
public class ImageLoadSubscriber implements DataSubscriber {
    private String imageUrl;
    private DraweeView view;
    /**
     * Optional subscriber that receives every event this class gets, ahead of the listener.
     */
    private DataSubscriber delegate;
    private ImageLoadListener callback;

    public ImageLoadSubscriber(String imageUrl, DraweeView view, DataSubscriber delegate, ImageLoadListener callback) {
        this.imageUrl = imageUrl;
        this.view = view;
        this.delegate = delegate;
        this.callback = callback;
    }

    /**
     * 取消加载
     */
    @Override
    public void onCancellation(DataSource dataSource) {
        // Sets the firstId tag to true and cancels any ToastHelper work tied to the ViewTag stored
        // under thirdId; onFailure and onNewResult repeat this step.
        if (view != null) {
            view.setTag(ResourceIdBlockB.firstId, true);
            ViewTag imageTag = (ViewTag) view.getTag(ResourceIdBlockB.thirdId);
            if (imageTag != null) {
                ToastHelper.INSTANCE.cancel(imageTag);
            }
        }
        if (delegate != null) {
            delegate.onCancellation(dataSource);
        }
    }

    /**
     * 图片加载失败
     */
    @Override
    public void onFailure(DataSource dataSource) {
        if (view != null) {
            view.setTag(ResourceIdBlockB.firstId, true);
            ViewTag imageTag = (ViewTag) view.getTag(ResourceIdBlockB.thirdId);
            if (imageTag != null) {
                ToastHelper.INSTANCE.cancel(imageTag);
            }
        }
        if (delegate != null) {
            delegate.onFailure(dataSource);
        }
        if (callback != null) {
            callback.onFailure();
        }
        // Tracking runs only with a registered callback and a non-empty URL. Any exception while
        // building the parameters or tracking is swallowed, so it cannot disturb the failure path.
        if (HttpListenerHolder.getInstance().getCallback() != null && !TextUtils.isEmpty(imageUrl)) {
            try {
                Map params = new HashMap();
                if (imageUrl.startsWith("res://")) {
                    String sub = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
                    if (view != null) {
                        params.put("res", view.getContext().getResources().getResourceEntryName(NumberUtils.parseInt(sub)));
                    }
                }
                params.put("url", imageUrl);
                HttpListenerHolder.getInstance().getCallback().track("active_weixiangke_image_load_fail", params);
            } catch (Exception e) {

            }

        }
    }

    /**
     * 图片加载成功
     */
    @Override
    public void onNewResult(DataSource dataSource) {
        if (view != null) {
            view.setTag(ResourceIdBlockB.firstId, true);
            ViewTag imageTag = (ViewTag) view.getTag(ResourceIdBlockB.thirdId);
            if (imageTag != null) {
                ToastHelper.INSTANCE.cancel(imageTag);
            }
        }
        if (delegate != null) {
            delegate.onNewResult(dataSource);
        }
        if (callback != null) {
            // Intermediate results from progressive loads stop here after reaching the delegate,
            // so the listener only hears about a finished source.
            if (!dataSource.isFinished()) {
                return;
            }
            // 如果回调为监听成功或失败任一状态可以不对图片数据进行解析
            if (!(callback instanceof ImageSuccessListener)) {
                // Listeners that need no image data get onSuccess, and the data source is closed
                // even if onSuccess throws.
                try {
                    callback.onSuccess();
                } finally {
                    dataSource.close();
                }
            } else {
                // getResult yields a reference this subscriber must close, which the finally below
                // does; the no-argument onSuccess still runs before the image result is delivered.
                CloseableReference<CloseableImage> ref = (CloseableReference<CloseableImage>) dataSource.getResult();
                callback.onSuccess();
                try {
                    Bitmap bitmap = null;
                    int width = 0;
                    int height = 0;
                    // Non-bitmap images such as animated ones give a null bitmap with their real
                    // size; an empty result gives a null bitmap and 0 by 0.
                    if (ref != null && ref.get() != null) {
                        CloseableImage closeableImage = ref.get();
                        if (closeableImage instanceof CloseableBitmap) {
                            bitmap = ((CloseableBitmap)ref.get()).getUnderlyingBitmap();
                        }
                        width = closeableImage.getWidth();
                        height = closeableImage.getHeight();
                    }
                    ImageLoadListener.ImageResult imageResult = new ImageLoadListener.ImageResult(bitmap, width, height);
                    ((ImageSuccessListener) callback).onSuccess(imageResult);
                } finally {
                    // After this close the bitmap may be released, so it is only guaranteed while
                    // onSuccess(imageResult) runs.
                    CloseableReference.closeSafely(ref);
                }
            }
        }
    }

    @Override
    public void onProgressUpdate(DataSource dataSource) {
        if (delegate != null) {
            delegate.onProgressUpdate(dataSource);
        }
    }
}
