/*
 * Builds a GradientDrawable from fields set through fluent setters, starting from create().
 * build() first applies the shape, then either a linear or a radial gradient, or a solid colour
 * when gradientType matches neither. After that it applies the stroke, the corner radii and the
 * alpha. The fields have package access, so code in the same package can set gradient and stroke
 * values that have no setter here.
 */
package com.jalsalia.vswxk.base.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 形状构造器
 */
public class ShapeBuilder {

    /**
     * Source-retained annotation with no values listed, so it labels gradientType without
     * restricting it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GradientType {
    }

    float alpha = 1f;
    int shape = GradientDrawable.RECTANGLE;
    int color = Color.TRANSPARENT;
    /**
     * The default -1 matches neither gradient case, so build falls through to the solid colour.
     */
    @GradientType
    int gradientType = -1; //-1:无渐变
    int[] colors = {Color.TRANSPARENT, Color.TRANSPARENT};
    GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
    /**
     * Null until setCornerRadii runs. build applies it only when it holds exactly eight values, an
     * x and a y radius for each corner.
     */
    float[] cornerRadii;
    float gradientRadius;
    float[] gradientCenter = {0.5f, 0.5f};

    int strokeWidth = 0; //边框粗细
    int strokeColor = Color.TRANSPARENT; //边框颜色

    /**
     * 根据已设置的属性生成形状
     *
     * @return
     */
    public GradientDrawable build() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        try {
            gradientDrawable.setShape(shape); //形状
            switch (gradientType) {
                case GradientDrawable.LINEAR_GRADIENT: //渐变
                    gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    gradientDrawable.setOrientation(orientation);
                    gradientDrawable.setColors(colors);
                    gradientDrawable.setGradientCenter(gradientCenter[0], gradientCenter[1]);
                    break;
                case GradientDrawable.RADIAL_GRADIENT:
                    gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                    gradientDrawable.setGradientRadius(gradientRadius);
                    gradientDrawable.setColors(colors);
                    gradientDrawable.setGradientCenter(gradientCenter[0], gradientCenter[1]);
                    break;
                default:
                    // A transparent colour is skipped, leaving the drawable with no fill set.
                    if (color != Color.TRANSPARENT) {
                        gradientDrawable.setColor(color); //填充内部
                    }
            }
            //边框
            if (strokeWidth > 0 && strokeColor != Color.TRANSPARENT) {
                gradientDrawable.setStroke(strokeWidth, strokeColor);
            }
            //圆角
            if (cornerRadii != null && cornerRadii.length == 8) {
                gradientDrawable.setCornerRadii(cornerRadii);
            }
            //透明度
            gradientDrawable.setAlpha(Math.round(alpha * 255));
        } catch (Exception e) {
            // Any exception from the setters is printed, and the partly configured drawable is
            // still returned.
            e.printStackTrace();
        }

        return gradientDrawable;
    }

    /**
     * 创建
     *
     * @return
     */
    public static ShapeBuilder create() {
        ShapeBuilder shapeBuilder = new ShapeBuilder();
        // Sets the same rectangle default that the field initializer already gives.
        shapeBuilder.shape = GradientDrawable.RECTANGLE;//默认是长方型
        return shapeBuilder;
    }


    /**
     * 背景色
     *
     * @param color
     * @return
     */
    public ShapeBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    /**
     * 圆角
     *
     * @param radii
     * @return
     */
    public ShapeBuilder setCornerRadii(float... radii) {
        if (radii == null) {
            return this;
        }
        // Each radius, given in dp, fills two slots. For example, setCornerRadii(4, 8) stores the
        // pixel value of 4 twice, then that of 8 twice, and leaves the last four at 0. Values
        // beyond four are ignored. Every call replaces the whole array, and a call with no
        // arguments gives eight zeros.
        this.cornerRadii = new float[8];
        for (int i = 0; i < this.cornerRadii.length; i++) {
            int index = i / 2;
            if (index >= radii.length) {
                break;
            }
            this.cornerRadii[i] = DimenUtils.dpToPx(radii[index]);
        }
        return this;
    }


    /**
     * 透明度
     *
     * @param alpha
     * @return
     */
    public ShapeBuilder setAlpha(float alpha) {
        // Stored as a fraction from 0 to 1. build multiplies it by 255 and rounds, so 0.5 becomes
        // 128. This setter does not clamp the value.
        this.alpha = alpha;
        return this;
    }
}
