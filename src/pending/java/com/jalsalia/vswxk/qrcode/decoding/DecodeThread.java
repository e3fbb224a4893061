/*
 * Runs its own Looper thread that hosts a DecodeHandler built from ZXing decode hints. The
 * constructor assembles the hints: the formats, an optional character set and the result-point
 * callback. run prepares the looper, creates the handler, releases the latch and loops. getHandler
 * blocks until that latch is released, so the thread must be started or callers wait forever.
 */
package com.jalsalia.vswxk.qrcode.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * This thread does all the heavy lifting of decoding the images.
 */
final class DecodeThread extends Thread {

    private final CaptureActivity activity;
    private final Hashtable hints;
    private Handler handler;
    private final CountDownLatch handlerLatch;

    DecodeThread(CaptureActivity activity,
                 Vector decodeFormats,
                 String characterSet,
                 ResultPointCallback resultPointCallback){

        this.activity = activity;
        handlerLatch = new CountDownLatch(1);

        // Sized for the three hints that can be stored.
        hints = new Hashtable(3);

        // With no formats given, the default is all one-dimensional codes plus QR and Data Matrix,
        // copied into a new Vector.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector();
            decodeFormats.addAll(DecodeFormats.ONE_D_FORMATS);
            decodeFormats.addAll(DecodeFormats.QR_FORMATS);
            decodeFormats.addAll(DecodeFormats.DATA_MATRIX_FORMATS);
        }

        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // Hashtable rejects null values, so resultPointCallback must not be null; the character
        // set is guarded above for the same reason.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);

    }

    Handler getHandler() {
        try {
            handlerLatch.await();
        } catch (InterruptedException ie) {
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        // Created after Looper.prepare on this thread, so the handler is bound to this thread's
        // looper and decoding runs off the caller's thread.
        handler = new DecodeHandler(activity, hints);
        handlerLatch.countDown();
        Looper.loop();
    }

}
