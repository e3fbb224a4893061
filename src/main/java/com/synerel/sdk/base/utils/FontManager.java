/*
 * Lazily loads and caches one Typeface in a process-wide singleton, which the holder-class idiom
 * creates on the first getInstance call. getTypeface builds the typeface from a bundled font asset
 * through the current activity's assets the first time an activity is available. A typeface passed
 * to setTypeface beforehand takes precedence.
 */
package com.synerel.sdk.base.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.jalsalia.vswxk.commons.utils.AppContext;

public class FontManager {

    private Typeface typeface;

    private static class InstanceHolder {
        public static final FontManager INSTANCE = new FontManager();
    }

    public static FontManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        try {
            if (typeface == null) {
                // With no current activity nothing is cached, so later calls retry the load.
                Context activity = AppContext.getInstance().getCurrentActivity();
                if (activity == null) {
                    return null;
                } else {
                    AssetManager mgr = activity.getAssets();
                    Typeface font = Typeface.createFromAsset(mgr, "fonts/DouyinSansBold.ttf");
                    FontManager.getInstance().setTypeface(font);
                }
            }
        }catch (Exception e){
            // ignore
        }
        return typeface;
    }
}
