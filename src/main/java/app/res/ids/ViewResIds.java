/*
 * Seventeen literal view ids, plus loadingAnimationView, which is read from R.id when the class
 * initializes.
 */
package app.res.ids;

import com.jalsalia.vswxk.R;

public abstract class ViewResIds {
  public static int viewIdA = 0x7f0902ac;

  public static int viewIdB = 0x7f0902ad;

  public static int viewIdC = 0x7f0902ea;

  /**
   * viewIdD to viewIdG are consecutive, 0x7f09066c to 0x7f09066f, as are viewIdA and viewIdB.
   */
  public static int viewIdD = 0x7f09066c;

  public static int viewIdE = 0x7f09066d;

  public static int viewIdF = 0x7f09066e;

  public static int viewIdG = 0x7f09066f;

  public static int viewIdH = 0x7f090675;

  /**
   * viewIdI and viewIdJ are consecutive, as are viewIdK and viewIdL.
   */
  public static int viewIdI = 0x7f0908c5;

  public static int viewIdJ = 0x7f0908c6;

  public static int viewIdK = 0x7f0908c8;

  public static int viewIdL = 0x7f0908c9;

  public static int viewIdM = 0x7f0909b8;

  public static int viewIdN = 0x7f090d04;

  public static int viewIdO = 0x7f090d07;

  public static int viewIdP = 0x7f090d09;

  public static int viewIdQ = 0x7f090fc1;

  /**
   * Linked to R, so removing this id breaks compilation here.
   */
  public static int loadingAnimationView = R.id.loadingAnimationView;
}
