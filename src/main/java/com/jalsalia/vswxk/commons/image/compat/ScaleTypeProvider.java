/*
 * Wraps a Fresco scale type behind an interface, with one shared constant per supported type
 * pointing at its singleton provider. Callers pick a scale type as ScaleTypeProvider.fitXy and the
 * like.
 */
package com.jalsalia.vswxk.commons.image.compat;

import com.facebook.drawee.drawable.ScalingUtils;

public interface ScaleTypeProvider {
    ScalingUtils.ScaleType getScaleType();

    ScaleTypeProvider fitXy = ScaleFitXy.INSTANCE;
    ScaleTypeProvider fitStart = ScaleFitStart.INSTANCE;
    ScaleTypeProvider fitCenter = ScaleFitCenter.INSTANCE;
    ScaleTypeProvider fitEnd = ScaleFitEnd.INSTANCE;
    ScaleTypeProvider center = ScaleCenter.INSTANCE;
    ScaleTypeProvider centerInside = ScaleCenterInside.INSTANCE;
    ScaleTypeProvider centerCrop = ScaleCenterCrop.INSTANCE;
    ScaleTypeProvider focusCrop = ScaleFocusCrop.INSTANCE;
}
