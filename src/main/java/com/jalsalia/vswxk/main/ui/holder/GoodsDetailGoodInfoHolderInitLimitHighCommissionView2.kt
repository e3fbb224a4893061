/*
 * A no-argument callback that, when invoked, posts a fresh LimitHighCommissionEvent through
 * EventBusUtils.
 */
package com.jalsalia.vswxk.main.ui.holder

import app.gson.EventBusUtils
import app.share.model.LimitHighCommissionEvent

object GoodsDetailGoodInfoHolderInitLimitHighCommissionView2 : () -> Unit {
    override fun invoke() {
        EventBusUtils.post(LimitHighCommissionEvent())
    }
}
