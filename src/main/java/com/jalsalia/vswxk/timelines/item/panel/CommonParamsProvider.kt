/*
 * Declares the shared page parameters and scene type that panels read.
 */
package com.jalsalia.vswxk.timelines.item.panel

interface CommonParamsProvider {

    val commonParams: CommonParams?

    val sceneType: String?
}
