/*
 * Lets a caller show a dialog for choosing album or camera for a SelectImagesAction.
 */
package com.ralvevo.jalsalia.commons.cordova

import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.SelectImagesAction

interface GotoAlbumOrCamera {
    fun showSelectAlbumCameraDialog(selectImagesAction: SelectImagesAction)
}
