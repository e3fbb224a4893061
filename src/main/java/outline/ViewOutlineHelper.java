package outline;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Clips views to an outline.
 */
public final class ViewOutlineHelper {

    private ViewOutlineHelper() {
    }

    /**
     * Clips the view to a rectangle of its own size with rounded corners of the given radius (px).
     */
    public static void clipToRoundRect(View view, float radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
