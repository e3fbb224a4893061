/*
 * A FrameLayout that clips its children, and optionally its whole drawing, to a rounded-rectangle
 * or circle path. It draws a stroke along that path, ignores touch gestures that start outside the
 * path, and acts as a Checkable. Every piece of state lives in RoundHelper. The constructor calls
 * init to read XML attributes and create the drawing objects. onSizeChanged fills in the bounds,
 * and every setter goes through invalidate, which rebuilds the path and region before the redraw.
 * Until the first size change the bounds stay empty, so the path and the touch region are empty
 * too.
 */
package com.synerel.sdk.customui.roundview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import res.Styleable;

import java.util.ArrayList;
import java.util.List;

public class RCFrameLayout extends FrameLayout implements Checkable, RoundStrokeable {
    /**
     * Created and initialised in the three-argument constructor. It can still be null while the
     * superclass constructor runs, which is why invalidate checks it.
     */
    RoundHelper mRCHelper;

    public RCFrameLayout(Context context) {
        this(context, null);
    }

    public RCFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RCFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRCHelper = new RoundHelper();
        mRCHelper.init(context, attrs);
    }

    /**
     * Children are drawn into an offscreen layer sized to the bounds. The DST_OUT and DST_IN modes
     * in drawStroke then erase only the children's pixels, not whatever lies beneath this view.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        int saveFlags = 31;
        canvas.saveLayer(mRCHelper.bounds, null, saveFlags);
        super.dispatchDraw(canvas);
        mRCHelper.drawStroke(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is compared unmasked, so only the plain single-pointer codes match the
        // branches below.
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Returning false on ACTION_DOWN means the gesture is not taken. For example, in a
            // 100x100 view with roundAsCircle set, a touch at (2,2) lies outside the circle's
            // region and is rejected.
            if (!mRCHelper.clipRegion.contains((int) ev.getX(), (int) ev.getY())) {
                return false;
            }
            refreshDrawableState();
        } else if (action == MotionEvent.ACTION_UP) {
            refreshDrawableState();
        } else if (action == MotionEvent.ACTION_CANCEL) {
            setPressed(false);
            refreshDrawableState();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * draw also calls dispatchDraw, so when clipBackground is set the background, the children and
     * the stroke are all clipped to the path.
     */
    @Override
    public void draw(Canvas canvas) {
        if (mRCHelper.clipBackground) {
            canvas.save();
            canvas.clipPath(mRCHelper.clipPath);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Each drawable-state change re-resolves the stroke color from the ColorStateList.
        // setStrokeColor then calls invalidate.
        mRCHelper.updateStrokeColor(this);
    }

    public float getBottomLeftRadius() {
        // radii holds x/y pairs per corner in the order top-left, top-right, bottom-right,
        // bottom-left. This getter returns the x radius at index 6.
        return mRCHelper.radii[6];
    }

    public float getBottomRightRadius() {
        return mRCHelper.radii[4];
    }

    /**
     * @return float[8]
     */
    public float[] getRadii() {
        // Returns a copy, so editing the returned array does not change the drawn shape; use
        // setRadii for that.
        float[] ret = new float[mRCHelper.radii.length];
        System.arraycopy(mRCHelper.radii, 0, ret, 0, ret.length);
        return ret;
    }

    public int getStrokeColor() {
        return mRCHelper.strokeColor;
    }

    public int getStrokeWidth() {
        return mRCHelper.strokeWidth;
    }

    public float getTopLeftRadius() {
        return mRCHelper.radii[0];
    }

    public float getTopRightRadius() {
        return mRCHelper.radii[2];
    }

    /**
     * Each invalidation rebuilds the path and region first. That way every setter below takes
     * effect on the next draw without its own rebuild.
     */
    @Override
    public void invalidate() {
        if (mRCHelper != null) {
            mRCHelper.refreshPath(this);
        }
        super.invalidate();
    }

    @Override
    public boolean isChecked() {
        return mRCHelper.checked;
    }

    public boolean isClipBackground() {
        return mRCHelper.clipBackground;
    }

    public boolean isRoundAsCircle() {
        return mRCHelper.roundAsCircle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRCHelper.onSizeChanged(this, w, h);
    }

    public void setBottomLeftRadius(int radius) {
        // Sets both the x and y radius of the corner to the same value.
        mRCHelper.radii[7] = mRCHelper.radii[6] = radius;
        invalidate();
    }

    public void setBottomRightRadius(int radius) {
        mRCHelper.radii[5] = mRCHelper.radii[4] = radius;
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {
        // Acts only on a real change. refreshDrawableState triggers drawableStateChanged, which
        // updates the stroke color, and then the listener is told the new value.
        if (mRCHelper.checked != checked) {
            mRCHelper.checked = checked;
            refreshDrawableState();
            RoundHelper tmp = mRCHelper;
            if (tmp.checkedChangeListener != null) {
                tmp.checkedChangeListener.onCheckedChanged(this, mRCHelper.checked);
            }
        }
    }

    public void setClipBackground(boolean clipBackground) {
        mRCHelper.clipBackground = clipBackground;
        invalidate();
    }

    public void setOnCheckedChangeListener(RoundHelper.CheckedChangeListener listener) {
        mRCHelper.checkedChangeListener = listener;
    }

    public void setRadii(float[] radii) {
        // An array whose length is not 8 is silently ignored, although the view is still
        // invalidated.
        if (radii.length == mRCHelper.radii.length) {
            System.arraycopy(radii, 0, mRCHelper.radii, 0, radii.length);
        }
        invalidate();
    }

    public void setRadius(int radius) {
        for (int i = 0; i < mRCHelper.radii.length; i++) {
            mRCHelper.radii[i] = radius;
        }
        invalidate();
    }

    public void setRoundAsCircle(boolean roundAsCircle) {
        mRCHelper.roundAsCircle = roundAsCircle;
        invalidate();
    }

    @Override
    public void setStrokeColor(int color) {
        mRCHelper.strokeColor = color;
        invalidate();
    }

    public void setStrokeWidth(int width) {
        mRCHelper.strokeWidth = width;
        invalidate();
    }

    public void setTopLeftRadius(int radius) {
        mRCHelper.radii[1] = mRCHelper.radii[0] = radius;
        invalidate();
    }

    public void setTopRightRadius(int radius) {
        mRCHelper.radii[3] = mRCHelper.radii[2] = radius;
        invalidate();
    }

    @Override
    public void toggle() {
        setChecked(!mRCHelper.checked);
    }

    /**
     * Holds the shape, stroke and checked state, and does the path building and stroke drawing. It
     * is shared by reference with the view that owns it.
     */
    public static class RoundHelper {

        public interface CheckedChangeListener {
            /**
             * Called when the checked state of a RoundView has changed.
             *
             * @param roundView The view whose state has changed.
             * @param isChecked The new checked state of roundView.
             */
            void onCheckedChanged(View roundView, boolean isChecked);
        }

        public boolean checked;

        public CheckedChangeListener checkedChangeListener;

        public int strokeWidth;

        public int strokeColor;

        /**
         * Fallback passed to getColorForState when no entry of strokeColors matches the current
         * states.
         */
        public int defaultStrokeColor;

        /**
         * Stroke colors read from XML. They are only applied through updateStrokeColor, and only
         * if the list is stateful.
         */
        public ColorStateList strokeColors;

        /**
         * Eight values, one x/y pair per corner, in the corner order that Path.addRoundRect
         * expects.
         */
        public float[] radii = new float[8];

        public boolean clipBackground;

        public boolean roundAsCircle = false;

        // calculated data
        public RectF bounds;

        public Path clipPath;

        /**
         * The filled area of clipPath limited to the padded rectangle, in whole pixels. Touch
         * hit-testing uses it.
         */
        public Region clipRegion;

        public Paint paint;

        private void updatePath(View view) {
            buildPath(view);
        }

        /**
         * The shape rectangle is the view bounds inset by the padding. For example, a 200x100 view
         * with 10px padding everywhere gives (10,10,190,90).
         */
        private void buildPath(View view) {
            int w = (int) bounds.width();
            int h = (int) bounds.height();
            RectF rect = new RectF();
            rect.left = view.getPaddingLeft();
            rect.top = view.getPaddingTop();
            rect.right = w - view.getPaddingRight();
            rect.bottom = h - view.getPaddingBottom();

            clipPath.reset();
            if (roundAsCircle) {
                // The circle's radius is half the smaller side of the padded rectangle, centred on
                // the view's centre. For a 200x100 view without padding that gives radius 50 at
                // (100,50). The centre uses integer halves, so an odd width loses half a pixel.
                float smallSide = rect.width() < rect.height() ? rect.width() : rect.height();
                PointF pointF = new PointF(w / 2, h / 2);
                float radius = smallSide / 2;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                    clipPath.addCircle(pointF.x, pointF.y, radius, Path.Direction.CW);
                    clipPath.moveTo(0, 0);
                    clipPath.moveTo(w, h);
                } else {
                    clipPath.moveTo(rect.left, pointF.y - radius);
                    // The y argument reduces to pointF.y, so this draws the same circle as the
                    // older-API branch.
                    clipPath.addCircle(pointF.x, pointF.y - radius + radius, radius, Path.Direction.CW);
                }

            } else {
                clipPath.addRoundRect(rect, radii, Path.Direction.CW);
            }

            // The region is cut to the padded rectangle, with the edges truncated to integers.
            Region rgn = new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
            clipRegion.setPath(clipPath, rgn);

        }

        public void updateStrokeColor(View view) {
            // Views that cannot take a stroke color back are left alone.
            if (view instanceof RoundStrokeable) {
                // Collect the view's current drawable states
                List<Integer> states = new ArrayList<>();
                if (view instanceof Checkable) {
                    states.add(android.R.attr.state_checkable);
                    if (((Checkable) view).isChecked()) {
                        states.add(android.R.attr.state_checked);
                    }
                }
                if (view.isEnabled()) {
                    states.add(android.R.attr.state_enabled);
                }
                if (view.isFocused()) {
                    states.add(android.R.attr.state_focused);
                }
                if (view.isPressed()) {
                    states.add(android.R.attr.state_pressed);
                }
                if (view.isHovered()) {
                    states.add(android.R.attr.state_hovered);
                }
                if (view.isSelected()) {
                    states.add(android.R.attr.state_selected);
                }
                if (view.isActivated()) {
                    states.add(android.R.attr.state_activated);
                }
                if (view.hasWindowFocus()) {
                    states.add(android.R.attr.state_window_focused);
                }
                ColorStateList colors = strokeColors;
                // With no stroke color list, or a non-stateful one, the stroke color stays at its
                // last value.
                if (colors != null && (colors.isStateful())) {
                    int[] realState = new int[states.size()];
                    for (int i = 0; i < states.size(); i++) {
                        realState[i] = states.get(i);
                    }
                    int color = colors.getColorForState(realState, defaultStrokeColor);
                    ((RoundStrokeable) view).setStrokeColor(color);
                }
            }
        }

        /**
         * Reads the round/stroke attributes and prepares the drawing objects.
         *
         * @param context Context to init.
         * @param attrs   AttributeSet from wrapped class.
         */
        public void init(Context context, AttributeSet attrs) {

            // Each dimension is read in pixels. A missing per-corner attribute falls back to
            // roundCorner, which itself defaults to 0.
            TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.RCAttrs);
            roundAsCircle = ta.getBoolean(Styleable.RCAttrs_roundAsCircle, false);
            this.strokeColors = ta.getColorStateList(Styleable.RCAttrs_strokeColor);
            // Without a strokeColor attribute the stroke defaults to opaque white.
            if(this.strokeColors != null) {
                this.strokeColor = this.strokeColors.getDefaultColor();
                this.defaultStrokeColor =this.strokeColors.getDefaultColor();
            }
            else{
                this.strokeColor = 0xffffffff;
                this.defaultStrokeColor = 0xffffffff;
            }
            strokeWidth = ta.getDimensionPixelSize(Styleable.RCAttrs_strokeWidth, 0);
            clipBackground = ta.getBoolean(Styleable.RCAttrs_clipBackground, false);
            int radius = ta.getDimensionPixelSize(Styleable.RCAttrs_roundCorner, 0);
            // For example, roundCorner=8px with roundCornerTopLeft=16px gives radii
            // {16,16,8,8,8,8,8,8}.
            int top_left_radius = ta.getDimensionPixelSize(Styleable.RCAttrs_roundCornerTopLeft, radius);
            int top_right_radius = ta.getDimensionPixelSize(Styleable.RCAttrs_roundCornerTopRight, radius);
            int bottom_left_radius = ta.getDimensionPixelSize(Styleable.RCAttrs_roundCornerBottomLeft, radius);
            int bottom_right_radius = ta.getDimensionPixelSize(Styleable.RCAttrs_roundCornerBottomRight, radius);

            ta.recycle();
            radii[0] = radii[1] = top_left_radius;
            radii[2] = radii[3] = top_right_radius;
            radii[4] = radii[5] = bottom_right_radius;
            radii[6] = radii[7] = bottom_left_radius;

            // bounds, clipPath, clipRegion and paint are only created here, so init must run
            // before any drawing, touch handling or path rebuild.
            bounds = new RectF();
            clipPath = new Path();
            clipRegion = new Region();

            paint = new Paint();
            paint.setColor(0xffffffff);
            paint.setAntiAlias(true);
        }

        public void drawStroke(Canvas canvas) {
            // A stroke is centred on the path, so at twice strokeWidth, strokeWidth pixels fall
            // inside the shape. The final mask then removes the outer half.
            if (strokeWidth > 0) {
                // First pass erases the children's pixels under the stroke band. A translucent
                // stroke color then shows over cleared pixels rather than blending with the
                // content.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                paint.setColor(0xffffffff);
                paint.setStrokeWidth(strokeWidth * 2);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(clipPath, paint);

                // Second pass paints the stroke itself in strokeColor over the cleared band.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                paint.setColor(strokeColor);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(clipPath, paint);
            }
            paint.setColor(0xffffffff);
            paint.setStyle(Paint.Style.FILL);
            // Masks the layer to the shape. Older APIs keep only pixels inside the filled path
            // using DST_IN. Newer ones erase the area between the view rectangle and the path
            // using DST_OUT. The stroke width left on the paint has no effect with FILL style.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawPath(clipPath, paint);
            } else {
                // Clear everything outside the clip path
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                Path tmpPath = new Path();
                tmpPath.addRect(0, 0, (int) (bounds.width()), (int) (bounds.height()), Path.Direction.CW);
                tmpPath.op(clipPath, Path.Op.DIFFERENCE);
                canvas.drawPath(tmpPath, paint);
                tmpPath.close();
            }
        }

        public void onSizeChanged(View view, int width, int height) {
            // The bounds must be set before the rebuild, because buildPath measures the shape from
            // them.
            bounds.set(0, 0, width, height);
            refreshPath(view);
        }

        public void refreshPath(final View view) {
            {
                // On the main thread the path is rebuilt at once. From any other thread the
                // rebuild is posted to the view's queue, so clipPath and clipRegion change only on
                // the thread that draws and hit-tests with them.
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    buildPath(view);
                } else {
                    view.post(() -> updatePath(view));
                }
            }
        }
    }
}
