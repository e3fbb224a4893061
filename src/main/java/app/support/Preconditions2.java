/*
 * Argument checks that throw on a null value or on a false condition.
 */
package app.support;

public abstract class Preconditions2 {
  public static Object requireNonNull(Object obj) {
    if (obj == null) {
      // Throwing null raises a NullPointerException with no message.
      throw null;
    }
    return obj;
  }

  public static void checkState(boolean expression, Object errorMessage) {
    if (!expression) {
      throw new IllegalStateException(String.valueOf(errorMessage));
    }
  }
}
