/*
 * Abstract RelativeLayout base for tab views: every subclass must implement setTabSelected, and
 * may override getSerializableData, which returns null here, and scaleView, which does nothing
 * here. Every constructor chains to the three-argument one, so each tab lets its children draw
 * outside its bounds.
 */
package com.synerel.sdk.customui.tablayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import java.io.Serializable;

public abstract class VipTabView extends RelativeLayout {

    public static final String HOME_TAB_VIEW_TAB_SERIALIZABLE_DATA = "HOME_TAB_VIEW_TAB_SERIALIZABLE_DATA";

    public VipTabView(Context context) {
        this(context, null);
    }

    public VipTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VipTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Lets children draw beyond this view's bounds. The other constructors chain here, so it
        // runs for every instance.
        setClipChildren(false);
    }

    public Serializable getSerializableData() {
        return null;
    }

    public abstract void setTabSelected(boolean isSelected);

    /**
     * Empty by default; a subclass that overrides it receives the selection flag and percent
     * exactly as the caller passes them.
     */
    public void scaleView(boolean isSelected,float percent) {

    }
}
