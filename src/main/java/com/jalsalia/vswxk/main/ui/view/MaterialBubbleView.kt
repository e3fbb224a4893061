/*
 * Shows a material bubble for a limited time and suppresses it after the host activity closes.
 * initData hides the view when the info is null or not flagged visible. It also hides it when a
 * close time is stored and PastDayChecker says that time is not a past day. Otherwise it shows the
 * bubble, hides it again after durationSeconds, and stores the current time when the activity is
 * destroyed.
 */
package com.jalsalia.vswxk.main.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.utils.PastDayChecker
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.res2.ResourceIds3

/**
 * 素材气泡组件
 * */
class MaterialBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val mRootView = View.inflate(context, ResourceIds3.materialBubbleLayout, this)

    init {
        orientation = HORIZONTAL
    }

    fun initData(bubbleInfo: ShareInfoNewEntity.BubbleInfo?) {
        if (bubbleInfo == null || bubbleInfo.visible != 1) {
            visibility = View.GONE
            return
        }
        val savedTimeStamp =
            KvStore.getCrossProcess().getLong("key_material_bubble_close", 0L)
        if (savedTimeStamp != 0L && !PastDayChecker.isPastDay(savedTimeStamp)) {
            visibility = View.GONE
        } else {
            // If the context is not a BaseCommonActivity, neither the timer nor the observer is
            // set, so the bubble stays visible and no close time is saved.
            val activity = context as? BaseCommonActivity
            val activityLifecycle = activity?.lifecycle
            activityLifecycle?.coroutineScope?.launch {
                // durationSeconds 5 gives a 5000 ms delay; the lifecycle scope cancels this
                // coroutine when the activity is destroyed.
                delay(bubbleInfo.durationSeconds * 1000L)
                visibility = View.GONE
            }
            activityLifecycle?.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    // The time is saved when the activity is destroyed, not when the bubble hides,
                    // so the next day check counts from then.
                    KvStore.getCrossProcess().setLong("key_material_bubble_close", System.currentTimeMillis())
                }
            })
            visibility = View.VISIBLE
        }
    }
}
