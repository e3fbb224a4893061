/*
 * Gives subclasses a one-time data fetch and a visibility callback, driven by every lifecycle and
 * visibility entry point. Each entry point recomputes visibility through isVisibleEx in the
 * companion, then calls raiseFetchData and onFragmentVisibleChanged. The raisedFetchData flag is
 * set on the first visible event and cleared when the view, the fragment or its attachment ends,
 * so a recreated view fetches again.
 */
package com.jalsalia.vswxk.widget

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import kotlin.jvm.JvmStatic

abstract class BaseFragmentEx : Fragment() {

    /**
     * Keeps onFragmentFetchData to at most one call until onDestroyView, onDestroy or onDetach
     * clears it.
     */
    private var raisedFetchData = false

    protected abstract fun onFragmentFetchData()

    open fun onFragmentVisibleChanged(visible: Boolean) {}

    open fun onTabReselected() {
    }

    /**
     * Does nothing when a fetch already ran or the fragment is not visible. The flag is set before
     * the callback, so a visibility event raised during the fetch cannot fire it twice.
     */
    private fun raiseFetchData(visible: Boolean) {
        if (raisedFetchData) return
        if (visible) {
            raisedFetchData = true
            onFragmentFetchData()
        }
    }

    private val isVisibleEx: Boolean
        private get() = Companion.isVisibleEx(this)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (isVisibleEx) {
            raiseFetchData(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        raisedFetchData = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        raisedFetchData = false
    }

    override fun onDetach() {
        super.onDetach()
        raisedFetchData = false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            onFragmentVisibleChanged(false)
        } else {
            // A fragment shown while not resumed reports false here and leaves its fetch to
            // onResume.
            val visible = isResumed && isVisibleEx
            raiseFetchData(visible)
            onFragmentVisibleChanged(visible)
        }
    }

    override fun onPause() {
        super.onPause()
        if (!isResumed && isVisibleEx) {
            onFragmentVisibleChanged(false)
        }
    }

    override fun onResume() {
        super.onResume()
        if (isResumed && isVisibleEx) {
            raiseFetchData(true)
            onFragmentVisibleChanged(true)
        }
    }

    override fun onStart() {
        super.onStart()
        if (isVisibleEx) {
            raiseFetchData(true)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // A true hint alone is not enough: the same resumed-and-visible test decides, so the
            // callback can still receive false.
            val visible = isResumed && isVisibleEx
            raiseFetchData(visible)
            onFragmentVisibleChanged(visible)
        } else {
            onFragmentVisibleChanged(false)
        }
    }

    companion object {
        @JvmStatic
        fun isVisibleEx(f: Fragment): Boolean {
            // Without a view the result is false. Otherwise the user-visible hint, View.VISIBLE,
            // added and not hidden must all hold, so a hidden fragment with a visible view yields
            // false.
            val v = f.view
            if (v == null) return false
            return f.userVisibleHint && v.visibility == View.VISIBLE && f.isAdded && !f.isHidden
        }

        /**
         * True while the fragment is attached to a live activity and not being removed.
         */
        @JvmStatic
        fun isFragmentValid(f: Fragment?): Boolean {
            if (f == null || !f.isAdded || f.isDetached || f.isRemoving) return false
            val activity = f.activity
            return activity != null && !activity.isFinishing
        }
    }
}
