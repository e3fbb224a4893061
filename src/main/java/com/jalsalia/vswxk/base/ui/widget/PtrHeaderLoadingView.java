/*
 * Custom-draws a pull-to-refresh header as a filled shape whose lower edge is a quadratic curve
 * bulging downward as the user pulls. A small icon and a status line are drawn above the curve's
 * lowest point. onUIPositionChange and the refresh callbacks set a state flag and call invalidate;
 * onDraw then draws the picture for that flag. While refreshing, onDraw keeps invalidating itself
 * and swaps to the next of three icon frames about every 200 ms. setBgColor must run before a
 * refresh, because it loads those frames; initValues copies the frame's refresh ratio.
 */
package com.jalsalia.vswxk.base.ui.widget;

import app.res2.ColorRes;
import app.res2.ResourceIds;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.synerel.sdk.base.utils.AndroidUtils;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import com.jalsalia.vswxk.base.operationswitch.SwitchManager;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PtrHeaderLoadingView extends View implements PtrUIHandler {

	/**
	 * Icon currently painted. It starts as the first frame resource and is later swapped for
	 * entries of mAnimationDrawables.
	 */
	Drawable drawable;

	private Paint mTextPaint;

	/**
	 * Latest pull offset in pixels, taken from the indicator on each position change.
	 */
	int posY;

	private Rect mDrawableRect;

	/**
	 * Public and static, so changing it affects every instance. Twice this value caps how far the
	 * curve can bulge below measureHeight.
	 */
	public static int dragDistance = 50;
		
	/**
	 * Set to 0 in initView and never changed in this class, so any pull offset below 0 selects the
	 * blank state.
	 */
	int turning;

	Paint mPaint;
	Path mPath;
	Xfermode mModeSrcAtop;

	int controlY;

	private static final long DURATION = 200;
	/**
	 * Scales the pull offset for both the bulge depth and the release threshold. It stays 1 until
	 * initValues copies the frame's ratio.
	 */
	private float RATIO_TO_REFRESH = 1f;



	/**
	 * Filled only by setBgColor. Until then every entry is null, so switching to a frame leaves
	 * drawable null and onDraw draws nothing.
	 */
	private final Drawable[] mAnimationDrawables = new Drawable[3];
	long lastTime;

	int curFrame = 0;

	/**
	 * Fixed view height, 80dp plus the icon's intrinsic height. It is also the y at which the
	 * curve meets the left and right edges.
	 */
	int measureHeight;

	boolean isRefresh = false;
	boolean isComplete = false;

	// 1 表示下拉刷新 2表示松开刷新 3 表示正在刷新
	int flag;

	public PtrHeaderLoadingView(Context context) {
		this(context, null);
	}

	public PtrHeaderLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Field initializers run after super() and before the rest of the constructor, so this value
	 * is already set when initView calls setDrawableColorFilter.
	 */
	private final boolean isAppGrayedSwitchOpen = SwitchManager.getInstance().getSwitchById("2221");

	private void initView() {
		setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mPaint = new Paint();
		mPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.headerBackground));
		mPaint.setAntiAlias(true);

		mPath = new Path();
		mDrawableRect = new Rect();
		
		turning = 0;

		mModeSrcAtop = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

		mTextPaint = new Paint();
        mTextPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.headerText));
		// Size in raw pixels, not scaled by screen density.
		mTextPaint.setTextSize(36);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setTextAlign(Paint.Align.CENTER);

        drawable = ResourcesCompat.getDrawable(getContext().getResources(), ResourceIds.refreshFrame1, null);
		setDrawableColorFilter();

		// Dereferences the first frame, so that resource must resolve to a drawable.
		measureHeight = AndroidUtils.dipToPxApplication(80)+drawable.getIntrinsicHeight();
	}

	// 置灰开关打开时，图标去色
	private void setDrawableColorFilter() {
		// Saturation 0 turns the icon grey. A colour filter belongs to one drawable instance, so
		// this is reapplied after every swap of drawable.
		if (isAppGrayedSwitchOpen) {
			if (drawable != null) {
				ColorMatrix cm = new ColorMatrix();
				cm.setSaturation(0);
				ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
				drawable.setColorFilter(f);
			}
		}
	}
	
	/**
	 * Call after the header is attached to the frame, so that the bulge and the release threshold
	 * follow the frame's refresh ratio.
	 */
	public void initValues(PtrFrameLayout frame) {
		RATIO_TO_REFRESH = frame.getRatioOfHeaderToHeightRefresh();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawable == null) {
			return;
		}
		// States 0 and any other value fall through and draw nothing. State 4 draws the completed
		// picture at a fixed spot without a curve.
		switch (flag) {
			// 下拉刷新
			case 1:
				drawRefreshBeginStatus(canvas);
				// 画文字
                canvas.drawText("下拉刷新",
                        getWidth() >> 1,
                        getBsrPositionY(controlY) - drawable.getIntrinsicHeight() * 4, mTextPaint);
				// Balances the canvas.save() inside drawRefreshBeginStatus. Each case that calls
				// it must restore exactly once.
				canvas.restore();
				break;
			// 松开刷新。
			case 2:
				drawRefreshBeginStatus(canvas);
                canvas.drawText("松开刷新",
                        getWidth() >> 1,
                        getBsrPositionY(controlY) - drawable.getIntrinsicHeight() * 4, mTextPaint);
				canvas.restore();
				break;
			// 正在刷新中
			case 3:
				drawRefreshBeginStatus(canvas);

				// The curve is filled a second time while the clip from drawRefreshBeginStatus is
				// still active, so the icon is drawn over a fresh fill of the shape.
				mPath.reset();
				mPath.moveTo(0, measureHeight);
				mPath.quadTo(getWidth() >> 1, controlY, getWidth(), measureHeight);
				mPath.lineTo(getWidth(), 0);
				mPath.lineTo(0, 0);
				mPath.close();

				canvas.drawPath(mPath, mPaint);

				// 绘制图形
				mDrawableRect.set((getWidth() - drawable.getIntrinsicWidth()) / 2,
						getBsrPositionY(controlY) - drawable.getIntrinsicHeight() * 8,
						(getWidth() + drawable.getIntrinsicWidth()) / 2,
						getBsrPositionY(controlY) - drawable.getIntrinsicHeight() * 7);

				if (drawable != null) {
					drawable.setBounds(mDrawableRect);
					drawable.draw(canvas);
				}
                canvas.drawText("正在刷新",
                        getWidth() >> 1,
                        getBsrPositionY(controlY) - drawable.getIntrinsicHeight() * 4, mTextPaint);
				
				// Frames advance by wall-clock time, not by draw count. The invalidate() below
				// keeps onDraw running while the refreshing state lasts.
				if (SystemClock.elapsedRealtime() - lastTime > DURATION) {
					changeDrawable();
					lastTime = SystemClock.elapsedRealtime();
				}

				canvas.restore();
				invalidate();
				break;
			// Positions here are measured from measureHeight, because controlY is not recomputed
			// in this state.
			case 4:
				mDrawableRect.set((getWidth() - drawable.getIntrinsicWidth()) / 2,
						measureHeight - drawable.getIntrinsicHeight() * 7,
						(getWidth() + drawable.getIntrinsicWidth()) / 2,
						measureHeight - drawable.getIntrinsicHeight() * 6);

				// 绘制文字
                canvas.drawText("刷新完成",
                        getWidth() >> 1,
                        measureHeight - drawable.getIntrinsicHeight() * 3, mTextPaint);

				if (drawable != null) {
					drawable.setBounds(mDrawableRect);
					drawable.draw(canvas);
				}
				break;
		}
	}

	private void drawRefreshBeginStatus(Canvas canvas) {
		// controlY = measureHeight + min((posY - turning) * ratio, 2 * dragDistance). With ratio 1
		// and dragDistance 50, posY 70 gives measureHeight + 70, and posY 150 is capped at
		// measureHeight + 100.
		controlY = (int) ((posY - turning) * RATIO_TO_REFRESH) > dragDistance * 2 ? 2
				* dragDistance + measureHeight : (int) ((posY - turning) * RATIO_TO_REFRESH)
				+ measureHeight;
		
		mPath.reset();
		mPath.moveTo(0, measureHeight);
		mPath.quadTo(getWidth() >> 1, controlY, getWidth(), measureHeight);
		mPath.lineTo(getWidth(), 0);
		mPath.lineTo(0, 0);
		mPath.close();

		// 绘制贝塞尔曲线
		mPaint.setXfermode(null);
		canvas.drawPath(mPath, mPaint);

		// The save is undone by the caller's canvas.restore(). The clip keeps the icon inside the
		// filled shape.
		canvas.save();
		canvas.clipPath(mPath);

		// 绘制图形
		mDrawableRect.set((getWidth() - drawable.getIntrinsicWidth()) / 2,
				getBsrPositionY(controlY) - drawable.getIntrinsicHeight() * 8,
				(canvas.getWidth() + drawable.getIntrinsicWidth()) / 2,
				getBsrPositionY(controlY) - drawable.getIntrinsicHeight() * 7);

		// 绘制图形
		drawable.setBounds(mDrawableRect);
		drawable.draw(canvas);
	}
		
	/**
	 * For a quadratic curve whose endpoints are both at measureHeight, the point halfway along it
	 * lies at (measureHeight + controlY) / 2. This is the lowest point of the bulge; the icon and
	 * the text are placed a multiple of the icon height above it.
	 */
	private int getBsrPositionY(int controlY) {
		return measureHeight + (controlY - measureHeight) / 2;
	}

	/**
	 * 切换Drawable资源
	 */
	private void changeDrawable() {
		// Frames cycle 0, 1, 2, 0. The wrap before the read protects against an index left out of
		// range, and the wrap after it prepares the next call.
		if (curFrame >= mAnimationDrawables.length) {
			curFrame = 0;
		}
		drawable = mAnimationDrawables[curFrame];
		setDrawableColorFilter();
		curFrame++;
		if (curFrame >= mAnimationDrawables.length) {
			curFrame = 0;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height spec is ignored; the view always asks for measureHeight and takes whatever
		// width the parent offers.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measureHeight);
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		isRefresh = false;
		isComplete = false;
		flag = 0;
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {

	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		isRefresh = true;
		flag = 3;
		curFrame = 0;
		invalidate();
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		isComplete = true;
		isRefresh = false;
		drawable = mAnimationDrawables[0];
		setDrawableColorFilter();
		flag = 4;
		invalidate();
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
			PtrIndicator ptrIndicator) {

		posY = ptrIndicator.getCurrentPosY();

		// An active refresh wins over everything else. Otherwise a completed refresh keeps showing
		// the completed picture until onUIReset. Below that, the pull is compared with
		// measureHeight * ratio: with 300 and 1.2 the threshold is 360, so 200 gives state 1 and
		// 400 gives state 2.
		if (!isRefresh) {
			if (isComplete) {
				flag = 4;
			}else {
				if (posY < turning) {
					flag = 0;
				}else if (posY < measureHeight * RATIO_TO_REFRESH) {
					flag = 1;
				}else {
					flag = 2;
				}
			}
		}else {
			flag = 3;
		}

		invalidate();
	}
	
	

	/**
	 * isDark selects the header background colour for the text and the first set of frames.
	 * Otherwise the refresh text colour and the alternate frames are used.
	 */
	public void setBgColor(int bgColor,boolean isDark) {
		mPaint.setColor(bgColor);
		if(isDark){
            mTextPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.headerBackground));
			mAnimationDrawables[0] = ResourcesCompat.getDrawable(getContext().getResources(), ResourceIds.refreshFrame1, null);
			mAnimationDrawables[1] = ResourcesCompat.getDrawable(getContext().getResources(), ResourceIds.refreshFrame2, null);
			mAnimationDrawables[2] = ResourcesCompat.getDrawable(getContext().getResources(), ResourceIds.refreshFrame3, null);
		}else{
            mTextPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.refreshText));
			mAnimationDrawables[0] = ResourcesCompat.getDrawable(getContext().getResources(), ResourceIds.refreshFrameAlt1, null);
			mAnimationDrawables[1] = ResourcesCompat.getDrawable(getContext().getResources(), ResourceIds.refreshFrameAlt2, null);
			mAnimationDrawables[2] = ResourcesCompat.getDrawable(getContext().getResources(), ResourceIds.refreshFrameAlt3, null);
		}
		
		// Also makes the first frame the current icon. The height is recomputed only when that
		// frame loaded, and the new value is used by the next measure pass.
		if((drawable = mAnimationDrawables[0]) != null) {
			measureHeight = AndroidUtils.dipToPxApplication(80) + drawable.getIntrinsicHeight();
		}

		
	}
	
}
