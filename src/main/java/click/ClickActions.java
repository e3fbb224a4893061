package click;

import android.view.View;

import listeners.OnDoubleClickListener;

/**
 * A {@link OnDoubleClickListener} for DoubleClick where each tap count is optional: override the
 * ones the view reacts to.
 */
public interface ClickActions extends OnDoubleClickListener {

    @Override
    default void onSingleClick(View view) {
    }

    @Override
    default void onDoubleClick(View view) {
    }
}
