package appres;

import com.jalsalia.vswxk.R;

/**
 * Layout ids from the app R class, held in static fields that are not final.
 */
public abstract class CommonParams {
    public static int fragment_login = R.layout.fragment_login;
}
