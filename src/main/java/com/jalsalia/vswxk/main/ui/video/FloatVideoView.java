/*
 * A floating, draggable container that clips its children to a rounded rectangle and keeps a child
 * VipVideoView's playback in step with window attachment. Corner radii come from the RCAttrs
 * styled attributes at construction, and onSizeChanged turns them into the clip path that
 * dispatchDraw applies. onTouchEvent tracks raw screen coordinates and turns a move past a reduced
 * touch slop into a drag. It clamps each step through update and reports start, move and end to an
 * optional OnDragListener, while short taps become clicks. setupVideo must run once the children
 * exist, to bind the video and the close button. Position survives state save and restore through
 * MyBaseSavedState.
 */
package com.jalsalia.vswxk.main.ui.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.res.ids.AttrResIds;
import app.config.AppConfig;
import app.res2.ResourceIds2;

public class FloatVideoView extends FrameLayout {

    private static final String TAG = "FloatVideoView";
    /**
     * Read once when the class loads; it gates only the Log.i calls in onTouchEvent.
     */
    private static final boolean DEBUG = AppConfig.getInstance().isSwitchOn();

    private int RCAttrs_round_corner_bottom_left, RCAttrs_round_corner_bottom_right;
    private int roundCornerTopLeft;
    private int roundCornerTopRight;

    private final Path stencilPath = new Path();
    /**
     * Eight values, one x/y radius pair per corner, in the order Path.addRoundRect expects:
     * top-left, top-right, bottom-right, bottom-left.
     */
    private final float[] radii = new float[8];
    /**
     * The inner rectangle inside the padding, rebuilt together with the path in onSizeChanged.
     */
    private final RectF areas = new RectF();

    /**
     * Display size captured once in init; update uses it as both the fallback and the minimum drag
     * bounds.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Last raw pointer position, refreshed on every move so each ACTION_MOVE yields the step since
     * the previous event rather than since the down.
     */
    private float mLastDownX;
    private float mLastDownY;
    /**
     * True once the current gesture has passed the slop and the listener has not vetoed it; reset
     * on down, up and cancel.
     */
    private boolean dragging;
    private int mTouchSlop;
    private OnDragListener onDragListener;
    private OnCloseListener onCloseListener;

    /**
     * Set only by setupVideo and null until then, in which case the attach and detach hooks skip
     * playback calls.
     */
    private VipVideoView videoView;

    public interface OnCloseListener {
        void onClose();
    }

