package callback;

/**
 * Value handed to ResultCallback.onResult; only used as a type.
 */
public class CallbackResult {
}
