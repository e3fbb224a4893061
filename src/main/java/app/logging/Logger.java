package app.logging;

import java.util.ResourceBundle;

/**
 * @Description: 更通用的Log接口(用于输出日志)
 */
public interface Logger {

    /**
     * Is the log for a specific level enabled?
     *
     * @param level
     *            One of the log levels.
     * @return true if enabled.
     */
    boolean isLoggable(int level);

    /**
     * Log at specific level.
     *
     * @param srcClass
     *            class for the log record.
     * @param srcMethod
     *            method for the log record.
     * @param msg
     *            message for the log record.
     */
    void logTrace(String srcClass, String srcMethod, String msg);

    /**
     * Log at specific level.
     *
     * @param srcClass
     *            class for the log record.
     * @param srcMethod
     *            method for the log record.
     * @param msg
     *            message for the log record.
     * @param thrown
     *            exception to be logged.
     */
    void logThrown(String srcClass, String srcMethod, String msg,
                   Object[] inserts, Throwable thrown);

    /**
     * Log at specific level.
     *
     * @param srcClass
     *            class for the log record.
     * @param srcMethod
     *            method for the log record.
     * @param format
     *            format for the log record.
     * @param inserts
     *            string inserts for the locale specific messages.
     */
    void logFormatted(String srcClass, String srcMethod, String format,
                      Object[] inserts);

    /**
     * Log at specific level.
     *
     * @param srcClass
     *            class for the log record.
     * @param srcMethod
     *            method for the log record.
     * @param msg
     *            message for the log record.
     * @param inserts
     *            string inserts for the locale specific messages.
     */
    void logMessage(String srcClass, String srcMethod, String msg,
                    Object[] inserts);

    /**
     * log at specific level.
     *
     * @param srcClass
     *            class for the log record.
     * @param srcMethod
     *            method for the log record.
     * @param msg
     *            message for the log record.
     * @param inserts
     *            string inserts for the locale specific messages.
     * @param thrown
     *            exception to be logged.
     */
    void logWithThrowable(String srcClass, String srcMethod, String msg,
                          Object[] inserts, Throwable thrown);

    /**
     * log at specific level.
     *
     * @param srcClass
     *            class for the log record.
     * @param srcMethod
     *            method for the log record.
     * @param msg
     *            message for the log record.
     */
    void logp(String srcClass, String srcMethod, String msg);

    /**
     * Set the given resource bundle to be used when looking up messages. This
     * bundle will be used when formatting messages from any of the logging
     * methods in this interface.
     *
     * @param bundle
     *            resource bundle for messages.
     */
    void setResourceBundle(ResourceBundle bundle, String className,
                                  String bundleName);

    /**
     * Set the logging channel to the specified string.
     *
     * @param name -
     *            Name of the channel (package) for this logger.
     */
    void setName(String name);

}
