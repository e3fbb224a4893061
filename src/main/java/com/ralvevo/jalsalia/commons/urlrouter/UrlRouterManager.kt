package com.ralvevo.jalsalia.commons.urlrouter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.synerel.sdk.base.BaseApplication
import com.jalsalia.vswxk.commons.utils.VSLog

/**
 * url路由管理
 */
class UrlRouterManager : RouterMarker {
    /**
     * 存储的数据结构
     */
    private val routerMap = HashMap<String, RouteEntry>()

    /**
     * 模块回调
     */
    private var pluginCallBack: StringFilter? = null

    /**
     *
     * 注册模块
     * key:模块url
     * value:处理类
     * @param url key
     * @param callAction value
     * */
    fun registerModule(url: String, callAction: ActionHandler) {
        //如果模块之间存在重复就直接被覆盖
        val entry = RouteEntry(url, null, 1, callAction)
        // The key is stored exactly as given, while lookups strip the query, so a url registered
        // with a single query part is never matched.
        routerMap[url] = entry
    }


    /**
     * 获取url,去除拼接参数后的url
     *
     * @param url url路径
     * @return 纯url路径
     */
    fun getRealUrlWithOutParams(url: String?): String? {
        if (url.isNullOrEmpty()) {
            return url
        }
        val paramIndex = url.indexOf('?')
        return if (paramIndex == -1) {
            url
        } else url.substring(0, paramIndex)
    }

    /**
     * 路由参数转换
     *
     * @param url              原始url
     * @param urlRouterParams 待填充实体
     */
    fun handleUrlParams(url: String?, urlRouterParams: UrlRouterParams?) {
        if (url.isNullOrEmpty() || urlRouterParams == null) {
            return
        }
        try {
            val paramIndex = url.indexOf('?')
            if (paramIndex == -1 || paramIndex == (url.length - 1)) {
                return
            }
            val paramStr = url.substring(paramIndex + 1)
            val params: Array<String> = ("&$paramStr").split("&").toTypedArray()
            for (param in params) {
                val paramItems: Array<String> = param.split("=").toTypedArray()
                // Only the text between the first and second '=' is kept and nothing is
                // URL-decoded: k=v=w stores v, k= stores an empty string, a bare k is skipped, and
                // a repeated key keeps its last value.
                if (paramItems.size >= 2) {
                    urlRouterParams.paramMap[paramItems[0]] = paramItems[1]
                }
            }
        } catch (e: Exception) {
            VSLog.error("url parse error")
        }
    }

    /**
     * 获取需要路由的url
     *
     * @param key key路径
     * @return url路径
     */
    private fun getUrlRouterEntryByKey(key: String?): RouteEntry? {
        return if (key != null) {
            routerMap[key]
        } else null
    }

    /**
     * 处理路由的url
     *
     * @param url url路径
     * @return 真正有效url
     */
    private fun getRouterKeyByUrl(url: String?): String? {
        var routerUrl: String? = url
        if (routerUrl != null && routerUrl.isNotEmpty() && routerUrl.contains("?")) {
            val values: Array<String> = routerUrl.split("?").toTypedArray()
            if (values.size == 2) {
                routerUrl = values[0]
            }
        }
        return routerUrl
    }

    private fun getRouterIntent(path: String?, intent: Intent?): Intent {
        // A caller's Intent is returned unchanged and the path's query is not copied into it; only
        // a null Intent gets a new one filled from the query.
        return if (intent == null) {
            val routerIntent = Intent()
            parseUrlToIntent(routerIntent, path)
            return routerIntent
        } else {
            intent
        }
    }

    /**
     * 简单的url转intent
     *
     * @param intent intent
     * @param path   路径
     */
    private fun parseUrlToIntent(intent: Intent, path: String?) {
        try {
            val uri = Uri.parse(path)
            if (uri != null) {
                val query = uri.encodedQuery
                if (query != null) {
                    val params = (query).split("&").toTypedArray()
                    val paramKey = 0
                    val paramValue = 1
                    for (param in params) {
                        val paramItems: Array<String> = param.split("=").toTypedArray()
                        if (paramItems.size >= 2) {
                            intent.putExtra(paramItems[paramKey], paramItems[paramValue])
                        }
                    }
                }
            }
        } catch (e: Exception) {
            VSLog.error("url parse error")
        }
    }

