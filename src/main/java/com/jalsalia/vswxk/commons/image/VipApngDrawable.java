/*
 * An APNG drawable that can be told which drawable to stop when Fresco drops caches. Its
 * constructors take a loader or a decoder; when a callback is given, it is turned into a render
 * listener on the decoder that reports start, each finished loop with the loop limit, and end. The
 * static factories pick an asset, file or resource loader. dropCaches only stops playback.
 */
package com.jalsalia.vswxk.commons.image;

import android.content.Context;

import com.facebook.drawable.base.DrawableWithCaches;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.apng.decode.APNGDecoder;
import com.github.penfeizhou.animation.decode.FrameSeqDecoder;

import java.nio.ByteBuffer;

import app.image.AnimationCallback;

import app.loader.AssetLoader;
import app.loader.FileLoader;
import app.loader.Loader;
import app.loader.ResourceLoader;

public class VipApngDrawable extends APNGDrawable implements DrawableWithCaches {
    public VipApngDrawable(Loader provider) {
        super(provider);
    }

    public VipApngDrawable(Loader provider, app.image.AnimationCallback callback) {
        super(provider);
        // Added after super, because the listener is attached to the decoder that the parent
        // constructor set up.
        addCallback(callback);
    }

    public VipApngDrawable(APNGDecoder provider) {
        super(provider);
    }

    public VipApngDrawable(APNGDecoder provider, app.image.AnimationCallback callback) {
        super(provider);
        addCallback(callback);
    }

    private boolean loadFromFresco = false;
    /**
     * Stays 0 until setLoopLimit is called; the listener reads it at each loop, so a later change
     * affects the value reported from then on.
     */
    private int loopLimit = 0;

    /**
     * Marks a drawable that Fresco built from a decoded image (see ApngDecodeSupport).
     */
    public void setLoadFromFresco() {
        loadFromFresco = true;
    }

    public boolean isLoadFromFresco() {
        return loadFromFresco;
    }

    @Override
    public void setLoopLimit(int loopLimit) {
        // The value is kept here as well because the listener needs it for its report; the parent
        // still applies the limit itself.
        this.loopLimit = loopLimit;
        super.setLoopLimit(loopLimit);
    }

    /**
     * Passes the decoder's start and end to the callback, and one onSingleLoop each time the last
     * frame has been rendered. The loop count is the limit set on this drawable, 0 when none was set.
     * The type is written out in full: inside the drawable, AnimationCallback names the one of
     * Animatable2Compat.
     */
    private void addCallback(final app.image.AnimationCallback callback) {
        if (callback == null) {
            return;
        }
        final FrameSeqDecoder<?, ?> decoder = getFrameSeqDecoder();
        decoder.addRenderListener(new FrameSeqDecoder.RenderListener() {
            // Set back to 0 on every onStart, so the count starts again at each replay.
            private int loopNumber = 0;

            @Override
            public void onStart() {
                loopNumber = 0;
                callback.onStart();
            }

            @Override
            public void onRender(ByteBuffer byteBuffer) {
                // A loop counts when the last frame is rendered: with 3 frames, rendering index 2
                // raises loopNumber from 0 to 1. The frameCount check avoids comparing the index
                // with -1 when no frames are known.
                if (decoder.getFrameCount() > 0 && decoder.getFrameIndex() == decoder.getFrameCount() - 1) {
                    loopNumber++;
                    callback.onSingleLoop(loopNumber, loopLimit);
                }
            }

            @Override
            public void onEnd() {
                callback.onEnd();
            }
        });
    }

    public static VipApngDrawable fromAsset(Context context, String name, app.image.AnimationCallback callback) {
        AssetLoader provider = new AssetLoader(context, name);
        return new VipApngDrawable(provider, callback);
    }

    public static VipApngDrawable fromFile(String name, app.image.AnimationCallback callback) {
        FileLoader provider = new FileLoader(name);
        return new VipApngDrawable(provider, callback);
    }

    public static VipApngDrawable fromResource(Context context, int resId, app.image.AnimationCallback callback) {
        ResourceLoader provider = new ResourceLoader(context, resId);
        return new VipApngDrawable(provider, callback);
    }

    @Override
    public void dropCaches() {
        // When Fresco drops caches, only the animation is stopped; the decoder and the callback
        // stay attached.
        stop();
    }
}
