/*
 * Receives share content to send through a text, standard or V2 flow; the content may be null.
 */
package app.share.ui

import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel

/**
 * Receives share actions
 */
interface ShareContentListener {
    fun startShareText(adpShareContentVO: AdpShareContentModel.AdpShareContentVO?)
    fun startShare(adpShareContentVO: AdpShareContentModel.AdpShareContentVO?)
    fun startShareV2(adpShareContentVO: AdpShareContentModel.AdpShareContentVO?)
}
