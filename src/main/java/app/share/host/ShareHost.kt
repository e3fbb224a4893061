/*
 * Gives share code the current Activity and share listener; either may be null.
 */
package app.share.host

import android.app.Activity

interface ShareHost {
    fun getCurActivity(): Activity?
    fun getIShareListener(): ShareListener?
}
