/*
 * Stateless singleton that always supplies Fresco's CENTER_CROP scale type, exposed as
 * ScaleTypeProvider.centerCrop.
 */
package com.jalsalia.vswxk.commons.image.compat;

import com.facebook.drawee.drawable.ScalingUtils;

final class ScaleCenterCrop implements ScaleTypeProvider {
    public static ScaleCenterCrop INSTANCE = new ScaleCenterCrop();
    private ScaleCenterCrop() {
    }

    @Override
    public ScalingUtils.ScaleType getScaleType() {
        return ScalingUtils.ScaleType.CENTER_CROP;
    }
}
