package com.jalsalia.vswxk.widget;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * With a page width set, a slow drag of more than a third of a page moves one page in the drag direction, and no
 * move goes past the last page.
 */
@RunWith(RobolectricTestRunner.class)
public class ObservableHorizontalScrollViewTest {

    @Test
    public void aSlowDragBackFromPageTwoGoesToPageOne() {
        ObservableHorizontalScrollView view = fourPages();
        view.scrollTo(420, 0);
        drag(view, 200, 80);
        assertEquals(2, view.getCurrentItem());
        view.scrollTo(480, 0);
        drag(view, 80, 200);
        assertEquals(1, view.getCurrentItem());
    }

    /** A 300 px wide view over 1200 px of content, paged by 300 px: pages 0 to 3. */
    private static ObservableHorizontalScrollView fourPages() {
        ObservableHorizontalScrollView view = new ObservableHorizontalScrollView(RuntimeEnvironment.getApplication());
        View content = new View(view.getContext());
        content.setMinimumWidth(1200);
        view.addView(content);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 100);
        view.setPageWidth(300);
        return view;
    }

    @Test
    public void aFlingForwardOnTheLastPageStaysOnIt() {
        ObservableHorizontalScrollView view = fourPages();
        // the range is 1200 - 300
        view.scrollTo(840, 0);
        drag(view, 200, 80);
        assertEquals(3, view.getCurrentItem());
        // a fling forward: 200 px in 40 ms
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, 50, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 50, 50, 0));
        assertEquals(3, view.getCurrentItem());
    }

    /** Down at fromX, up at toX two seconds later, too slow for a fling. */
    private static void drag(ObservableHorizontalScrollView view, float fromX, float toX) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, toX, 50, 0));
    }
}
