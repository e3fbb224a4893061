/*
 * Static helpers that hide or show the soft keyboard through InputMethodManager, test whether a
 * touch falls inside a view, and infer the keyboard's height from global layout passes. The height
 * is the gap between a view's bottom and the bottom of the window's visible display frame, and
 * gaps no larger than the system bar heights count as zero. All state is static and shared: one
 * SoftInputChangedListener with its layout listener and host view, the last reported heights, and
 * a baseline gap. Registering again detaches the previous layout listener.
 */
package com.jalsalia.vswxk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.synerel.sdk.base.BaseApplication;

public final class KeyboardUtils {

    /**
     * Last content-view gap seen; a layout pass with the same gap leaves the padding unchanged.
     */
    private static int contentViewInvisibleHeight;
    /**
     * Last height reported to the SoftInputChangedListener; a callback fires only when a new
     * measurement differs from it.
     */
    private static int decorViewInvisibleHeightPre;
    private static ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * View the current globalLayoutListener was added to, so a later registration can remove it
     * from that observer.
     */
    private static View globalLayoutView;

    /**
     * Latest gap small enough to be the navigation bar alone; it is subtracted from larger gaps.
     */
    private static int decorViewDelta;

    public static void hideSoftInput(final Activity activity) {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        // With nothing focused, a new View that is not attached to a window is used, and its
        // window token is null.
        if (view == null) view = new View(activity);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(View view) {
        if (view == null)
            return;
        // Uses the application context, so only the view's window token is needed.
        InputMethodManager imm = (InputMethodManager) BaseApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboardForActivity(final Activity activity) {
        if (activity == null)
            return;
        hideSoftInput(activity);
    }

    public static void hideKeyboardForView(View view) {
        hideSoftInput(view);
    }

    public static void hideKeyboard(View view) {
        hideSoftInput(view);
    }

    /**
     * Focuses the view and opens the soft keyboard for it.
     */
    public static void showSoftInput(View view) {
        if (view == null)
            return;
        InputMethodManager imm = (InputMethodManager) BaseApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;
        // requestFocus does nothing on a view that cannot take focus, so both focus flags are set
        // first.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Whether the touch falls inside the view's bounds on screen.
     */
    public static boolean isTouchInsideView(View view, MotionEvent event) {
        if (view == null || event == null)
            return false;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        // Compares raw screen coordinates with the view's screen position, edges included: at
        // (100, 200) with size 50 by 80, x from 100 to 150 and y from 200 to 280 count as inside.
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }

    /**
     * Keeps the content above the soft keyboard when the window does not resize for it: the
     * content's bottom padding grows by the height the keyboard covers.
     */
    public static void adjustPaddingOnKeyboard(final Activity activity) {
        final FrameLayout contentView = activity.findViewById(android.R.id.content);
        // Returns when the content frame or its first child is missing; only child 0 gets the
        // padding.
        if (contentView == null || contentView.getChildCount() == 0)
            return;
        final View contentViewChild = contentView.getChildAt(0);
        // Seeds the stored gap with the current one, so the first layout pass changes padding only
        // if the gap has moved since this call.
        setContentViewInvisibleHeight(computeContentViewInvisibleHeight(activity));
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ContentPaddingListener(activity, contentViewChild, contentViewChild.getPaddingBottom()));
    }

    /**
     * Register soft input changed listener.
     *
     * @param activity The activity.
     * @param listener The soft input changed listener.
     */
    public static void registerSoftInputChangedListener(final Activity activity, final SoftInputChangedListener listener) {
        final int flags = activity.getWindow().getAttributes().flags;
        if ((flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        final FrameLayout contentView = activity.findViewById(android.R.id.content);
        Log.d("KeyboardUtils", "registerSoftInputChangedListener: contentView " + contentView);
        // Baseline taken at registration, so the callback reports later changes and not the state
        // already on screen.
        decorViewInvisibleHeightPre = computeDecorViewInvisibleHeight(activity);
        if (globalLayoutView != null) {
            // Only one layout listener is kept; the previous one is removed from the view it was
            // added to.
            globalLayoutView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
        KeyboardUtils.softInputChangedListener = listener;
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.d("KeyboardUtils", "registerSoftInputChangedListener: onGlobalLayout");
                if (getSoftInputChangedListener() != null) {
                    Log.d("KeyboardUtils", "registerSoftInputChangedListener: onSoftInputChangedListener");
                    final int height = getDecorViewInvisibleHeight(activity);
                    Log.d("KeyboardUtils", "registerSoftInputChangedListener: height" + height);
                    // Reports only when the height moves and then stores it, so repeated layouts
                    // with the keyboard unchanged stay silent.
                    if (getDecorViewInvisibleHeightPre() != height) {
                        Log.d("KeyboardUtils", "registerSoftInputChangedListener: sDecorViewInvisibleHeightPre != height");
                        getSoftInputChangedListener().onSoftInputChanged(height);
                        setDecorViewInvisibleHeightPre(height);
                    }
                }
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        globalLayoutView = contentView;
        Log.d("KeyboardUtils", "addOnGlobalLayoutListener onGlobalLayoutListener");
    }

    /**
     * Unregister soft input changed listener.
     *
     * @param activity The activity.
     */
    public static void unregisterSoftInputChangedListener(final Activity activity) {
        // Removes the listener from this activity's content view and clears all three references.
        final View contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        softInputChangedListener = null;
        globalLayoutListener = null;
        globalLayoutView = null;
    }

    /**
     * Receives the height in pixels from computeDecorViewInvisibleHeight, 0 when the gap is within
     * the navigation bar height.
     */
    public interface SoftInputChangedListener {
        void onSoftInputChanged(int height);
    }

    private static SoftInputChangedListener softInputChangedListener;


    // 获取contentView的可见区域的底部与屏幕此时的底部之间的距离
    private static int computeContentViewInvisibleHeight(final Activity activity) {
        // A gap up to status bar plus navigation bar, say 189 for 63 and 126, returns 0, while 900
        // returns 900. Without a content view the stored value comes back.
        View contentView = activity.findViewById(android.R.id.content);
        if (contentView == null)
            return contentViewInvisibleHeight;
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        Log.d("KeyboardUtils", "getContentViewInvisibleHeight: " + (contentView.getBottom() - r.bottom));
        int delta = Math.abs(contentView.getBottom() - r.bottom);
        if (delta <= getStatusBarHeight() + getNavBarHeight()) return 0;
        return delta;
    }

    /**
     * Decor-view version with a moving baseline: a gap no larger than the navigation bar, such as
     * 126 with a 126 bar, is stored in decorViewDelta and yields 0; a later gap of 900 then yields
     * 900 - 126 = 774. Without a decor view the last reported height is returned.
     */
    private static int computeDecorViewInvisibleHeight(final Activity activity) {
        Log.d("KeyboardUtils", "getDecorViewInvisibleHeight");
        final View decorView = activity.getWindow().getDecorView();
        if (decorView == null) {
            Log.d("KeyboardUtils", "getDecorViewInvisibleHeight decorView == null");
            return decorViewInvisibleHeightPre;
        }
        Rect outRect = new Rect();
        decorView.getWindowVisibleDisplayFrame(outRect);
        Log.d("KeyboardUtils", "getDecorViewInvisibleHeight: " + (decorView.getBottom() - outRect.bottom));
        Log.d("KeyboardUtils", "getDecorViewInvisibleHeight: " + (decorView.getBottom() - outRect.bottom));
        int delta = Math.abs(decorView.getBottom() - outRect.bottom);
        Log.d("KeyboardUtils", "getDecorViewInvisibleHeight delta " + delta + " getNavBarHeight()" + getNavBarHeight());
        if (delta <= getNavBarHeight()) {
            decorViewDelta = delta;
            Log.d("KeyboardUtils", "delta <= getNavBarHeight()");
            return 0;
        }
        Log.d("KeyboardUtils", "delta - sDecorViewDelta" + (delta - decorViewDelta));
        return delta - decorViewDelta;
    }

    /**
     * 获取导航栏的高度
     */
    private static int getNavBarHeight() {
        Resources resources = Resources.getSystem();
        // Looks the dimension up by name among the platform's resources; a missing resource gives
        // id 0 and a height of 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int result = 0;
        if (0 != resourceId) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }


    /**
     * These package-level accessors let ContentPaddingListener and the layout callback share the
     * static state.
     */
    static SoftInputChangedListener getSoftInputChangedListener() {
        return softInputChangedListener;
    }

    static int getContentViewInvisibleHeight() {
        return contentViewInvisibleHeight;
    }

    static int getDecorViewInvisibleHeightPre() {
        return decorViewInvisibleHeightPre;
    }

    static void setContentViewInvisibleHeight(int contentViewInvisibleHeight) {
        KeyboardUtils.contentViewInvisibleHeight = contentViewInvisibleHeight;
    }

    static void setDecorViewInvisibleHeightPre(int decorViewInvisibleHeightPre) {
        KeyboardUtils.decorViewInvisibleHeightPre = decorViewInvisibleHeightPre;
    }

    static int getContentViewHeightDelta(Activity activity) {
        return computeContentViewInvisibleHeight(activity);
    }

    /**
     * Measures on each call and may update decorViewDelta.
     */
    static int getDecorViewInvisibleHeight(Activity activity) {
        return computeDecorViewInvisibleHeight(activity);
    }
}
