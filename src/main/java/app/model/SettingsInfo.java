/*
 * Mutable settings record of a label, an enabled flag and an integer priority. Until the setters
 * run, these are null, false and zero.
 */
package app.model;

public final class SettingsInfo {
    /**
     * 标签
     */
    private String label;
    /**
     * 是否启用
     */
    private boolean enabled;
    /**
     * 优先级
     */
    private int priority;

    public final String getLabel() {
        return label;
    }

    public final int getPriority() {
        return priority;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setLabel(String value) {
        label = value;
    }

    public final void setPriority(int value) {
        priority = value;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }
}
