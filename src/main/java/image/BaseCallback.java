package image;

/**
 * Result callback of an image request: onSuccess with the loaded result (may be null), or onFail.
 */
public abstract class BaseCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onFail();
}
