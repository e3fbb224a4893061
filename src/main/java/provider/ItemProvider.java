/*
 * Contract for one-time setup with a Context, then producing a list of items from a Context.
 */
package provider;

import android.content.Context;

import java.util.List;

public interface ItemProvider {
    void initialize(Context context);

    List loadItems(Context context);
}
