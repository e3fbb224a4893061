/*
 * Builds a pull-to-refresh header from an inflated layout and switches its title text as the
 * pull-to-refresh frame reports progress through its PtrUIHandler callbacks. onUIPositionChange
 * compares the current and previous pull positions with the frame's refresh offset to spot when
 * the pull crosses that threshold. onUIRefreshBegin sets the refreshing title and restarts the
 * frame animation on the loading image. onUIRefreshComplete sets the completion title and stops
 * that animation. Each pull offset is also forwarded to an optional HeaderCallback, and public
 * setters recolour or pad the inner container, the title and the arc view.
 */
package com.jalsalia.vswxk.base.ui.widget;

import app.res2.ColorRes;
import app.res2.ResourceIds;
import res.ViewIds;
import res.LayoutRes;
import app.res2.StringRes;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerel.sdk.base.BaseApplication;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.ui.view.PtrHeaderBezierView;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PtrExpandFrameLayoutHeader extends FrameLayout implements PtrUIHandler {


    /**
     * Resolved once, when the class is loaded, through the application context. The application
     * context must therefore be ready before any header is created, and later theme changes do not
     * update it.
     */
    public static final int HEADER_VIEW_BG_COLOR =
            BaseApplication.getAppContext().getResources().getColor(ColorRes.headerBackground);

    private View mRootView;
    private TextView mTitleTextView;
    private ImageView loadingView;
    private PtrHeaderBezierView arcView;
    
    /**
     * Optional listener; stays null until setHeaderCallback is called, and position changes are
     * then simply not forwarded.
     */
    private HeaderCallback headerCallback;

    /**
     * Runs when the pull falls back below the refresh offset during a touch. The title it picks
     * depends only on frame.isPullToRefresh().
     */
    private void crossRotateLineFromBottomUnderTouch(PtrFrameLayout frame) {
        if(frame.isPullToRefresh()) {
            VSLog.debug("PtrExpandFrame crossRotateLineFromBottomUnderTouch释放刷新");
            mTitleTextView.setText(StringRes.ptrReleaseToRefresh);
        } else {
            VSLog.debug("PtrExpandFrame crossRotateLineFromBottomUnderTouch下拉刷新");
            mTitleTextView.setText(StringRes.ptrPullToRefresh);
        }
    }

    public PtrExpandFrameLayoutHeader(Context context) {
        super(context);
        initView();
    }

    public PtrExpandFrameLayoutHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PtrExpandFrameLayoutHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mRootView = LayoutInflater.from(getContext()).inflate(LayoutRes.ptrExpandHeader, this);
        mTitleTextView = mRootView.findViewById(ViewIds.headerTitle);
        arcView = mRootView.findViewById(ViewIds.headerArc);
        loadingView = mRootView.findViewById(ViewIds.headerLoading);
        setColors();
    }

    private void setColors() {
        mRootView.setBackgroundColor(HEADER_VIEW_BG_COLOR);
        arcView.setBackgroundColor(HEADER_VIEW_BG_COLOR);
        arcView.setArcColor(HEADER_VIEW_BG_COLOR);
    }

    private void crossRotateLineFromTopUnderTouch(PtrFrameLayout frame) {
        if(!frame.isPullToRefresh()) {
            VSLog.debug("PtrExpandFrame crossRotateLineFromTopUnderTouch释放刷新");
            mTitleTextView.setText(StringRes.ptrReleaseToRefresh);
        }
    }

    /**
     * stop() before start() makes the animation restart from its first frame even if it is already
     * running. The background must be an AnimationDrawable, otherwise the cast throws.
     */
    private void startLoadingAnimation() {
        if(loadingView != null) {
            AnimationDrawable drawable = (AnimationDrawable) loadingView.getBackground();
            if (drawable != null) {
                drawable.stop();
                drawable.start();
            }
        }
    }

    /**
     * The background is cleared and then reloaded from the resource, so the next start begins on a
     * fresh drawable at its first frame. This assumes loadingView was found in the inflated
     * layout.
     */
    private void stopLoadingAnimation() {
        AnimationDrawable drawable = (AnimationDrawable) loadingView.getBackground();
        if (drawable != null) {
            drawable.stop();
            loadingView.setBackground(null);
            loadingView.setBackgroundResource(ResourceIds.loadingAnimation);
        }
    }

    /**
     * Nothing to undo here; the next onUIRefreshPrepare resets the title.
     */
    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        VSLog.debug("PtrExpandFrame onUIRefreshPrepare。。。");
	    mTitleTextView.setText(StringRes.ptrPullToRefresh);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
	    mTitleTextView.setText(StringRes.ptrRefreshing);
        startLoadingAnimation();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        VSLog.debug("PtrExpandFrame onUIRefreshComplete刷新成功");
	    mTitleTextView.setText(StringRes.ptrRefreshComplete);
        stopLoadingAnimation();
    }

    /**
     * Offsets are in pixels along the pull. Example: with a refresh offset of 100, moving from 105
     * to 98 is a downward crossing, and moving from 98 to 105 is an upward crossing.
     */
    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int  curPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();
	    
	    // Forwarded on every position change, before any threshold checks, including positions
	    // that cross nothing.
	    if(headerCallback != null){
		    headerCallback.onOffsetChanged(curPos);
	    }
	    
        // Text changes only on the move that actually crosses the threshold, only while the finger
        // is down, and only when status is 2. Later moves on the same side leave the text alone.
        if (curPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                crossRotateLineFromBottomUnderTouch(frame);
            }
        } else if (curPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                crossRotateLineFromTopUnderTouch(frame);
            }
        }
    }
    
    /**
     * Pads the inner container view, not this FrameLayout, so the header's own bounds are
     * unchanged. Does nothing if the layout was never inflated.
     */
    public void setRootViewPadding(int left, int top, int right, int bottom) {
	    if(mRootView != null) {
		    mRootView.findViewById(ViewIds.headerContainer).setPadding(left, top, right, bottom);
	    }
    }
    
    
    
    /**
     * Both colour methods target the same inner container. The reset restores the shared static
     * background colour.
     */
    public void setBackGroundColor(int color){
	    findViewById(ViewIds.headerContainer).setBackgroundColor(color);
    }
    
    
    
    
    public void resetBackGroundColor(){
	    findViewById(ViewIds.headerContainer).setBackgroundColor(HEADER_VIEW_BG_COLOR);
    }
    
    
    /**
     * Passing true selects the alternate header text colour, and false selects the normal one.
     * Does nothing if the title view is missing.
     */
    public void setTextColor(boolean isDark){
    	if(mTitleTextView!=null) {
		    if(isDark){
		    	mTitleTextView.setTextColor(getResources().getColor(ColorRes.headerTextAlt));
		    }else {
			    mTitleTextView.setTextColor(getResources().getColor(ColorRes.headerText));
		    }
	    }
    }
    
    
    public void setArcViewBgColor(int color){
    	if(arcView!=null)
    	{
    		arcView.setBackgroundColor(color);
	    }
    }
    
    public void setArcViewColor(int color){
	    if(arcView!=null)
	    {
		    arcView.setArcColor(color);
	    }
    }
    
    public void setArcViewBackground(Drawable drawable){
	    if(arcView!=null)
	    {
		    arcView.setBackground(drawable);
	    }
    }
    
    
    
    
    
    public void setHeaderCallback(HeaderCallback headerCallback) {
	    this.headerCallback = headerCallback;
    }
    
    public interface HeaderCallback{
    	public void onOffsetChanged(int offsetHeight);
    }
}
