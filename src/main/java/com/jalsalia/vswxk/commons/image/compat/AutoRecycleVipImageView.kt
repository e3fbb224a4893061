/*
 * Adds nothing to VipImageView; JvmOverloads generates one-, two- and three-argument constructors,
 * defaulting attributeSet to null and defStyleAttr to 0.
 */
package com.jalsalia.vswxk.commons.image.compat

import android.content.Context
import android.util.AttributeSet

class AutoRecycleVipImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VipImageView(context, attributeSet, defStyleAttr)
