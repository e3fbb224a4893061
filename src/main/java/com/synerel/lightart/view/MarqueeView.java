package com.synerel.lightart.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.synerel.lightart.component.BlockComponent;
import com.synerel.lightart.component.LAComponent;
import com.synerel.lightart.TagKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as update and lifecycle listener of the auto-scroll animator built in
 * initAnimator. The fling and alignment animators use their own anonymous listeners, so the
 * callback methods below see only auto-scroll events.
 */
public class MarqueeView extends LinearLayout implements ValueAnimator.AnimatorUpdateListener,
        Animator.AnimatorListener {

    private final String TAG = "MarqueeView";

    /**
     * Internal direction codes set by initData from the direction string. LEFT and TOP make
     * onAnimationUpdate pass a negative increment, moving children toward smaller coordinates;
     * RIGHT and BOTTOM pass a positive one.
     */
    private static final int DIRECTION_LEFT = 1;
    private static final int DIRECTION_RIGHT = 2;
    private static final int DIRECTION_TOP = 3;
    private static final int DIRECTION_BOTTOM = 4;

    // 方向，默认向左
    private String strDirection = "left";
    // 方向，默认1
    private int direction = DIRECTION_LEFT;
    // 滚动模式，默认步进滚动
    private String mode = "step";
    // 是否循环滚动
    private boolean circular = true;
    // 单次滚动距离，默认0，像素
    private int distance = 0;
    // 滚动动画时长，默认0，毫秒
    private int interval = 0;
    // 步进动画间隔总时间，默认0，毫秒
    private int stepInterval = 0;
    // 滚动ANIMATOR
    private ValueAnimator valueAnimator;

    /**
     * Delay in milliseconds before a resume posted by touchResume runs when no step delay is
     * requested.
     */
    private final int TOUCH_PAUSE_DELAY_DURATION = 10;
    /**
     * Handler message codes: MSG_SCROLLER_RESUME leads to resume() and MSG_INIT_SCROLL to the
     * first start of the animator built by initAnimator. The handler ignores both while a drag is
     * in progress.
     */
    private final int MSG_SCROLLER_RESUME = 1;
    private final int MSG_INIT_SCROLL = 2;
    private Handler scrollHandler;

    /**
     * Last animated value seen by onAnimationUpdate, reset to 0 at start, end and cancel. This
     * lets each frame turn the animator's absolute value into the distance moved since the
     * previous frame.
     */
    private int animatorPreValue = 0;

    /**
     * Children in their current scroll order. The list is rebuilt in real child order on each
     * measure, and insertTo rotates it when planNextView moves a child from one edge to the other;
     * the real order inside the ViewGroup is not changed by this class.
     */
    private List<View> mMirrorChild = new ArrayList(12);

    /**
     * Set by onMeasure when the summed child size exceeds this view's measured size. Only the flag
     * for the configured axis matters, through outOfRange.
     */
    private boolean widthOut = false;
    private boolean heightOut = false;

    /**
     * True from the moment a move passes the touch slop until the finger is lifted or the gesture
     * is cancelled. While it is set, queued handler messages and onAnimationEnd do not restart
     * auto-scroll.
     */
    private boolean mIsBeingDragged = false;
    // 用于获取手指在content上移动的速率
    private VelocityTracker mVelocityTracker;
    // 触发移动事件的最短距离，如果小于这个距离就不触发移动控件
    private int mTouchSlop;
    // 手指拖动的时候，判断最小速度的值
    private int mMinimumVelocity;
    // 手指拖动的时候，判断最大速度的值
    private int mMaximumVelocity;
    // 上次触摸ScrollView的Y坐标
    private int mLastMotionY;
    // 上次触摸ScrollView的X坐标
    private int mLastMotionX;

    /**
     * Down position kept by checkTouchEvent to decide later whether a move is mostly vertical.
     */
    private float firstX;
    private float firstY;

    /** the normal gravity (in inches per second per second). */
    private static final float GRAVITY_EARTH = 386.0878f; // inch/sec^2

    /**
     * Max time to spend on a step fling in ms.
     */
    private static final int MAX_SETTLE_DURATION = 600; // ms

    /**
     * Friction used to compute fling distance and duration.
     */
    private float mFlingFriction = ViewConfiguration.getScrollFriction();

    /**
     * Content size from the last onMeasure: the sum of child sizes plus margins along the scroll
     * axis, and the largest child plus margins on the cross axis.
     */
    private int mTotalWidth;
    private int mTotalHeight;

    /**
     * Children currently counted as visible by checkChildVisible, kept free of duplicates and
     * handed to the listener as is.
     */
    private List<View> visibleViewList = new ArrayList<>();
    private ChangePositionListener changePositionListener;

    /**
     * Receives the item count with the selected child's position tag, and separately the visible
     * children, as scrolling moves or settles.
     */
    public interface ChangePositionListener {
        void onPositionChanged(int itemCount, int position);

        void onVisibleViewsChanged(List visibleViews);
    }

    public MarqueeView(@NonNull Context context) {
        super(context);
        init();
    }

    public MarqueeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarqueeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Reads the platform touch slop and fling velocity limits and derives mPhysicalCoeff from
     * screen density. Density times 160 gives pixels per inch, so multiplying by gravity in inches
     * per second squared gives pixels per second squared.
     */
    private void init() {
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

        float ppi = getResources().getDisplayMetrics().density * 160.0f;
        mPhysicalCoeff = ppi * GRAVITY_EARTH * 0.84f;

    }

    /**
     * Any value other than step selects continuous scrolling. isStepAnimator reads the mode live,
     * but an existing animator keeps the repeat count it was built with until initAnimator runs
     * again.
     */
    public MarqueeView setMode(String mode) {
        this.mode = mode;
        return this;
    }

    /**
     * A null or empty value is ignored. Otherwise initData maps it to a direction code and matches
     * the LinearLayout orientation. Without any call, the code stays left and the orientation
     * stays LinearLayout's default of horizontal.
     */
    public MarqueeView setDirection(String direction) {
        if (!TextUtils.isEmpty(direction)) {
            this.strDirection = direction;
            initData();
        }
        return this;
    }

    public MarqueeView setCircular(boolean circular) {
        this.circular = circular;
        return this;
    }

    /**
     * 单次滚动距离
     */
    public MarqueeView setDistance(int distance) {
        this.distance = distance;
        return this;
    }

    /**
     * Duration in milliseconds of one animator run, which covers one distance. tryStart needs it
     * above zero, and resume uses it to scale and cap the alignment animation.
     */
    public MarqueeView setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    /**
     * Pause in milliseconds before the first run, between step runs, and before resuming after a
     * step-mode fling.
     */
    public MarqueeView setStepInterval(int stepInterval) {
        this.stepInterval = stepInterval;
        return this;
    }

    /**
     * Builds a fresh auto-scroll animator from the current distance, interval and mode, puts the
     * children back in place, and schedules the first start after stepInterval through
     * MSG_INIT_SCROLL. A pending first start is removed before posting, so repeated calls lead to
     * a single start of the newest animator.
     */
    public void initAnimator() {
        valueAnimator = ValueAnimator.ofInt(distance);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(interval);
        valueAnimator.addListener(this);
        valueAnimator.addUpdateListener(this);
        // With infinite repeats in REVERSE mode the value climbs toward distance and then falls
        // back. onAnimationUpdate takes the absolute change, so children keep moving the same way
        // in both halves.
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // 单次滚动
        if (isStepAnimator()) {
            valueAnimator.setRepeatCount(0);
        } else {
            // 循环时无限重复
            if (isCircular()) {
                valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            } else {
                valueAnimator.setRepeatCount(0);
            }
        }

        // 启动前先复位子View位置
        restorePosition();

        // The handler is created lazily on the calling thread's looper, so it must exist before
        // posting here.
        initScrollerHandler();
        scrollHandler.removeMessages(MSG_INIT_SCROLL);
        scrollHandler.sendEmptyMessageDelayed(MSG_INIT_SCROLL, stepInterval);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        animatorPreValue = 0;
    }

    /**
     * Runs after a step run finishes and also after any cancel, because cancelling reports an end
     * as well. A circular step run that was neither stopped nor interrupted by a drag schedules
     * the next run. The start delay is set first; touchResume then posts a resume that aligns the
     * children and restarts the animator, which waits stepInterval plus 2 ms.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        // 由于是最后一次，不会无限循环，所以需要做循环逻辑
        animatorPreValue = 0;

        if (mIsBeingDragged) {
            // 正在拖动的时候不做循环
            return;
        }

        if (isStepAnimator() && isCircular() && !stopAnim) {
            valueAnimator.setStartDelay(stepInterval + 2);
            touchResume();
        }

        // Reached on every end except during a drag, including ends caused by pause or tryStop
        // cancelling a step run.
        if (changePositionListener != null) {
            changePositionListener.onPositionChanged(getChildCount(), getSelectPosition());
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        animatorPreValue = 0;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // 如果stopAnim为true，但周期控制部分没有cancel，继续往下执行的话，这块需要截流
        if (stopAnim) {
            return;
        }
        int value = (int) animation.getAnimatedValue();
        // Example: frame values 0, 12 and 30 give increments 12 and 18. In the reversing half, 30
        // then 25 gives 5, which is still positive.
        int currentInc = Math.abs(value - animatorPreValue);
        animatorPreValue = value;

        // Left and up move children toward smaller coordinates, so the increment is negated for
        // those two directions.
        animatorToNext(directionLeft() || directionTop() ? -currentInc : currentInc);
    }

    /**
     * Shifts every mirrored child by the signed increment along the scroll axis and updates its
     * visibility. planNextView then moves at most one child that has left the view to the opposite
     * edge, and the visible list is published.
     */
    private void animatorToNext(int currentInc) {

        int childCount = getChildCount();
        // 此处要根据方向对具体的View进行移动
        if (directionLeft() || directionRight()) {
            for (int i = 0; i < childCount; i++) {
                View child = getMirrorChildAt(i);
                if (child != null) {
                    // The far edge is derived from the measured width so the child keeps its size
                    // while its bounds are set directly, outside a layout pass.
                    int left = child.getLeft() + currentInc;
                    int right = left + child.getMeasuredWidth();
                    child.setLeft(left);
                    child.setRight(right);

                    checkChildVisible(child);
                }
            }
        } else if (directionTop() || directionBottom()) {
            for (int i = 0; i < childCount; i++) {
                View child = getMirrorChildAt(i);
                if (child != null) {
                    int top = child.getTop() + currentInc;
                    int bottom = top + child.getMeasuredHeight();
                    child.setTop(top);
                    child.setBottom(bottom);

                    checkChildVisible(child);
                }
            }
        }

        planNextView(direction);
        publishScroll();
    }

    /**
     * Lays the mirrored children back end to end from coordinate 0, in mirror order, using each
     * child's present width or height. It acts only in circular step mode; in other modes children
     * keep their offsets. Example: widths 300, 200 and 400 give left edges 0, 300 and 500.
     */
    private void restorePosition() {
        // 只有单次动画需要恢复
        if (isStepAnimator() && isCircular()) {
            int childCount = getChildCount();
            if (childCount <= 0) {
                return;
            }
            int pre = 0;
            int current = 0;
            View child;
            if (directionLeft() || directionRight()) {
                for (int i = 0; i < childCount; i++) {
                    child = getMirrorChildAt(i);
                    if (child != null) {
                        current = pre + child.getWidth();
                        child.setLeft(pre);
                        child.setRight(current);
                        pre = current;
                    }
                }
            } else if (directionTop() || directionBottom()) {
                for (int i = 0; i < childCount; i++) {
                    child = getMirrorChildAt(i);
                    if (child != null) {
                        current = pre + child.getHeight();
                        child.setTop(pre);
                        child.setBottom(current);
                        pre = current;
                    }
                }
            }
            // Position 0 is reported because the first mirrored child now starts at the origin.
            if (changePositionListener != null) {
                changePositionListener.onPositionChanged(getChildCount(), 0);
            }
            publishScroll();
        }
    }

    /**
     * Last value seen by the fling update listener, used like animatorPreValue to turn values into
     * per-frame increments.
     */
    private int flingPreValue = 0;

    /**
     * Starts a fling after a fast drag release, cancelling any running fling first. Step mode uses
     * a distance that completes the current page, with a capped snap duration; continuous mode
     * derives distance and duration from the velocity with the spline formulas. The distance is
     * applied through touchMove, negated for a negative velocity. When the fling ends, auto-scroll
     * resumes after stepInterval in step mode and after the short touch delay otherwise.
     */
    private void fling(int velocityX) {

        if (mFlingAnimator != null) {
            mFlingAnimator.cancel();
        }

        // A negative velocity means the finger moved toward smaller coordinates, left or up.
        boolean isLeft = velocityX < 0;
        int distance;
        int duration;
        if (isStepAnimator()) {
            distance = getFlingMaxDistanceForStep(isLeft);
            duration = getSplineFlingDurationForStep(velocityX, distance);
        } else {
            distance = (int) getSplineFlingDistance(velocityX);
            duration = getSplineFlingDuration(velocityX);
        }

        // A zero distance, for example in step mode when the offset equals the view size, skips
        // the animation and resumes after the short delay.
        if (Math.abs(distance) > 0) {
            mFlingAnimator = ValueAnimator.ofInt(distance);
            mFlingAnimator.setDuration(duration);
            mFlingAnimator.setInterpolator(new DecelerateInterpolator());
            mFlingAnimator.setRepeatCount(0);
            mFlingAnimator.setRepeatMode(ValueAnimator.REVERSE);
            mFlingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    // Difference to the previous frame; the decelerate interpolator makes these
                    // steps shrink toward the end of the fling.
                    int currentInc = value - flingPreValue;
                    flingPreValue = value;

                    touchMove(isLeft ? -currentInc : currentInc);
                }
            });
            mFlingAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    flingPreValue = 0;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // In step mode the resume waits stepInterval and the selected position is
                    // reported now; otherwise the resume follows the short touch delay.
                    flingPreValue = 0;
                    // 恢复滚动
                    touchResume(isStepAnimator());

                    // 只有单次滚动的时候才有
                    if (isStepAnimator() && changePositionListener != null) {
                        changePositionListener.onPositionChanged(getChildCount(), getSelectPosition());
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    flingPreValue = 0;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            mFlingAnimator.start();
        } else {
            touchResume();
        }
    }

    /**
     * Current fling animation. tryStart refuses to rebuild auto-scroll while it runs, and a touch
     * down on a child, a new fling and tryStop cancel it.
     */
    private ValueAnimator mFlingAnimator;

    /**
     * Example for a leftward fling with width 1080 and the first child's left at -300: offset is
     * -300 and the result is 1080 - 300 = 780, which moves that left edge to -1080.
     */
    private int getFlingMaxDistanceForStep(boolean isLeft) {

        int offset;
        if (isLeft) {
            View firstChild = getMirrorChildAt(0);
            if (firstChild != null) {
                offset = isVertical() ? firstChild.getTop() : firstChild.getLeft();
            } else {
                offset = 0;
            }
        } else {
            View lastChild = getMirrorChildAt(getChildCount() - 1);
            if (lastChild != null) {
                offset = isVertical() ? getHeight() - lastChild.getBottom() : getWidth() - lastChild.getRight();
            } else {
                offset = 0;
            }
        }

        // In step mode a fling covers the view size on the scroll axis, less the offset of the
        // first child (leftward or upward) or the gap after the last child (rightward or downward).
        return (isVertical() ? getHeight() : getWidth()) - Math.abs(offset);
    }

    /**
     * Distance in pixels for a fling at this speed: friction times the physical coefficient times
     * e raised to DECELERATION_RATE / (DECELERATION_RATE - 1) times the log term. The result is
     * always positive; the caller supplies the direction through isLeft.
     */
    private double getSplineFlingDistance(int velocity) {
        final double l = getSplineDeceleration(velocity);
        final double decelMinusOne = DECELERATION_RATE - 1.0;
        return mFlingFriction * mPhysicalCoeff
                * Math.exp(DECELERATION_RATE / decelMinusOne * l);
    }

    /**
     * Duration in milliseconds for the same fling: 1000 times e raised to the log term divided by
     * (DECELERATION_RATE - 1). That divisor is positive, so a faster fling gives a longer
     * duration.
     */
    private int getSplineFlingDuration(int velocity) {
        final double l = getSplineDeceleration(velocity);
        final double decelMinusOne = DECELERATION_RATE - 1.0;
        return (int) (1000.0 * Math.exp(l / decelMinusOne));
    }

    /**
     * Log of the speed scaled by INFLEXION and divided by friction times the physical coefficient.
     * The absolute value makes direction irrelevant. fling is only called with a speed above the
     * minimum fling velocity, so the log argument is positive.
     */
    private double getSplineDeceleration(int velocity) {
        return Math.log(INFLEXION * Math.abs(velocity)
                / (mFlingFriction * mPhysicalCoeff));
    }

    /**
     * Evaluates to about 2.358, that is ln 0.78 divided by ln 0.9. It sets how steeply spline
     * fling distance grows with speed.
     */
    private static float DECELERATION_RATE = (float) (Math.log(0.78) / Math.log(0.9));
    private static final float INFLEXION = 0.35f;

    /**
     * Set once in init from density and used by both spline formulas.
     */
    private float mPhysicalCoeff;

    /**
     * Computes the duration to scroll to snap target.
     */
    private int getSplineFlingDurationForStep(int velocity, int distance) {

        // This view's width is the reference size in both orientations.
        int width = getWidth();
        int halfWidth = width / 2;
        // Example: width 1000, distance 780 and velocity 5000 px/s give ratio 0.78 and influence
        // sin(0.28 × 0.3π/2) ≈ 0.13. That makes distanceF ≈ 566 and 4 × round(113.2) = 452 ms,
        // under the 600 ms cap.
        final float distanceRatio = Math.min(1f, 1.0f * Math.abs(distance) / width);//distance相对控件宽度的比例
        final float distanceInfluenceForSnapDuration = distanceInfluenceForSnapDuration(distanceRatio);
        float distanceF = halfWidth + halfWidth * distanceInfluenceForSnapDuration;

        int duration;
        float absVelocity = Math.abs(velocity);
        if (absVelocity > 0) {
            // A zero velocity gives no duration rather than a division by zero.
            duration = 4 * Math.round(1000 * Math.abs(distanceF / absVelocity));
        } else {
            duration = 0;
        }
        return Math.min(duration, MAX_SETTLE_DURATION);
    }

    /**
     * Distance influence for snap duration computation.
     */
    float distanceInfluenceForSnapDuration(float f) {
        // Maps a ratio in 0..1 to the sine of an angle between -0.075π and +0.075π. The result
        // therefore lies between about -0.23 and +0.23, and half the width is adjusted by at most
        // that share.
        f -= 0.5f; // center the values about 0.
        f *= 0.3f * Math.PI / 2.0f;
        return (float) Math.sin(f);
    }

    /**
     * Moves one child around from the edge it has left, using mirror order, and rotates
     * mMirrorChild to match. At most one child moves per call, so a large jump needs several
     * frames. The argument is the way content is moving, which during a touch comes from the drag
     * sign rather than the configured direction.
     */
    private void planNextView(int direction) {

        int childCount = getChildCount();
        switch (direction) {
            case DIRECTION_LEFT:
                final View firstChild = getMirrorChildAt(0);
                // Example: mirror order A, B, C with A's right at -5 and C's right at 820. A gets
                // left 820 and right 820 plus its measured width, and the order becomes B, C, A.
                if (firstChild != null && firstChild.getRight() < 0) {
                    int index = getChildCount() - 1;
                    final View lastChild = getMirrorChildAt(index);
                    if (lastChild != null) {
                        int newRight = lastChild.getRight();
                        firstChild.setLeft(newRight);
                        firstChild.setRight(newRight + firstChild.getMeasuredWidth());
                    }

                    insertTo(0, index);
                }
                break;
            case DIRECTION_RIGHT:
                int lastChildIndex = getChildCount() - 1;
                final View lastChild = getMirrorChildAt(lastChildIndex);
                // The last child counts as gone once its left edge passes the parent's width, not
                // this view's. It is then placed just before the first child and moved to the
                // front of the mirror order.
                if (lastChild != null && lastChild.getLeft() > ((View) getParent()).getWidth()) {
                    final View firstChild2 = getMirrorChildAt(0);
                    if (firstChild2 != null) {
                        int newLeft = firstChild2.getLeft();//first child
                        lastChild.setRight(newLeft);

                        int measuredWidth = lastChild.getMeasuredWidth();
                        lastChild.setLeft(newLeft - measuredWidth);

                    }
                    insertTo(lastChildIndex, 0);
                }
                break;
            case DIRECTION_TOP:
                // Upward wrapping waits until the last child's bottom is inside the view. While
                // the first child still shows, the bottom gap plus the first child's remaining
                // height is saved. Once the first child has fully left, it goes below the last
                // child, pushed down by the saved amount, and moves to the end of the order.
                // Example: height 600, last bottom 550 and first bottom 40 save 40 + 50 = 90.
                int lastChildIndex2 = childCount - 1;
                final View lastChild2 = getMirrorChildAt(lastChildIndex2);
                final View topFirstChild = getMirrorChildAt(0);
                if (lastChild2 != null && topFirstChild != null) {
                    int newTop = lastChild2.getBottom();
                    if (newTop <= getMeasuredHeight()) {
                        if (topFirstChild.getBottom() > 0) {
                            // 第一个元素尚未完全移出，记录尾部空余距离
                            mRUseHaveSpace = true;
                            mRUseSpace = topFirstChild.getBottom() + (getHeight() - newTop);
                        } else {
                            if (mRUseHaveSpace) {
                                newTop += mRUseSpace;
                            }
                            mRUseSpace = 0;
                            mRUseHaveSpace = false;
                            // 将第一个元素移到最后
                            topFirstChild.setTop(newTop);
                            topFirstChild.setBottom(newTop + topFirstChild.getMeasuredHeight());
                            insertTo(0, lastChildIndex2);
                        }
                    }
                }
                break;
            case DIRECTION_BOTTOM:
                // Mirror image of the upward case. It waits for a gap at the top and saves the gap
                // plus the last child's visible part while that child is still inside. It then
                // places the last child above the first, shifted up by the saved amount, and moves
                // it to the front.
                int lastChildIndex3 = childCount - 1;
                final View lastChild3 = getMirrorChildAt(lastChildIndex3);
                final View firstChild3 = getMirrorChildAt(0);
                if (lastChild3 != null && firstChild3 != null) {
                    int top = firstChild3.getTop();
                    if (top >= 0) {
                        if (lastChild3.getTop() < getMeasuredHeight()) {
                            // 最后一个元素尚未完全移出，记录顶部空余距离
                            mRUseHaveSpace = true;
                            mRUseSpace = getMeasuredHeight() - lastChild3.getTop() + top;
                        } else {
                            if (mRUseHaveSpace) {
                                top -= mRUseSpace;
                            }
                            mRUseSpace = 0;
                            mRUseHaveSpace = false;
                            // 将最后一个元素移到最前
                            lastChild3.setTop(top - lastChild3.getMeasuredHeight());
                            lastChild3.setBottom(top);
                            insertTo(lastChildIndex3, 0);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Saved spacing shared by the up and down cases of planNextView, cleared each time a child
     * wraps.
     */
    private boolean mRUseHaveSpace = false;
    private int mRUseSpace = 0;

    /**
     * Moves one entry within the mirror list only. The views keep their places in the ViewGroup,
     * and the caller changes their bounds separately.
     */
    private void insertTo(int fromIndex, int toIndex) {
        mMirrorChild.add(toIndex, mMirrorChild.remove(fromIndex));
    }

    /**
     * Attaching tries to start auto-scroll, and onDetachedFromWindow stops it through tryStop, so
     * a view that is removed and added again starts over.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        tryStart();
    }

    /**
     * Each layout pass lets LinearLayout place the children at their linear positions again, which
     * replaces offsets applied with setLeft, setTop and the like. It then tries to start; tryStart
     * does nothing while the auto-scroll animator or a fling is running.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        tryStart();
    }

    /**
     * Measures as a LinearLayout, then rebuilds the mirror list in real child order, dropping any
     * rotation from planNextView. It also sums the content size that decides whether scrolling is
     * possible.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mTotalHeight = 0;
        mTotalWidth = 0;

        mMirrorChild.clear();

        boolean isHorizontally = isHorizontally();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            mMirrorChild.add(child);

            // Children of a LinearLayout carry LinearLayout.LayoutParams, a subclass of
            // MarginLayoutParams, so the cast holds.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            if (isHorizontally) {
                // LAFrameLayout子View采用协议中定义的宽度
                int computeWidth = child.getMeasuredWidth();
                if (child instanceof LAFrameLayout) {
                    LAFrameLayout frameChild = (LAFrameLayout) child;
                    BlockComponent block = frameChild.getBlock();
                    // The width stored in the block's protocol bounds wins over the measured
                    // width. A negative stored width is treated as not yet known, so the block
                    // measures its intrinsic bounds first.
                    if (block != null && block.getProtocol() != null) {
                        computeWidth = block.getProtocol().getBounds().mWidth;
                        if (computeWidth < 0) {
                            block.measureIntrinsicBounds(block.getProtocol());
                            computeWidth = block.getProtocol().getBounds().mWidth;
                        }

                        // Writing the width back through setLayoutParams requests another layout,
                        // so this is done only when the value actually differs.
                        if (lp.width != computeWidth) {
                            lp.width = computeWidth;
                            child.setLayoutParams(lp);
                        }
                    }
                }
                // The sum along the axis uses the protocol width, while the cross-axis maximum
                // uses the measured height.
                mTotalWidth += computeWidth + lp.leftMargin + lp.rightMargin;
                mTotalHeight =
                        Math.max(mTotalHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            } else {
                // LAFrameLayout子View采用协议中定义的高度
                int computeHeight = child.getMeasuredHeight();
                if (child instanceof LAFrameLayout) {
                    LAFrameLayout frameChild = (LAFrameLayout) child;
                    BlockComponent block = frameChild.getBlock();
                    if (block != null && block.getProtocol() != null) {
                        computeHeight = block.getProtocol().getBounds().mHeight;
                        if (computeHeight < 0) {
                            block.measureIntrinsicBounds(block.getProtocol());
                            computeHeight = block.getProtocol().getBounds().mHeight;
                        }
                        if (lp.height != computeHeight) {
                            lp.height = computeHeight;
                            child.setLayoutParams(lp);
                        }
                    }
                }
                mTotalHeight += computeHeight + lp.topMargin + lp.bottomMargin;
                mTotalWidth =
                        Math.max(mTotalWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            }
        }

        // Example: three 400 px children with no margins in a 1080 px wide view sum to 1200, so
        // widthOut is true and horizontal scrolling can start.
        widthOut = mTotalWidth > getMeasuredWidth();
        heightOut = mTotalHeight > getMeasuredHeight();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return super.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return super.canScrollVertically(direction);
    }

    /**
     * Uses the last mirrored child's left edge when moving left and its right edge otherwise as
     * the scroll offset; with no children the offset is 0.
     */
    @Override
    protected int computeHorizontalScrollOffset() {
        int offsetX = 0;

        int childCount = getChildCount();
        if (childCount > 0) {
            View lastChild = getMirrorChildAt(getChildCount() - 1);
            if (lastChild != null) {
                offsetX = directionLeft() ? lastChild.getLeft() : lastChild.getRight();
            } else {
                offsetX = 0;
            }
        }

        return offsetX;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return 0;
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return mTotalWidth;
    }

    /**
     * The vertical range excludes the visible height and is negative when content is shorter than
     * the view; the vertical offset is always 0.
     */
    @Override
    protected int computeVerticalScrollRange() {
        return mTotalHeight - getHeight();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        tryStop();
    }

    /**
     * Hands the listener the visibleViewList field itself rather than a copy, so its contents keep
     * changing with later scrolling.
     */
    private void publishScroll() {
        if (changePositionListener != null) {
            changePositionListener.onVisibleViewsChanged(visibleViewList);
        }
    }

    public void setChangePositionListener(ChangePositionListener changePositionListener) {
        this.changePositionListener = changePositionListener;
    }

    /**
     * A child counts as visible when its position, including translation, stays within this view
     * extended by half the child's own size on each side. Example: view width 1080 and child width
     * 400 allow x from -200 to 880, since 880 + 400 = 1280 = 1080 + 200. The child is also added
     * to or removed from visibleViewList.
     */
    private boolean checkChildVisible(View child) {
        boolean ret = false;
        int childX = (int) child.getX();
        int childY = (int) child.getY();
        int childWidth = child.getWidth();
        int childHeight = child.getHeight();

        // 允许超出半个子View的范围
        int horizontalRange = (int) (1f * childWidth / 2);
        int verticalRange = (int) (1f * childHeight / 2);

        if (childX >= -horizontalRange && childX + childWidth <= getWidth() + horizontalRange &&
                childY >= -verticalRange && childY + childHeight <= getHeight() + verticalRange) {
            ret = true;
        }

        if (ret) {
            // The contains check keeps the list free of duplicates when a child stays visible
            // across many frames.
            if (!visibleViewList.contains(child)) {
                visibleViewList.add(child);
            }
        } else {
            visibleViewList.remove(child);
        }

        return ret;
    }

    /**
     * @param fromChild 为true时重新检查子View的可见性
     */
    public List<View> getVisibleViewList(boolean fromChild) {
        // Rechecks every real child in child order and returns a new list, also updating the
        // shared visibleViewList as a side effect. With false, a copy of the current list is
        // returned.
        if (fromChild) {
            List<View> visibleViewList = new ArrayList<>();
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (checkChildVisible(child)) {
                    visibleViewList.add(child);
                }
            }

            return visibleViewList;
        } else {
            return new ArrayList<>(visibleViewList);
        }
    }

    /**
     * Returns null instead of throwing for an index outside the child count or beyond the mirror
     * list. The mirror list can be shorter when children were added after the last measure.
     */
    private View getMirrorChildAt(int index) {
        View ret = null;
        if (index >= 0 && index < getChildCount() && mMirrorChild != null && mMirrorChild.size() > index) {
            ret = mMirrorChild.get(index);
        }
        return ret;
    }


    /**
     * Returns the position tag of the first real child whose bounds cover the pixel at this view's
     * origin, or 0 when no child does. In integer coordinates that means top and left at most 0
     * and bottom and right at least 1. A matching child must carry an Integer tag under
     * TagKeys.POSITION.
     */
    private int getSelectPosition() {

        int ret = 0;
        if (getChildCount() > 0) {
            View child;

            for (int i = 0; i < getChildCount(); i++) {
                child = getChildAt(i);
                // 子View跨过原点则认为是当前选中项
                int top = child.getTop();
                int right = child.getRight();
                int bottom = child.getBottom();
                int left = child.getLeft();

                if (!(0.1f < top) && !(0.1f >= bottom)
                        && !(0.1f < left) && !(0.1f >= right)
                ) {
                    ret = (int) child.getTag(TagKeys.POSITION);
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Stops all auto-scroll activity when a finger goes down on a child: pending resume and
     * first-start messages, any fling, and the main animator through pause, which also sets
     * stopAnim in step mode.
     */
    private void touchPause() {
        initScrollerHandler();

        scrollHandler.removeMessages(MSG_SCROLLER_RESUME);
        scrollHandler.removeMessages(MSG_INIT_SCROLL);
        if (mFlingAnimator != null) {
            mFlingAnimator.cancel();
        }

        pause();
    }

    /**
     * Created once on the looper of the thread that first needs it. Messages are dropped during a
     * drag because the drag's release calls touchResume itself.
     */
    private void initScrollerHandler() {
        if (scrollHandler == null) {
            scrollHandler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case MSG_INIT_SCROLL:
                            if (!mIsBeingDragged) {
                                initAnimatorStart();
                            }
                            break;
                        case MSG_SCROLLER_RESUME:
                            if (!mIsBeingDragged) {
                                resume();
                            }
                            break;
                    }
                }
            };
        }
    }

    private void touchResume() {
        touchResume(false);
    }

    /**
     * Stops the main animator, pausing it in continuous mode and cancelling it in step mode. It
     * then posts a resume after stepInterval when callbackDelay is set, or after
     * TOUCH_PAUSE_DELAY_DURATION otherwise. A queued resume is replaced, so only the delay from
     * the last call counts.
     */
    private void touchResume(boolean callbackDelay) {
        initScrollerHandler();

        if (valueAnimator != null && valueAnimator.isRunning()) {
            if (!isStepAnimator()) {
                valueAnimator.pause();
            } else {
                // Cancelling also reports an end, and onAnimationEnd may call touchResume again;
                // the removal and post below then replace the message it queued.
                valueAnimator.cancel();
            }
        }

        scrollHandler.removeMessages(MSG_SCROLLER_RESUME);
        scrollHandler.sendEmptyMessageDelayed(MSG_SCROLLER_RESUME, callbackDelay ? stepInterval : TOUCH_PAUSE_DELAY_DURATION);
    }

    /**
     * Moves the children by a signed alignment distance through touchMove, then restarts the
     * auto-scroll animator and reports the selected position. A zero distance restarts at once.
     * tryStop removes this animator's listeners before cancelling it, so a stop does not restart
     * scrolling.
     */
    private void fixDistanceAnim(int distance, int duration) {
        if (Math.abs(distance) > 0) {
            mFixDistanceAnim = ValueAnimator.ofInt(distance);
            mFixDistanceAnim.setDuration(duration);
            mFixDistanceAnim.setInterpolator(new DecelerateInterpolator());
            mFixDistanceAnim.setRepeatCount(0);
            mFixDistanceAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    // Signed difference to the previous frame, passed straight to touchMove, so a
                    // negative distance moves toward smaller coordinates.
                    int currentInc = value - fixDistancePreValue;
                    fixDistancePreValue = value;

                    touchMove(currentInc);
                }
            });
            mFixDistanceAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    fixDistancePreValue = 0;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    fixDistancePreValue = 0;
                    resumeNotStep();

                    if (changePositionListener != null) {
                        changePositionListener.onPositionChanged(getChildCount(), getSelectPosition());
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    fixDistancePreValue = 0;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mFixDistanceAnim.start();
        } else {
            resumeNotStep();
        }
    }

    /**
     * In step mode, first snaps the children so the first mirrored child's far edge lands on a
     * multiple of the step, then restarts the animator; continuous mode just resumes or starts it.
     * A step distance of 0 or less falls back to this view's width. Nothing happens when there is
     * no first child to align.
     */
    public void resume() {
        int validDistance = distance;

        if (isStepAnimator() && validDistance <= 0) {
            validDistance = getWidth();
        }

        if (isStepAnimator() && validDistance > 0) {

            int distanceFirst = 0;
            int durationFix = interval;
            View firstView = getMirrorChildAt(0);
            if (firstView == null) {
                return;
            }

            if (directionLeft() || directionRight()) {
                distanceFirst = firstView.getRight();
                // The alignment time grows with how many steps the first child's far edge lies
                // from 0. Example: interval 1000, step 300 and right edge 470 give 1566 ms, later
                // capped at interval / 2 = 500 ms.
                durationFix = Math.abs(interval * distanceFirst / validDistance);
            } else if (directionTop() || directionBottom()) {
                distanceFirst = firstView.getBottom();
                durationFix = Math.abs(interval * distanceFirst / validDistance);
            }

            // An edge exactly at 0 gives zero time, which is replaced by a tenth of the interval.
            if (durationFix == 0) {
                durationFix = interval / 10;
            }

            // 对齐到最近的步进位置
            int distanceNeedFix = distanceFirst % validDistance;
            // Java's % keeps the sign of the dividend, so a negative edge gives a negative
            // remainder; it is shifted here into 0 to step - 1. Example: -50 % 300 = -50, which
            // becomes 250.
            if (distanceNeedFix < 0) {
                distanceNeedFix = distanceNeedFix + validDistance;
            }
            durationFix = Math.min(interval / 2, durationFix);

            // Moves to whichever step boundary is closer. With step 300, a remainder of 170 moves
            // forward by 130 and a remainder of 100 moves back by 100; an exact half moves back.
            if (distanceNeedFix > validDistance / 2) {
                fixDistanceAnim(validDistance - distanceNeedFix, durationFix);
            } else {
                fixDistanceAnim(-distanceNeedFix, durationFix);
            }
        } else {
            resumeNotStep();
        }
    }

    private ValueAnimator mFixDistanceAnim;

    private int fixDistancePreValue = 0;

    /**
     * Clears stopAnim, then resumes a paused animator or starts a stopped one and returns true. It
     * returns false when no animator has been built or the animator is already running.
     */
    public boolean resumeNotStep() {
        if (valueAnimator != null) {

            stopAnim = false;

            if (valueAnimator.isPaused()) {
                valueAnimator.resume();
                return true;
            } else if (!valueAnimator.isRunning()) {
                valueAnimator.start();
                return true;
            }
        }
        return false;
    }

    /**
     * 暂停滚动；与tryStop不同，不会复位子View的位置。
     */
    public boolean pause() {

        // Step mode cancels instead of pausing, with stopAnim set so onAnimationEnd does not
        // schedule the next step. With nothing running, stopAnim is set so late frames are dropped.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            if (!isStepAnimator()) {
                valueAnimator.pause();
            } else {
                // for step mode
                stopAnim = true;
                valueAnimator.cancel();
            }
            return true;
        } else {
            stopAnim = true;
        }

        return false;
    }

    /**
     * While set, onAnimationUpdate ignores frames and onAnimationEnd schedules no next step.
     * tryStart and resumeNotStep clear it; pause and tryStop set it.
     */
    private boolean stopAnim = false;

    /**
     * Builds and schedules auto-scroll only when content overflows the scroll axis, distance and
     * interval are positive, there are at least two children, and neither the auto-scroll animator
     * nor a fling is running. Returns whether initAnimator was called.
     */
    public boolean tryStart() {
        stopAnim = false;

        if (!outOfRange()) {
            return false;
        } else {
            if (checkCanScroll() && getChildCount() >= 2) {
                if (valueAnimator == null || !valueAnimator.isRunning()) {
                    if (mFlingAnimator == null || !mFlingAnimator.isRunning()) {
                        initAnimator();
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Stops every animation and pending message, restores positions and releases the velocity
     * tracker. stopAnim is set first so the end callback from cancelling a step run schedules
     * nothing.
     */
    public void tryStop() {
        stopAnim = true;

        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        // Cancelling a fling runs its end listener, which posts a resume. The handler is cleared
        // only after these cancels, which removes that message again.
        if (mFlingAnimator != null) {
            mFlingAnimator.cancel();
        }
        if (mFixDistanceAnim != null) {
            mFixDistanceAnim.removeAllListeners();
            mFixDistanceAnim.cancel();
        }
        if (scrollHandler != null) {
            scrollHandler.removeCallbacksAndMessages(null);
        }

        restorePosition();

        recycleVelocityTracker();
    }

    /**
     * Auto-scroll needs both a positive duration and a positive step distance.
     */
    private boolean checkCanScroll() {
        return interval > 0 && distance > 0;
    }

    /**
     * True when content overflows along the configured axis. && binds tighter than ||, so width
     * overflow counts only for left and right, and height overflow only for up and down.
     */
    private boolean outOfRange() {
        return widthOut && isHorizontally() || heightOut && isVertical();
    }

    private boolean isHorizontally() {
        return directionLeft() || directionRight();
    }

    private boolean isVertical() {
        return directionTop() || directionBottom();
    }

    /**
     * checkTouchEvent sees every event before dispatch, so parent interception is managed even
     * when a child consumes the touch. A cancel during a drag ends the drag and resumes here,
     * because onTouchEvent has no cancel case.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        checkTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_CANCEL && mIsBeingDragged) {
            mIsBeingDragged = false;
            touchResume();
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isCircular() {
        return circular;
    }

    /**
     * Hit test against the current, possibly shifted bounds of the mirrored children. Top and left
     * edges count as inside; bottom and right edges do not.
     */
    private boolean inChild(int x, int y) {
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getMirrorChildAt(i);
                if (child != null) {
                    final int top = child.getTop();
                    final int bottom = child.getBottom();
                    final int right = child.getRight();
                    final int left = child.getLeft();
                    if (!(y < top || y >= bottom) && x >= left && x < right) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Takes over the gesture once a move passes the touch slop after a down on a child; until then
     * events go to the children. A down on a child pauses auto-scroll, and up or cancel resumes it
     * even if no drag started.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        int action = ev.getAction();

        // 如果是拖动滚动视图，则截取
        if (action == MotionEvent.ACTION_MOVE && mIsBeingDragged) {
            return true;
        }

        // 交给子控件
        if (super.onInterceptTouchEvent(ev)) {
            return true;
        }

        // 内容未超出范围时不拦截
        if (!outOfRange()) {
            return false;
        }

        // The action is masked so pointer-index bits do not hide the action type.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                final int y = (int) ev.getY();
                final int x = (int) ev.getX();

                // 获取到移动距离
                final int currentMoveY = Math.abs(y - mLastMotionY);
                final int currentMoveX = Math.abs(x - mLastMotionX);

                // 判断是否满足条件
                if (!mIsBeingDragged && (currentMoveY > mTouchSlop || currentMoveX > mTouchSlop)) {// 滑动距离超过了最小距离
                    mIsBeingDragged = true;
                    initVelocityTrackerIfNotExists();
                    mVelocityTracker.addMovement(ev);
                    // Once dragging starts, the parent is asked not to intercept, so later moves
                    // stay in this view.
                    final ViewParent parent = getParent();
                    if (null != parent) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }

                mLastMotionY = y;
                mLastMotionX = x;

                break;
            case MotionEvent.ACTION_DOWN:// 按下
                final int yDown = (int) ev.getY();
                final int xDown = (int) ev.getX();

                // 按下的点是否在子视图中
                if (!inChild(xDown, yDown)) {
                    // A down outside every child starts no tracking and does not pause
                    // auto-scroll.
                    mIsBeingDragged = false;
                    recycleVelocityTracker();
                    break;
                }

                mLastMotionY = yDown;
                mLastMotionX = xDown;

                // 获取VelocityTracker对象，这个对象主要是用来记录用户滑动时的距离
                initOrResetVelocityTracker();
                mVelocityTracker.addMovement(ev);
                // Auto-scroll stops as soon as a finger rests on a child, before any move.
                touchPause();
                break;
            case MotionEvent.ACTION_CANCEL:// 取消
            case MotionEvent.ACTION_UP:// 抬起
                mIsBeingDragged = false;
                recycleVelocityTracker();
                touchResume();
                break;
        }

        // Returning the drag flag hands the rest of the gesture to onTouchEvent once a drag has
        // begun.
        return mIsBeingDragged;
    }

    // 移动视图
    private void touchMove(int currentInc) {

        // Moves every mirrored child by a signed increment, positive toward right or bottom. In
        // looping mode (see isInFinite) children wrap around through planNextView; otherwise the
        // increment is clamped so content cannot be dragged past its ends. Zero does nothing, not
        // even a publish.
        if (currentInc == 0) {
            return;
        }

        int scrDirection = -1;
        boolean appropriateBorder = isInFinite();
        int childCount = getChildCount();
        if (directionLeft() || directionRight()) {
            scrDirection = currentInc > 0 ? DIRECTION_RIGHT : DIRECTION_LEFT;
            if (!appropriateBorder) {
                // 手指向右滑动
                if (currentInc > 0) {
                    View firstView = getMirrorChildAt(0);
                    if (firstView != null) {
                        // Moving right is limited by the first child's left edge. Example: with
                        // that edge at -120, a move of 200 is cut to 120, bringing the edge to 0.
                        int maxCurrentInc = firstView.getLeft();
                        if (maxCurrentInc > 0) {
                            maxCurrentInc = firstView.getLeft();
                        }
                        maxCurrentInc = -maxCurrentInc;
                        if (Math.abs(currentInc) > Math.abs(maxCurrentInc)) {
                            currentInc = maxCurrentInc;
                        }
                    } else {
                        currentInc = 0;
                    }
                } else {
                    // 取最后一个子view
                    View lastView = getMirrorChildAt(childCount - 1);
                    if (lastView != null) {
                        // Moving left is limited by the gap between the last child's right edge
                        // and this view's width. Example: width 1080 and right edge 1300 cut a
                        // move of -300 to -220.
                        int maxCurrentInc = getWidth() - lastView.getRight();
                        if (Math.abs(currentInc) > Math.abs(maxCurrentInc)) {
                            currentInc = maxCurrentInc;
                        }
                    } else {
                        currentInc = 0;
                    }
                }

                // A fully clamped move still publishes the visible list, then returns without
                // moving children.
                if (currentInc == 0) {
                    publishScroll();
                    return;
                }
            }

            for (int i = 0; i < childCount; i++) {
                View child = getMirrorChildAt(i);
                if (child != null) {
                    int left = child.getLeft() + currentInc;
                    int right = left + child.getWidth();
                    child.setLeft(left);
                    child.setRight(right);

                    // Visual
                    checkChildVisible(child);
                }
            }
        } else if (directionTop() || directionBottom()) {
            scrDirection = currentInc > 0 ? DIRECTION_BOTTOM : DIRECTION_TOP;
            if (!appropriateBorder) {
                // 手指向下滑动
                if (currentInc > 0) {
                    View firstView = getMirrorChildAt(0);
                    if (firstView != null) {
                        int maxCurrentInc = firstView.getTop();
                        if (maxCurrentInc > 0) {
                            maxCurrentInc = firstView.getTop();
                        }
                        maxCurrentInc = -maxCurrentInc;
                        if (Math.abs(currentInc) > Math.abs(maxCurrentInc)) {
                            currentInc = maxCurrentInc;
                        }
                    } else {
                        currentInc = 0;
                    }
                } else {
                    View lastView = getMirrorChildAt(childCount - 1);
                    if (lastView != null) {
                        int maxCurrentInc = lastView.getBottom() > getHeight() ? getHeight() - lastView.getBottom() : getHeight() - lastView.getBottom();
                        if (Math.abs(currentInc) > Math.abs(maxCurrentInc)) {
                            currentInc = maxCurrentInc;
                        }
                    } else {
                        currentInc = 0;
                    }
                }

                if (currentInc == 0) {
                    publishScroll();
                    return;
                }
            }

            for (int i = 0; i < childCount; i++) {
                View child = getMirrorChildAt(i);
                if (child != null) {
                    int top = child.getTop() + currentInc;
                    int bottom = top + child.getHeight();
                    child.setTop(top);
                    child.setBottom(bottom);

                    // Visual
                    checkChildVisible(child);
                }
            }
        }

        // 循环时补位
        if (appropriateBorder && Math.abs(currentInc) > 0) {
            planNextView(scrDirection);
        }

        // Visual
        publishScroll();
    }

    /**
     * Consumes every event while content overflows the scroll axis and ignores all events when it
     * fits. Moves drag the children by the finger delta on the scroll axis. On release, a fast
     * enough drag flings and a slow one resumes auto-scroll.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!outOfRange()) {
            return false;
        }

        // Created here if missing, so the tracker is non-null in the up branch below.
        initVelocityTrackerIfNotExists();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = (int) event.getX();
                mLastMotionY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final int y = (int) event.getY();
                final int x = (int) event.getX();
                int currentInc = y - mLastMotionY;
                int currentIncX = x - mLastMotionX;
                // 判断是否可以移动，若移动的距离大于最小距离，则记录移动标记为true
                if (!mIsBeingDragged
                        && Math.abs(currentInc) > mTouchSlop || Math.abs(currentIncX) > mTouchSlop) {
                    mIsBeingDragged = true;
                }
                Log.i("MarqueeView", "ACTION_MOVE mIsBeingDragged=" + mIsBeingDragged);
                if (mIsBeingDragged) {
                    // In step mode, running auto-scroll and alignment animations and a queued
                    // resume are cancelled so they do not move the children against the finger.
                    if (isStepAnimator()) {
                        cancelCurAnimators();
                    }

                    // 实现移动跟随
                    Log.i("MarqueeView", "ACTION_MOVE touchMove");
                    touchMove(isHorizontally() ? currentIncX : currentInc);
                }
                mLastMotionY = y;
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    // Velocity is in pixels per second, capped at the maximum fling velocity. The
                    // up event would be added to the tracker only after this switch, and the
                    // tracker is recycled before then, so the velocity comes from earlier samples.
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int initialVelocity =
                            (int) (isHorizontally() ? velocityTracker.getXVelocity() : velocityTracker.getYVelocity());
                    if (Math.abs(initialVelocity) > mMinimumVelocity) {
                        // 处理快速滑动时的惯性滑动
                        fling(initialVelocity);
                    } else {
                        // In step mode with distance 0, a slow release still reports the selected
                        // position.
                        if (isStepAnimator() && distance == 0) {
                            if (changePositionListener != null) {
                                changePositionListener.onPositionChanged(getChildCount(), getSelectPosition());
                            }
                        }

                        touchResume();
                    }
                } else {
                    touchResume();
                }

                recycleVelocityTracker();
                // 手指抬起，置为false
                mIsBeingDragged = false;
                break;
        }

        // Each event reaches the tracker after it is handled; the recycle on up means the up event
        // is skipped.
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(event);
        }

        return true;
    }

    /**
     * Stops the auto-scroll and alignment animators if they are running and drops a queued resume;
     * a fling is left running.
     */
    private void cancelCurAnimators() {
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        if (mFixDistanceAnim != null && mFixDistanceAnim.isRunning()) {
            mFixDistanceAnim.cancel();
        }
        scrollHandler.removeMessages(MSG_SCROLLER_RESUME);
    }

    /**
     * Starts the animator built by initAnimator. It is reached only through MSG_INIT_SCROLL, which
     * initAnimator posts after assigning valueAnimator.
     */
    private void initAnimatorStart() {
        valueAnimator.start();
    }

    /**
     * Looping drag is allowed only when circular auto-scroll could run: positive interval and
     * distance, circular set, overflowing content and more than one child.
     */
    private boolean isInFinite() {
        return checkCanScroll() && isCircular() && outOfRange() && getChildCount() > 1;
    }

    public String getDirection() {
        return strDirection;
    }

    public int getDistance() {
        return distance;
    }

    public int getInterval() {
        return interval;
    }

    public String getMode() {
        return mode;
    }

    public int getStepInterval() {
        return stepInterval;
    }

    /**
     * Only the exact string step selects step mode; null or any other value means continuous.
     */
    private boolean isStepAnimator() {
        return "step".equals(mode);
    }

    private void recycleVelocityTracker() {
        if (null != mVelocityTracker) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void initVelocityTrackerIfNotExists() {
        if (null == mVelocityTracker) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Clearing on a new down drops samples from an earlier gesture.
     */
    private void initOrResetVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
    }

    /**
     * Manages parent interception apart from the drag state. On down, a view with two or more
     * children asks the parent not to intercept. A move more than 50 px from the down point and
     * more vertical than horizontal hands control back, and up or cancel always does.
     */
    private void checkTouchEvent(MotionEvent ev) {
        float moveX;
        float moveY;
        float diffX;
        float diffY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = ev.getX();
                float y = ev.getY();
                firstX = x;
                firstY = y;

                if (needDisallowIntercept()) {
                    // 禁止父容器拦截事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = ev.getX();
                moveY = ev.getY();
                diffX = Math.abs(moveX - firstX);
                diffY = Math.abs(moveY - firstY);
                // value 是MOVE事件中竖直方向滑动的距离阈值，超过后让父容器继续拦截Touch事件
                float value = 50f;
                if (diffY > value && diffY > diffX) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
    }

    private boolean needDisallowIntercept() {
        boolean intercept = false;
        if (getChildCount() >= 2) {
            intercept = true;
        }
        return intercept;
    }

    public boolean directionLeft() {
        return DIRECTION_LEFT == direction;
    }

    public boolean directionRight() {
        return DIRECTION_RIGHT == direction;
    }

    public boolean directionTop() {
        return DIRECTION_TOP == direction;
    }

    public boolean directionBottom() {
        return DIRECTION_BOTTOM == direction;
    }

    /**
     * Maps right, up and down to their codes; left and any unknown string map to left. The
     * orientation follows, horizontal for left and right and vertical for up and down, so
     * LinearLayout lays children out along the scroll axis.
     */
    private void initData() {
        switch (strDirection) {
            case "left":
                this.direction = DIRECTION_LEFT;
                break;
            case "right":
                this.direction = DIRECTION_RIGHT;
                break;
            case "up":
                this.direction = DIRECTION_TOP;
                break;
            case "down":
                this.direction = DIRECTION_BOTTOM;
                break;
            default:
                this.direction = DIRECTION_LEFT;
                break;
        }
        if (isHorizontally()) {
            setOrientation(HORIZONTAL);
        } else {
            setOrientation(VERTICAL);
        }
    }

    /**
     * 指示器跟随指示变换
     */
    public void resizeIndictor() {

        // Pushes the current selected position and visible list to the listener on demand, without
        // moving anything.
        if (changePositionListener != null) {
            changePositionListener.onPositionChanged(getChildCount(), getSelectPosition());
        }

        publishScroll();
    }

    /**
     * Layout params that also carry an LAComponent. Each constructor only forwards to
     * LinearLayout.LayoutParams, so laComponent starts as null.
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {

        public LayoutParams(@NonNull Context c, @Nullable AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, float weight) {
            super(width, height, weight);
        }

        public LayoutParams(ViewGroup.LayoutParams lp) {
            super(lp);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LAComponent laComponent;

    }
}
