/*
 * A title bar whose back button finishes the hosting Activity, with a title, right text button,
 * right image, hidden sub-right button, progress bar and shadow. The constructor inflates the
 * layout into the view and reads the titleText attribute; onFinishInflate then finds the children,
 * sets the default background, wires the back button and applies titleText. Setters and
 * changeStyle modify those children afterwards.
 */
package com.jalsalia.vswxk.base.ui.widget;

import app.res2.ColorRes;
import app.res2.ResourceIds;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StyleableRes;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar whose layout is inflated into this view in the constructor. Child views are looked up
 * in onFinishInflate, which the constructor also calls when the view is created in code without
 * attributes. When inflated from XML, the setters below throw NullPointerException until then.
 */
public class TitleBarView extends RelativeLayout {

    /**
     * The only style changeStyle acts on; other values leave the bar unchanged.
     */
    public static final int DRAK_STYLE = 1;

    private ImageView leftBtn;
    private TextView tvTitle;
    private TextView rightBtn;
    private ImageView rightIv;
    private TextView subRightBtn;
    private ProgressBar mProgressBar;
    /**
     * Read from the titleText attribute; shown only if non-empty, otherwise the layout's own text
     * stays.
     */
    private String titleText;
    private View vShadow;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, ResourceIds3.title_bar_view, this);
        // With null attrs, as in code-created bars, the array holds defaults and titleText stays
        // null.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableRes.TitleBarView);
        titleText = ta.getString(StyleableRes.TitleBarView_titleText);
        ta.recycle();
        if (attrs == null) {
            onFinishInflate();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftBtn = (ImageView) findViewById(ResourceIds2.title_left_btn);
        subRightBtn = (TextView) findViewById(ResourceIds2.title_sub_right_btn);
        rightBtn = (TextView) findViewById(ResourceIds2.title_right_btn);
        rightIv = (ImageView) findViewById(ResourceIds2.title_right_iv);
        tvTitle = (TextView) findViewById(ResourceIds2.title_tv);
        mProgressBar = (ProgressBar) findViewById(ResourceIds2.title_progress);
        vShadow = findViewById(ResourceIds2.title_shadow);
        // Set after the constructor has applied any XML background, so that background is
        // replaced; use updateBackground to change it later.
        setBackgroundResource(ResourceIds.main_title_bar);

        initView();
        if (!TextUtils.isEmpty(titleText)) {
            tvTitle.setText(titleText);
        }
    }

    private void initView() {
        // If any of these four children is missing, the sub-right button keeps its layout
        // visibility and the back button gets no click handler.
        if (null == leftBtn || null == tvTitle || null == subRightBtn || null == rightBtn) {
            return;
        }
        subRightBtn.setVisibility(View.GONE);

        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // Only a plain Activity context is finished; any other context makes the click do
                // nothing.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    /**
     * Dark style sets the back icon and the dark text color on the title and both right buttons;
     * the right image and background are not touched.
     */
    public void changeStyle(int style) {
        if (DRAK_STYLE == style) {
            setLeftBtnImage(ResourceIds.top_return_btn);
            tvTitle.setTextColor(getResources().getColor(ColorRes.title_dark_text));
            rightBtn.setTextColor(getResources().getColor(ColorRes.title_dark_text));
            subRightBtn.setTextColor(getResources().getColor(ColorRes.title_dark_text));
        }
    }

    /**
     * INVISIBLE keeps the button's space in the layout, unlike showShadow, which uses GONE.
     */
    public void setLeftBtnVisiable(boolean isVisiable) {
        leftBtn.setVisibility(isVisiable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setLeftBtnImage(int imgResid) {
        leftBtn.setImageResource(imgResid);
    }

    public void setRightBtnVisiable(boolean isVisiable) {
        rightBtn.setVisibility(isVisiable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRightBtnText(String text) {
        rightBtn.setText(text);
    }

    public void setRightBtnTextColor(int color) {
        rightBtn.setTextColor(color);
    }

    public void setRightIvVisiable(boolean isVisiable) {
        rightIv.setVisibility(isVisiable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRightIvImage(int imgResid) {
        // Sets the resource as the image view's background, not its source image.
        rightIv.setBackgroundResource(imgResid);
    }

    /**
     * Takes a color resource id and resolves it, unlike setRightBtnTextColor, which takes a color
     * value.
     */
    public TextView setTitleColor(int color) {
        tvTitle.setTextColor(getResources().getColor(color));
        return tvTitle;
    }

    /**
     * Returns the title view so callers can adjust it further.
     */
    public TextView setTitle(CharSequence title) {
        tvTitle.setText(title);
        return tvTitle;
    }

    public TextView setTitle(int title) {
        tvTitle.setText(title);
        return tvTitle;
    }

    public TextView setTitleSize(float size) {
        tvTitle.setTextSize(size);
        return tvTitle;
    }

    /**
     * Replaces the default handler that finishes the Activity.
     */
    public void setLeftBtnClickListener(OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    public void setRightBtnClickListener(OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
    }

    public void setRightIvClickListener(OnClickListener listener) {
        rightIv.setOnClickListener(listener);
    }

    public void setSubRightBtnClickListener(OnClickListener listener) {
        subRightBtn.setOnClickListener(listener);
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public void showProgressBar(boolean isVisiable) {
        mProgressBar.setVisibility(isVisiable ? View.VISIBLE : View.INVISIBLE);
    }

    public void updateBackground(int resources) {
        setBackgroundResource(resources);
    }

    public void showShadow(boolean isVisiable) {
        vShadow.setVisibility(isVisiable ? View.VISIBLE : View.GONE);

    }

    public ImageView getLeftBtn() {
        return leftBtn;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getRightBtn() {
        return rightBtn;
    }

    public TextView getSubRightBtn() {
        return subRightBtn;
    }
}
