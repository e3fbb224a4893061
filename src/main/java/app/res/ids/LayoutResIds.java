/*
 * Seven literal int ids, plus circleProgressDialog, which is read from R.layout when the class
 * initializes.
 */
package app.res.ids;

import com.jalsalia.vswxk.R;

public abstract class LayoutResIds {

  public static int layoutIdA = 0x7f0c00d8;
  public static int layoutIdB = 0x7f0c0107;

  public static int layoutIdC = 0x7f0c010b;
  public static int layoutIdD = 0x7f0c0125;

  public static int layoutIdE = 0x7f0c036e;

  public static int layoutIdF = 0x7f0c03cb;

  public static int layoutIdG = 0x7f0c03cc;

  /**
   * Linked to R at compile time, unlike the literals above.
   */
  public static int circleProgressDialog = R.layout.circle_progress_dialog;
}
