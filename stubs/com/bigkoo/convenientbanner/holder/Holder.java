// Stand-in for the ConvenientBanner library (not served): builds and fills the view of one banner page.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void updateView(Context context, int position, T data);
}
