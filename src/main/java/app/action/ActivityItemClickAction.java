package app.action;

/**
 * Two-argument callback; FrescoUtils.getDisplayDensity passes it the panel density and the
 * density the system reports.
 */
public interface ActivityItemClickAction {
    void invoke(Object first, Object second);
}
