// Stand-in for a renamed ViewPagerIndicator adapter interface (served only as an apklib): a pager adapter that gives TabPageIndicator the tab view for a position.
package com.viewpagerindicator;

import android.view.View;

public interface b_2 {
    View a(int position);
}
