/*
 * Source of paged list content: item count, view, title, per-position height, and whether more
 * data exists or is loading.
 */
package com.synerel.sdk.logger;

import android.view.View;

public interface PageAdapter {
    int getCount();

    View getView();

    String getTitle();

    int getItemHeight(int position);

    boolean hasMore();

    boolean isLoading();
}
