/*
 * Stateless singleton that always supplies Fresco's FOCUS_CROP scale type, exposed as
 * ScaleTypeProvider.focusCrop.
 */
package com.jalsalia.vswxk.commons.image.compat;

import com.facebook.drawee.drawable.ScalingUtils;

final class ScaleFocusCrop implements ScaleTypeProvider {
    public static ScaleFocusCrop INSTANCE = new ScaleFocusCrop();
    private ScaleFocusCrop() {
    }

    @Override
    public ScalingUtils.ScaleType getScaleType() {
        return ScalingUtils.ScaleType.FOCUS_CROP;
    }
}
