/*
 * Appends one URL-encoded query parameter to a URL, using & after an existing ? and ? otherwise.
 */
package com.jalsalia.vswxk.utils

import java.net.URLEncoder

object UrlUtils {
    // 拼接参数
    fun appendParam(url: String?,paramKey: String,value: Any?): String {
        var targetUrl = url ?: ""
        val targetValue = value ?: return targetUrl
        val param = "$paramKey=${URLEncoder.encode(targetValue.toString(),"UTF-8")}"
        if (targetUrl.contains("?")) {
            targetUrl = "$targetUrl&$param"
        } else {
            // A blank URL without ? comes back unchanged, with no parameter added; "a?b=1" with
            // key k and value "x y" gives "a?b=1&k=x+y".
            if(targetUrl.isNotBlank()) {
                targetUrl = "$targetUrl?$param"
            }
        }
        return targetUrl
    }
}
