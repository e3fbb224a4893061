/*
 * A floating video panel that plays a URL through a TXVodPlayerWrapper into a TXCloudVideoView
 * child, clips its children to a rounded rectangle, and moves itself inside its parent when
 * dragged. Callers set the URL, mute flag and listeners, then call playVideo, which finds the
 * child views, builds a fresh wrapper, wires the close button and starts playback. Attaching to a
 * window resumes playback and detaching pauses it. onSizeChanged rebuilds the clip path from the
 * radii prepared in init, and dispatchDraw applies it. onTouchEvent turns raw touch deltas into
 * clamped moves through update, and onSaveInstanceState and onRestoreInstanceState carry the panel
 * position in MyBaseSavedState.
 */
package com.jalsalia.vswxk.main.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.jalsalia.vswxk.main.ui.video.TXVodPlayerWrapper;
import com.jalsalia.vswxk.R;
import styleable.StyleableAttrs;
import config.AppConfig;

public class FloatVideoView extends FrameLayout implements VideoViewControl {
    private static final String TAG = FloatVideoView.class.getSimpleName();
    private static final boolean DEBUG = AppConfig.getInstance().isDebug();
    // video states
    private static final int STATE_STOPPED = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;

    /**
     * Floating play close callback listening
     */
    private CloseListener onCloseListener;

    /**
     * Floating play drag listen
     */
    private DragListener onDragListener;
    private TXCloudVideoView videoPlayView;
    private TXVodPlayerWrapper mTXVodPlayerWrapper;

    /**
     * video play url
     */
    private String videoUrl;

    /**
     * Corner radii in pixels, zero unless XML attributes supply them; they are copied into radii
     * only in init, so changing them later would not alter the clip.
     */
    private int RCAttrs_round_corner_bottom_left;
    private int RCAttrs_round_corner_bottom_right;
    private int roundCornerTopLeft;
    private int roundCornerTopRight;

    /**
     * mute play if true
     */
    private boolean isMute;

    /**
     * play event change listener
     */
    private TXVodPlayerWrapper.PlayEventListener onPlayEventChangedListener;

    /**
     * Rebuilt in onSizeChanged and used by dispatchDraw to clip the children.
     */
    private final Path stencilPath = new Path();

    /**
     * Holds an x and y radius per corner, clockwise from top-left, in the layout Path.addRoundRect
     * expects.
     */
    private final float[] radii = new float[8];

    /**
     * Padded content bounds that the rounded clip path is built around.
     */
    private final RectF areas = new RectF();

    // screen width
    private int screenWidth;
    // screen height
    private int screenHeight;
    // touch slop
    private int mTouchSlop;
    // last down coordinate
    private float mLastDownX;
    /**
     * Both fields are overwritten on every move, so they hold the previous event's raw position
     * rather than the down position.
     */
    private float mLastDownY;

    /**
     * Set once a move passes the slop and onDragStart does not veto it; cleared on down, up and
     * cancel.
     */
    private boolean dragging;


