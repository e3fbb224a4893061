/*
 * A RecyclerView that scrolls itself in one of two modes once initAnimator and then start have
 * run. In continuous mode, a posted AutoPollTask asks the layout manager to smooth-scroll to the
 * last adapter item, or to item 0 when reversed. In step mode, the same task starts a
 * ValueAnimator that scrolls moveSpacing pixels over interval milliseconds, and the animator's end
 * listener reposts the task and reports the first visible item. Horizontal drags stop scrolling
 * and a release restarts it, unless stopAfterDrag has latched a lasting stop. The layout manager
 * is cast to LinearLayoutManager throughout, so it must be one.
 */
package com.synerel.lightart.view.marquee;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.lightart.component.LAMarqueeV2;

import java.lang.ref.WeakReference;

public class AutoScrollRecyclerView extends RecyclerView {

    /**
     * 自动滚动任务的延迟时间
     */
    private long autoPollTime = 15;
    public int scrollVelocity = 1;
    /**
     * Set true by start and reStart and not cleared anywhere in this class; AutoPollTask still
     * requires it alongside running.
     */
    private boolean canRun;
    /**
     * Cleared by stop. AutoPollTask and the step-mode end listener both check it, so a stopped
     * view finishes a step already animating but starts no new one.
     */
    private boolean running;
    private boolean stopAfterDrag;
    /**
     * Once true, start and reStart return early, and nothing in this class resets it.
     */
    private boolean shouldStopAfterDrag;//是否应该在拖动后停止。由于是在down-up中间状态。但是无法点到stop方法。
    private boolean reverse;
    /**
     * Cleared by initAnimator when interval or moveSpacing is not positive, which makes every
     * AutoPollTask run return at once.
     */
    boolean needAnimation = true;
    /**
     * Created once per view and reused for every postDelayed and removeCallbacks, so stop cancels
     * exactly the pending run.
     */
    AutoPollTask autoPollTask = new AutoPollTask(this);
    private ChangePositionListener changePositionListener;
    LinearSmoothScroller smoothScroller;
    /**
     * When true, canScrollHorizontally or canScrollVertically report true for the layout's
     * orientation even at the ends of the content.
     */
    private boolean isCircle;
    private ValueAnimator valueAnimator;
    /**
     * Last value seen by the update listener; each frame scrolls by the difference from it. It is
     * reset to 0 on start, end and cancel, so a new run begins from zero.
     */
    private int animatorPreValue;

    boolean isStepMode;
    int interval;
    int stepInterval;

    /**
     * Reports the first visible position folded into the adapter's protocol count, so a repeating
     * list maps back to real items. For example, 5 protocol items and first visible position 12
     * give (5, 2). Skipped for other adapter types and when the count is 0, which also avoids
     * division by zero.
     */
    private void callSelectChange() {
        if (changePositionListener != null) {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            if ((layoutManager instanceof LinearLayoutManager)) {
                if (getAdapter() instanceof LAMarqueeV2.LAMarqueeAdapter) {
                    int allCount = ((LAMarqueeV2.LAMarqueeAdapter) getAdapter()).getProtocolCount();
                    if (allCount > 0) {
                        int first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() % allCount;
                        changePositionListener.onPositionChanged(((LAMarqueeV2.LAMarqueeAdapter) getAdapter()).getProtocolCount(), first);
                    }
                }
            }
        }
    }

