/*
 * Starts an activity from a given intent and context, and can put a login check in front of the
 * launch. If a login is required and no session is remembered, a BaseCommonActivity context is
 * asked to request login. The callback passed with that request starts the intent from the
 * application context, with the same options bundle.
 */
package com.jalsalia.vswxk.main.controller

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.res3.SessionUtils
import com.synerel.sdk.base.BaseApplication
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class JumpIntentControllerKotlinImpl {
    companion object {
        /**
         * @description:跳转
         * @param intent 跳转intent
         * @param context 页面上下文
         * @param isNeedLogin 是否需要跳转前check登录信息
         */
        @JvmStatic
        @JvmOverloads
        fun pageJumpActor(
            intent: Intent?,
            context: Context?,
            isNeedLogin: Boolean? = false,
            bundle: Bundle? = null
        ) {
            // A null intent or a null context makes the call do nothing.
            intent?.let { localIntent ->
                    context?.let { localContext ->
                            if ("0" == localIntent.getStringExtra("isNeedLogin") || isNeedLogin == false) {
                                localContext.startActivity(localIntent, bundle)
                            } else {
                                // A remembered session launches at once, just as the no-login path
                                // does.
                                if (SessionUtils.isRemembered()) {
                                    localContext.startActivity(localIntent, bundle)
                                } else {
                                    // Any other context type gets neither a launch nor a login
                                    // prompt when no session is remembered.
                                    if (localContext is BaseCommonActivity) {
                                        localContext.requestLoginForCallback(
                                            {
                                                // NEW_TASK is needed because the launch comes from
                                                // the application context, not from an activity.
                                                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                BaseApplication.getAppContext().startActivity(localIntent, bundle)
                                            },
                                            true
                                        )
                                    }
                                }
                            }
                    }
            }

        }
    }
}
