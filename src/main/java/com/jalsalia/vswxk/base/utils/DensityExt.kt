package com.jalsalia.vswxk.base.utils

/** This many dp in pixels, rounded as DensityUtils rounds. */
val Int.dp: Int
    get() = DensityUtils.dp2px(this)
