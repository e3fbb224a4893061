/*
 * Contract for querying playback state and for stopping or pausing playback.
 */
package com.jalsalia.vswxk.main.ui.video;

public interface VideoPlaybackControl {

    public boolean isPlaying();

    public void stopPlay();

    public void pausePlay();
}
