/*
 * Stateless singleton that always supplies Fresco's FIT_XY scale type, exposed as
 * ScaleTypeProvider.fitXy.
 */
package com.jalsalia.vswxk.commons.image.compat;

import com.facebook.drawee.drawable.ScalingUtils;

final class ScaleFitXy implements ScaleTypeProvider {
    public static ScaleFitXy INSTANCE = new ScaleFitXy();
    private ScaleFitXy() {
    }

    @Override
    public ScalingUtils.ScaleType getScaleType() {
        return ScalingUtils.ScaleType.FIT_XY;
    }
}