    /**
     * 获取远程模块
     *
     * @param url user original url.
     * @return dynamic resource module name.
     */
    private fun obtainDynamicResModuleName(url: String?): String {
        // Returns the alias of the entry matched by the query-free key, or an empty string for an
        // empty url, a missing entry or an empty alias.
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        val key = getRouterKeyByUrl(url)
        val value = getUrlRouterEntryByKey(key)
        var realAlias = ""
        if (value != null) {
            val alias = value.alias
            if (!alias.isNullOrEmpty()) {
                realAlias = alias
            }
        }
        return realAlias
    }

    fun setPluginCallBack(pluginCallBack: StringFilter) {
        this.pluginCallBack = pluginCallBack
    }

    /**
     * Returns false when no filter was set, the url is null or no alias is found; otherwise the
     * answer is the filter's accept result for that alias.
     */
    fun isRemotePluginButNotExist(url: String?): Boolean {
        if (url == null || pluginCallBack == null) {
            return false
        }
        val moduleName = obtainDynamicResModuleName(url)
        if (!TextUtils.isEmpty(moduleName)) {
            val callBack = pluginCallBack
            if (callBack != null) {
                return callBack.accept(moduleName)
            }
        }
        return false
    }

    companion object {
        @JvmField
        val instance = UrlRouterManager()

        @JvmStatic
        fun getInstance(): UrlRouterManager {
            return instance
        }
    }

    /**
     * 跳转activity
     *
     * @param context 跳转context
     * @param url     路由url
     * @param intent  需要携带参数
     */
    fun startActivity(context: Context, url: String, intent: Intent) {
        // Nothing starts when no entry matches or the entry has no target class; any exception
        // during launch is caught and only logged.
        try {
            val entry = routerMap[getRouterKeyByUrl(url)]
            if (entry != null) {
                val routerIntent = getRouterIntent(url, intent)
                val targetClass = entry.targetClass
                if (targetClass != null) {
                    routerIntent.setClass(context, targetClass)
                    context.startActivity(routerIntent)
                }
            }
        } catch (e: Exception) {
            VSLog.debug("start activity failed " + e.message)
        }
    }

    /**
     * 跳转activity带返回值
     *
     * @param activity    跳转activity
     * @param url         路由url
     * @param intent      需要携带参数
     * @param requestCode 返回值
     */
    fun startActivityForResult(activity: Activity?, url: String?, intent: Intent, requestCode: Int) {
        // This path has no try block, so launch exceptions reach the caller; the application
        // context only serves to resolve the target class.
        if (activity != null) {
            val entry = routerMap[getRouterKeyByUrl(url)]
            if (entry != null) {
                val routerIntent = getRouterIntent(url, intent)
                routerIntent.setClass(activity.applicationContext, entry.targetClass!!)
                activity.startActivityForResult(routerIntent, requestCode)
            }
        }
    }

    /**
     * 跳转activity带返回值(fragment拉起，其他参数基本不变)
     *
     * @param fragment    跳转fragment
     * @param url         路由url
     * @param intent      需要携带参数
     * @param requestCode 返回值
     */
    fun startActivityForResult(fragment: Fragment?, url: String?, intent: Intent, requestCode: Int) {
        // Skipped unless the fragment is attached to a context and the url is non-empty.
        if (fragment != null && fragment.context != null && !url.isNullOrEmpty()) {
            val entry = routerMap[getRouterKeyByUrl(url)]
            if (entry != null) {
                val routerIntent = getRouterIntent(url, intent)
                routerIntent.setClass(fragment.requireContext(), entry.targetClass!!)
                fragment.startActivityForResult(routerIntent, requestCode)
            }
        }
    }

    fun startService(context: Context, url: String?, intent: Intent) {
        if (!url.isNullOrEmpty()) {
            val entry = routerMap[getRouterKeyByUrl(url)]
            if (entry != null) {
                val routerIntent = getRouterIntent(url, intent)
                routerIntent.setClass(context, entry.targetClass!!)
                context.startService(routerIntent)
            }
        }
    }

