/*
 * Builds the goods share intent, choosing the AI panel activity when AiCopyGate reports it enabled
 * and the plain share activity otherwise.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsActivity
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsAiPanelActivity

object ShareAiIntents {
    @JvmStatic
    fun createIntent(context: Context): Intent {
        val cls = if (AiCopyGate.isAiCopyEnabled()) {
            ShareGoodsAiPanelActivity::class.java
        } else {
            ShareGoodsActivity::class.java
        }
        return Intent(context, cls).apply {
            // Android needs the new-task flag when an activity is started from a context that is
            // not an Activity.
            if (context !is Activity) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
    }
}