    public FloatVideoView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public FloatVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FloatVideoView(@NonNull Context context, @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Attributes missing from the XML leave their radius at 0, which gives a square corner. With
     * null attrs, as from the one-argument constructor, every radius stays 0.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    AttrResIds.RCAttrs);
            try {
                roundCornerTopLeft = ta.getDimensionPixelSize(AttrResIds.RCAttrs_round_corner_top_left, 0);
                roundCornerTopRight = ta.getDimensionPixelSize(AttrResIds.RCAttrs_round_corner_top_right, 0);
                RCAttrs_round_corner_bottom_left = ta.getDimensionPixelSize(AttrResIds.RCAttrs_round_corner_bottom_left, 0);
                RCAttrs_round_corner_bottom_right = ta.getDimensionPixelSize(AttrResIds.RCAttrs_round_corner_bottom_right, 0);
            } finally {
                ta.recycle();
            }
        }
        // Each corner gets the same x and y radius, so corners are circular; for example, a
        // top-left of 16 px sets radii[0] and radii[1] to 16.
        radii[0] = radii[1] = roundCornerTopLeft;
        radii[2] = radii[3] = roundCornerTopRight;
        radii[4] = radii[5] = RCAttrs_round_corner_bottom_right;
        radii[6] = radii[7] = RCAttrs_round_corner_bottom_left;
        // A quarter of the platform slop makes drags start sooner; if the scaled slop were 24 px,
        // a move of more than 6 px on either axis would start a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 4;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    // Moves the view by the given offsets, keeping it inside the parent or screen bounds
    private void update(float xDiff, float yDiff) {
        ViewGroup viewGroup = (ViewGroup) getParent();
        int parentWidth, parentHeight;
        if (viewGroup != null) {
            // Bounds are the larger of the parent's size and the screen size, so a parent smaller
            // than the screen does not shrink the drag area.
            parentWidth = Math.max(viewGroup.getWidth(), screenWidth);
            parentHeight = Math.max(viewGroup.getHeight(), screenHeight);
        } else {
            parentWidth = screenWidth;
            parentHeight = screenHeight;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float nextX = getX() + xDiff;
        // Clamps to [0, parentWidth - width]; for example, with a parent of 1080, a view of 300, x
        // at 900 and xDiff of 50, the result is 950, whose right edge 1250 overflows, so x becomes
        // 780.
        nextX = nextX < 0 ? 0 : ((width + nextX) > parentWidth ? (parentWidth - width) :
                nextX);
        float nextY = getY() + yDiff;
        nextY = nextY < 0 ? 0 : ((height + nextY) > parentHeight ? (parentHeight - height) :
                nextY);
        setX(nextX);
        setY(nextY);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Clips all child drawing to the rounded path; save and restoreToCount keep the clip from
        // affecting later drawing on the same canvas.
        int count = canvas.save();
        canvas.clipPath(stencilPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(count);
    }

    public VipVideoView getVideoView() {
        return videoView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Playback follows window attachment: attaching resumes it and detaching pauses it.
        if (null != videoView) {
            videoView.resumePlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != videoView) {
            videoView.pausePlay();
        }
    }


    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // States not written by this class go straight to the superclass.
        if (!(state instanceof MyBaseSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        MyBaseSavedState ss = (MyBaseSavedState) state;
        int x = ss.x;
        int y = ss.y;
        // Position is applied before the wrapped state goes to the superclass; the values were
        // truncated to whole pixels when saved.
        setX(x);
        setY(y);
        super.onRestoreInstanceState(ss.getSuperState());
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the superclass state so x and y travel with it; the int cast drops the fractional
        // part of the position, which includes translation.
        Parcelable parcelable = super.onSaveInstanceState();
        MyBaseSavedState ss = new MyBaseSavedState(parcelable);
        ss.x = (int) getX();
        ss.y = (int) getY();
        return ss;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The clip area excludes padding, so anything children draw in the padding is clipped. The
        // path is rebuilt on every size change to match the new bounds.
        areas.left = getPaddingLeft();
        areas.top = getPaddingTop();
        areas.right = w - getPaddingRight();
        areas.bottom = h - getPaddingBottom();
        stencilPath.reset();
        stencilPath.addRoundRect(areas, radii, Path.Direction.CW);
        stencilPath.close();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Raw coordinates are screen-relative, so they stay stable while setX and setY move the
        // view under the finger; view-local ones would shift with each move.
        float rawX = e.getRawX();
        float rawY = e.getRawY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownX = rawX;
                mLastDownY = rawY;
                dragging = false;
                break;
            // Up and cancel both end with return false, so these events are reported as not
            // consumed.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (onDragListener != null) {
                        onDragListener.onDragEnd();
                    }
                    dragging = false;
                } else {
                    // A tap counts only on ACTION_UP, when the view is clickable and the press
                    // lasted no longer than the tap timeout. With a 100 ms timeout, a press from 0
                    // to 80 ms clicks and one of 150 ms does not.
                    if (e.getActionMasked() == MotionEvent.ACTION_UP
                            && isClickable()) {
                        long tapTimeout = ViewConfiguration.getTapTimeout();
                        long duration = e.getEventTime() - e.getDownTime();
                        if (duration <= tapTimeout) {
                            performClick();
                            if (DEBUG) {
                                Log.i(TAG, "onTouch performClick " + tapTimeout + "," + duration);
                            }
                        }
                    }
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // Delta from the previous event, not from the down point.
                float xDiff = rawX - mLastDownX;
                float yDiff = rawY - mLastDownY;
                mLastDownX = rawX;
                mLastDownY = rawY;
                if (dragging) {
                    if (onDragListener != null) {
                        onDragListener.onDragMove(xDiff, yDiff);
                    }
                } else {
                    // The move that first crosses the slop also applies its own delta through
                    // update below, but onDragMove is not called for that move.
                    if (Math.abs(yDiff) > mTouchSlop || Math.abs(xDiff) > mTouchSlop) {
                        // A listener returning true from onDragStart keeps the view from dragging
                        if (onDragListener != null && onDragListener.onDragStart()) {
                            // A veto returns without setting dragging, so later moves test the
                            // slop again and ask the listener again.
                            return false;
                        }
                        dragging = true;
                    }
                }
                // The view moves itself whatever the listener does; onDragMove is only a
                // notification.
                if (dragging) {
                    update(xDiff, yDiff);
                    if (DEBUG) {
                        Log.i(TAG, "onTouch X: " + rawX + "Y: " + rawY + "   xDiff=" + xDiff
                                + " yDiff=" + yDiff);
                    }
                }
                break;
            default:
                break;
        }
        if (DEBUG) {
            Log.i(TAG, "onTouch isDragging " + dragging);
        }
        // Down and move are consumed so the rest of the gesture keeps arriving here.
        return true;
    }

    public void setCloseListener(OnCloseListener closeListener) {
        this.onCloseListener = closeListener;
    }

    /**
     * Must run after the children exist: it looks up the video view and the close button by id,
     * and the button lookup result is used directly.
     */
    public void setupVideo() {
        videoView = findViewById(ResourceIds2.float_video_view);
        findViewById(ResourceIds2.float_close_btn).setOnClickListener(v -> {
            if (onCloseListener != null) {
                onCloseListener.onClose();
            } else {
                stopPlayAndRmSelf();
            }
        });
    }

    /**
     * Stops playback, hides the view and removes it from its parent; if it was attached, removal
     * also runs onDetachedFromWindow, which calls pausePlay on the stopped video.
     */
    public void stopPlayAndRmSelf() {
        if (videoView != null) {
            videoView.stopPlay();
        }
        setVisibility(View.GONE);
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(FloatVideoView.this);
        }
    }

    /**
     * Returning true from onDragStart vetoes the drag; onDragMove receives incremental raw-pixel
     * deltas; onDragEnd fires on up or cancel after a drag.
     */
    public interface OnDragListener {
        boolean onDragStart();

        void onDragEnd();

        void onDragMove(float xDiff, float yDiff);
    }

    public void setDragListener(OnDragListener onDragListener) {
        this.onDragListener = onDragListener;
    }

    /**
     * Parcel layout is the superclass state followed by x, then y; readValues must read in the
     * same order that writeToParcel writes.
     */
    public static class MyBaseSavedState extends BaseSavedState {

        @SuppressWarnings("UnusedDeclaration")
        public static final Creator<MyBaseSavedState> CREATOR
                = new ClassLoaderCreator<MyBaseSavedState>() {
            @Override
            public MyBaseSavedState createFromParcel(Parcel source, ClassLoader loader) {
                // From N on, the loader-aware superclass constructor is used; below N the loader
                // is ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return new MyBaseSavedState(source, loader);
                }
                return new MyBaseSavedState(source);
            }

            @Override
            public MyBaseSavedState createFromParcel(Parcel source) {
                // Delegates with a null loader.
                return createFromParcel(source, null);
            }

            @Override
            public MyBaseSavedState[] newArray(int size) {
                return new MyBaseSavedState[size];
            }
        };
        private int x;
        private int y;

        public MyBaseSavedState(Parcel in) {
            super(in);
            readValues(in);
        }

        private void readValues(Parcel in) {
            x = in.readInt();
            y = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(x);
            out.writeInt(y);
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        public MyBaseSavedState(Parcel source, ClassLoader loader) {
            super(source, loader);
            readValues(source);
        }

        public MyBaseSavedState(Parcelable superState) {
            super(superState);
        }
    }
}
