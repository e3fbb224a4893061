package com.jalsalia.vswxk.timelines.team.share

/**
 * The bizData text of the team activity share that is being opened, kept in memory next to the
 * cache file the route writes for the share page.
 */
object TeamSharePendingText {

    @Volatile
    private var text: String? = null

    fun setPendingText(value: String?) {
        text = value
    }

    fun clear() {
        text = null
    }
}
