/*
 * Renders a view in grayscale while remote switch "2221" is on.
 */
package com.jalsalia.vswxk.utils;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import com.jalsalia.vswxk.base.operationswitch.SwitchManager;
import com.jalsalia.vswxk.base.utils.DebugLog;

public abstract  class ViewUtils2 {


    public static void grayscale(View view) {
        setGrayscale(view);
    }

    /**
     * Saturation 0 maps every color to gray. The filter goes on the paint of a hardware layer, so
     * it covers the view and its children. A null view is ignored, and a failure to set the layer
     * is only logged.
     */
    public static void setGrayscale(View view)
    {
        if(view==null) return;
        if(SwitchManager.getInstance().getSwitchById("2221")) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            try {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            } catch (Exception ex) {
                DebugLog.logDebug(ViewUtils2.class, ex.getMessage());
            }
        }
    }
}
