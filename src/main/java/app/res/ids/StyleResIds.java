/*
 * Four literal int ids, plus progressDialog, which is read from R.style when the class
 * initializes.
 */
package app.res.ids;

import com.jalsalia.vswxk.R;

public abstract class StyleResIds {
  public static int styleIdA = 0x7f120129;
  public static int styleIdB = 0x7f120155;
  public static int styleIdC = 0x7f1204c6;
  public static int styleIdD = 0x7f1204c7;

  public static int progressDialog = R.style.progressDialog;
}
