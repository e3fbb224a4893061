/*
 * Callbacks for an animation's start, its end and each completed loop.
 */
package app.image;

/**
 * 动画回调
 */
public interface AnimationCallback {
    void onStart();

    void onEnd();

    /**
     * 每次单轮结束后回调
     */
    void onSingleLoop(int loopNumber, int loopCount);
}
