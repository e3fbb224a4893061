package com.jalsalia.vswxk.main.ui.util.map;

import app.image.FrescoHelper;
import app.image.ImageLoadListener;

/**
 * Loads a site's picture for the map without a view; the listener gets the decoded image.
 */
public final class SiteImageLoader {

    private SiteImageLoader() {
    }

    public static void loadImage(String url, ImageLoadListener listener) {
        FrescoHelper.urlRequest(url).asBitmap().setListener(listener).load();
    }
}
