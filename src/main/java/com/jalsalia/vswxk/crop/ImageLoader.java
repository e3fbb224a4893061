/*
 * Loads a model such as a Uri into an ImageView, which CropView extends.
 */
package com.jalsalia.vswxk.crop;

import android.widget.ImageView;

public interface ImageLoader {
  void load(final Object model, final ImageView imageView);
}
