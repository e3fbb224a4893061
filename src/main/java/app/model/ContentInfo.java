/*
 * Mutable holder for a single content string, null until set.
 */
package app.model;

public final class ContentInfo {
    /**
     * 内容
     */
    private String content;

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

}
