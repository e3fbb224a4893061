/*
 * Callbacks a player view raises when playback becomes ready, stops, buffers or resumes.
 */
package com.jalsalia.vswxk.main.ui.video

import android.os.Bundle

interface VideoPlayStatusListener {
    fun onPlayReady(bundle: Bundle?)
    fun onPlayStopped()
    fun onPlayBuffering()
    fun onPlayResumed()
}
