package com.synerel.sdk.session.common.views.wheelview;

/**
 * Wheel clicked listener interface. <br>
 * The onClick() method is called whenever a wheel item is clicked <br>
 */
public interface OnWheelClickListener {
    /**
     * Callback method to be invoked when current item clicked
     *
     * @param wheel The wheel view
     * @param itemIndex The index of clicked item
     */
    void onClick(WheelView wheel, int itemIndex);
}
