/*
 * Plays a queue of SVGA animations from app assets in one SVGAImageView. enqueue appends a name
 * and calls parseAndPlay, which decodes the file at the head of the queue and starts it in the
 * view. The SVGACallback installed by init removes the finished head and parses the next entry.
 * init must run before enqueue, because it creates the parser and the queue. stop only pauses at
 * the current frame: it clears neither the queue nor the view.
 */
package com.jalsalia.purchase.shareagent.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.jalsalia.vswxk.commons.utils.VSLog;

import java.util.ArrayList;

public class SvgaHelper {

    /**
     * Called from the parse-complete handler once the new drawable has been set and started, not
     * when playback ends.
     */
    public interface PlayCallback {
        void onFinished();
    }

    private Context context;
    private SVGAImageView imageView;
    private PlayCallback callback;
    /**
     * The last frame read from the drawable, which resumeAnimation resumes from. It is reset to 0
     * for each newly parsed animation.
     */
    private int currentFrame;
    private SVGAParser parser;
    /**
     * Holds asset file names ending in ".svga". Index 0 is the entry being parsed or played. The
     * list is created in init and is null before it.
     */
    private ArrayList urlQueue;

    public SvgaHelper(Context context, SVGAImageView imageView, PlayCallback callback) {
        this.context = context;
        this.imageView = imageView;
        this.callback = callback;
        this.imageView.setClearsAfterStop(false);
        this.imageView.setClearsAfterDetached(true);
    }

    /**
     * Each call decodes urlQueue.get(0) and reports through the completion callbacks. An empty
     * queue goes straight to stop.
     */
    private void parseAndPlay() {
        if(urlQueue.size() > 0) {
            try {
                parser.decodeFromAssets((String) urlQueue.get(0), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        // The result is applied only when the context is an Activity that is not
                        // finishing. Otherwise the parsed animation is dropped, and neither the
                        // view nor the callback is touched.
                        if (context instanceof Activity && !((Activity) context).isFinishing()) {
                            log("parseSVGA onComplete:");
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                            if (imageView != null) {
                                imageView.setImageDrawable(drawable);
                                imageView.startAnimation();
                            }
                            currentFrame = 0;
                            if (callback != null) {
                                callback.onFinished();
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        log("parseSVGA onError:");
                        // 解析失败时跳过当前文件，继续解析队列中的下一个
                        if (urlQueue.size() > 0) {
                            urlQueue.remove(0);
                            parseAndPlay();
                        } else {
                            stop();
                        }
                    }

                });
            } catch (Exception exception) {
                // An exception thrown directly by decodeFromAssets is only logged, and the queue
                // is left unchanged.
                Log.w("SvgaUtils", exception);
            }

        } else {
            stop();
        }
    }

    /**
     * Nulls the view, after which the pause, resume, start and frame methods do nothing. A parse
     * that completes later also skips the view because of its null check.
     */
    public void release() {
        if (imageView != null) {
            imageView.stopAnimation(true);
            imageView = null;
            log("finishSVGA");
        }
    }

    /**
     * Reads the live frame when the view holds an SVGADrawable. Otherwise it returns the last
     * cached value.
     */
    public int getCurrentFrame() {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof SVGADrawable) {
                currentFrame = ((SVGADrawable) drawable).getCurrentFrame();
            }
        }
        return currentFrame;
    }

    /**
     * Calling this again replaces the parser and discards any pending queue.
     */
    public void init() {
        parser = new SVGAParser(context);
        urlQueue = new ArrayList();
        imageView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                log("initAnimator onFinished");
                // Removes the finished head and plays the next. For a queue of [a.svga, b.svga],
                // finishing a leaves [b.svga] and parses b, and finishing b leaves an empty queue
                // and calls stop.
                if (urlQueue != null && urlQueue.size() > 0) {
                    urlQueue.remove(0);
                    if (urlQueue != null && urlQueue.size() > 0) {
                        try {
                            parseAndPlay();
                        } catch (Exception e) {

                        }
                    } else {
                        stop();
                    }
                } else {
                    stop();
                }
            }

            @Override
            public void onStep(int frame, double percentage) {

            }

            @Override
            public void onRepeat() {
                // A repeat pauses the animation at its current frame and leaves the queue
                // untouched.
                log("initAnimator onRepeat=" + urlQueue.size());
                stop();
            }

            @Override
            public void onPause() {
                log("initAnimator onPause");
            }
        });
    }

    /**
     * Passing false to stepToFrame holds the view on the frame. That frame is stored for
     * resumeAnimation.
     */
    public void pauseAnimation() {
        if (imageView != null) {
            currentFrame = getCurrentFrame();
            imageView.stepToFrame(currentFrame, false);
            log("pauseAnimation:" + currentFrame);
        }
    }

    public void resumeAnimation() {
        if (imageView != null) {
            // stepToFrame第二个参数必须为true，否则调用stepToFrame等于调用pauseAnimation
            imageView.stepToFrame(currentFrame, true);
            log("reStartAnimator");
        }
    }

    /**
     * Plays from the given frame without updating currentFrame, so a later resume still uses the
     * last paused frame.
     */
    public void startAnimationAt(int frame) {
        if (imageView != null) {
            imageView.stepToFrame(frame, true);
            log("startAnimator:" + frame);
        }
    }

    public void enqueue(String url) {
        // Adding at size() appends to the end. Callers pass the name without its extension, so
        // "gift" is stored as "gift.svga".
        urlQueue.add(urlQueue.size(), url + ".svga");
        parseAndPlay();
    }

    public void stop() {
        pauseAnimation();
        log("stopSVGA");
    }

    /**
     * Logs under the tag "SvgaUtils", with caller information added by VSLog.
     */
    private static void log(String msg) {
        Log.i("SvgaUtils", VSLog.appendCallerInfo(msg));
    }

}
