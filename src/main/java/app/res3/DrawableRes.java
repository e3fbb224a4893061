/*
 * Three mutable static ints get fixed literals in a static block; nothing here reads R.
 */
package app.res3;

/**
 * DrawableRes 资源
 */
public abstract class DrawableRes {
    public static int drawableA;
    public static int drawableB;
    public static int drawableC;

    static {
        drawableA = 2131232403;
        drawableB = 2131233070;
        drawableC = 2131233071;
    }
}
