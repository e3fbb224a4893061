/*
 * Callback contract that delivers either a CallbackResult or a cancellation to the listener.
 */
package callback;

public interface ResultCallback {
    void onResult(CallbackResult value);

    void onCancel();

    public interface Tag2 {}
}