    public AutoScrollRecyclerView(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Casts the layout manager to LinearLayoutManager, so any other kind fails here.
        if (getLayoutManager() != null && ((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL && isCircle) {
            return true;
        }
        return super.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (getLayoutManager() != null && ((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL && isCircle) {
            return true;
        }
        return super.canScrollVertically(direction);
    }

    public ChangePositionListener getChangePositionListener() {
        return changePositionListener;
    }

    /**
     * Must run after the adapter is set, since it reads the item count. With an adapter of one
     * item or none, it returns before creating the scroller and animator. A non-positive
     * stepInterval turns step mode off, and a non-positive interval or moveSpacing turns all
     * animation off.
     */
    public void initAnimator(final int moveSpacing, final int interval, int stepInterval, boolean stepMode) {
        this.interval = interval;
        this.isStepMode = stepMode;
        this.stepInterval = stepInterval;

        if (stepInterval <= 0) {
            isStepMode = false;
        }

        if (interval <= 0 || moveSpacing <= 0) {
            needAnimation = false;
            return;
        }
        Adapter adapter = getAdapter();
        if (adapter != null) {
            final int count = adapter.getItemCount();
            if (count <= 1) {
                //只有一个元素，不需要动画
                return;
            }
        }
        smoothScroller = new LinearSmoothScroller(getContext()) {
            // For example, interval 3000 and moveSpacing 100 give 30 ms per pixel, so 100 pixels
            // take 3 seconds, the same pace as the step animator.
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // 每个像素的滚动时间为 interval / moveSpacing
                return interval / (float) moveSpacing;
            }
        };
        // Counts linearly up to moveSpacing over interval milliseconds; the update listener turns
        // each change into a pixel scroll.
        valueAnimator = ValueAnimator.ofInt(moveSpacing);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(interval);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animatorPreValue = 0;
            }

            // In step mode, a finished step reposts the poll task while running, and the task then
            // applies stepInterval as the next start delay. The pause between steps is therefore
            // autoPollTime plus stepInterval, for example 15 + 2000 = 2015 ms.
            @Override
            public void onAnimationEnd(Animator animation) {
                animatorPreValue = 0;
                if (isStepMode) {
                    if (running) {
                        reStart();
                    }
                    callSelectChange();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animatorPreValue = 0;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Scrolls by the change since the previous frame, so the frames of one run add up
                // to moveSpacing pixels. For example, values 40 then 100 after a start of 0 scroll
                // 40 and then 60; reverse flips the sign.
                int value = (int) animation.getAnimatedValue();
                int move = Math.abs(value - animatorPreValue);
                animatorPreValue = value;
                if (reverse) {
                    move = -move;
                }
                if (getLayoutManager() != null && getLayoutManager() instanceof LinearLayoutManager) {
                    int orientation = ((LinearLayoutManager) getLayoutManager()).getOrientation();
                    if (orientation == LinearLayoutManager.HORIZONTAL && canScrollHorizontally(orientation)) {
                        scrollBy(move, 0);
                    } else if (canScrollVertically(orientation)) {
                        scrollBy(0, move);
                    }
                }
            }

        });
        if (isStepMode) {
            valueAnimator.setRepeatCount(0);//不需要循环，循环会控制调整时间间隔。
        }
    }

    public boolean isStopAfterDrag() {
        return stopAfterDrag;
    }

    /**
     * Vertical lists never intercept touches. For horizontal lists, a release while idle restarts
     * auto-scroll before the normal interception logic runs.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //如果是竖向的不考虑停留，直接返回
        if (getLayoutManager() != null && ((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL) {
            return false;
        }

        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP && getScrollState() == SCROLL_STATE_IDLE) {
            reStart();
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Vertical lists return false, so they do not handle touches at all. For horizontal lists any
     * move stops auto-scroll, and with stopAfterDrag set the move also latches
     * shouldStopAfterDrag, after which restarts have no effect.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //如果是竖向的不考虑停留，直接返回
        if (getLayoutManager() != null && ((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL) {
            return false;
        }

        int action = ev.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            stop();
            if (stopAfterDrag) {
                shouldStopAfterDrag = true;
            }
        } else if (action == MotionEvent.ACTION_UP && getScrollState() == SCROLL_STATE_IDLE) {
            // A move within the touch slop stops scrolling but starts no drag, so no idle state
            // change follows. After a real drag, LAMarqueeV2's idle scroll listener restarts.
            reStart();
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Unlike start, it always stops first, so even when the drag latch makes it return early, the
     * pending task and any smooth scroll are already cancelled.
     */
    public void reStart() {
        stop();
        if (shouldStopAfterDrag) {
            return;
        }
        canRun = true;
        running = true;
        postDelayed(autoPollTask, autoPollTime);
    }

    public void setAutoPollTime(long autoPollTime) {
        this.autoPollTime = autoPollTime;
    }

    public void setChangePositionListener(ChangePositionListener changePositionListener) {
        this.changePositionListener = changePositionListener;
    }

    public void setCircle(boolean circle) {
        isCircle = circle;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public void setScrollVelocity(int scrollVelocity) {
        this.scrollVelocity = scrollVelocity;
    }

    public void setStopAfterDrag(boolean stopAfterDrag) {
        this.stopAfterDrag = stopAfterDrag;
    }

    /**
     * Does nothing once the drag latch is set; otherwise it cancels any pending run and posts a
     * new one after autoPollTime.
     */
    public void start() {
        if (shouldStopAfterDrag) {
            return;
        }

        if (running) {
            stop();
        }
        canRun = true;
        running = true;
        postDelayed(autoPollTask, autoPollTime);
    }

    /**
     * Clears running, halts an active smooth scroll and removes the pending task. A step animation
     * already under way is not cancelled and plays to its end, where the cleared flag keeps it
     * from reposting.
     */
    public void stop() {
        running = false;
        if (smoothScroller != null && smoothScroller.isRunning()) {
            stopScroll();
        }
        removeCallbacks(autoPollTask);
    }

    public interface ChangePositionListener {
        void onPositionChanged(int allCount, int position);
    }

    /**
     * Holds the view weakly so a queued task does not keep the view alive. It returns at once
     * unless the view still exists and needAnimation, running and canRun are all true.
     */
    static class AutoPollTask implements Runnable {

        private final WeakReference<AutoScrollRecyclerView> viewRef;

        public AutoPollTask(AutoScrollRecyclerView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            AutoScrollRecyclerView view = viewRef.get();
            if (!((view != null) && view.needAnimation && view.running && view.canRun)) {
                return;
            }
            // Step mode restarts the animator with stepInterval as its start delay; the next step
            // is queued by the animator's end listener, not here.
            if (view.isStepMode && view.valueAnimator != null) {
                if (view.valueAnimator.isRunning()) {
                    view.valueAnimator.cancel();//最上面保证都会用到animation，需要一个延迟stepTime 来调整时间。
                }
                view.valueAnimator.setStartDelay(view.stepInterval);
                view.valueAnimator.start();
                return;
            }

            // Continuous mode makes one smooth scroll toward item 0 when reversed or the last item
            // otherwise, at the speed set in initAnimator. The task does not repost itself in this
            // mode.
            if (view.smoothScroller != null) {
                int orientation = ((LinearLayoutManager) view.getLayoutManager()).getOrientation();
                if ((orientation == LinearLayoutManager.HORIZONTAL && view.canScrollHorizontally(orientation)) || (orientation == LinearLayoutManager.VERTICAL && view.canScrollVertically(orientation))) {
                    if (view.reverse) {
                        view.smoothScroller.setTargetPosition(0);
                    } else {
                        Adapter adapter = view.getAdapter();
                        if (adapter != null) {
                            view.smoothScroller.setTargetPosition(adapter.getItemCount() - 1);
                        }
                    }
                    if (view.getLayoutManager() != null) {
                        view.getLayoutManager().startSmoothScroll(view.smoothScroller);
                    }
                }

            }

        }
    }

}
