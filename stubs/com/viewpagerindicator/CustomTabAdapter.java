// Stand-in for the ViewPagerIndicator library's tab adapter hook (served only as an apklib): a pager adapter that builds its own tab views.
package com.viewpagerindicator;

import android.view.View;

public interface CustomTabAdapter {
    View getTabView(int index);
}
