/*
 * Adapts two optional processing sources to Fresco's postprocessor contract. A wrapped Fresco
 * postprocessor, when present, takes over both the cache key and the bitmap work. A
 * BitmapProcessor callback only sees bitmaps on the base class path.
 */
package com.jalsalia.vswxk.commons.image.compat;

import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.Postprocessor;

import app.image.BitmapProcessor;

public class CallbackPostprocessor extends BasePostprocessor {
    private Postprocessor postprocessor;
    private BitmapProcessor callback;

    public CallbackPostprocessor(Postprocessor postprocessor, BitmapProcessor callback) {
        this.postprocessor = postprocessor;
        this.callback = callback;
    }

    /**
     * The wrapped postprocessor's key wins over the callback's key, which is wrapped in a
     * SimpleCacheKey. With neither set, the base class default is used.
     */
    @Override
    public CacheKey getPostprocessorCacheKey() {
        if (postprocessor != null) {
            return postprocessor.getPostprocessorCacheKey();
        }
        if (callback != null) {
            return new SimpleCacheKey(callback.getPostprocessorCacheKey());
        }
        return super.getPostprocessorCacheKey();
    }

    /**
     * With a wrapped postprocessor this returns its result directly, so process(Bitmap) below and
     * the callback are not reached.
     */
    @Override
    public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
        if (postprocessor != null) {
            return postprocessor.process(sourceBitmap, bitmapFactory);
        }
        return super.process(sourceBitmap, bitmapFactory);
    }

    @Override
    public void process(Bitmap bitmap) {
        super.process(bitmap);
        if (callback != null) {
            callback.process(bitmap);
        }
    }
}
