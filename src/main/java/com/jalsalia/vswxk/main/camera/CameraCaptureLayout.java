/*
 * Provides a camera capture overlay that inflates its own layout and forwards clicks to a single
 * CaptureListener. The layout holds a capture button, four corner icons, a tip line, a title and a
 * bottom area. The left-top icon uses a plain click handler, while the capture button and the
 * other corners go through a NoDoubleClickListener. Both handlers do nothing until
 * setCaptureListener is called. setRes, setTips and setTitle fill in content after inflation, and
 * resetLayout and the torch methods have empty bodies, so calling them changes nothing.
 */
package com.jalsalia.vswxk.main.camera;

import res.ViewIds;
import res.LayoutIds;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.main.camera.listener.NoDoubleClickListener;

public class CameraCaptureLayout extends RelativeLayout {
    private Context mContext;
    private ImageView ivLeftTop;
    private ImageView ivRightTop;
    private ImageView ivCapture;
    private ImageView ivLeftBottom;
    private ImageView ivRightBottom;

    private TextView tvTips;
    private TextView tvTitle;
    private View bottomView;
    private RelativeLayout rlBottom;
    private CaptureListener mCaptureListener;


    public CameraCaptureLayout(Context context) {
        this(context, null);
    }

    public CameraCaptureLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraCaptureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        // In the layout editor preview nothing is inflated, so every view field stays null there.
        if (isInEditMode()) {
            return;
        }

        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's children to this RelativeLayout
        // itself, so the lookups below search its own children.
        View view = LayoutInflater.from(mContext).inflate(LayoutIds.cameraCaptureLayout, this);

        ivLeftTop = (ImageView) view.findViewById(ViewIds.captureLeftTop);
        ivRightTop = (ImageView) view.findViewById(ViewIds.captureRightTop);
        ivCapture = (ImageView) view.findViewById(ViewIds.captureButton);
        ivLeftBottom = (ImageView) view.findViewById(ViewIds.captureLeftBottom);
        ivRightBottom = (ImageView) view.findViewById(ViewIds.captureRightBottom);
        tvTips = (TextView) view.findViewById(ViewIds.captureTips);
        rlBottom = (RelativeLayout) view.findViewById(ViewIds.captureBottomLayout);
        bottomView = view.findViewById(ViewIds.captureBottomView);
        tvTitle = (TextView) view.findViewById(ViewIds.captureTitle);

        // Only the left-top icon skips the NoDoubleClickListener filter; the capture button and
        // the other three corners share it.
        ivLeftTop.setOnClickListener(mClickListener);
        ivRightTop.setOnClickListener(mNoDoubleClickListener);
        ivCapture.setOnClickListener(mNoDoubleClickListener);
        ivLeftBottom.setOnClickListener(mNoDoubleClickListener);
        ivRightBottom.setOnClickListener(mNoDoubleClickListener);

        ((MarginLayoutParams) rlBottom.getLayoutParams()).bottomMargin = ScreenUtils.dpToPx(32f);

        showTorch();
    }


    public void resetLayout() {

    }


    public void resetTorch() {

    }

    public void showTorch() {
    }

    public void hideTorch() {

    }

    /**
     * Delegates to resetTorch, so it does whatever resetTorch does.
     */
    public void closeTorch() {
        resetTorch();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }


    OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCaptureListener != null) {
                if (v.getId() == ViewIds.captureLeftTop) {
                    mCaptureListener.onLeftTopClick();
                }
            }
        }
    };

    /**
     * Right-top and left-bottom both map to onSideClick, so the listener cannot tell those two
     * apart.
     */
    OnClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (mCaptureListener != null) {
                if (v.getId() == ViewIds.captureButton) {//拍照按钮
                    mCaptureListener.onCaptureClick();
                } else if (v.getId() == ViewIds.captureRightTop) {//右上角
                    mCaptureListener.onSideClick();
                } else if (v.getId() == ViewIds.captureLeftBottom) {
                    mCaptureListener.onSideClick();
                } else if (v.getId() == ViewIds.captureRightBottom) {
                    mCaptureListener.onRightBottomClick();
                }
            }
        }
    };

    /**
     * May be null; both click handlers check for null before forwarding.
     */
    public void setCaptureListener(CaptureListener mCaptureListener) {
        this.mCaptureListener = mCaptureListener;
    }

    public interface CaptureListener {
        void onCaptureClick();

        void onSideClick();

        void onLeftTopClick();

        void onRightBottomClick();
    }

    /**
     * A resource id of 0 or less means none. Corner icons are then hidden with GONE, while the
     * capture button is only ever made visible here and otherwise keeps its current visibility.
     */
    public void setRes(int capImageRes, int leftTopRes, int rightTopRes, int leftBottomRes,
                       int rightBottomRes) {
        if (capImageRes > 0) {
            ivCapture.setImageResource(capImageRes);
            ivCapture.setVisibility(VISIBLE);
        }

        if (leftTopRes > 0) {
            ivLeftTop.setImageResource(leftTopRes);
            ivLeftTop.setVisibility(VISIBLE);
        } else {
            ivLeftTop.setVisibility(GONE);
        }

        if (rightTopRes > 0) {
            ivRightTop.setImageResource(rightTopRes);
            ivRightTop.setVisibility(VISIBLE);
        } else {
            ivRightTop.setVisibility(GONE);
        }

        if (leftBottomRes > 0) {
            ivLeftBottom.setImageResource(leftBottomRes);
            ivLeftBottom.setVisibility(VISIBLE);
        } else {
            ivLeftBottom.setVisibility(GONE);
        }
        if (rightBottomRes > 0) {
            ivRightBottom.setImageResource(rightBottomRes);
            ivRightBottom.setVisibility(VISIBLE);
        } else {
            ivRightBottom.setVisibility(GONE);
        }
    }

    public void setTips(String tips) {
        tvTips.setText(tips);
        // The text is set even when empty, and a null or empty tip hides the line.
        if (TextUtils.isEmpty(tips)) {
            tvTips.setVisibility(GONE);
        } else {
            tvTips.setVisibility(VISIBLE);
        }
    }

    public void setTitle(String title) {
        // Null is turned into an empty title.
        title = TextUtils.isEmpty(title) ? "" : title;
        tvTitle.setText(title);
    }

    /**
     * 更新底部view的高度
     */
    public void updateBottomHeight(int bottomHeight) {
        // Writes the new height into the bottom view's existing layout params, and does nothing
        // when that view was not found in the inflated layout.
        if (bottomView != null) {
            ViewGroup.LayoutParams params = bottomView.getLayoutParams();
            params.height = bottomHeight;
        }
    }
}
