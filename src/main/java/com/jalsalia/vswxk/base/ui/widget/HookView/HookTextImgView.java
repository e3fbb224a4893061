/*
 * Declares a View subclass whose three constructors only pass their arguments to View's, so it
 * draws and measures like a plain View.
 */
package com.jalsalia.vswxk.base.ui.widget.HookView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class HookTextImgView extends View{


    public HookTextImgView(Context context) {
        super(context);
    }

    public HookTextImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HookTextImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
