// Stand-in for Facebook's YogaLayout view (not served; the served yoga core needs a native library): a plain FrameLayout holding the measure function callers give to Yoga nodes.
package com.facebook.yoga.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;

public class YogaLayout extends FrameLayout {

    public YogaLayout(Context context) {
        super(context);
    }

    public YogaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Measures the View kept as the node's data, within the size Yoga offers. */
    public static class ViewMeasureFunction implements YogaMeasureFunction {
        @Override
        public long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height,
                            YogaMeasureMode heightMode) {
            Object data = node.getData();
            if (!(data instanceof View)) {
                return YogaMeasureOutput.make(0, 0);
            }
            View view = (View) data;
            view.measure(spec(width, widthMode), spec(height, heightMode));
            return YogaMeasureOutput.make(view.getMeasuredWidth(), view.getMeasuredHeight());
        }

        private static int spec(float size, YogaMeasureMode mode) {
            if (mode == YogaMeasureMode.EXACTLY) {
                return MeasureSpec.makeMeasureSpec((int) size, MeasureSpec.EXACTLY);
            }
            if (mode == YogaMeasureMode.AT_MOST) {
                return MeasureSpec.makeMeasureSpec((int) size, MeasureSpec.AT_MOST);
            }
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
    }
}
