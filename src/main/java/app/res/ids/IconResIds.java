/*
 * Holds drawable ids: seven letter-named literal ints and seven fields read from the app's
 * R.drawable when the class initializes.
 */
package app.res.ids;

import com.jalsalia.vswxk.R;

public abstract class IconResIds {

  public static int iconIdA = 0x7f080357;

  public static int iconIdB = 0x7f080642;

  public static int iconIdC = 0x7f080644;

  public static int iconIdD = 0x7f080645;

  public static int iconIdE = 0x7f0806d1;

  public static int iconIdF = 0x7f0807aa;

  public static int iconIdG = 0x7f0807ab;

  /**
   * Unlike the literals above, these come from R, so they follow the ids that the resource build
   * assigns, and removing a drawable breaks compilation here.
   */
  public static int app_icon_settings_normal = R.drawable.app_icon_settings_normal;
  public static int app_icon_settings_pressed = R.drawable.app_icon_settings_pressed;
  public static int app_icon_settings_selected = R.drawable.app_icon_settings_selected;
  public static int image_placeholder = R.drawable.image_placeholder;
  public static int switchCloseIcon = R.drawable.switch_close_icon;
  public static int switchDisableIcon = R.drawable.switch_disable_icon;
  public static int switchOpenIcon = R.drawable.switch_open_icon;
}
