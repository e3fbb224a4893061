/*
 * Wraps whatever adapter is set in an HFAdapterDelegate that also carries a load-more footer.
 * Every change from the wrapped adapter is forwarded to the delegate through adapterDataObserver,
 * with positions shifted by one when the delegate has a header. Load-more is driven by two flags:
 * mEnablePullLoad, toggled by setPullLoadEnable, which also adds or removes the scroll listener,
 * and mPullLoading, set by startLoadMore and cleared by stopLoadMore. While enabled and not
 * loading, any scroll state change calls onLoadMoreListener.
 */
package com.jalsalia.vswxk.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.base.ui.widget.listview.XListViewFooter
import com.jalsalia.vswxk.commons.utils.NetworkUtils
import com.jalsalia.vswxk.commons.utils.AppContext

/**
 * 带上拉加载更多底部视图的 RecyclerView
 */
class PullRefreshRecyclerView : RecyclerView {
    private lateinit var mFooterView: XListViewFooter

    private var mEnablePullLoad = false   // 是否启用加载更多
    /**
     * True from startLoadMore until stopLoadMore; while it is set, the scroll listener does not
     * request more.
     */
    private var mPullLoading = false

    private val adapterDelegate = HFAdapterDelegate() // 上拉加载更多的adapter

    // 加载更多的注册回调
    var onLoadMoreListener: OnLoadMoreListener? = null

    // 最近一次触摸事件是否为手指抬起
    var isTouchUp: Boolean = false
        private set