    /**
     * A supplied routerEntity takes precedence, and its pageUrl replaces the url argument
     * entirely; otherwise a new params object is built from the url and isNeedLogin. A null
     * context falls back to the application context.
     */
    private fun callAction(context: Context?, url: String?, routerEntity: UrlRouterParams?, intent: Intent?, isNeedLogin: Boolean) {
        var routerEntity = routerEntity
        var url = url
        val ctx = context ?: BaseApplication.getAppContext()
        if (routerEntity == null) {
            routerEntity = UrlRouterParams()
            routerEntity.pageUrl = url
            routerEntity.isNeedLogin = isNeedLogin
            url = routerEntity.pageUrl
        } else {
            url = routerEntity.pageUrl
        }
        var pureUrl = getRealUrlWithOutParams(url)
        var value: RouteEntry? = routerMap[pureUrl]
        if (value != null) {
            handleUrlParams(url, routerEntity)
        }
        // 如果没有找到，再次pure
        if (value == null) {
            pureUrl = getRealUrlWithOutParams(url)
            value = routerMap[pureUrl]
            handleUrlParams(url, routerEntity)
        }
        val handler = value?.handler
        if (handler != null) {
            // On a match, the params carry the query-free url and are stored in the Intent, and
            // then the handler runs with that Intent.
            routerEntity.pageUrl = pureUrl
            UrlRouterIntents.putRouterParams(intent, routerEntity)
            handler.callAction(ctx, intent)
            return
        }

        //有参数上传的路由，并且没有注册在路由table,需要找到路由table,走h5路由
        val h5UrlRouterEntry = routerMap["wxkrouter://h5"]
        UrlRouterIntents.putUrl(url, intent)
        h5UrlRouterEntry?.handler?.callAction(ctx, intent)
    }

    fun startRoute(context: Context?, routerEntity: UrlRouterParams?, intent: Intent?, isNeedLogin: Boolean) {
        callAction(context, null, routerEntity, intent, isNeedLogin)
    }

    fun startRoute(context: Context?, routerEntity: UrlRouterParams?) {
        startRoute(context, routerEntity, Intent(), false)
    }

    fun startRoute(context: Context?, routerEntity: UrlRouterParams?, intent: Intent?) {
        startRoute(context, routerEntity, intent, false)
    }

    fun startRoute(context: Context?, url: String?, intent: Intent?, isNeedLogin: Boolean) {
        callAction(context, url, null, intent, isNeedLogin)
    }

    /**
     * Routes an empty url, which matches only an entry registered under the empty string and
     * otherwise goes to the h5 fallback.
     */
    fun startRoute(context: Context?) {
        startRoute(context, "", Intent(), false)
    }

    fun startRoute(context: Context?, url: String?) {
        startRoute(context, url, Intent(), false)
    }

    fun startRoute(context: Context?, url: String?, intent: Intent?) {
        startRoute(context, url, intent, false)
    }

    /**
     * The key is the url minus a single query part, and a null intent is replaced by one built
     * from that query.
     */
    fun callAction(context: Context, url: String?, intent: Intent?, vararg parm: Any): Any? {
        if (!url.isNullOrEmpty()) {
            val entry = routerMap[getRouterKeyByUrl(url)]
            if (entry != null) {
                val path = getRouterIntent(url, intent)
                val callAction = entry.handler
                // Only handlers implementing ExtendedActionHandler receive the extra arguments;
                // other handlers get nothing and the call returns null.
                if (callAction != null && callAction is ExtendedActionHandler) {
                    return callAction.callActionWithArgs(context, path, *parm)
                }
            }
        }
        return null
    }

    /**
     * Returns the handler's result, or null for an empty url, an unknown key or an entry without a
     * handler; unlike startRoute, there is no h5 fallback.
     */
    fun callAction(context: Context, url: String?, intent: Intent?): Any? {
        if (!url.isNullOrEmpty()) {
            val entry = routerMap[getRouterKeyByUrl(url)]
            if (entry != null) {
                val path = getRouterIntent(url, intent)
                val handler = entry.handler
                return handler?.callAction(context, path)
            }
        }
        return null
    }

    /**
     * Drops every registration from this instance, so lookups find nothing until modules register
     * again.
     */
    fun destroy() {
        routerMap.clear()
    }
}