    public FloatVideoView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Reads four corner radii by styleable index, keeping 0 when attrs is null or an attribute is
     * absent, and recycles the TypedArray even if a read throws.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.RCAttrs);
            try {
                // circle
                roundCornerTopLeft = ta.getDimensionPixelSize(5, 0);
                roundCornerTopRight = ta.getDimensionPixelSize(6, 0);
                RCAttrs_round_corner_bottom_left = ta.getDimensionPixelSize(3, 0);
                RCAttrs_round_corner_bottom_right = ta.getDimensionPixelSize(4, 0);
            } finally {
                ta.recycle();
            }
        }

        // Each corner gets equal x and y radii, giving circular corners.
        radii[0] = roundCornerTopLeft;
        radii[1] = roundCornerTopLeft;
        radii[2] = roundCornerTopRight;
        radii[3] = roundCornerTopRight;
        radii[4] = RCAttrs_round_corner_bottom_right;
        radii[5] = RCAttrs_round_corner_bottom_right;
        radii[6] = RCAttrs_round_corner_bottom_left;
        radii[7] = RCAttrs_round_corner_bottom_left;

        // A quarter of the system slop makes a drag start sooner; for example, a scaled slop of 24
        // px starts dragging past 6 px.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 4;

        // Screen size is captured once and used in update as a minimum bound for movement.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public FloatVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FloatVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public FloatVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Requires videoPlayView to be set first, as playVideo does. Mute and the event listener are
     * read only here, so later setters affect only the next wrapper.
     */
    private void setupPlay() {
        // Each call stops any earlier wrapper and replaces it with a new one.
        if (mTXVodPlayerWrapper != null) {
            mTXVodPlayerWrapper.stop();
        }
        mTXVodPlayerWrapper = new TXVodPlayerWrapper(getContext());
        mTXVodPlayerWrapper.setPlayerView(videoPlayView);
        mTXVodPlayerWrapper.getPlayer().setMute(isMute);
        mTXVodPlayerWrapper.setOnPlayEventChangedListener(onPlayEventChangedListener);
        videoPlayView.requestLayout();
    }

    /**
     * Clamps the new position to a box that is the larger of the parent and the screen size. For
     * example, with a 1080-wide bound, a 300-wide view at x 900 moved by 50 reaches 950; 950 + 300
     * exceeds 1080, so x becomes 780.
     */
    private void update(float xDiff, float yDiff) {
        ViewGroup rootView = (ViewGroup) getParent();
        int rootWidth;
        int rootHeight;
        if (rootView != null) {
            rootWidth = Math.max(rootView.getWidth(), screenWidth);
            rootHeight = Math.max(rootView.getHeight(), screenHeight);
        } else {
            rootWidth = screenWidth;
            rootHeight = screenHeight;
        }
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        float newX = getX() + xDiff;
        if (newX < 0) {
            newX = 0;
        } else if ((newX + width) > rootWidth) {
            newX = rootWidth - width;
        }
        float newY = getY() + yDiff;
        if (newY < 0) {
            newY = 0;
        } else if ((newY + height) > rootHeight) {
            newY = rootHeight - height;
        }

        setX(newX);
        setY(newY);
    }

    @Override
    public void destroyVideo() {
        stopVideo();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Only the children are clipped, because this runs after the view's own background is
        // drawn. The save and restore keep the clip from leaking into later drawing.
        int saveId = canvas.save();
        canvas.clipPath(stencilPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saveId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resumeVideo();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseVideo();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // States not written by this view go straight to the superclass.
        if (!(state instanceof MyBaseSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        MyBaseSavedState ss = (MyBaseSavedState) state;
        int x = ss.x;
        int y = ss.y;

        // The position is restored before the superclass state, from whole pixels.
        setX(x);
        setY(y);

        super.onRestoreInstanceState(ss.getSuperState());
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        MyBaseSavedState ss = new MyBaseSavedState(superState);
        // The fractional part of the position is dropped when saving.
        ss.x = (int) ViewCompat.getX(this);
        ss.y = (int) ViewCompat.getY(this);
        return ss;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        areas.left = getPaddingLeft();
        areas.top = getPaddingTop();
        areas.right = w - getPaddingRight();
        areas.bottom = h - getPaddingBottom();
        // Resetting first stops round rects from earlier sizes from piling up in the path.
        stencilPath.reset();
        stencilPath.addRoundRect(areas, radii, Path.Direction.CW);
        stencilPath.close();
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Raw screen coordinates are used because the view moves itself; coordinates relative to
        // the view would shift with every setX and setY.
        float curX = ev.getRawX();
        float curY = ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownX = curX;
                mLastDownY = curY;
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE: {
                // Deltas are taken from the previous event, so each move shifts the view only by
                // the incremental distance.
                float xDiff = curX - mLastDownX;
                float yDiff = curY - mLastDownY;
                mLastDownX = curX;
                mLastDownY = curY;
                if (dragging) {
                    if (onDragListener != null) {
                        onDragListener.onDragMove(xDiff, yDiff);
                    }
                } else {
                    // The slop is compared per event, not from the down point, because the last
                    // position was just updated. An onDragStart result of true vetoes the drag,
                    // and the check repeats on the next move.
                    if (Math.abs(yDiff) > mTouchSlop || Math.abs(xDiff) > mTouchSlop) {
                        if (onDragListener != null && onDragListener.onDragStart()) {
                            return false;
                        }
                        dragging = true;
                    }
                }
                // The move that first crosses the slop also moves the view, but it does not reach
                // onDragMove.
                if (dragging) {
                    update(xDiff, yDiff);
                    if (DEBUG) {
                        Log.i(TAG, "onTouch X: " + curX + "Y: " + curY + "   xDiff=" + xDiff + " yDiff=" + yDiff);
                    }
                }
            }
            break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Up and cancel both end a drag, and both return false.
                if (dragging) {
                    if (onDragListener != null) {
                        onDragListener.onDragEnd();
                    }
                    dragging = false;
                } else {
                    // A click fires only for an up without a drag, on a clickable view, held no
                    // longer than the tap timeout.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && isClickable()) {
                        final long tapTimeout = ViewConfiguration.getTapTimeout();
                        final long clickTime = ev.getEventTime() - ev.getDownTime();
                        if (clickTime <= tapTimeout) {
                            // Call this method to handle the response, and this method will
                            // trigger a click event.
                            performClick();
                            if (DEBUG) {
                                Log.i(TAG, "onTouch performClick " + tapTimeout + "," + clickTime);
                            }
                        }
                    }
                }
            }
            return false;
            default:
                break;
        }
        if (DEBUG) {
            Log.i(TAG, "onTouch isDragging " + dragging);
        }
        // Returning true for the down event is what makes the following move events arrive here.
        return true;

    }

    /**
     * pause video
     */
    @Override
    public void pauseVideo() {
        // Pausing is skipped when no wrapper exists or it is not playing.
        if (mTXVodPlayerWrapper != null && mTXVodPlayerWrapper.isPlaying()) {
            mTXVodPlayerWrapper.pause();
        }
    }

    /**
     * play video
     */
    public void playVideo() {
        // Needs children with ids video_play_view and close already in this view; each call
        // replaces the wrapper and the close handler.
        videoPlayView = (TXCloudVideoView) findViewById(R.id.video_play_view);
        setupPlay();

        // The close button stops playback and removes the view before telling the close listener.
        this.findViewById(R.id.close).setOnClickListener((v) -> {
            stopPlayAndRmSelf();
            if (onCloseListener != null) {
                onCloseListener.onClose();
            }
        });

        // Nothing loads unless setVideoUrl was called with a non-empty URL.
        startPlay();
    }

    /**
     * resume video
     */
    @Override
    public void resumeVideo() {
        if (mTXVodPlayerWrapper != null && !mTXVodPlayerWrapper.isPlaying()) {
            mTXVodPlayerWrapper.resume();
        }

    }

    public void setCloseListener(CloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public void setDragListener(DragListener onDragListener) {
        this.onDragListener = onDragListener;
    }

    /**
     * Takes effect only when the next wrapper is built in setupPlay; returns this so calls can be
     * chained.
     */
    public FloatVideoView setMute(boolean isMute) {
        this.isMute = isMute;
        return this;
    }

    /**
     * set play event listener
     *
     * @param onPlayEventChangedListener listener for play events
     */
    public void setOnPlayEventChangedListener(TXVodPlayerWrapper.PlayEventListener onPlayEventChangedListener) {
        this.onPlayEventChangedListener = onPlayEventChangedListener;
    }

    /**
     * Read by startPlay, so a new URL plays only after startPlay is called again.
     */
    public FloatVideoView setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    public void startPlay() {
        // A null or empty URL leaves playback and visibility unchanged.
        if (!TextUtils.isEmpty(videoUrl)) {
            setVisibility(VISIBLE);
            try {
                if (mTXVodPlayerWrapper != null) {
                    // Reset comes before setting the URL so a new source starts from its
                    // beginning.
                    mTXVodPlayerWrapper.reset();
                    mTXVodPlayerWrapper.setPlayUrl(videoUrl);
                    mTXVodPlayerWrapper.resume();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * stop play
     */
    public void stopPlay() {
        stopVideo();
    }

    /**
     * stop play and remove self from parent view
     */
    public void stopPlayAndRmSelf() {
        // Stops playback and hides the view before detaching it from its parent; a parent that is
        // not a ViewGroup leaves the view attached.
        stopVideo();
        setVisibility(GONE);
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            // The view is removed directly from its parent without recording the position.
            ((ViewGroup) parent).removeView(this);
        }
    }

    /**
     * stop video
     */
    public void stopVideo() {
        // The wrapper reference is kept after stopping, so later attach events can still call
        // resume on it.
        if (mTXVodPlayerWrapper != null) {
            mTXVodPlayerWrapper.stop();
        }
        if (videoPlayView != null) {
            videoPlayView.onDestroy();
        }
    }

    public interface CloseListener {
        /**
         * Callback when playing closed
         */
        void onClose();
    }

    public interface DragListener {
        /**
         * Returning true cancels the drag for the move being checked.
         */
        boolean onDragStart();

        /**
         * Receives raw-pixel deltas for moves after the drag has started.
         */
        void onDragMove(float xDiff, float yDiff);

        /**
         * Called on up or cancel only if a drag was in progress.
         */
        void onDragEnd();
    }

    /**
     * Carries the panel position as two ints written after the superclass state.
     */
    public static class MyBaseSavedState extends BaseSavedState {

        private int x;
        private int y;


        public MyBaseSavedState(Parcel source) {
            super(source);
            readValues(source);
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        public MyBaseSavedState(Parcel source, ClassLoader loader) {
            super(source, loader);
            readValues(source);
        }

        /**
         * The one-argument form passes a null loader, and the loader constructor is used only from
         * API N onward.
         */
        public static final Parcelable.Creator<MyBaseSavedState> CREATOR = new Parcelable.ClassLoaderCreator<MyBaseSavedState>() {
            @Override
            public MyBaseSavedState createFromParcel(Parcel source) {
                return createFromParcel(source, null);
            }

            @Override
            public MyBaseSavedState createFromParcel(Parcel source, ClassLoader loader) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return new MyBaseSavedState(source, loader);
                }
                return new MyBaseSavedState(source);
            }

            @Override
            public MyBaseSavedState[] newArray(int size) {
                return new MyBaseSavedState[size];
            }
        };

        public MyBaseSavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Must read in the same order that writeToParcel writes: x, then y.
         */
        private void readValues(Parcel source) {
            this.x = source.readInt();
            this.y = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.x);
            out.writeInt(this.y);
        }
    }
}
