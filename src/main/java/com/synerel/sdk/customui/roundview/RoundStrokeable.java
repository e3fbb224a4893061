/*
 * Lets RoundHelper.updateStrokeColor hand a state-resolved stroke color back to the view.
 */
package com.synerel.sdk.customui.roundview;

public interface RoundStrokeable
{
    void setStrokeColor(int color);
}
