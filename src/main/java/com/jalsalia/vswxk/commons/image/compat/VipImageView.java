/*
 * Drawee view that can recover the URL of its current request and look up that image's decoded
 * bitmap in Fresco's memory bitmap cache. getImgUrl reads the URL from an ImageBatch passed as the
 * controller's caller context. getCacheBitmap uses that URL to query the cache without starting a
 * network or disk load.
 */
package com.jalsalia.vswxk.commons.image.compat;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.image2.ImageBatch;
import app.image2.ImageRequest2;

public class VipImageView extends SimpleDraweeView {

    /**
     * Every constructor calls initView after super, passing the hierarchy only when one was given.
     */
    public VipImageView(Context context) {
        super(context);
        initView(context, null);
    }

    public VipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, null);
    }

    public VipImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, null);
    }

    public VipImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, null);
    }

    public VipImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        initView(context, hierarchy);
    }

    private void initView(Context context, GenericDraweeHierarchy hierarchy){
    }

    public interface BitmapCallback{
        void onBitmap(Bitmap bitmap);
    }
    /**
     * Reports null for an empty or missing URL, a failure or a cache miss, and otherwise the
     * cached bitmap.
     */
    public void getCacheBitmap(Context context, BitmapCallback callback) {
        String url = getImgUrl();
        // getImgUrl returns both an empty string and null for an unknown URL, and isEmpty covers
        // both.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onBitmap(null);
            }
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)
                .build();
        // Only the memory bitmap cache is consulted, and the context is passed as the caller
        // context.
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchImageFromBitmapCache(request, context);
        // CallerThreadExecutor delivers the result on whatever thread produces it, which can be
        // inside subscribe when the source is already finished. The bitmap's reference is closed
        // after onNewResultImpl, so it is only guaranteed during onBitmap.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onFailureImpl(DataSource dataSource) {
                if (callback != null) {
                    callback.onBitmap(null);
                }
            }

            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                if (callback != null) {
                    callback.onBitmap(bitmap);
                }
            }
        }, CallerThreadExecutor.getInstance());
    }

    public String getImgUrl() {
        // Returns an empty string without an AbstractDraweeController. Returns null when the
        // caller context is not an ImageBatch, its request is null, or reading throws.
        if (!(getController() instanceof AbstractDraweeController)) {
            return "";
        }
        try {
            Object callerContext = ((AbstractDraweeController) getController()).getCallerContext();
            if (callerContext instanceof ImageBatch) {
                ImageRequest2 request = ((ImageBatch) callerContext).request;
                if (request != null) {
                    return request.getResultUrl();
                }
            }
        } catch (Throwable e) {
            // ignored
        }
        return null;
    }
}
