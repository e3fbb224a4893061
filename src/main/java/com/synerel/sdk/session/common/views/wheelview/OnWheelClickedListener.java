/*
 * Callback that receives the wheel and the index of the clicked item.
 */
package com.synerel.sdk.session.common.views.wheelview;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
