/*
 * Decides whether the Xiaohongshu share channel is offered. Every call registers the SDK first,
 * then requires both successful SDK registration and a true server-side switch with id 3921.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.content.Context
import com.jalsalia.purchase.shareagent.xhs.XhsShareManager
import com.jalsalia.vswxk.base.operationswitch.SwitchManager

/**
 * 小红书分享能力判断工具类
 * 负责判断是否可以分享到小红书
 */
object ShareAiXhsGate {
    
    /**
     * 判断是否可以分享到小红书
     * 
     * @param context 上下文
     * @return true 表示可以分享到小红书
     */
    fun isXhsShareEnabled(context: Context): Boolean {
        // 注册小红书SDK
        XhsShareManager.register(context)

        // 1. 判断小红书 SDK 是否可用
        if (!XhsShareManager.isRegistered()) return false

        //2. 然后再判断服务端开关
        var xhsOn = false
        // Any exception from the switch lookup leaves xhsOn false, so a failed lookup reports the
        // channel as disabled instead of propagating to the caller.
        try {
            xhsOn = SwitchManager.getInstance().getSwitchById("3921");
        } catch (e: Exception) {
        }
        return xhsOn
    }
}
