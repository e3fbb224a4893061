/*
 * Compound view that pairs a title TextView and a value TextView from an inflated layout, styled
 * by XML attributes. The two-argument constructor inflates the layout, reads colors, pixel sizes
 * and initial texts, and applies them through initView. The one-argument constructor inflates
 * nothing, so both TextViews stay null, and each setter and getValueContent guard against that.
 * setTitle and setValue apply the stored attribute colors again each time text is set.
 */
package com.jalsalia.vswxk.base.ui.widget;

import res.IdRes;
import res.LayoutRes;
import app.res2.StyleableRes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 自定义标题和内容组合文本控件
 */
public class ExpandTextView extends RelativeLayout {
    /**
     * 标题文本
     */
    private TextView mTitleTextView;
    /**
     * 内容文本
     */
    private TextView mValueTextView;
    /**
     * 标题文本color颜色
     */
    private int mTitleTextColor;
    /**
     * 内容文本color颜色
     */
    private int mValueTextColor;
    /**
     * 标题文本大小
     */
    private int mTitleTextSize;
    /**
     * 内容文本大小
     */
    private int mValueTextSize;
    /**
     * 标题内容
     */
    private String mTitle;
    /**
     * 内容内容
     */
    private String mValue;

    /**
     * No layout is inflated here, so the view has no title or value TextView and every setter does
     * nothing.
     */
    public ExpandTextView(Context context) {
        super(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the layout's views under this RelativeLayout before the ids are
        // looked up.
        LayoutInflater.from(context).inflate(LayoutRes.expand_text_view, this, true);
        mTitleTextView = (TextView) findViewById(IdRes.title_text);
        mValueTextView = (TextView) findViewById(IdRes.value_text);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.ExpandTextView);
        if (null != typedArray) {
            try {
                // Colors default to black. Sizes default to 14sp converted to pixels, for example
                // 28px at a scaled density of 2.
                mTitleTextColor = typedArray.getColor(StyleableRes.ExpandTextView_titleTextColor, Color.BLACK);
                mValueTextColor = typedArray.getColor(StyleableRes.ExpandTextView_valueTextColor, Color.BLACK);
                mTitleTextSize = typedArray.getDimensionPixelSize(StyleableRes.ExpandTextView_titleTextSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
                mValueTextSize = typedArray.getDimensionPixelSize(StyleableRes.ExpandTextView_valueTextSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
                mTitle = typedArray.getString(StyleableRes.ExpandTextView_title);
                mValue = typedArray.getString(StyleableRes.ExpandTextView_value);
                // initView runs inside the try, so the TypedArray is recycled even if it throws.
                initView();
            } finally {
                typedArray.recycle();
            }
        }
    }

    private void initView() {
        if (null != mTitleTextView) {
            // Sizes are applied in pixels because the attributes were read with
            // getDimensionPixelSize.
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleTextSize);
        }
        if (null != mValueTextView) {
            mValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mValueTextSize);
        }
        // Texts are applied only when a title was given; a value attribute without a title is not
        // shown.
        if (!TextUtils.isEmpty(mTitle)) {
            setTitle(mTitle);
            setValue(mValue);
        }
    }

    public TextView getTitleView() {
        return mTitleTextView;
    }
    public TextView getValueView() {
        return mValueTextView;
    }

    /**
     * 获得内容View中的文字内容
     *
     */
    public String getValueContent() {
        // Returns an empty string when the value TextView is absent.
        if(null != mValueTextView) {
             return mValueTextView.getText().toString();
        }
        return "";
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * 设置标题文本
     */
    public void setTitle(String title) {
        if (null != mTitleTextView) {
            // Text and the stored attribute color are set together, so a color from setTitleColor
            // is replaced on the next setTitle.
            mTitleTextView.setText(title);
            mTitleTextView.setTextColor(mTitleTextColor);
        }
    }

    /**
     * 设置标题文本颜色
     */
    public void setTitleColor(int colorId) {
        if (null != mTitleTextView) {
            // colorId is a color resource id resolved here, not a color value.
            mTitleTextView.setTextColor(getResources().getColor(colorId));
        }
    }

    /**
     * 设置标题文本大小
     */
    public void setTitleSize(float titleTextSize) {
        if (null != mTitleTextView) {
            // The one-argument setTextSize uses sp, unlike the pixel sizes applied from
            // attributes.
            mTitleTextView.setTextSize(titleTextSize);
        }
    }

    /**
     * 设置内容文本
     */
    public void setValue(CharSequence value) {
        if (null != mValueTextView) {
            // As in setTitle, the stored value color is applied again, replacing any color set by
            // setValueColor.
            mValueTextView.setText(value);
            mValueTextView.setTextColor(mValueTextColor);
        }
    }

    /**
     * 设置内容文本颜色
     */
    public void setValueColor(int colorId) {
        if (null != mValueTextView) {
            mValueTextView.setTextColor(getResources().getColor(colorId));
        }
    }

    /**
     * 设置内容文本大小
     */
    public void setValueSize(float valueTextSize) {
        if (null != mValueTextView) {
            mValueTextView.setTextSize(valueTextSize);
        }
    }
}
