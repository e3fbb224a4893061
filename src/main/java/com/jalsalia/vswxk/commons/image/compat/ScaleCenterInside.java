/*
 * Stateless singleton that always supplies Fresco's CENTER_INSIDE scale type, exposed as
 * ScaleTypeProvider.centerInside.
 */
package com.jalsalia.vswxk.commons.image.compat;

import com.facebook.drawee.drawable.ScalingUtils;

final class ScaleCenterInside implements ScaleTypeProvider {
    public static ScaleCenterInside INSTANCE = new ScaleCenterInside();
    private ScaleCenterInside() {
    }

    @Override
    public ScalingUtils.ScaleType getScaleType() {
        return ScalingUtils.ScaleType.CENTER_INSIDE;
    }
}
