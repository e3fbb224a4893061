/*
 * Adds three things to the Cordova web view: opt-in touch handling for nested scrolling, back-key
 * pass-through and scroll callbacks. Each constructor creates an empty eventMap and calls
 * Config.init with the context, which must be an Activity. With setH5EventOptimiation(true),
 * dispatchTouchEvent keeps the parent from intercepting until a mostly vertical drag begins.
 * onScrollChanged forwards each offset to the listener if one is set.
 */
package com.ralvevo.jalsalia.commons.webview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ralvevo.jalsalia.commons.webview.tencent.Config;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaWebView;

import java.util.HashMap;
import java.util.Map;

public class VipCordovaWebView extends CordovaWebView {

    /**
     * H5Event相关的映射
     */
    public Map<String, String> eventMap;

    /**
     * Off by default, so touches go straight to the parent class until setH5EventOptimiation
     * enables this handling.
     */
    private boolean isInterceptDeal = false;

    /**
     * Touch-down coordinates, kept so that later move events can measure drag distance.
     */
    private float downX;

    private float downY;

    private ScrollChangeListener scrollListener;

    public VipCordovaWebView(Context context) {
        super(context);
        eventMap = new HashMap<String,String>();
        init(context);
    }

    public VipCordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        eventMap = new HashMap<String,String>();
        init(context);
    }

    public VipCordovaWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        eventMap = new HashMap<String,String>();
        init(context);
    }

    public VipCordovaWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        eventMap = new HashMap<String,String>();
        init(context);
    }

    private void init(Context context){
        // A context that is not an Activity throws ClassCastException at construction.
        Config.init((Activity) context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isInterceptDeal) {

            float X = ev.getX();
            float Y = ev.getY();

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = X;
                    downY = Y;
                    // Each gesture starts with the parent barred from intercepting, so this view
                    // receives the touch first.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    float deltaX = Math.abs(X - downX);
                    float deltaY = Math.abs(Y - downY);

                    // The drag counts as vertical only past 5 pixels and when steeper than
                    // horizontal. For example, dy 12 and dx 4 releases the parent, while dy 5, or
                    // dy 8 with dx 10, does not.
                    if (deltaY > 5 && deltaY > deltaX) {
                        // 纵向移动时允许父容器拦截事件
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                }
            }
        }
        // The event always continues to the parent class, whatever the flag.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Returning false marks the back key as unhandled, leaving it for other handlers such as
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollListener!=null){
            scrollListener.onScrolled(l,t,oldl,oldt);
        }
    }

    /**
     * 处理webView事件和上级滚动冲突问题
     */
    public void setH5EventOptimiation(boolean isInterceptDeal){
        this.isInterceptDeal = isInterceptDeal;
    }

    public interface ScrollChangeListener{
        void onScrolled(final int l, final int t, final int oldl, final int oldt);
    }

    public void setScrollChangeListener(ScrollChangeListener scrollListener){
        this.scrollListener = scrollListener;
    }
}
