/*
 * Hosts a video child inside a draggable floating frame whose children are clipped to a rounded
 * rectangle. Callers set the URL and mute flag with the chained setters and then call playVideo.
 * playVideo looks up the child video view and the close button, wires their listeners and starts
 * playback. The state field records whether the video is stopped, playing or paused, so that
 * attach and detach can pause and resume it. Touch moves are turned into drags that are clamped to
 * the screen or parent, and the dragged position survives state saving through MyBaseSavedState.
 */
package com.jalsalia.vswxk.main.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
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
import androidx.core.view.ViewCompat;

import com.synerel.sdk.base.utils.DensityUtils;
import com.synerel.sdk.base.utils.LogUtils;
import com.synerel.sdk.base.utils.TaskUtils;
import com.jalsalia.vswxk.R;

import config.AppConfig;
import resources.StyleableAttrs;

// Draggable floating view with rounded corners that plays a local video
public class FloatLocalVideoView extends FrameLayout implements VideoViewControl {
    private final static String TAG = FloatVideoView.class.getSimpleName();
    private final static boolean DEBUG = AppConfig.getInstance().isDebug();

    private DragListener onDragListener;
    private CloseListener onCloseListener;
    private PreparedListener onPreparedListener;
    /**
     * True once a move in the current gesture has passed the touch slop and onDragStart did not
     * veto it; reset on each down, up and cancel.
     */
    private boolean dragging;

    private final Path stencilPath = new Path();  // 剪切view的路径
    /**
     * Corner radii as x/y pairs in the order Path.addRoundRect expects: top-left, top-right,
     * bottom-right, bottom-left.
     */
    private final float[] radii = new float[8];
    private final RectF areas = new RectF();

    /**
     * Corner radii in pixels, 0 when the view is built from code or the attribute is absent.
     */
    private int roundCornerTopLeft, roundCornerTopRight, RCAttrs_round_corner_bottom_left, RCAttrs_round_corner_bottom_right;

    /**
     * Raw screen coordinates of the previous touch event, not of the initial down, so each move
     * yields an incremental delta.
     */
    private float mLastDownX, mLastDownY;
    private int mTouchSlop;

    /**
     * Display size captured once in init; update uses it as the lower limit of the drag bounds.
     */
    private int screenWidth, screenHeight;

    /**
     * Assigned only by playVideo; the pause, resume, start and stop methods all use it.
     */
    private MyVideoView videoPlayView;
    /**
     * Read only when the player becomes prepared, so changing it later does not affect a video
     * that is already prepared.
     */
    private boolean isMute;

    private String videoUrl;

    /**
     * Playback position in milliseconds saved by pauseVideo and sought back to by resumeVideo.
     */
    private int mVideoCurrentPosition=0;

    private static final int STATE_STOPPED = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;

    private int state = STATE_STOPPED;

