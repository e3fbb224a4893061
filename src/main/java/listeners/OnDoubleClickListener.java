package listeners;

import android.view.View;

/**
 * Told by DoubleClick how many taps a burst had: one, two or more, or the custom count.
 */
public interface OnDoubleClickListener {
    void onSingleClick(View view);

    void onDoubleClick(View view);

    /**
     * A burst reached the custom tap count; nothing happens unless overridden.
     */
    default void onCustomClick(View view) {
    }
}
