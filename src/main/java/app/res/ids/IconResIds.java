package app.res.ids;

/**
 * Non-final ids, read at run time rather than inlined into callers.
 */
public abstract class IconResIds {

  public static int iconIdA = 0x7f080357;

  public static int iconIdB = 0x7f080642;

  public static int iconIdC = 0x7f080644;

  public static int iconIdD = 0x7f080645;

  public static int iconIdE = 0x7f0806d1;

  public static int iconIdF = 0x7f0807aa;

  public static int iconIdG = 0x7f0807ab;
}
