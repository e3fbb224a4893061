/*
 * Process-wide logging switch and logger, kept in static fields and reached through the single
 * INSTANCE; the switch starts off.
 */
package app.applog;

/**
 * 开关控制类，用于标志是否打印日志
 */
public final class AppLog {

  public static final AppLog INSTANCE = new AppLog();

  private AppLog() {
  }

  /**
   * 默认false
   */
  private static boolean enabled;

  /**
   * 日志输出实现
   */
  private static ItemPanel logger = new Companion();

  public ItemPanel getLogger() {
    return logger;
  }

  /**
   * 标记是否需要打印log
   */
  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    // Writes the static field, so every caller of isEnabled sees the change.
    AppLog.enabled = enabled;
  }
}
