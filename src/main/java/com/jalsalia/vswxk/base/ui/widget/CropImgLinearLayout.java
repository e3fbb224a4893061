/*
 * Decides, for each gesture, whether a drag over the image area goes to this layout's children or
 * is handed to the parent. Without both collaborators set through setListViewCanMoveListener, it
 * behaves as a plain LinearLayout. With them set, every event first asks the parent not to
 * intercept, and the ACTION_DOWN position becomes the origin for later slop and direction tests.
 * Each MOVE sets childMove or parentMove, then either dispatches to the children or lets the
 * parent intercept and returns false. UP and CANCEL read those flags, may report the final
 * position to the TouchCallback, and then reset.
 */
package com.jalsalia.vswxk.base.ui.widget;

import touch.ItemPanel;
import touch.TouchCallback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 针对图片区域的滑动做特殊处理，决定由图片区域还是parent view处理滑动
 */
public class CropImgLinearLayout extends LinearLayout {
    /**
     * Answers canMove(), which says whether the image area may scroll itself; it is consulted only
     * while touch is enabled.
     */
    private ItemPanel listViewCanMoveListener;
    /**
     * Supplies the parent's scroll and touch state (canScrollDown, canScrollUp, isTouchEnabled),
     * and receives the DOWN event and the final touch position.
     */
    private TouchCallback listViewTouchStateListener;
    /**
     * Coordinates of the last ACTION_DOWN; every MOVE and UP measures its distance and direction
     * from this point.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Records which side claimed the current gesture; set during MOVE and read on UP or CANCEL to
     * choose how the gesture ends.
     */
    private boolean childMove = false;
    private boolean parentMove = false;

    //ViewConfiguration可以获得Android手机的一些默认配置，例如：点击或滑动的速度等。
    // 当手指在屏幕上滑动的距离小于这个值时，系统会认为这主要是一个点击事件。
    private int mTouchSlop;


    /**
     * Each constructor reads the scaled touch slop, the pixel distance a move must exceed before
     * it counts as a drag.
     */
    public CropImgLinearLayout(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CropImgLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CropImgLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 重置状态
     */
    private void reset() {
        // Blocks parent interception again for the next gesture; called on DOWN and at the end of
        // every UP or CANCEL.
        getParent().requestDisallowInterceptTouchEvent(true);
        childMove = false;
        parentMove = false;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without both collaborators, no custom handling runs.
        if(null == listViewCanMoveListener || null == listViewTouchStateListener) {
            return super.dispatchTouchEvent(ev);
        }

        // Disallow is reasserted on every event, so the parent only gets the gesture where a
        // branch below explicitly releases it.
        getParent().requestDisallowInterceptTouchEvent(true);
        //判断listview、recyclerview是否可以向下滑动
        if (listViewTouchStateListener.canScrollDown()) {
            // While the list can still scroll down, every event is consumed here and reaches no
            // child. Because this check comes before the switch, a DOWN in this state does not
            // update mDownX or mDownY.
            return true;
        }
        float currentX = ev.getX();
        float currentY = ev.getY();
        // Distances are truncated to int before being compared with the slop; for example, a move
        // of 8.9px counts as 8, so with a slop of 8 it is still treated as a tap.
        int currentDiffX = (int) Math.abs(currentX - mDownX);
        int currentDiffY = (int) Math.abs(currentY - mDownY);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = currentX;
                mDownY = currentY;
                reset();
                //刷新parent的触摸状态
                if(listViewTouchStateListener!=null) {
                    // setLocation puts back the coordinates read before the callback, so super
                    // receives the DOWN at its original position even if the callback changed it.
                    listViewTouchStateListener.dispatchTouch(ev);
                    ev.setLocation(currentX,currentY);
                }
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:

                if (listViewTouchStateListener.isTouchEnabled()) {//判断是否允许滑动

                    if (!listViewCanMoveListener.canMove()) {//禁止图片滑动
                        // Image scrolling is blocked here, but a mainly horizontal drag beyond the
                        // slop still goes to the children; for example, dx=40 and dy=10 with a
                        // slop of 8.
                        if(currentDiffX > mTouchSlop && currentDiffX > currentDiffY) {
                            childMove = true;
                            parentMove = false;
                            return super.dispatchTouchEvent(ev);
                        }else if(currentDiffY > mTouchSlop && currentDiffY > currentDiffX) {
                            if(ev.getY() < mDownY ) {
                                childMove = true;
                                parentMove = false;
                                return super.dispatchTouchEvent(ev);
                            }else if(ev.getY() < mDownY) {
                                parentMove = true;
                                childMove = false;
                                getParent().requestDisallowInterceptTouchEvent(false);
                                return false;
                            }else {
                                parentMove = true;
                                childMove = false;
                                getParent().requestDisallowInterceptTouchEvent(false);
                                return false;
                            }
                        }else {
                            childMove = true;
                            parentMove = false;
                            return super.dispatchTouchEvent(ev);
                        }
                    } else {//可以图片滑动
                        childMove = true;
                        parentMove = false;
                        return super.dispatchTouchEvent(ev);
                    }
                } else {
                    // Touch is disabled and the parent can scroll up. Only an upward vertical drag
                    // past the slop is released to the parent, and a horizontal drag goes to the
                    // children; anything else is consumed without dispatch.
                    if (listViewTouchStateListener.canScrollUp()) {//判断parent是否处于初始状态：收缩或者展开
                        //当前是展开状态
                        if(currentDiffY > mTouchSlop && currentDiffY > currentDiffX) {
                            if (ev.getY() < mDownY) {// 向上滑动，收缩状态
                                parentMove = true;
                                childMove = false;
                                getParent().requestDisallowInterceptTouchEvent(false);
                                return false;
                            }
                        }else if(currentDiffX > mTouchSlop && currentDiffX > currentDiffY){// 向左、右滑动
                            childMove = true;
                            parentMove = false;
                            return super.dispatchTouchEvent(ev);
                        }
                        return true;
                    } else {
                        //当前处于收缩状态
                        parentMove = true;
                        childMove = false;
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
                }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(childMove) {//如果当前状态是头：允许图片滑动，禁止父类滑动
                    reset();
                    return super.dispatchTouchEvent(ev);
                }
                if(parentMove) {//如果当前状态是尾：允许父类滑动，禁止图片滑动
                    if (listViewTouchStateListener.isTouchEnabled()) {//判断是否允许滑动
                        reset();
                        return super.dispatchTouchEvent(ev);
                    } else {
                        if (listViewTouchStateListener.canScrollUp()) {//判断parent是否处于初始状态：收缩或者展开
                            //当前是展开状态
                            reset();
                            return super.dispatchTouchEvent(ev);
                        } else {
                            //当前处于收缩状态
                            listViewTouchStateListener.setTouchState((int) ev.getY(), ev.getY() > mDownY);
                            reset();
                            return true;
                        }
                    }
                }else {
                    reset();
                    return super.dispatchTouchEvent(ev);
                }
        }
        // Reached only for actions other than DOWN, MOVE, UP and CANCEL, such as pointer events,
        // which are consumed.
        return true;
    }

    /**
     * Both arguments must be non-null for the custom handling to apply; they can be replaced at
     * any time, and the change takes effect from the next event.
     */
    public void setListViewCanMoveListener(ItemPanel listener, TouchCallback listViewTouchStateListener) {
        listViewCanMoveListener = listener;
        this.listViewTouchStateListener = listViewTouchStateListener;
    }
}
