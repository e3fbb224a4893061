/*
 * Thirteen literal int ids: stringIdA to stringIdI are consecutive from 0x7f1100f2 to 0x7f1100fa,
 * and stringIdJ to stringIdM run from 0x7f1103b5 to 0x7f1103b8.
 */
package app.res.ids;

public abstract class StringResIds {

  public static int stringIdA = 0x7f1100f2;

  public static int stringIdB = 0x7f1100f3;

  public static int stringIdC = 0x7f1100f4;

  public static int stringIdD = 0x7f1100f5;

  public static int stringIdE = 0x7f1100f6;

  public static int stringIdF = 0x7f1100f7;

  public static int stringIdG = 0x7f1100f8;

  public static int stringIdH = 0x7f1100f9;

  public static int stringIdI = 0x7f1100fa;

  public static int stringIdJ = 0x7f1103b5;

  public static int stringIdK = 0x7f1103b6;

  public static int stringIdL = 0x7f1103b7;

  public static int stringIdM = 0x7f1103b8;
}
