package app.logging;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * @Description: Logger工厂(用于创建日志实例)
 */
public abstract class LoggerFactory {

    // Class name reported when no logger can be loaded.
    private static final String fallbackName = "y4" + ".c";

    // Default logger class.
    private static String defaultClassName = Companion.class
            .getName();

    // Custom logger class name; the default is used while this is null.
    private static String customClassName = null;

    /**
     * Return a logger for the supplied class.
     *
     * @param resourceBundleName
     *            the name of the resource bundle to use as a source of error
     *            messages.
     * @param loggingClassName
     *            the class to get a logger.
     * @return a logger for the class.
     * @throws MissingResourceException
     *             if no logger can be loaded.
     */
    public static Logger getLogger(String resourceBundleName,
                                 String loggingClassName) {

        // Load the custom logger if it is specified, otherwise go for the
        // default.
        Logger result;

        // ResourceBundle.getBundle runs before any logger is loaded, so a missing bundle throws
        // MissingResourceException from here, not from the null check below.
        if (customClassName != null) {
            result = loadLogger(customClassName, ResourceBundle
                    .getBundle(resourceBundleName), loggingClassName, null);
        } else {
            result = loadLogger(defaultClassName, ResourceBundle
                    .getBundle(resourceBundleName), loggingClassName, null);
        }

        // Every load failure comes back as null and is turned into one MissingResourceException
        // naming fallbackName and the caller's class.
        if (result == null) {
            throw new MissingResourceException(
                    "Error locating the logging class", fallbackName,
                    loggingClassName);
        } else {
            return result;
        }
    }

    // Attempt to load the specified logger - return null if we fail.
    private static Logger loadLogger(String loggerClass,
                                           ResourceBundle logResources, String resourceFileName,
                                           String channel) {
        Logger result = null;
        Class<?> loggerCls = null;

        try {
            // NoClassDefFoundError covers a class that exists by name but cannot be linked.
            loggerCls = Class.forName(loggerClass);
        } catch (NoClassDefFoundError cdf) {
            // Failed to locate the logging class.
            return null;
        } catch (ClassNotFoundException cnf) {
            // Failed to locate the logging class.
            return null;
        }

        // We managed to locate a class, so try to instantiate it.
        try {
            // Needs an accessible no-argument constructor. A class that does not implement Logger
            // throws ClassCastException, which is not caught here. setResourceBundle then gets
            // loggingClassName as resourceFileName and a null channel.
            result = (Logger) loggerCls.newInstance();
        } catch (IllegalAccessException iae) {
            // Failed to access the class.
            return null;
        } catch (InstantiationException ie) {
            // Failed to instantiate.
            return null;
        } catch (ExceptionInInitializerError eiie) {
            // Static initializer failed.
            return null;
        } catch (SecurityException se) {
            // No permission to instantiate.
            return null;
        }

        // Now we have logger - load up its resources and return it.
        result.setResourceBundle(logResources, resourceFileName, channel);

        return result;
    }

}
