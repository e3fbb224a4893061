package util;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;

/** Fades for views that come and go over a list, such as its back-to-top button. */
public class AnimationHelper {

    private static final long DURATION = 200;

    public static LayoutAnimationController createShowAnimation(Context context) {
        return create(0f, 1f);
    }

    public static LayoutAnimationController createHideAnimation(Context context) {
        return create(1f, 0f);
    }

    private static LayoutAnimationController create(float from, float to) {
        Animation animation = new AlphaAnimation(from, to);
        animation.setDuration(DURATION);
        animation.setFillAfter(true);
        return new LayoutAnimationController(animation, 0f);
    }
}
