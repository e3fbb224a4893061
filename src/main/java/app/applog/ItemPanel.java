package app.applog;

/**
 * Log output of AppLog; callers only hold it as a type.
 */
public interface ItemPanel {
}
