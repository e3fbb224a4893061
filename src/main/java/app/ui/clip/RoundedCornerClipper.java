/*
 * Clips a view's drawing to rounded corners or a circle, with an optional border and fill.
 * readAttributes must run first, since it creates the bounds, path, region and paint.
 * onSizeChanged then sets the bounds and rebuilds the path. draw works on what is already on the
 * canvas, erasing pixels outside the path with Porter-Duff modes and then painting the border and
 * fill.
 */
package app.ui.clip;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.synerel.lightart.R;

public class RoundedCornerClipper {
    public float[] radii = new float[8];// top-left, top-right, bottom-right, bottom-left
    public int borderWidth;

    // StateList代表所有的状态,ColorStateList代表所有状态的颜色
    public ColorStateList borderColorStateList;

    public boolean strokeEnabled;

    public int borderColor;

    public int defaultBorderColor;

    public RectF bounds;

    public Region clipRegion;

    public Paint paint;

    public Path clipPath;

    public boolean circular = false;

    public int fillColor;

    public RoundedCornerClipper() {
    }

    /**
     * 读取圆角的设置
     */
    public void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedCornerWidget);
        //是否是圆形的
        circular = typedArray.getBoolean(R.styleable.RoundedCornerWidget_isCircle, false);
        borderColorStateList = typedArray.getColorStateList(R.styleable.RoundedCornerWidget_border_color);
        if (borderColorStateList != null) {
            // The default colour serves as both the current and the fallback border colour;
            // without the attribute, both are white.
            borderColor = borderColorStateList.getDefaultColor();
            defaultBorderColor = borderColorStateList.getDefaultColor();
        } else {
            defaultBorderColor = borderColor = Color.WHITE;
        }
        // A width of 0 skips the border pass in draw.
        borderWidth = typedArray.getDimensionPixelSize(R.styleable.RoundedCornerWidget_rounded_borderWidth, 0);

        strokeEnabled = typedArray.getBoolean(R.styleable.RoundedCornerWidget_strokeEnabled, false);

        // Each corner falls back to rounded_radius when its own attribute is absent; for example,
        // a radius of 8px with only topLeftRad set to 0 gives a square top-left corner and 8px on
        // the others.
        int defaultRadius = typedArray.getDimensionPixelSize(R.styleable.RoundedCornerWidget_rounded_radius, 0);
        int topLefRad = typedArray.getDimensionPixelSize(R.styleable.RoundedCornerWidget_rounded_topLeftRad, defaultRadius);
        int topRightRad = typedArray.getDimensionPixelSize(R.styleable.RoundedCornerWidget_rounded_topRightRad, defaultRadius);
        int bottomRightRad = typedArray.getDimensionPixelSize(R.styleable.RoundedCornerWidget_rounded_bottomRightRad, defaultRadius);
        int bottomLeftRad = typedArray.getDimensionPixelSize(R.styleable.RoundedCornerWidget_rounded_bottomLeftRad, defaultRadius);
        typedArray.recycle();

        // 设置圆角属性
        radii[0] = topLefRad;
        // Path.addRoundRect takes an x and a y radius for each corner, so each corner fills two
        // slots with one value to get circular arcs.
        radii[1] = topLefRad;

        radii[2] = topRightRad;
        radii[3] = topRightRad;

        radii[4] = bottomRightRad;
        radii[5] = bottomRightRad;

        radii[6] = bottomLeftRad;
        radii[7] = bottomLeftRad;

        // These objects are created only here, so onSizeChanged, updatePath and draw all depend on
        // readAttributes having run.
        bounds = new RectF();
        clipPath = new Path();
        clipRegion = new Region();
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    /**
     * 绘制
     */
    public void draw(Canvas canvas) {
        // 绘制边线
        if (borderWidth > 0) {
            // First erases a band twice borderWidth wide, centred on the path, with DST_OUT, then
            // strokes the same band in borderColor; the inner half, borderWidth wide, lies inside
            // the clip.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(borderWidth * 2);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(clipPath, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            paint.setColor(borderColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(clipPath, paint);
        }
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        // Up to Android 8.1, drawing the path with DST_IN keeps only the pixels inside it. On
        // later versions, DST_OUT erases a rectangle the size of the bounds with the path cut out,
        // which has the same effect.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            // 只保留路径内部
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawPath(clipPath, paint);
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT)); //互斥（抠图）
            Path croppath = new Path();
            croppath.addRect(0f, 0f, (int) bounds.width(), (int) bounds.height(), Path.Direction.CW);
            croppath.op(clipPath, Path.Op.DIFFERENCE);   //得到大路径内部别除去小路径的外部部份
            canvas.drawPath(croppath, paint);
        }
        // A nonzero fillColor is painted over the path with normal blending; 0, which is fully
        // transparent, means no fill.
        if (fillColor != 0) {
            paint.setColor(fillColor);
            paint.setXfermode(null);
            canvas.drawPath(clipPath, paint);
        }
    }

    /**
     * The bounds always start at 0,0, in the view's own coordinates.
     */
    public void onSizeChanged(View view, int w, int h) {
        bounds.set(0, 0, w, h);
        updatePath(view);
    }

    public void updatePath(View view) {
        int width = (int) bounds.width();
        int height = (int) bounds.height();

        RectF rectF = new RectF();
        // Padding shrinks the clip area; for example, a 100x60 view with 10px padding on every
        // side gives an 80x40 rect.
        rectF.left = view.getPaddingLeft();
        rectF.top = view.getPaddingTop();
        rectF.right = width - view.getPaddingRight();
        rectF.bottom = height - view.getPaddingBottom();
        clipPath.reset();

        if (circular) {
            float radius;
            // The radius is half the shorter side of the padded rect, so 80x40 gives 20, and the
            // circle is centred on the middle of the whole view, using integer division.
            if (rectF.width() >= rectF.height()) {
                radius = rectF.height() / 2.0F;
            }else {
                radius = rectF.width() / 2.0F;
            }

            PointF pointF = new PointF(width / 2, height / 2);

            // The older branch adds two moveTo points at opposite view corners, which draw
            // nothing. In the newer branch the y expression reduces to pointF.y.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                clipPath.addCircle(pointF.x, pointF.y, radius, Path.Direction.CW);
                clipPath.moveTo(0, 0);
                clipPath.moveTo(width, height);
            } else {
                clipPath.moveTo(rectF.left , pointF.y - radius);
                clipPath.addCircle(pointF.x, pointF.y - radius + radius, radius, Path.Direction.CW);
            }
        } else {
            clipPath.addRoundRect(rectF, radii, Path.Direction.CW);
        }

        // clipRegion is the path's area limited to the padded rect, in whole pixels.
        Region region = new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int)rectF.bottom);
        clipRegion.setPath(clipPath, region);
    }
}
