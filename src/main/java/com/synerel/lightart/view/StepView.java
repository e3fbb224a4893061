package com.synerel.lightart.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A slider's row (or column) of steps: its children one after another along the direction
 * ("vertical", anything else horizontal), with the distance between neighbours.
 */
public class StepView extends LinearLayout {

    private int distance;

    public StepView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setDirection(String direction) {
        setOrientation("vertical".equals(direction) ? VERTICAL : HORIZONTAL);
    }

    public boolean isHorizontally() {
        return getOrientation() == HORIZONTAL;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0 && params instanceof LinearLayout.LayoutParams) {
            if (isHorizontally()) {
                ((LinearLayout.LayoutParams) params).leftMargin = distance;
            } else {
                ((LinearLayout.LayoutParams) params).topMargin = distance;
            }
        }
        super.addView(child, index, params);
    }
}
