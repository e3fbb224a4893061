/*
 * Converts between dp and pixels and scales views and bitmaps by a ratio, often the screen width
 * divided by a design width. The app density is read once when the class loads. scaleView scales a
 * view's size, margins, padding and text size, and records the ratio it applied in a view tag so a
 * repeat call with the same ratio does nothing. scaleViewTree walks down the view hierarchy,
 * calling scaleView on each view.
 */
package com.synerel.sdk.base.utils;

import broadcast.ResIds;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synerel.sdk.base.BaseApplication;

public abstract class DensityUtils {

	private static final float density;

	static {
		// Read once at class load, so the application context must already be available the first
		// time this class is used.
		density = BaseApplication.getAppContext().getResources().getDisplayMetrics().density;
	}

	/**
	 * 计算相对于指定设计稿中的宽度，当前手机屏幕宽度的缩放比，这个缩放比是在
	 * 屏幕分辨率是指定设计稿宽度的条件下进行的计算
	 */
	public static float getWidthRatio(int pixelsInDesign) {
		// Example: a screen 1080 px wide with a 375 px design gives a ratio of 2.88.
		return AndroidUtils.getScreenWidthForContext(BaseApplication.getAppContext()) / (float) pixelsInDesign;
	}

	/**
	 * 返回当前手机屏幕的density
	 */
	public static float getDensity() {
		return density;
	}

	/** dp to pixels with the given context's density, rounded to the nearest pixel. */
	public static int dip2px(Context context, float dpValue) {
		// Rounds to the nearest pixel. For example, 10 dp at density 3 gives 30.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** dp to pixels with the app's density, rounded to the nearest pixel. */
	public static int dip2px(float dpValue) {
		return (int) (dpValue * density + 0.5f);
	}

	public static int dpToPx(float dpValue) {
		return dip2px(dpValue);
	}

	/** Sets the view's margins in pixels; a view without margin layout params is left as it is. */
	public static void setMargins(View view, int left, int top, int right, int bottom) {
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
			view.requestLayout();
		}
	}

	/** Pixels to dp with the given context's density, rounded to the nearest dp. */
	public static int px2dip(Context context, float pxValue) {
		// Example: 100 px at density 3 gives (int)(33.3 + 0.5) = 33.
		return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int scaleToPx(float pixelsInA, float ratioB) {
		return Math.round(ratioB * pixelsInA);
	}

	public static int scaleIntToPx(float ratio, int pixelsInDesign) {
		// The result is round(screen width ratio × ratio). For example, a 1080 px screen, a 750 px
		// design and 100 gives 144.
		return scaleToPx(ratio, getWidthRatio(pixelsInDesign));
	}

	public static void scaleViewTree(View view, float ratio, boolean force) {
		// Children are visited only when the parent was handled. A null layout params or an
		// unchanged tag ratio stops that whole branch.
		if (!scaleView(view, ratio, force)) {
			return;
		}
		if (!(view instanceof ViewGroup)) {
			return;
		}
		ViewGroup viewGroup = (ViewGroup) view;
		for (int i = 0; i < viewGroup.getChildCount(); ++i) {
			scaleViewTree(viewGroup.getChildAt(i), ratio, force);
		}
	}

	/**
	 * 按屏幕宽度相对设计稿宽度的比例缩放整个View树
	 */
	public static void scaleViewTreeByColumns(View view, int pixelsInDesign, boolean force) {
		scaleViewTree(view, getWidthRatio(pixelsInDesign), force);
	}

	/**
	 * 比例缩放 Bitmap，根据传Bitmap对象和宽高维度缩放
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float newWidth, float newHeight) {
		if (bitmap == null) {
			return null;
		}

		int oldHeight = bitmap.getHeight();
		int oldWidth = bitmap.getWidth();
		Matrix matrix = new Matrix();
		float ductH = newHeight / oldHeight;
		float ductW = newWidth / oldWidth;
		matrix.postScale(ductW, ductH);
		// Width and height scale independently, so the aspect ratio is not kept. Filtering is off.
		return Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, false);
	}

	/**
	 * 比例缩放针对控件的尺寸进行缩放，第一次缩放后在View的tag中记录缩放比
	 */
	public static boolean scaleView(View view, float ratio, boolean ignoreViewTag) {

		// checkstyle: stop magic number

		Object entry = ignoreViewTag ? null : view.getTag(ResIds.footerRes);

		// With no recorded ratio, the view is assumed to be at the screen density.
		float oldRatio = density;
		if (entry instanceof Float) {
			oldRatio = (Float)entry;
			// The same ratio was already applied, so applying it again would compound the scaling.
			if (Float.compare(oldRatio, ratio) == 0) {
				return false;
			}
		}
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) return false;

		// Only the change between ratios is applied. For example, at density 3, ratio 2.5 turns a
		// width of 300 into 250, and a later ratio of 3.0 multiplies it by 1.2.
		float r = ratio / oldRatio;
		boolean attrValChanged = false;
		// Only positive sizes are scaled, so MATCH_PARENT and WRAP_CONTENT stay as they are.
		if (lp.width > 0) {
			lp.width = Math.round(lp.width * r);
			attrValChanged = true;
		}
		if (lp.height > 0) {
			lp.height = Math.round(lp.height * r);
			attrValChanged = true;
		}

		if (lp instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)lp;
			if (mlp.leftMargin != 0) {
				mlp.leftMargin = Math.round(mlp.leftMargin * r);
				attrValChanged = true;
			}
			if (mlp.rightMargin != 0) {
				mlp.rightMargin = Math.round(mlp.rightMargin * r);
				attrValChanged = true;
			}
			if (mlp.topMargin != 0) {
				mlp.topMargin = Math.round(mlp.topMargin * r);
				attrValChanged = true;
			}
			if (mlp.bottomMargin != 0) {
				mlp.bottomMargin = Math.round(mlp.bottomMargin * r);
				attrValChanged = true;
			}
		}

		int pl = view.getPaddingLeft();
		int pr = view.getPaddingRight();
		int pt = view.getPaddingTop();
		int pb = view.getPaddingBottom();
		// All four paddings are scaled together whenever any of them is non-zero.
		if (pl != 0 || pr != 0 || pt != 0 || pb != 0) {
			pl = Math.round(pl * r);
			pr = Math.round(pr * r);
			pt = Math.round(pt * r);
			pb = Math.round(pb * r);
			view.setPadding(pl, pt, pr, pb);
			attrValChanged = true;
		}

		if (view instanceof TextView) {
			TextView tv = (TextView)view;
			float textSize = tv.getTextSize();
			if (textSize > 0) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * r);
			} else if (!attrValChanged) {
				return true;
			}
		} else if (!attrValChanged) {
			return true;
		}

		view.setLayoutParams(lp);
		// The ratio is recorded only when the tag is in use, so forced calls never block later
		// ones.
		if (!ignoreViewTag) view.setTag(ResIds.footerRes, ratio);
		return true;

		// checkstyle: resume magic number
	}

	public static boolean scaleViewByWidth(View view, int pixelsInDesign, boolean force) {
		// The ratio is the screen width of the view's context divided by the design width.
		return scaleView(view, AndroidUtils.getScreenWidthForContext(view.getContext()) / (float)pixelsInDesign, force);
	}
}
