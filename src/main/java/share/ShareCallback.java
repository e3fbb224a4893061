package share;

/**
 * Told when share content (such as its images) has been prepared: code 0 when it is ready, 1 when
 * preparing it failed, with the prepared object.
 */
public interface ShareCallback<T> {
    void onResult(int code, T data);
}
