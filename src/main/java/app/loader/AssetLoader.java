package app.loader;

import android.content.Context;

import com.github.penfeizhou.animation.loader.AssetStreamLoader;

/**
 * Reads an animated image from the app's assets.
 */
public class AssetLoader extends AssetStreamLoader implements Loader {

    public AssetLoader(Context context, String assetName) {
        super(context, assetName);
    }
}
