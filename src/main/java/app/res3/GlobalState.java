/*
 * Shared mutable state in public static fields: enabled starts true, loading starts false, and
 * both strings start null.
 */
package app.res3;

public abstract class GlobalState {
    public static boolean enabled = true;
    public static boolean loading;
    public static String lastUrl;
    public static String lastTitle;
}
