/*
 * Mutable pair of text and visibility. The text starts null and visible starts false.
 */
package app.model;

public final class ViewState2 {
    /**
     * 文本
     */
    private String text;
    /**
     * 可见
     */
    private boolean visible;

    public final String getText() {
        return text;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }

    public final void setText(String value) {
        text = value;
    }
}
