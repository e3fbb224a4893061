/*
 * Popup that shows a given layout at wrap-content size with the styleIdD animation. It sets a
 * background and lets outside touches reach it, and unlike PopWinWithAnimation it is not made
 * focusable.
 */
package com.synerel.sdk.customui.popselect;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import app.res.ids.StyleResIds;

public class PopWinWithAnimationNormal extends PopupWindow {
    private View rootView;
    private Context mContext;

    public PopWinWithAnimationNormal(Context context, View.OnClickListener listener, int layoutId) {
        super();
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        rootView = inflater.inflate(layoutId, null);
        // An empty BitmapDrawable background is set along with outside touchability, which
        // PopupWindow uses for outside-touch dismissal.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setContentView(rootView);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setWidth(LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(StyleResIds.styleIdD);
    }

    public View getView() {
        return rootView;
    }
}
