package app.res.ids;

/**
 * Non-final ids, read at run time rather than inlined into callers.
 */
public abstract class TextResIds {

  public static int textIdA = 0x7f060470;

  public static int textIdB = 0x7f0604b6;
}
