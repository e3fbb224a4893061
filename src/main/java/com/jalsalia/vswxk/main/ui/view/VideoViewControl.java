package com.jalsalia.vswxk.main.ui.view;

/**
 * A floating video view its host can pause, resume and tear down.
 */
public interface VideoViewControl {

    void pauseVideo();

    void resumeVideo();

    void destroyVideo();
}
