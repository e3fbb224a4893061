/*
 * Holds integer identifiers as mutable static fields, read by name from the class itself; all but
 * the last are fixed literals.
 */
package app.res2;

import com.jalsalia.vswxk.R;

public abstract class ExtraIds
{
  public static int title = 2131361805;
  public static int titlePlus = 2131361806;
  public static int trackId = 2131361857;
  public static int trackId1 = 2131361858;
  public static int trackId2 = 2131361859;
  public static int trackId3 = 2131361860;
  public static int trackId4 = 2131361861;
  public static int trackName = 2131361862;
  public static int trackName1 = 2131361863;
  public static int trackName2 = 2131361864;

  /**
   * Unlike the literals above, this value is copied from the generated R class when this class
   * initializes.
   */
  public static int goodsListSpanCount = R.integer.goodsListSpanCount;
}
