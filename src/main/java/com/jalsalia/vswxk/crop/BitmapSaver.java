package com.jalsalia.vswxk.crop;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Writes cropped bitmaps to files off the main thread.
 */
final class BitmapSaver {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private BitmapSaver() {
    }

    static void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * The returned future completes once the file is written; it fails with the IOException, or
     * with an IllegalStateException when there was nothing to crop.
     */
    static Future<Void> save(final Bitmap bitmap, final Bitmap.CompressFormat format, final int quality, final File file) {
        return EXECUTOR.submit(new Callable<Void>() {
            @Override
            public Void call() throws IOException {
                if (bitmap == null) {
                    throw new IllegalStateException("nothing to crop");
                }
                OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    bitmap.compress(format, quality, out);
                    out.flush();
                } finally {
                    out.close();
                }
                return null;
            }
        });
    }
}