    // 是否启用上拉加载更多
    val pullLoadEnable: Boolean
        get() = mEnablePullLoad

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle){
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        init(context)
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    /**
     * Kotlin runs all property initializers before a secondary constructor's body, so
     * adapterDelegate and both listeners already exist when this runs.
     */
    private fun init(context: Context) {
        // 上拉加载view
        mFooterView = XListViewFooter(context)
        // The footer is as wide as the screen and wraps its height; the same params go to the view
        // and to the delegate.
        val params = ViewGroup.MarginLayoutParams(ScreenUtils.getScreenWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT)
        mFooterView.layoutParams = params

        adapterDelegate.addFooterView(mFooterView, params)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        // Recorded before the superclass handles the event; only an ACTION_UP leaves it true, and
        // any later event resets it.
        isTouchUp = e.actionMasked == MotionEvent.ACTION_UP
        return super.onTouchEvent(e)
    }

    /**
     * Equivalent to calling setPullLoadEnable(enable, noMoreText)
     */
    fun setPullLoadEnable(enable: Boolean) {
        setPullLoadEnable(enable, "没有更多了...")
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun setAdapter(adapter: Adapter<*>?) {
        var notify = false
        // Only a different adapter moves the observer: the new one is registered and the old one
        // unregistered, so changes come only from the adapter being wrapped. Passing null just
        // detaches the old one.
        if (adapterDelegate.wrappedAdapter != adapter) {
            adapter?.registerAdapterDataObserver(adapterDataObserver)
            adapterDelegate.wrappedAdapter?.unregisterAdapterDataObserver(adapterDataObserver)

            adapterDelegate.wrappedAdapter = adapter as Adapter<ViewHolder>?
            notify = true
        }
        // Installing the delegate makes RecyclerView load its data anyway, so the extra notify is
        // dropped. On later calls the delegate is already installed, and a full notify refreshes
        // it.
        if (super.getAdapter() != adapterDelegate) {
            notify = false
            super.setAdapter(adapterDelegate)
        }

        if (notify) {
            adapterDelegate.notifyDataSetChanged()
        }
    }

    fun setFooterHintText(hintText: String?) {
        mFooterView.setHintText(hintText)
        updateFooter()
    }

    fun setFooterHintText(hintText: String?, isFootBackground: Boolean) {
        mFooterView.setHintText(hintText)
        mFooterView.setFootImageVisible(isFootBackground)
        updateFooter()
    }

    /**
     * Enable or disable pull up load more feature.

     * @param enable    :开启或关闭加载更多的功能
     * *
     * @param noMoreStr :如果不能继续加载更多了（could not load more）时的底部提示语
     */
    fun setPullLoadEnable(enable: Boolean, noMoreStr: String?) {
        // Returns early when nothing changes, so noMoreStr only takes effect on a switch from
        // enabled to disabled, and the scroll listener is added or removed once per switch.
        if (mEnablePullLoad == enable) {
            return
        }
        mEnablePullLoad = enable
        if (!mEnablePullLoad) {
            mFooterView.setloadMoreEnable(false)
            mFooterView.setHintText(noMoreStr)
            mFooterView.setOnClickListener(null)
        } else {
            // The footer is reset only when getNetworkType returns a positive value; the flag and
            // the scroll listener are switched on either way.
            if (NetworkUtils.getNetworkType(context) > 0) {
                //如果可以刷新的话就重新初始化一下，保证逻辑正确性
                mFooterView.setloadMoreEnable(true)
                mPullLoading = false
                mFooterView.show()
                mFooterView.setState(0)
                mFooterView.setOnClickListener { }
            }
        }

        if (enable) {
            addOnScrollListener(onScrollListener)
        } else {
            removeOnScrollListener(onScrollListener)
        }
    }

    fun startLoadMore() {
        // Set before the network check, so even when the check fails the scroll listener stays
        // quiet until stopLoadMore.
        mPullLoading = true
        if (NetworkUtils.getNetworkType(context) > 0) {
            mFooterView.setState(2)
            if (onLoadMoreListener != null) {
                onLoadMoreListener!!.onLoadMore()
            }
            updateFooter()
        }
    }

    fun stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false
            mFooterView.setState(0)
            updateFooter()
        }
    }

    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // No scroll position is checked: every state change while enabled and not loading
            // calls onLoadMore. mPullLoading is not set here, so it fires again on the next change
            // unless startLoadMore marks the load.
            if (mEnablePullLoad && !mPullLoading) {
                if (onLoadMoreListener != null) {
                    onLoadMoreListener!!.onLoadMore()
                }
            }
        }
    }

    private val adapterDataObserver = object: RecyclerView.AdapterDataObserver() {
        @SuppressLint("NotifyDataSetChanged")
        override fun onChanged() {
            adapterDelegate.notifyDataSetChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            // With a header, position 0 of the wrapped adapter is position 1 of the delegate, so a
            // change at 4 becomes 5; itemCount passes through unchanged.
            val actualItemCount = if (adapterDelegate.hasHeader()) positionStart + 1 else positionStart
            try {
                adapterDelegate.notifyItemRangeChanged(actualItemCount, itemCount)
            } catch (throwable: Throwable) {
                if (AppContext.getInstance().isDebuggable()) {
                    throw throwable
                }
                adapterDelegate.notifyDataSetChanged()
            }

        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            val actualItemCount = if (adapterDelegate.hasHeader()) positionStart + 1 else positionStart
            try {
                adapterDelegate.notifyItemRangeInserted(actualItemCount, itemCount)
            } catch (throwable: Throwable) {
                if (AppContext.getInstance().isDebuggable()) {
                    throw throwable
                }
                adapterDelegate.notifyDataSetChanged()
            }
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            try {
                // Both ends of the move are shifted by one for the header, so a move from 2 to 5
                // becomes 3 to 6.
                if (adapterDelegate.hasHeader()) {
                    adapterDelegate.notifyItemMoved(fromPosition + 1, toPosition + 1)
                } else {
                    adapterDelegate.notifyItemMoved(fromPosition, toPosition)
                }
            } catch (throwable: Throwable) {
                if (AppContext.getInstance().isDebuggable()) {
                    throw throwable
                }
                adapterDelegate.notifyDataSetChanged()
            }
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            val actualItemCount = if (adapterDelegate.hasHeader()) positionStart + 1 else positionStart
            try {
                adapterDelegate.notifyItemRangeRemoved(actualItemCount, itemCount)
            } catch (throwable: Throwable) {
                if (AppContext.getInstance().isDebuggable()) {
                    throw throwable
                }
                adapterDelegate.notifyDataSetChanged()
            }
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            val actualItemCount = if (adapterDelegate.hasHeader()) positionStart + 1 else positionStart
            try {
                adapterDelegate.notifyItemRangeChanged(actualItemCount, itemCount, payload)
            } catch (throwable: Throwable) {
                if (AppContext.getInstance().isDebuggable()) {
                    throw throwable
                }
                adapterDelegate.notifyDataSetChanged()
            }
        }
    }

    private fun updateFooter() {
    }

    // ================================Deprecated=============================================
    @Deprecated("未实现")
    fun setPullRefreshEnable(enable: Boolean) {
        /* do nothing */
    }

    @Deprecated("未实现")
    fun stopRefresh() {
        /* do nothing */
    }

    // 加载更多的注册回调
    interface OnLoadMoreListener {
        /**
         * Called by startLoadMore after a positive network check, and by the scroll listener while
         * load-more is enabled and no load is running.
         */
        fun onLoadMore()
    }
}
