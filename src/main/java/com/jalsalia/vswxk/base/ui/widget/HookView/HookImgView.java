/*
 * Draws an animated progress image on a custom View. Each onDraw first strokes a circle with a
 * clearing paint. It then either enlarges the progress bitmap by one pixel per frame or, once the
 * size passes the bitmap's own width, rotates it 20 degrees per frame about its centre. Both
 * drawing paths call invalidate(), so frames keep coming while the view is shown. The animation
 * state lives in startProgressSize and rotation, which persist between frames.
 */
package com.jalsalia.vswxk.base.ui.widget.HookView;

import app.res2.ColorRes;
import res.DimenRes;
import app.res2.ResourceIds;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

public class HookImgView extends View {

    //matrix 用来处理变换图像的
    private Matrix matrix = new Matrix();

    /**
     * Field initializers run after the View constructor, so getResources() is available here; the
     * two size fields below read this bitmap and must stay declared after it.
     */
    private Bitmap progressBitmap = BitmapFactory.decodeResource(getResources(), ResourceIds.hookProgress);

    /**
     * Side length in pixels of the next enlarged frame; it grows by one each frame and chooses the
     * phase in onDraw.
     */
    private float startProgressSize = 1.0f;
    private float progressWidth = progressBitmap.getWidth();
    private float progressHeight = progressBitmap.getHeight();
    private Context mContext ;


    private float desScaleRate =1.0f;
    private boolean firstBitmapDesOver = false;
    private float asScaleRate = 0.1f ;

    private boolean progressDrawOver = false;

    /**
     * Angle in degrees; only onDraw changes it, adding 20 per rotating frame without reset.
     */
    float rotation = 0.0f; // 旋转的角度。



    public HookImgView(Context context) {
        super(context);
        initView(context);
    }

    public HookImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HookImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void drawRotateBitmap(Canvas canvas,Bitmap bitmap,float rotation,float desScaleRateX,float desScaleRateY){
        Matrix matrix = new Matrix();
        int left = bitmap.getWidth()/2;
        int top = bitmap.getHeight()/2;
        // Moving the centre to the origin, rotating, then moving back makes the bitmap spin about
        // its own centre while drawn at the view's top-left.
        matrix.postTranslate(-left,-top);
        matrix.postRotate(rotation);
        matrix.postTranslate(left,top);
        canvas.drawBitmap(bitmap, matrix, null);
        invalidate();
    }

    // 缩小
    private void drawDesScaleBitmap(Canvas canvas ,Bitmap bitmap,float desScaleRateX,float desScaleRateY,float pivotX,float pivotY){
         float  width = bitmap.getWidth();
         float height = bitmap.getHeight();
        // postScale composes onto the shared matrix field, so repeated calls accumulate;
        // drawAsScaleBitmap draws with that same field matrix.
        matrix.postScale(desScaleRateX, desScaleRateY,pivotX,pivotY); // 长和宽放大缩小的比例
        canvas.drawBitmap(bitmap, matrix, null);
    }

    // 放大
    private void drawAsScaleBitmap(Canvas canvas,Bitmap bitmap){
        startProgressSize+=1.0f;
        canvas.drawBitmap(zoomImage(bitmap, startProgressSize, startProgressSize), matrix, null);
        invalidate();
    }

    private void initView(Context context){
        mContext = context ;
    }

    private void drawCircle(Canvas canvas){
        // 创建画笔
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(false);
        p.setColor(mContext.getResources().getColor(ColorRes.colorFill));
        //画出圆弧
        p.setStrokeWidth(mContext.getResources().getDimension(DimenRes.strokeWidth));
        p.setStyle(Paint.Style.STROKE);
        p.setColor(mContext.getResources().getColor(ColorRes.colorStroke));
        // With CLEAR mode the stroke erases the pixels under the ring of radius 40 centred at (40,
        // 40) instead of painting the stroke colour.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        int[] location = new int[2];
        getLocationOnScreen(location);
        canvas.drawCircle(40,40,40,p);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCircle(canvas);
        // Example: with a 48-pixel-wide bitmap, sizes 1 to 48 pass this check and draw squares of
        // 2 to 49 pixels; the next frame starts rotating.
        if(startProgressSize <= progressWidth){
            drawAsScaleBitmap(canvas,progressBitmap);
        }else{
            progressDrawOver = true;
            rotation +=20.0f;
            drawRotateBitmap(canvas,progressBitmap,rotation,1.0f,1.0f);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    //以下为缩放图片方法
    public Bitmap zoomImage(Bitmap bitMap, float width, float height) {
        float originWidth = bitMap.getWidth();
        float originHeight = bitMap.getHeight();

        // 创建操作图片用的Matrix对象
        Matrix matrix = new Matrix();

        // 计算缩放比例

        float sx = ((float) width / originWidth);
        // Example: a 100 by 50 bitmap zoomed to 10 by 10 gives sx 0.1 and sy 0.2; onDraw passes
        // the same value for both, so its frames are square.
        float sy = ((float) height / originHeight);

        // 设置缩放比例

        matrix.setScale(sx, sy);

        // 建立新的bitmap，其内容是对原bitmap的缩放后的图

        Bitmap bitmap = Bitmap.createBitmap(bitMap, 0, 0, (int) originWidth,

                (int) originHeight, matrix, true);

        return bitmap;

    }
}
