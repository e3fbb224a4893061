/*
 * Tracks a batch of Fresco bitmap requests and calls onAllFinished once every subscriber made by
 * createSubscriber has completed and onAllSubmitted has run. Each subscriber puts a mutable
 * ARGB_8888 copy of the loaded bitmap into its ImageView. A failure or a null bitmap marks the
 * batch failed unless that subscriber was created with continueAfterFailure true. Callers create
 * all subscribers first, then call onAllSubmitted; whichever of the last completion and submission
 * comes later triggers the callback.
 */
package com.jalsalia.vswxk.main.ui.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;

public abstract class ImageLoadCallback {

    private boolean started = false;

    private boolean failed = false;

    private int requestCount = 0;

    private int finishedCount = 0;

    public ImageLoadCallback() {
    }

    static void finishSubscriber(ImageLoadCallback infProv) {
        infProv.onSubscriberDone();
    }

    static void failSubscriber(ImageLoadCallback infProv) {
        infProv.markFailed();
    }

    private void markFailed() {
        failed = true;
    }

    public BaseDataSubscriber createSubscriber(ImageView iv, boolean continueAfterFailure) {
        if (iv == null) {
            return null;
        }
        // Only requests that get a subscriber are counted; a null view returns null and adds
        // nothing.
        requestCount++;
        BitmapSubscriber subscriber = new BitmapSubscriber();
        subscriber.imageView = iv;
        subscriber.reportFailure = continueAfterFailure;
        return subscriber;
    }

    public synchronized void onAllSubmitted() {
        started = true;
        // Covers loads that finished before submission ended: with 2 subscribers already done,
        // this call fires onAllFinished(true) when neither failed.
        if (finishedCount == requestCount) {
            onAllFinished(!failed);
        }
    }

    private synchronized void onSubscriberDone() {
        finishedCount++;
        // Before onAllSubmitted, matching counts do not fire, so the callback cannot run while
        // more subscribers may still be created.
        if (started && finishedCount == requestCount) {
            onAllFinished(!failed);
        }
    }


    public abstract void onAllFinished(boolean allSucceeded);

    private class BitmapSubscriber extends BaseBitmapDataSubscriber {
        ImageView imageView;
        boolean reportFailure;

        @Override
        protected void onNewResultImpl(Bitmap bitmap) {
            // bitmap not null
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true));
            } else {
                if (!reportFailure) {
                    failSubscriber(ImageLoadCallback.this);
                }
            }
            finishSubscriber(ImageLoadCallback.this);
        }

        @Override
        protected void onFailureImpl(DataSource dataSource) {
            if (!reportFailure) {
                failSubscriber(ImageLoadCallback.this);
            }
            finishSubscriber(ImageLoadCallback.this);
        }
    }

}
