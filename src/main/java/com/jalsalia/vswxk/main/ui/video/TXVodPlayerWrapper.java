package com.jalsalia.vswxk.main.ui.video;

import android.content.Context;
import android.os.Bundle;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * One VOD player with the URL it plays: starts, pauses, resumes, seeks and stops it, and passes the
 * player's events on to the listeners.
 */
public class TXVodPlayerWrapper implements ITXVodPlayListener {

    /** Player event codes (LiteAV). */
    private static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    private static final int PLAY_EVT_PLAY_END = 2006;
    private static final int PLAY_EVT_VOD_PLAY_PREPARED = 2013;

    /** The player's events, as the player reports them. */
    public interface PlayEventListener {
        void onPlayEvent(int event, Bundle param);
    }

    /** Progress, prepared and end of playback. */
    public interface PlaybackEventListener {
        void onPlayProgress(Bundle bundle);

        void onPlayStopped();

        void onPlayPrepared();
    }

    private final TXVodPlayer player;
    private String playUrl;
    private boolean started;
    private PlayEventListener playEventListener;
    private PlaybackEventListener playbackEventListener;

    public TXVodPlayerWrapper(Context context) {
        player = new TXVodPlayer(context);
        player.setVodListener(this);
    }

    public TXVodPlayer getPlayer() {
        return player;
    }

    public void setPlayerView(TXCloudVideoView view) {
        player.setPlayerView(view);
    }

    public void setOnPlayEventChangedListener(PlayEventListener listener) {
        playEventListener = listener;
    }

    public void setPlaybackEventListener(PlaybackEventListener listener) {
        playbackEventListener = listener;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String url) {
        playUrl = url;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /** Starts the URL on first call, resumes afterwards. */
    public void play() {
        if (started) {
            player.resume();
        } else if (playUrl != null) {
            started = player.startVodPlay(playUrl) == 0;
        }
    }

    public void resume() {
        play();
    }

    public void pause() {
        player.pause();
    }

    public void seek(float seconds) {
        player.seek(seconds);
    }

    public void stop() {
        player.stopPlay(true);
        started = false;
    }

    /** Stops the player and forgets the URL. */
    public void reset() {
        stop();
        playUrl = null;
    }

    public void resetPlayer() {
        reset();
    }

    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle param) {
        if (playEventListener != null) {
            playEventListener.onPlayEvent(event, param);
        }
        if (playbackEventListener == null) {
            return;
        }
        if (event == PLAY_EVT_PLAY_PROGRESS) {
            playbackEventListener.onPlayProgress(param);
        } else if (event == PLAY_EVT_VOD_PLAY_PREPARED) {
            playbackEventListener.onPlayPrepared();
        } else if (event == PLAY_EVT_PLAY_END) {
            playbackEventListener.onPlayStopped();
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle status) {
    }
}
