/*
 * Stateless singleton that always supplies Fresco's CENTER scale type, exposed as
 * ScaleTypeProvider.center.
 */
package com.jalsalia.vswxk.commons.image.compat;

import com.facebook.drawee.drawable.ScalingUtils;

final class ScaleCenter implements ScaleTypeProvider {
    public static ScaleCenter INSTANCE = new ScaleCenter();
    private ScaleCenter() {
    }

    @Override
    public ScalingUtils.ScaleType getScaleType() {
        return ScalingUtils.ScaleType.CENTER;
    }
}
