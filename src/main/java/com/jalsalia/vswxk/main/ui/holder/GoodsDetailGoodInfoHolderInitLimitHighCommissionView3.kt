/*
 * When invoked, this callback posts a new LimitHighCommissionEvent through EventBusUtils and does
 * nothing else.
 */
package com.jalsalia.vswxk.main.ui.holder

import app.gson.EventBusUtils
import app.share.model.LimitHighCommissionEvent

object GoodsDetailGoodInfoHolderInitLimitHighCommissionView3 : () -> Unit {
    override fun invoke() {
        EventBusUtils.post(LimitHighCommissionEvent())
    }
}
