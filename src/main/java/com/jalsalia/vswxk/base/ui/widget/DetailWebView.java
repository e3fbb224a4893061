/*
 * Lets a WebView nested in a ScrollView scroll its page until it reaches the top or bottom edge,
 * then hands the drag to the ScrollView. onTouchEvent derives isScroll from the DOWN position and
 * the page's scroll edges, and passes it to the ScrollView set through setScrollView as its
 * disallow-intercept flag. onInterceptTouchEvent returns the same flag. Each constructor enables
 * JavaScript and disables file access, and setOverScrollMode swallows errors caused by a missing
 * or unloadable WebView provider.
 */
package com.jalsalia.vswxk.base.ui.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ScrollView;

public class DetailWebView extends WebView {

    private Context context;
    /**
     * True while the page should keep the drag; it is set to true on every DOWN.
     */
    private boolean isScroll = true;

    public DetailWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(false);
    }

    public DetailWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(false);
    }

    public DetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning isScroll means that while the page owns the drag, touches are taken from any
        // child views of this WebView.
        return isScroll;
    }


    PointF downP = new PointF();
    /**
     * Position of the DOWN; each MOVE compares against it, so direction is measured from where the
     * gesture started, not from the previous move.
     */
    PointF curP = new PointF();

    //判断是否到底部
    private boolean isBottom() {
        // Content height is in unscaled units, so it is multiplied by getScale(). For example,
        // contentHeight 1000 at scale 2 gives 2000px; with height 800 and scrollY 1200 the
        // remainder is 0, which is under 1, so the page is at its bottom.
        if (((getContentHeight() * getScale()) - (getHeight() + getScrollY())) < 1) {
            return true;
        }
        return false;
    }

    //判断是否到顶
    private boolean isTop() {
        if (getScrollY() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isScroll = true;
                curP.x = event.getX();
                curP.y = event.getY();
                if (parentScrollView != null) {
                    parentScrollView.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Reads the y of the last pointer.
                float y = event.getY(event.getPointerCount() - 1);
                // Each edge first hands the drag to the parent, then a move back into the page
                // restores it. The top checks run last, so when the content fits the view (top and
                // bottom at once), a downward drag ends with isScroll false and an upward one with
                // true.
                if (isBottom()) {
                    isScroll = false;
                }//判断滑动到底部
                // The finger has moved down since DOWN (y greater than curP.y), which scrolls the
                // page back toward its top, so the page keeps the drag.
                if (isBottom() && curP.y - y < 0) {
                    isScroll = true;
                }//判断滑动到底部时向上滑动
                if (isTop()) {
                    isScroll = false;
                }//判断滑动到顶部
                // The finger has moved up since DOWN, which scrolls the page back toward its
                // bottom, so the page keeps the drag.
                if (isTop() && curP.y - y > 0) {
                    isScroll = true;
                }//判断滑动到顶部时向下滑动
                // The parent ScrollView is allowed to intercept only while isScroll is false.
                if (parentScrollView != null) {
                    parentScrollView.requestDisallowInterceptTouchEvent(isScroll);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Cleared on UP, so onInterceptTouchEvent returns false until the next DOWN sets
                // it again.
                isScroll = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // The WebView always receives the event and scrolls itself; only the parent's interception
        // is affected above.
        return super.onTouchEvent(event);
    }

    ScrollView parentScrollView;

    /**
     * Without a ScrollView set, the edge logic still updates isScroll, but no parent is told.
     */
    public void setScrollView(ScrollView scrollView) {
        this.parentScrollView = scrollView;
    }


    @Override
    public void setOverScrollMode(int mode) {
        try {
            // Throwables whose stack trace names a missing or unloadable WebView provider are
            // printed and swallowed; any other throwable is rethrown unchanged.
            super.setOverScrollMode(mode);
        } catch (Throwable e) {
            if(e.getCause() == null) {
                e.toString();
            } else {
                e.getCause().toString();
            }

            String msg = Log.getStackTraceString(e);
            if(msg.contains("android.content.pm.PackageManager$NameNotFoundException")) {
                e.printStackTrace();
            } else if(msg.contains("java.lang.RuntimeException: Cannot load WebView")) {
                e.printStackTrace();
            } else if(msg.contains("android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed")) {
                e.printStackTrace();
            } else {
                throw e;
            }
        }
    }
}
