package app.tray;

/**
 * Typed tray callback; TrayListener fixes its type argument to Object.
 */
public interface TrayCallback<T> {
}
