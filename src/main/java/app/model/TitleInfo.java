package app.model;

/**
 * Mutable holder for one title, which is null until set.
 */
public final class TitleInfo {
    /**
     * 标题名称
     */
    private String title;

    /**
     * 获取标题
     *
     * @return 标题
     */
    public final String getTitle() {
        return title;
    }

    /**
     * 设置标题
     *
     * @param value 字符串
     */
    public final void setTitle(String value) {
        title = value;
    }
}
