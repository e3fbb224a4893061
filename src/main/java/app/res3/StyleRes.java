package app.res3;

/**
 * StyleRes 资源
 */
public abstract class StyleRes {
    /**
     * Non-final statics; the static block below gives each its value.
     */
    public static int styleA;
    public static int styleB;
    public static int styleC;
    public static int styleD;
    public static int styleE;

    static {
        styleA = 2131886475;
        styleB = 2131886477;
        styleC = 2131886478;
        styleD = 2131886479;
        styleE = 2131887304;
    }
}
