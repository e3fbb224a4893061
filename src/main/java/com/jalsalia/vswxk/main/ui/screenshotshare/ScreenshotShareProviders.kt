/*
 * Bundles three lambdas that supply the activity, goods info and page visibility on demand.
 */
package com.jalsalia.vswxk.main.ui.screenshotshare

import android.app.Activity
import app.evtatro.GoodsShareInfo

class ScreenshotShareProviders(
    val activityProvider: () -> Activity?,
    val goodsInfoProvider: () -> GoodsShareInfo?,
    val isPageVisibleProvider: () -> Boolean,
)
