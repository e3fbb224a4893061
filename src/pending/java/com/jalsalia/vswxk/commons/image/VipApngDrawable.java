package com.jalsalia.vswxk.commons.image;

import android.content.Context;

import com.facebook.drawable.base.DrawableWithCaches;
import com.jalsalia.vswxk.commons.image.Apng.apng.APNGDrawable;

import app.image.AnimationCallback;

import app.loader.AssetLoader;
import app.loader.FileLoader;
import app.loader.Loader;
import app.loader.ResourceLoader;

/**
 * Lets Fresco ask the drawable to release caches. Here that only stops playback.
 */
public class VipApngDrawable extends APNGDrawable implements DrawableWithCaches {
    public VipApngDrawable(Loader provider) {
        super(provider);
    }

    public VipApngDrawable(Loader provider, AnimationCallback callback) {
        super(provider, callback);
    }

    public VipApngDrawable(com.jalsalia.vswxk.commons.image.Apng.apng.decode.ApngDecoder provider) {
        super(provider);
    }

    public VipApngDrawable(com.jalsalia.vswxk.commons.image.Apng.apng.decode.ApngDecoder provider, AnimationCallback callback) {
        super(provider, callback);
    }

    /**
     * Each factory wraps its source in a loader. Decoding is left to APNGDrawable.
     */
    public static VipApngDrawable fromAsset(Context context, String name, AnimationCallback callback) {
        AssetLoader provider = new AssetLoader(context, name);
        return new VipApngDrawable(provider, callback);
    }

    public static VipApngDrawable fromFile(String name, AnimationCallback callback) {
        FileLoader provider = new FileLoader(name);
        return new VipApngDrawable(provider, callback);
    }

    public static VipApngDrawable fromResource(Context context, int resId, AnimationCallback callback) {
        ResourceLoader provider = new ResourceLoader(context, resId);
        return new VipApngDrawable(provider, callback);
    }

    @Override
    public void dropCaches() {
        stop();
    }
}
