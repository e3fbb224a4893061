/*
 * Two literal int ids, textIdA and textIdB, plus five fields read from the app's R.color when the
 * class initializes.
 */
package app.res.ids;

import com.jalsalia.vswxk.R;

public abstract class TextResIds {

  public static int textIdA = 0x7f060470;

  public static int textIdB = 0x7f0604b6;

  /**
   * Read from R, so these follow the built resources rather than fixed numbers.
   */
  public static int corner_background = R.color.corner_background;
  public static int defaultBackground = R.color.defaultBackground;
  public static int defaultIndicatorColor = R.color.defaultIndicatorColor;
  public static int loadingBackground = R.color.loadingBackground;
  public static int top_bar_background = R.color.top_bar_background;
}
