package app.logging;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;

/**
 * Default Logger of LoggerFactory: writes through java.util.logging. Messages are keys of the
 * resource bundle when one is set; inserts fill {0}, {1} ... of the message.
 */
public class Companion implements Logger {

    private java.util.logging.Logger julLogger = java.util.logging.Logger.getLogger("app.logging");
    private ResourceBundle bundle;

    public Companion() {
    }

    private static Level levelOf(int level) {
        // 1 = severe ... 7 = finest
        switch (level) {
            case 1: return Level.SEVERE;
            case 2: return Level.WARNING;
            case 3: return Level.INFO;
            case 4: return Level.CONFIG;
            case 5: return Level.FINE;
            case 6: return Level.FINER;
            default: return Level.FINEST;
        }
    }

    private String text(String msg, Object[] inserts) {
        String pattern = msg;
        if (bundle != null && msg != null) {
            try {
                pattern = bundle.getString(msg);
            } catch (MissingResourceException e) {
                pattern = msg;
            }
        }
        if (inserts == null || inserts.length == 0 || pattern == null) {
            return pattern;
        }
        return MessageFormat.format(pattern, inserts);
    }

    @Override
    public boolean isLoggable(int level) {
        return julLogger.isLoggable(levelOf(level));
    }

    @Override
    public void logTrace(String srcClass, String srcMethod, String msg) {
        julLogger.logp(Level.FINER, srcClass, srcMethod, msg);
    }

    @Override
    public void logThrown(String srcClass, String srcMethod, String msg, Object[] inserts, Throwable thrown) {
        julLogger.logp(Level.SEVERE, srcClass, srcMethod, text(msg, inserts), thrown);
    }

    @Override
    public void logFormatted(String srcClass, String srcMethod, String format, Object[] inserts) {
        julLogger.logp(Level.FINE, srcClass, srcMethod, text(format, inserts));
    }

    @Override
    public void logMessage(String srcClass, String srcMethod, String msg, Object[] inserts) {
        julLogger.logp(Level.INFO, srcClass, srcMethod, text(msg, inserts));
    }

    @Override
    public void logWithThrowable(String srcClass, String srcMethod, String msg, Object[] inserts, Throwable thrown) {
        julLogger.logp(Level.WARNING, srcClass, srcMethod, text(msg, inserts), thrown);
    }

    @Override
    public void logp(String srcClass, String srcMethod, String msg) {
        julLogger.logp(Level.INFO, srcClass, srcMethod, msg);
    }

    @Override
    public void setResourceBundle(ResourceBundle bundle, String className, String bundleName) {
        this.bundle = bundle;
        if (className != null) {
            julLogger = java.util.logging.Logger.getLogger(className);
        }
    }

    @Override
    public void setName(String name) {
        if (name != null) {
            julLogger = java.util.logging.Logger.getLogger(name);
        }
    }
}
