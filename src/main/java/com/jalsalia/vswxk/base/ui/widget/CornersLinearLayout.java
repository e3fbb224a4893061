/*
 * Clips its children to a rounded rectangle inside the padding and fills that area with a fixed
 * background colour before the children are drawn. The radius starts at 4 dp, converted to pixels,
 * and can be changed with setRound.
 */
package com.jalsalia.vswxk.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.res.ids.TextResIds;

import com.jalsalia.vswxk.base.utils.ScreenUtils;

public class CornersLinearLayout extends LinearLayout {

    private float round = ScreenUtils.dpToPx(4.0F);

    public CornersLinearLayout(Context context) {
        super(context);
    }

    public CornersLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornersLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A radius of 0 or less skips both the clip and the fill, so the children draw with square
        // corners and no background.
        if (round > 0) {
            Path path = new Path();
            // The rectangle is the view bounds minus the padding; for example, a 100 by 40 view
            // with 8 px padding on every side clips to (8, 8, 92, 32).
            RectF rectF = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            path.addRoundRect(rectF, round, round, Path.Direction.CW);
            canvas.clipPath(path, Region.Op.INTERSECT);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(getResources().getColor(TextResIds.corner_background));
            canvas.drawRect(rectF,paint);
            path.close();
        }
        // Children are drawn after the clip is set, so the rounded edge cuts them off too.
        super.dispatchDraw(canvas);
    }

    public void setRound(float round) {
        this.round = round;
    }
}
