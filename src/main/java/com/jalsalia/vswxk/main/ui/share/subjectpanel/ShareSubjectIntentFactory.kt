/*
 * Builds the share page Intent, choosing the target activity class from SubjectPanelGate each time
 * it is called.
 */
package com.jalsalia.vswxk.main.ui.share.subjectpanel

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.jalsalia.vswxk.main.ui.activity.ShareCouponActivity

/**
 * 按 [SubjectPanelGate] 选择 [ShareSubjectPanelActivity] 或 [ShareCouponActivity]，创建分享页 Intent。
 */
object ShareSubjectIntentFactory {

    @JvmStatic
    fun createShareIntent(context: Context): Intent {
        val targetClass = if (SubjectPanelGate.isSubjectPanelEnabled()) {
            ShareSubjectPanelActivity::class.java
        } else {
            ShareCouponActivity::class.java
        }
        return Intent(context, targetClass).apply {
            // A non-Activity context, such as the application context, has no task to start into,
            // so NEW_TASK is added; Activity callers launch into their own task.
            if (context !is Activity) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
    }
}
