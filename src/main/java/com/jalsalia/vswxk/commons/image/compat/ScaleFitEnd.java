/*
 * Stateless singleton that always supplies Fresco's FIT_END scale type, exposed as
 * ScaleTypeProvider.fitEnd.
 */
package com.jalsalia.vswxk.commons.image.compat;

import com.facebook.drawee.drawable.ScalingUtils;

final class ScaleFitEnd implements ScaleTypeProvider {
    public static ScaleFitEnd INSTANCE = new ScaleFitEnd();
    private ScaleFitEnd() {
    }

    @Override
    public ScalingUtils.ScaleType getScaleType() {
        return ScalingUtils.ScaleType.FIT_END;
    }
}
