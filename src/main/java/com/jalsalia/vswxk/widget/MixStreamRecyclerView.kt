/*
 * Extends RecyclerView with a load-more footer: the caller's adapter is wrapped in a delegate that
 * appends the footer view, and a scroll listener starts a load when scrolling stops at the bottom.
 * startLoadMore and stopLoadMore move the footer between its loading and normal states, and
 * mPullLoading blocks a second trigger in between. setPullLoadEnable turns the feature on or off,
 * adding or removing the scroll listener and setting the footer's text and enabled state. Callers
 * supply content through setDelegateAdapter, answer onLoadMore, and call stopLoadMore once the
 * page arrives.
 */
package com.jalsalia.vswxk.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synerel.sdk.base.utils.AndroidUtils
import com.jalsalia.vswxk.base.ui.widget.listview.XListViewFooter
import com.jalsalia.vswxk.commons.utils.NetworkUtils

class MixStreamRecyclerView : androidx.recyclerview.widget.RecyclerView {

    private var mEnablePullLoad: Boolean = false
    /**
     * True from a started load until stopLoadMore; while it is true the scroll listener starts no
     * other load.
     */
    private var mPullLoading: Boolean = false
    private var isTouchUp: Boolean = false
    private val adapterDelegate = HFAdapterDelegate()

    var onLoadMoreListener: OnLoadMoreListener? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private lateinit var mFooterView: XListViewFooter

    private fun init(context: Context) {
        mFooterView = XListViewFooter(context)
        // The footer spans the full screen width and takes only the height its content needs.
        val lp = ViewGroup.MarginLayoutParams(AndroidUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        mFooterView.layoutParams = lp
        adapterDelegate.addFooterView(mFooterView, lp)
    }

    val pullLoadEnable: Boolean
        get() = mEnablePullLoad

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        isTouchUp = ev.actionMasked == MotionEvent.ACTION_UP
        return super.onTouchEvent(ev)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setDelegateAdapter(adapter: androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>?) {
        var needSet = false
        if (adapterDelegate.wrappedAdapter != adapter) {
            adapterDelegate.wrappedAdapter = adapter
            needSet = true
        }

        // The delegate is installed only once; later calls keep it and refresh it only when the
        // wrapped adapter actually changed.
        if (super.getAdapter() != adapterDelegate) {
            super.setAdapter(adapterDelegate)
        } else {
            if (needSet) adapterDelegate.notifyDataSetChanged()
        }
    }

    fun setFooterHintText(hintText: String?) {
        mFooterView.setHintText(hintText)
    }

    fun startLoadMore() {
        val networkType = NetworkUtils.getNetworkType(context)
        // Only a network type above zero moves the footer to loading and calls the listener.
        // Otherwise mPullLoading stays false, so the scroll trigger can try again later.
        if (networkType > 0) {
            mPullLoading = true
            // loading state
            mFooterView.setState(2)
            onLoadMoreListener?.onLoadMore()
        }
    }

    fun stopLoadMore() {
        // Does nothing unless a load is in progress, so extra calls leave the footer untouched.
        if (mPullLoading) {
            mPullLoading = false
            // normal state
            mFooterView.setState(0)
        }
    }

    fun setFooterHintText(hintText: String?, isVisible: Boolean) {
        mFooterView.setHintText(hintText)
        mFooterView.setFootImageVisible(isVisible)
    }

    fun setPullLoadEnable(enable: Boolean) {
        setPullLoadEnable(enable, "没有更多了...")
    }

    fun setPullLoadEnable(enable: Boolean, footWord: String?) {
        // Returning early on an unchanged value also keeps the same scroll listener from being
        // added twice.
        if (mEnablePullLoad == enable) {
            return
        }
        mEnablePullLoad = enable
        if (!mEnablePullLoad) {
            mFooterView.setloadMoreEnable(false)
            mFooterView.setHintText(footWord)
            mFooterView.setOnClickListener(null)
        } else {
            val networkType = NetworkUtils.getNetworkType(context)
            // When enabling with no network, the footer keeps its previous state, yet the scroll
            // listener is still added below.
            if (networkType > 0) {
                mFooterView.setloadMoreEnable(true)
                mPullLoading = false
                mFooterView.show()
                mFooterView.setState(0)
                // An empty click listener makes the footer consume clicks without doing anything.
                mFooterView.setOnClickListener {  }
            }
        }
        if (enable) {
            addOnScrollListener(onScrollListener)
        } else {
            removeOnScrollListener(onScrollListener)
        }
    }

    /**
     * 滚动状态变化时，若允许加载且未在加载中则触发加载更多
     */
    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (mEnablePullLoad) {
                // Loading starts only when scrolling stops at the end of the list.
                if (!mPullLoading && newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    startLoadMore()
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        }
    }


    /**
     * Called from startLoadMore only when a network is present; stopLoadMore must follow, or
     * mPullLoading stays true and no further load triggers.
     */
    interface OnLoadMoreListener {
        fun onLoadMore()
    }

}
