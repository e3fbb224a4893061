/*
 * Contract for a view that reports its scroll limits and touch enablement and receives forwarded
 * motion events.
 */
package touch;

import android.view.MotionEvent;

/**
 * 事件分发接口
 */
public interface TouchCallback {

    boolean canScrollUp();

    boolean canScrollDown();

    void setTouchState(int position, boolean isPlay);

    /**
     * 是否允许view滚动
     */
    boolean isTouchEnabled();


    void dispatchTouch(MotionEvent ev);

}
