/*
 * Stateless singleton that always supplies Fresco's FIT_START scale type, exposed as
 * ScaleTypeProvider.fitStart.
 */
package com.jalsalia.vswxk.commons.image.compat;

import com.facebook.drawee.drawable.ScalingUtils;

final class ScaleFitStart implements ScaleTypeProvider {
    public static ScaleFitStart INSTANCE = new ScaleFitStart();
    private ScaleFitStart() {
    }
    @Override
    public ScalingUtils.ScaleType getScaleType() {
        return ScalingUtils.ScaleType.FIT_START;
    }
}
