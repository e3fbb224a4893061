/*
 * Builds one TextView for each marquee item, using the color, size and line limit set through the
 * setters. Settings affect only the views generated after they are set.
 */
package com.jalsalia.vswxk.main.ui.view;

import app.res2.ColorRes;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalsalia.vswxk.main.ui.view.marqueen.MarqueeFactory;

public class TextMarqueeFactory<E extends CharSequence> extends MarqueeFactory<View, E> {

    private int maxLines = 2;

    /**
     * Holds a color resource id, not a color value; 0 selects the default marquee color.
     */
    private int textColor;
    /**
     * Size in dp; 0 gives 10dp.
     */
    private int textSize;

    public TextMarqueeFactory(Context mContext) {
        super(mContext);
    }

    @Override
    protected View generateMarqueeItemView(CharSequence data) {
        TextView textView = new TextView(this.mContext);
        textView.setText(data);
        textView.setTextColor(ContextCompat.getColor(mContext, textColor == 0 ? ColorRes.marquee_text_default : textColor));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize == 0 ? 10 : textSize);
        // Text that runs past maxLines (2 by default) is cut off with an ellipsis at the end.
        textView.setMaxLines(maxLines);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

}
