/*
 * Shows or hides an icon looked up in a root view, and plays a preloaded show animation whenever
 * it becomes visible. bindClickListener must run first, since until then icon is null and
 * setVisibility does nothing.
 */
package ui.animation

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.synerel.sdk.base.BaseApplication
import app.res2.AnimRes
import app.res2.ResourceIds2

class AnimatedIconController {
    private var icon: ImageView? = null
    private val showAnimation: Animation = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimRes.iconShow)

    fun bindClickListener(rootView: View, onClick: View.OnClickListener) {
        icon = rootView.findViewById(ResourceIds2.iconView)
        icon?.setOnClickListener(onClick)
    }

    fun setVisibility(visibility: Int) {
        // An unchanged visibility returns early, so the animation does not restart.
        if (icon?.visibility == visibility) {
            return
        }
        if (visibility == View.VISIBLE) {
            icon?.visibility = View.VISIBLE
            icon?.startAnimation(showAnimation)
        } else {
            // Every value other than VISIBLE, including INVISIBLE, becomes GONE.
            icon?.visibility = View.GONE
        }
    }
}
