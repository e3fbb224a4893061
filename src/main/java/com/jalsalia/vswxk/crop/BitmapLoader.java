/*
 * Contract for putting an image source into an ImageView.
 */
package com.jalsalia.vswxk.crop;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

public interface BitmapLoader {

   void load(@Nullable Object model, @NonNull ImageView target);
}
