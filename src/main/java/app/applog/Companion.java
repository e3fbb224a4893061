package app.applog;

/**
 * The default log output AppLog starts with.
 */
public class Companion implements ItemPanel {
}
