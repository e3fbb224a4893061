/*
 * Holds one literal int id, kept apart from the other id holders.
 */
package app.res.misc;

public abstract class MiscResIds {

  public static int miscIdA = 0x7f0c020e;
}
