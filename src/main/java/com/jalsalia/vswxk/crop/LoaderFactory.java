package com.jalsalia.vswxk.crop;

import android.widget.ImageView;

/**
 * The default image loader of a CropView: decodes local files sized for the view, EXIF rotation
 * applied.
 */
final class LoaderFactory {

    private LoaderFactory() {
    }

    static ImageLoader create(CropView cropView) {
        final BitmapLoader loader = NormalBitmapLoader.createUsing(cropView);
        return new ImageLoader() {
            @Override
            public void load(Object model, ImageView imageView) {
                loader.load(model, imageView);
            }
        };
    }

    /**
     * A loader sized by the options, which also turns the image by their rotation.
     */
    static ImageLoader create(ResizeOptions2 options) {
        final RotateBitmapLoader loader = new RotateBitmapLoader(options.width, options.height);
        loader.setRotate(options.getRotation());
        return new ImageLoader() {
            @Override
            public void load(Object model, ImageView imageView) {
                loader.load(model, imageView);
            }
        };
    }
}
