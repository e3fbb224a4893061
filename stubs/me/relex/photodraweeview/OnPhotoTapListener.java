// Stand-in for the PhotoDraweeView library (not served): hears a tap on the photo, at x and y as fractions of its size.
package me.relex.photodraweeview;

import android.view.View;

public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);
}
