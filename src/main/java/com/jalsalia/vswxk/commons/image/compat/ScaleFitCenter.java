/*
 * Stateless singleton that always supplies Fresco's FIT_CENTER scale type, exposed as
 * ScaleTypeProvider.fitCenter.
 */
package com.jalsalia.vswxk.commons.image.compat;

import com.facebook.drawee.drawable.ScalingUtils;

final class ScaleFitCenter implements ScaleTypeProvider {
    public static ScaleFitCenter INSTANCE = new ScaleFitCenter();
    private ScaleFitCenter() {
    }

    @Override
    public ScalingUtils.ScaleType getScaleType() {
        return ScalingUtils.ScaleType.FIT_CENTER;
    }
}
