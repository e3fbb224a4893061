/*
 * Two fixed int ids, given as literal values rather than as references to a generated R class.
 */
package app.res.ids;

public abstract class DimenResIds {

  public static int dimenIdA = 0x7f070063;

  public static int dimenIdB = 0x7f0703c7;
}
