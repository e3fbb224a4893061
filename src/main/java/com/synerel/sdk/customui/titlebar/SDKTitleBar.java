package com.synerel.sdk.customui.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title bar of three areas: left, title and right. A click on an area goes to the listener set
 * with {@link #setSDKTitlebarListener(TitleBarClickListener)}.
 */
public class SDKTitleBar extends LinearLayout {

    private final FrameLayout leftArea;
    private final TextView titleView;
    private final FrameLayout rightArea;
    private TitleBarClickListener listener;

    public SDKTitleBar(Context context) {
        this(context, null);
    }

    public SDKTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftArea = new FrameLayout(context);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        rightArea = new FrameLayout(context);
        addView(leftArea, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(titleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        addView(rightArea, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        leftArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClicked();
                }
            }
        });
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleClicked();
                }
            }
        });
        rightArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClicked();
                }
            }
        });
    }

    public void setSDKTitlebarListener(TitleBarClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setLeftView(View view) {
        leftArea.removeAllViews();
        if (view != null) {
            leftArea.addView(view);
        }
    }

    public void setRightView(View view) {
        rightArea.removeAllViews();
        if (view != null) {
            rightArea.addView(view);
        }
    }
}
