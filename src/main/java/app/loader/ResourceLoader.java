package app.loader;

import android.content.Context;

import com.github.penfeizhou.animation.loader.ResourceStreamLoader;

/**
 * Reads an animated image from a raw or drawable resource.
 */
public class ResourceLoader extends ResourceStreamLoader implements Loader {

    public ResourceLoader(Context context, int resId) {
        super(context, resId);
    }
}
