/*
 * Tells a consecutive-scroller parent which child view it should scroll. On inflate it records the
 * first child as the content scroller. If the second child is a LoadingLayout4Home, it also
 * records that layout's inner loadingScrollView. getCurrentScrollerView switches to that inner
 * view while the loading layout shows an EMPTY or ERROR state.
 */
package com.jalsalia.vswxk.main.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import appres.Ids
import com.synerel.sdk.customui.consecutivescroller.ScrollerChild
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.ViewType

class ConsecutiveFrameLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ScrollerChild {
    private val mViewList = mutableListOf<View>()
    private var mLoadingLayout4Home: LoadingLayout4Home? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Cleared first so a repeated inflate does not add the views twice.
        mViewList.clear()
        // 获取当前需要滚动的view(如果有多个，顺序就是list中的顺序)
        var c = getChildAt(0)
        mViewList.add(c)

        mLoadingLayout4Home = getChildAt(1) as? LoadingLayout4Home
        val dragView = mLoadingLayout4Home?.findViewById<View>(Ids.loadingScrollView)
        if (dragView != null) {
            mViewList.add(dragView)
        }
    }

    override fun getCurrentScrollerView(): View {
        val viewType = mLoadingLayout4Home?.viewType
        return if (viewType == ViewType.EMPTY || viewType == ViewType.ERROR) {
            // Index 1 is present only when loadingScrollView was found in onFinishInflate.
            mViewList[1]
        } else {
            mViewList[0]
        }
    }

    override fun getScrolledViews(): MutableList<View> {
        // Returns the live list itself, so changes by the caller affect later calls.
        return mViewList;
    }
}
