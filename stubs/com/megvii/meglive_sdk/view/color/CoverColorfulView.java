// Stand-in for the Megvii liveness SDK (not served): the colour overlay of the liveness check, a plain View with the state its tasks set.
package com.megvii.meglive_sdk.view.color;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

public class CoverColorfulView extends View {
    public final Context context;
    public float frameSize;
    public Matrix frameMatrix;
    public Bitmap frameBitmap;
    public boolean showFrame;
    public ValueAnimator fadeAnimator;
    public float animStartValue = 1.0F;
    public float frameAlpha = 1.0F;
    private float threeCircleRadius;
    private boolean threeStart;

    public CoverColorfulView(Context context) {
        this(context, null);
    }

    public CoverColorfulView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setThreeCircleRadius(float radius) {
        this.threeCircleRadius = radius;
        invalidate();
    }

    public void setIsThreeStart(boolean start) {
        this.threeStart = start;
    }
}
