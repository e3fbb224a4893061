package app.res3;

/**
 * AttrRes 资源
 */
public abstract class AttrRes {
    /**
     * Non-final statics, so callers read the value assigned below at run time.
     */
    public static int attrA;
    public static int attrB;

    static {
        attrA = 2130772006;
        attrB = 2130772007;
    }
}
