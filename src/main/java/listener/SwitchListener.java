package listener;

import android.view.View;

/**
 * Told when a switch view is flipped, with its new state.
 */
public interface SwitchListener {
    void onSwitched(View v, boolean state);
}
