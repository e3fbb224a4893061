// Stand-in for the Tencent LiteAV VOD player (SDK not served): keeps its settings and play state, decodes and renders nothing.
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    private TXCloudVideoView view;
    private ITXVodPlayListener listener;
    private boolean playing;
    private boolean loop;
    private boolean mute;
    private int renderMode;

    public TXVodPlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public int startVodPlay(String url) {
        playing = url != null;
        return playing ? 0 : -1;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        return 0;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        playing = true;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seek(float seconds) {
    }

    public float getDuration() {
        return 0f;
    }

    public float getCurrentPlaybackTime() {
        return 0f;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean setRequestAudioFocus(boolean request) {
        return true;
    }

    public void setRenderMode(int mode) {
        this.renderMode = mode;
    }
}
