package com.jalsalia.vswxk.main.ui.view.marqueen;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A text line that shows the given texts one after another, each scrolling sideways when it is
 * wider than the view. With a single text it only scrolls that text.
 */
public class MarqueeTextView extends AppCompatTextView {
    private static final int FLIP_INTERVAL = 3000;

    private final List<String> texts = new ArrayList<>();
    private int index;

    private final Runnable flipTask = new Runnable() {
        @Override
        public void run() {
            if (texts.size() < 2) {
                return;
            }
            index = (index + 1) % texts.size();
            setText(texts.get(index));
            postDelayed(this, FLIP_INTERVAL);
        }
    };

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setSelected(true);
    }

    public void setData(List<String> data) {
        removeCallbacks(flipTask);
        texts.clear();
        if (data != null) {
            texts.addAll(data);
        }
        index = 0;
        setText(texts.isEmpty() ? "" : texts.get(0));
        if (texts.size() > 1 && isAttachedToWindow()) {
            postDelayed(flipTask, FLIP_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (texts.size() > 1) {
            removeCallbacks(flipTask);
            postDelayed(flipTask, FLIP_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flipTask);
        super.onDetachedFromWindow();
    }
}
