/*
 * A LinearLayout that clips itself and its children to a rounded rectangle the size of its
 * measured bounds. It fills that shape with a fixed background colour before the children are
 * drawn. The path is rebuilt on each layout and whenever the radius changes.
 */
package com.jalsalia.vswxk.base.ui.widget;

import app.res2.ColorRes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RoundLayout extends LinearLayout {
	private float mRadius = 15f;
	private Path mRoundPath;
	private RectF mRoundRect;

	public RoundLayout(Context context) {
		this(context, null);
	}

	public RoundLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	
	private void init() {
		// Without this, a ViewGroup can skip draw() and draw only its children, which would bypass
		// the clipping override.
		setWillNotDraw(false);
		mRoundPath = new Path();
		mRoundRect = new RectF();
	}
	
	
	
	
	private void setRoundPath() {
		mRoundPath.reset();
		mRoundPath.addRoundRect(mRoundRect, mRadius, mRadius, Path.Direction.CW);
	}
	
	@Override
	public void draw(Canvas canvas) {
		// A radius of zero or less skips the clip and the fill. The clip is applied before
		// super.draw, so the children are clipped as well.
		if (mRadius > 0) {
			canvas.clipPath(mRoundPath);
			Paint paint = new Paint();
			paint.setColor(getResources().getColor(ColorRes.roundLayoutBackground));
			canvas.drawRect(mRoundRect, paint);
			mRoundPath.close();
		}
		
		super.draw(canvas);
	}
	
	public void setRoundLayoutRadius(float radius){
		this.mRadius=radius;
		setRoundPath();
		postInvalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Before the first layout the rectangle is empty, so nothing drawn through the path is
		// visible.
		mRoundRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
		setRoundPath();
	}
	
}
