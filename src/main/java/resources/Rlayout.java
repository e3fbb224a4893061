package resources;

import com.jalsalia.vswxk.R;

/**
 * Layouts from the app R class, held in static fields that are not final.
 */
public abstract class Rlayout {
    public static int activity_my_client = R.layout.activity_my_client;
}
