package com.jalsalia.vswxk.smartmate.callback

import androidx.annotation.Keep

@Keep
interface TaskCallback {

    /**
     * code    错误码
     * msg     描述信息
     * data    执行结果，自由定义
     */
    fun onResult(bizId: String?, code: String?, msg: String?, data: Map<String, Any?>?)

}
