/*
 * Chooses one of four task view holders from two global flags. isTestMode picks the one-row-two
 * holder family over the plain task family. isNewUserFlag then picks the V2 variant within that
 * family.
 */
package factory

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.jalsalia.vswxk.main.ui.holder.AbsMixStreamViewHolder
import com.jalsalia.vswxk.main.ui.holder.MixStreamTask1Row2ViewHolder
import com.jalsalia.vswxk.main.ui.holder.MixStreamTask1Row2ViewHolderV2
import com.jalsalia.vswxk.main.ui.holder.MixStreamTaskViewHolder
import com.jalsalia.vswxk.main.ui.holder.MixStreamTaskViewHolderV2
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig

object TaskViewHolderFactory {

    fun createTaskViewHolder(
        context: Context,
        parent: ViewGroup,
        inflater: LayoutInflater
    ): AbsMixStreamViewHolder<*> {
        // Both flags are read on every call. Holders that were already built are not replaced when
        // the flags change.
        return if (AppGlobalConfig.isTestMode) {
            if (AppGlobalConfig.isNewUserFlag) {
                MixStreamTask1Row2ViewHolderV2(context, parent, inflater)
            } else {
                MixStreamTask1Row2ViewHolder(context, parent, inflater)
            }
        } else {
            if (AppGlobalConfig.isNewUserFlag) {
                MixStreamTaskViewHolderV2(context, parent, inflater)
            } else {
                MixStreamTaskViewHolder(context, parent, inflater)
            }
        }
    }
}
