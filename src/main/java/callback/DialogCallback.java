package callback;

/**
 * Receives the user's action in a dialog or picker as text, e.g. the selected points as JSON.
 */
public interface DialogCallback {
    void onAction(String message);
}