    public FloatLocalVideoView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public FloatLocalVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FloatLocalVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public FloatLocalVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs);
    }



    /**
     * Fixes the video view's width at 75dp and derives the height from the frame's aspect ratio.
     * With 225px for 75dp and a 1280x720 frame: 225*720/1280 = 126. A zero or negative width
     * returns early, which avoids dividing by zero.
     */
    private void calculateView(int frameWidth,int frameHeight){
        if(frameWidth <=0){
            return ;
        }
        // fixed width, height keeps the video's aspect ratio
        int width = DensityUtils.dpToPx(75.0F);
        // The multiplication happens before the integer division, so precision is kept until the
        // final truncation.
        int height = width * frameHeight/frameWidth;

        videoPlayView.setMeasure(width,height);
        videoPlayView.requestLayout();
    }

    /**
     * Reads the corner radii, builds the radii array, and caches the touch slop and the display
     * size; called by every constructor.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray sta = context.obtainStyledAttributes(attrs, StyleableAttrs.RCAttrs);
            try {
                // Indices into StyleableAttrs.RCAttrs; they must match that array's order, or the
                // corners will swap.
                roundCornerTopLeft = sta.getDimensionPixelSize(5, 0);
                roundCornerTopRight = sta.getDimensionPixelSize(6, 0);
                RCAttrs_round_corner_bottom_left = sta.getDimensionPixelSize(3, 0);
                RCAttrs_round_corner_bottom_right = sta.getDimensionPixelSize(4, 0);
            } finally {
                sta.recycle();
            }
        }
        radii[0] = radii[1] = roundCornerTopLeft;
        radii[2] = radii[3] = roundCornerTopRight;
        radii[4] = radii[5] = RCAttrs_round_corner_bottom_right;
        radii[6] = radii[7] = RCAttrs_round_corner_bottom_left;

        // Uses a quarter of the system slop, so a drag starts after a smaller movement than a
        // scroll would need.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 4;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Sets the path and registers the prepared and error callbacks; the videoUrl current at this
     * moment is used.
     */
    private void setupPlay() {
        videoPlayView.setVideoPath(videoUrl);
        videoPlayView.requestFocus();

        // Each time a video is prepared it loops, applies the mute flag as zero or full volume,
        // and resizes the view to the video's frame.
        videoPlayView.setOnPreparedListener((mp) -> {
            if (mp != null) {
                mp.setLooping(true);
                if (isMute) {
                    mp.setVolume(0, 0);
                } else {
                    mp.setVolume(1F, 1F);
                }
                calculateView(mp.getVideoWidth(),mp.getVideoHeight());
            }

            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }

            LogUtils.log(FloatVideoView.class.getCanonicalName(), "--------------OnPreparedListener");

        });

        // Errors are reported through the same PreparedListener, via onError.
        videoPlayView.setOnErrorListener((MediaPlayer mp, int what, int extra) -> {
            if (onPreparedListener != null) {
                onPreparedListener.onError();
            }
            return false;
        });
    }

    /**
     * Moves the view by the given delta and keeps it inside the bounds. Example: bounds 1080 wide,
     * view 300 wide, x 900 plus 50 gives 950; 950+300 > 1080, so x becomes 780.
     */
    private void update(float xDiff, float yDiff) {
        int screenWidth = 0;
        int screenHeight = 0;
        View parentView = (ViewGroup) getParent();
        if (parentView != null) {
            // Uses the larger of the parent size and the display size, so the bounds are never
            // smaller than the display.
            screenWidth = Math.max(parentView.getWidth(), this.screenWidth);
            screenHeight = Math.max(parentView.getHeight(), this.screenHeight);
        } else {
            screenWidth = this.screenWidth;
            screenHeight = this.screenHeight;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float xx = getX() + xDiff;
        float yy = getY() + yDiff;
        if (xx < 0) {
            xx = 0;
        } else if (width + xx > screenWidth) {
            xx = screenWidth - width;
        }
        if (yy < 0.0F) {
            yy = 0.0F;
        } else if (height + yy > screenHeight) {
            yy = screenHeight - height;
        }

        setX(xx);
        setY(yy);
    }

    @Override
    public void destroyVideo() {
        // Stopping is handed to TaskUtils.execTask rather than run on the calling thread directly.
        TaskUtils.execTask(this::stopVideo);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Saving and then restoring to the saved count keeps the rounded clip from affecting
        // anything the parent draws after this view.
        int id = canvas.save();
        canvas.clipPath(stencilPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(id);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attach and detach pause and resume the video; a stopped video stays stopped on reattach.
        resumeVideo();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseVideo();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable savedState) {
        // A state not produced by onSaveInstanceState goes straight to the superclass.
        if (!(savedState instanceof MyBaseSavedState)) {
            super.onRestoreInstanceState(savedState);
            return;
        }
        MyBaseSavedState savedStateCur = (MyBaseSavedState) savedState;
        int x = MyBaseSavedState.getX(savedStateCur);
        int y = MyBaseSavedState.getY(savedStateCur);
        setX(x);
        setY(y);
        // The restored x and y are applied before the superclass state is restored.
        super.onRestoreInstanceState(savedStateCur.getSuperState());
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        MyBaseSavedState state = new MyBaseSavedState(superState);
        // The position is truncated to whole pixels when saved.
        MyBaseSavedState.setX(state, (int) ViewCompat.getX(this));
        MyBaseSavedState.setY(state, (int) ViewCompat.getY(this));
        return state;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        areas.left = getPaddingLeft();
        areas.top = getPaddingTop();
        // The clip area is the view's bounds minus padding, rebuilt on every size change so the
        // clip follows the size.
        areas.right = w - getPaddingRight();
        areas.bottom = h - getPaddingBottom();

        // reset the path's contents to an empty path
        stencilPath.reset();
        stencilPath.addRoundRect(areas, radii, Path.Direction.CW);
        // Closes the current contour. If the current point is not equal to the first point of the contour,
        // a line segment is automatically added.
        stencilPath.close();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are used because the view moves itself; view-relative coordinates would
        // shift as it moves.
        float curX = event.getRawX();
        float curY = event.getRawY();
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastDownX = curX;
                mLastDownY = curY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float xDiff = curX - mLastDownX;
                float yDiff = curY - mLastDownY;
                mLastDownX = curX;
                mLastDownY = curY;

                if (dragging) {
                    if (onDragListener != null) {
                        onDragListener.onDrag(xDiff, yDiff);
                    }
                } else if (Math.abs(yDiff) > mTouchSlop || Math.abs(xDiff) > mTouchSlop) { // first time to drag
                    // onDragStart returning true vetoes the drag: the move is not consumed and
                    // dragging stays false.
                    if (onDragListener != null && onDragListener.onDragStart()) {
                        return false;
                    }
                    dragging = true;
                }
                if (dragging) {
                    update(xDiff, yDiff);
                    if (DEBUG) Log.i(TAG, "onTouch X: " + curX + "Y: " + curY + "   xDiff=" + xDiff + " yDiff=" + yDiff);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending a drag only notifies the listener. A non-drag up counts as a click only
                // if it lasted no longer than the tap timeout.
                if (dragging) {
                    if (onDragListener != null) {
                        onDragListener.onDragEnd();
                    }
                    dragging = false;
                } else if (action == MotionEvent.ACTION_UP && isClickable()) {
                    long maxClickDurationMillis = ViewConfiguration.getTapTimeout();
                    long duration = event.getEventTime() - event.getDownTime();
                    if (duration <= maxClickDurationMillis) {
                        performClick();
                        if (DEBUG) Log.i(TAG, "onTouch performClick " + maxClickDurationMillis + "," + duration);
                    }
                }
                // Up and cancel always return false, even after a drag or click.
                return false;
        }
        if (DEBUG) Log.i(TAG, "onTouch isDragging " + dragging);
        return true;
    }

    @Override
    public void pauseVideo() {
        try {
            // The position is read before pausing so resume can seek back to it. The state becomes
            // paused even if this throws.
            mVideoCurrentPosition = videoPlayView.getCurrentPosition();
            videoPlayView.pause();

        }catch (Exception e){
            e.printStackTrace();
        }
        state = STATE_PAUSED;
    }

    /**
     * Requires the inflated children with ids video_play_view and close. The close button stops
     * playback, removes this view from its parent, then notifies the CloseListener.
     */
    public void playVideo(){
        videoPlayView = findViewById(R.id.video_play_view);

        setupPlay();

        findViewById(R.id.close).setOnClickListener((view) -> {
            stopPlayAndRmSelf();
            if (onCloseListener != null) {
                onCloseListener.onClose();
            }
        });

        startPlay();
    }

    @Override
    public void resumeVideo() {
        try {
            // Paused seeks back and starts; playing restarts through startPlay; stopped does
            // nothing. Exceptions are printed and swallowed.
            if (state == STATE_PAUSED) {
                videoPlayView.seekTo(mVideoCurrentPosition);
                videoPlayView.start();
                state = STATE_PLAYING;
            } else if(state != STATE_STOPPED){
                startPlay();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setCloseListener(CloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public void setDragListener(DragListener onDragListener) {
        this.onDragListener = onDragListener;
    }

    /**
     * Returns this so the setters can be chained before playVideo.
     */
    public FloatLocalVideoView setMute(boolean isMute) {
        this.isMute = isMute;
        return this;
    }

    public void setOnPreparedListener(PreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    public FloatLocalVideoView setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    public void startPlay() {
        // With a null or empty URL nothing happens, and the visibility and state are unchanged.
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        setVisibility(VISIBLE);
        try {
            // stopPlayback runs before start; the state becomes playing only if neither call
            // throws.
            videoPlayView.stopPlayback();
            videoPlayView.start();
            state = STATE_PLAYING;

        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public void stopPlay() {
        stopVideo();
    }

    /**
     * Stops playback, hides the view, and detaches it when its parent is a ViewGroup; otherwise it
     * stays attached but gone.
     */
    public void stopPlayAndRmSelf() {
        stopVideo();
        setVisibility(GONE);
        ViewParent videoMask = getParent();
        if (videoMask instanceof ViewGroup) {
            ((ViewGroup) videoMask).removeView(this);
        }
    }

    /**
     * Unlike pause and resume, exceptions here are not caught.
     */
    public void stopVideo() {
        videoPlayView.stopPlayback();
        state = STATE_STOPPED;
    }

    public interface CloseListener {
        void onClose();
    }

    /**
     * onDragStart is asked once per gesture when the slop is first exceeded; onDrag then gets
     * every incremental delta, and onDragEnd fires on up or cancel.
     */
    public interface DragListener {
        void onDrag(float xDiff, float yDiff);
        boolean onDragStart();
        void onDragEnd();
    }

    /**
     * Receives both the prepared and the error callbacks from the player.
     */
    public interface PreparedListener {
        void onError();
        void onPrepared();
    }

    // save view state for rotation, background, remove, reattach etc
    public static class MyBaseSavedState extends BaseSavedState {
        /**
         * The view's x and y positions in whole pixels, carried after the superclass state.
         */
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

        public MyBaseSavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads x then y, the same order writeToParcel writes them.
         */
        private void readValues(Parcel p) {
            x = p.readInt();
            y = p.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The superclass state must be written first, since the constructors read it before
            // readValues.
            super.writeToParcel(out, flags);
            out.writeInt(x);
            out.writeInt(y);
        }

        /**
         * On Android N and later the class loader goes to the superclass constructor; earlier
         * versions use the loader-less constructor.
         */
        public static final Parcelable.Creator<MyBaseSavedState> CREATOR =
                new Parcelable.ClassLoaderCreator<MyBaseSavedState>() {
                    @Override
                    public MyBaseSavedState createFromParcel(Parcel source, ClassLoader loader) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            return new MyBaseSavedState(source, loader);
                        } else {
                            return new MyBaseSavedState(source);
                        }
                    }
                    @Override
                    public MyBaseSavedState createFromParcel(Parcel parcel) {
                        // The loader-less form passes a null loader to the two-argument method.
                        return createFromParcel(parcel, null);
                    }
                    @Override
                    public MyBaseSavedState[] newArray(int size) {
                        return new MyBaseSavedState[size];
                    }
                };

        static int getX(MyBaseSavedState state) {
            return state.x;
        }

        static int getY(MyBaseSavedState state) {
            return state.y;
        }

        static void setX(MyBaseSavedState state, int x) {
            state.x = x;
        }

        static void setY(MyBaseSavedState state, int y) {
            state.y = y;
        }
    }
}
