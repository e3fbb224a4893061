/*
 * Exposes two layout resource ids as mutable static fields.
 */
package broadcast;

import com.jalsalia.vswxk.R;

public abstract class LayoutIds {
    public static int layoutRes = R.layout.fragment_home_recommend;

    public static int toastLayout = R.layout.toast_layout;
}
