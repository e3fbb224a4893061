/*
 * Bitmap-drawn on/off switch that listens to its own touches. setImageResource must run first: it
 * decodes and scales the on and off backgrounds to 52 by 26 dp and the knob to a square of that
 * height, then builds the rects for the knob's two rest positions, which onDraw and onTouch read.
 * A press inside the background starts sliding, moves make the knob follow the finger, and the
 * release flips the state and notifies the listener registered through onClick.
 */
package com.synerel.sdk.customui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import listener.SwitchListener;

public class NotificationSwitchViewer extends View implements View.OnTouchListener {

    private Bitmap switch_off_Bkg, switch_on_Bkg, slip_Btn;

    private Rect on_Rect, off_Rect;

    /**
     * Set only by onClick. It guards the callback, so a release before any listener is registered
     * only flips the state.
     */
    private boolean isSwitchListener = false;
    private boolean isSlipping = false; // 是否正在滑动
    private boolean isSwitch = false; // false:关， true:开

    /**
     * Left x of the knob in pixels, recomputed on every draw.
     */
    private float originalPoint;
    private float previousX;
    private float currentX;

    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();

    private SwitchListener notificationListener;

    public NotificationSwitchViewer(Context context) {
        super(context);

        setOnTouchListener(this);
    }

    public NotificationSwitchViewer(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnTouchListener(this);
    }

    /**
     * 获取当前提醒的状态
     */
    public boolean getSwitchState() {
        return isSwitch;
    }

    public void onClick(SwitchListener listener) {
        notificationListener = listener;
        isSwitchListener = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The background follows the committed state even during a slide, so it changes only on
        // release.
        if (isSwitch) {
            originalPoint = on_Rect.left;

            canvas.drawBitmap(switch_on_Bkg, matrix, paint);
        } else {
            originalPoint = off_Rect.left;

            canvas.drawBitmap(switch_off_Bkg, matrix, paint);
        }

        if (isSlipping) {
            // While sliding, the knob is centered under the finger, and a finger past the right
            // edge parks it at the right end. At density 2 the background is 104 px and the knob
            // 52 px, so a finger at x 60 gives 60 - 26 = 34.
            if (currentX > switch_on_Bkg.getWidth())// 划出去了，按钮防在最右边
                originalPoint = (switch_on_Bkg.getWidth() - slip_Btn.getWidth());
            else
                originalPoint = currentX - slip_Btn.getWidth() / 2;
        } else {
            if (isSwitch) {
                originalPoint = on_Rect.left;
            } else {
                originalPoint = off_Rect.left;
            }
        }

        /** 限制按钮位置不越界 **/
        if (originalPoint < 0)
            originalPoint = 0;
        else if (originalPoint > switch_on_Bkg.getWidth() - slip_Btn.getWidth())
            originalPoint =(switch_on_Bkg.getWidth() - slip_Btn.getWidth());

        // By now originalPoint is clamped between 0 and the background width minus the knob width,
        // 0 to 52 px in the density 2 example, so a finger dragged left of the view leaves the
        // knob at 0.
        canvas.drawBitmap(slip_Btn, originalPoint, 0, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before images are set, the view reserves the same 52 by 26 dp box the bitmaps are later
        // scaled to.
        if (switch_on_Bkg != null) {
            setMeasuredDimension(switch_on_Bkg.getWidth(), switch_on_Bkg.getHeight());
        } else {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Adding 0.5 before the int cast rounds to the nearest pixel: density 2.625 gives
            // 136.5 + 0.5 = 137 wide and 68.25 + 0.5, truncated to 68, high.
            int width = (int) (52 * metrics.density + 0.5f);
            int height = (int) (26 * metrics.density + 0.5f);

            setMeasuredDimension(width, height);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                break;
            case MotionEvent.ACTION_DOWN:
                // Presses outside the background bitmap return false, so this listener does not
                // take the gesture; inside, sliding starts from the press point.
                if (event.getX() > switch_on_Bkg.getWidth() || event.getY() > switch_on_Bkg.getHeight())
                    return false;
                isSlipping = true;
                previousX = event.getX();
                currentX = previousX;
                break;
            case MotionEvent.ACTION_CANCEL:
                isSlipping = false;
                break;
            case MotionEvent.ACTION_UP:
                isSlipping = false;
                // Any release after an accepted press flips the state, whether it was a tap or a
                // drag and wherever the knob ended.
                isSwitch = !isSwitch;
                if (isSwitchListener) notificationListener.onSwitched(this, isSwitch);
                break;
        }
        // Every handled event redraws, so the knob tracks each move.
        invalidate();

        return true;
    }

    /**
     * 设置开关的背景图片和按钮图片
     */
    public void setImageResource(int resOnId, int resOffId, int slipResId) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        switch_on_Bkg = BitmapFactory.decodeResource(getResources(), resOnId);
        int width = (int) (52 * metrics.density + 0.5f);
        int height = (int) (26 * metrics.density + 0.5f);
        // Both backgrounds are scaled to 52 by 26 dp whatever the source size; at density 3 that
        // is 156 by 78 px.
        switch_on_Bkg = Bitmap.createScaledBitmap(switch_on_Bkg,width,height,true);

        switch_off_Bkg = BitmapFactory.decodeResource(getResources(), resOffId);
        switch_off_Bkg = Bitmap.createScaledBitmap(switch_off_Bkg,width,height,true);

        slip_Btn = BitmapFactory.decodeResource(getResources(), slipResId);
        // The knob is a square as tall as the background, so it spans exactly half the width.
        slip_Btn = Bitmap.createScaledBitmap(slip_Btn,height,height,true);

        // on_Rect sits at the right end and off_Rect at the left; onDraw reads only their left
        // edges, 52 and 0 at density 2, as the knob's rest positions.
        on_Rect = new Rect(switch_off_Bkg.getWidth() - slip_Btn.getWidth(), 0, switch_off_Bkg.getWidth(), slip_Btn.getHeight());
        off_Rect = new Rect(0, 0, slip_Btn.getWidth(), slip_Btn.getHeight());
    }

    /**
     * 设置动画滑动按钮的开关状态
     *
     * @param isOn
     *            true on false off
     */
    public void setSwitchState(boolean isOn) {
        // Does not invalidate, so the change shows at the next redraw; updateSwitchState also
        // redraws. Neither one notifies the listener.
        isSwitch = isOn;
    }

    /**
     * 设置动画滑动按钮的开关状态
     *
     * @param isOn
     *            true on false off
     */
    public void updateSwitchState(boolean isOn) {
        isSwitch = isOn;
        invalidate();
    }

}
