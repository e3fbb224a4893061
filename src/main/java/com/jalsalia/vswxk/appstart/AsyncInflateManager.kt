/*
 * Builds each startup tab's layout ahead of time on an IO coroutine and hands each prebuilt view
 * out once when a screen asks for it. preInflateViews fills a concurrent map keyed by tab.
 * getAsyncInflateView takes the entry out, points its context wrapper at the caller's context, and
 * inflates synchronously if the background work has not reached that tab yet.
 */
package com.jalsalia.vswxk.appstart

import android.content.Context
import android.content.MutableContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.synerel.sdk.base.utils.AppLog
import com.jalsalia.vswxk.base.utils.AppScope
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AsyncInflateManager {

    /**
     * Keys are data-class items, so they match on both layout id and tag.
     */
    private val mutableMap = ConcurrentHashMap<AsyncInflateItem, View>()

    private fun getAsyncInflateItem(tag: String): AsyncInflateItem {
        StartupTabs.INSTANCE.tabs.forEach {
            if (it.tag == tag) {
                return it
            }
        }
        // A tag missing from StartupTabs throws instead of falling back to a local inflate.
        throw IllegalArgumentException("tag 没有在preContainerViewIds 注册")
    }

    /**
     * 获取异步加载的View
     * @param context 会重置context的baseContext
     */
    fun getAsyncInflateView(tag: String, context: Context): View {
        val item = getAsyncInflateItem(tag)
        // Removing rather than reading means a second call for the same tag gets a fresh
        // synchronous inflate.
        val view = mutableMap.remove(item)
        (view?.context as? MutableContextWrapper)?.baseContext = context

        if (view == null) {
            AppLog.debug(AsyncInflateManager::class.java, "tag：$tag 异步加载还没完成，使用本地加载")
        } else {
            AppLog.debug(AsyncInflateManager::class.java, "tag：$tag 异步加载完成，使用异步布局")
        }
        return view ?: LayoutInflater.from(context).inflate(item.containerViewId, null, false)
    }

    fun preInflateViews(context: Context) {
        AppScope.instance.launch(Dispatchers.IO) {
            StartupTabs.INSTANCE.tabs.forEach {
                // Each tab gets its own wrapper, so each view's base context can be swapped on its
                // own later.
                val baseContext = MutableContextWrapper(context)
                val basicInflater = BasicInflater(baseContext)
                val inflate = basicInflater.inflate(it.containerViewId, null, false)
                mutableMap[it] = inflate
                AppLog.debug(this.javaClass, "tag：${it.tag} 异步加载完成")
            }
        }
    }

    private class BasicInflater(context: Context?) : LayoutInflater(context) {
        private val mClassPrefixList =
            arrayOf("android.widget.", "android.webkit.", "android.app.")

        /**
         * Returning another BasicInflater keeps the same prefix lookup for inflaters cloned from
         * this one.
         */
        override fun cloneInContext(newContext: Context): LayoutInflater {
            return BasicInflater(newContext)
        }

        /**
         * Tries each framework package prefix in turn, skipping prefixes where the class is not
         * found, then defers to the default lookup.
         */
        override fun onCreateView(name: String, attrs: AttributeSet): View {
            for (prefix in mClassPrefixList) {
                try {
                    val createView: View = createView(name, prefix, attrs) ?: continue
                    return createView
                } catch (ignored: ClassNotFoundException) {
                }
            }
            return super.onCreateView(name, attrs)
        }
    }
}
