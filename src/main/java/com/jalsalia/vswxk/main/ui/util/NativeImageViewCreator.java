/*
 * Supplies LightArt with image views for nodes named native_image, and each view starts its image
 * fetch with a subscriber from the shared ImageLoadCallback, so the share card can wait for its
 * images. Other names and the generic inflate path return null.
 */
package com.jalsalia.vswxk.main.ui.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.image.FrescoUtils;
import app.image2.ImageRequest2;

import com.synerel.lightart.component.ViewFactory;
import com.jalsalia.vswxk.commons.image.factory.FixUrlEnum;
import com.jalsalia.vswxk.widget.ImageViewEx;

import org.json.JSONObject;

class NativeImageViewCreator extends ViewFactory {
    final ImageLoadCallback loadCallback;

    NativeImageViewCreator(ImageLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public View inflateView(Context context, View convertView, int viewType, int section, ViewGroup parent, Object item) {
        return null;
    }

    @Override
    public View inflateViewByName(Context context, String name, JSONObject config) {
        // A null config also returns null.
        if ("native_image".equals(name) && config != null) {
            ImageView imageView = new ImageViewEx(context);
            String imgUrl = config.optString("url");
            ImageView.ScaleType scaleType = LightArtShareUtils.getScaleType(config);
            if (scaleType != null) {
                imageView.setScaleType(scaleType);
            }
            // An empty url yields a bare image view and registers no load.
            if (!TextUtils.isEmpty(imgUrl)) {
                ImageRequest2 imageRequest2 = new ImageRequest2.Builder2(imgUrl).setFixUrl(FixUrlEnum.UNKNOWN).setSizeMode(-1).build();
                String keyImg = config.optString("key_img");
                // The flag passed to createSubscriber is false only when key_img is "1".
                FrescoUtils.fetchImage(context, imageRequest2, false, loadCallback.createSubscriber(imageView, !TextUtils.equals(keyImg, "1")));
            }
            return imageView;
        }
        return null;
    }
}
