/*
 * Plain mutable holder for a status code, an active flag and a title.
 */
package app.state;

/**
 * Starts with code -1, active false and a null title until a caller assigns them.
 */
public final class StatusHolder {

    /**
     * 状态码
     */
    public int code = -1;

    /**
     * 活动状态
     */
    public boolean active = false;

    /**
     * 标题
     */
    public String title;
}
