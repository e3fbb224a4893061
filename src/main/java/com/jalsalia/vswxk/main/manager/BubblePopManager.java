/*
 * Shows a text bubble as a drop-down popup below an anchor view, moved by the given x and y
 * offsets, and returns the popup so the caller can dismiss it.
 */
package com.jalsalia.vswxk.main.manager;

import res.LayoutIds;
import res.ViewIds;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.synerel.sdk.customui.popselect.PopWinWithAnimationNormal;

/**
 * 气泡工具
 */
public abstract class BubblePopManager {

    public static PopWinWithAnimationNormal showBubble(Context context, String content, View anchor, int extraX, int extraY) {
        // The click listener is empty, so taps on the bubble do nothing here.
        PopWinWithAnimationNormal popWin = new PopWinWithAnimationNormal(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, LayoutIds.bubbleLayout);
        ((TextView) popWin.getView().findViewById(ViewIds.bubbleText)).setText(content);
        try {
            // If showing fails the exception is only printed, and the popup is still returned even
            // though it did not appear.
            popWin.showAsDropDown(anchor, extraX, extraY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return popWin;
    }
}
