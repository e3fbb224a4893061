/*
 * Builder-style requests bound to one CropView. LoadRequest puts a model into the view, using its
 * own loader if one was set and otherwise one from LoaderFactory, and waits for the first layout
 * while the view still has no size. SaveRequest crops the view and hands the bitmap to BitmapSaver
 * as JPEG at quality 100, returning the pending Future.
 */
package com.jalsalia.vswxk.crop;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

import java.io.File;
import java.util.concurrent.Future;

abstract class CropViewExtensions {
    public static class LoadRequest {
        private final CropView cropView;
        private ImageLoader loader;
        static CropView getCropView(LoadRequest request){
            return request.cropView;
        }
        LoadRequest(CropView cropView) {
            BitmapSaver.checkNotNull(cropView, "cropView == null");
            this.cropView = cropView;
        }

        public LoadRequest setLoader(ImageLoader loader) {
            this.loader = loader;
            return this;
        }

        /**
         * Nothing loads if the view's observer is already dead; otherwise the listener removes
         * itself on the first layout pass, so the model is loaded once.
         */
        void loadAfterLayout(final Object model) {
            if (!cropView.getViewTreeObserver().isAlive()) return;
            cropView.getViewTreeObserver().addOnGlobalLayoutListener
                    (new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (getCropView(LoadRequest.this).getViewTreeObserver().isAlive()) {
                                getCropView(LoadRequest.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            loadNow(model);
                        }
                    });
        }

        public void load(Object model) {
            // A 0x0 view has not been laid out yet; a view with just one zero dimension loads at
            // once.
            if (cropView.getWidth() == 0 && cropView.getHeight() == 0) {
                loadAfterLayout(model);
            } else {
                loadNow(model);
            }
        }

        void loadNow(Object model) {
            // The loader is created lazily and kept, so later loads reuse it.
            if (loader == null) {
                loader = createLoader(cropView);
            }
            loader.load(model, cropView);
        }
    }

    public static class SaveRequest {
        private final CropView cropView;
        private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        private int quality = 100;

        SaveRequest(CropView cropView) {
            BitmapSaver.checkNotNull(cropView, "cropView == null");
            this.cropView = cropView;
        }

        public Future saveTo(File file) {
            return BitmapSaver.save(cropView.crop(), compressFormat, quality, file);
        }
    }


    static ImageLoader createLoader(CropView cropView) {
        return LoaderFactory.create(cropView);
    }
}
