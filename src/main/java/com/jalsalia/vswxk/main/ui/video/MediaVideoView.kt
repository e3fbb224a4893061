/*
 * Plays a video info's url through a LocalVideoView that fills this frame, and keeps the
 * MediaPlayer handed over when that view is prepared. Position, duration, playing state and
 * seeking all read that player, so they return 0 or false, or do nothing, until startPlay has been
 * called and the prepared callback has run. On prepare, startPlay reports resumed, applies resize,
 * mute and loop, and starts a progress loop. That loop is a Handler that reposts message 1 every
 * 500 ms and sends the position and duration in a Bundle to onPlayReady, until stopPlay clears its
 * messages. pausePlay saves the position and resumePlay seeks back to it.
 */
package com.jalsalia.vswxk.main.ui.video

import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.widget.FrameLayout
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.base.utils.TaskUtils
import com.jalsalia.vswxk.main.model.requestandresponse.ProductMediaDataModel

class MediaVideoView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs), VideoPlaybackControl {

    private var videoInfo: ProductMediaDataModel.VideoInfo? = null
    var videoPlayStatusChangeListener: VideoPlayStatusListener? = null
    /**
     * Set by pausePlay from the player, which can be null before prepare; resumePlay uses 0 when
     * it is null.
     */
    private var currentPosition: Int? = 0
    /**
     * These three are read only inside startPlay's prepared callback, so a change takes effect at
     * the next preparation.
     */
    private var resizeModeIsFill = true
    private var loop = false
    private var mute = false
    private val progressHandler: Handler
    private var videoPlayView: LocalVideoView? = null
    private var mediaPlayer: MediaPlayer? = null
    init {
        // Needs a Looper on the constructing thread, since the !! throws otherwise; messages are
        // handled on that same thread.
        progressHandler = object : Handler(Looper.myLooper()!!) {
            override fun handleMessage(msg: Message) {
                try {
                    // With no player the message is not reposted, so the loop ends until
                    // updateProgressState sends a new one.
                    if (mediaPlayer != null) {
                        val nowPos:Int = mediaPlayer?.currentPosition ?: 0
                        val duration = mediaPlayer?.duration ?: 0
                        val bundle=Bundle()
                        bundle.putInt("EVT_PLAY_PROGRESS",nowPos)
                        bundle.putInt("EVT_PLAY_DURATION",duration)
                        videoPlayStatusChangeListener?.onPlayReady(bundle)
                        //每500ms更新一次进度
                        sendEmptyMessageDelayed(1, 500);
                    }
                } catch (e: Exception) {
                    AppLog.errorWithThrowable(MediaVideoView::class.java, e)
                }
                super.handleMessage(msg)
            }
        }
        if (videoPlayView == null) {
            videoPlayView = LocalVideoView(context, attrs)
        }
        if (childCount > 0) {
            removeAllViews()
        }
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        this.addView(videoPlayView, params)
        mediaPlayer = videoInfo?.mediaPlayer
        // Completion is reported to the listener as a stop.
        videoPlayView!!.setOnCompletionListener {
            videoPlayStatusChangeListener?.onPlayStopped()
        }
    }

    private fun calculateView(videoWidth: Int, videoHeight: Int) {
        // Guards the division by videoWidth below.
        if (videoWidth == 0) return
        val screenWidth: Int = AndroidUtils.getScreenWidth()
        // 按比例计算这个布局的高度
        val height: Int = screenWidth * videoHeight / videoWidth
        videoPlayView?.setMeasure(screenWidth,height)
        videoPlayView?.requestLayout()
    }

    private fun updateProgressState() {
        // One message starts the self-reposting loop in progressHandler.
        progressHandler.sendEmptyMessage(1)
    }

    /**
     * Milliseconds from the MediaPlayer; 0 before prepare or if the player throws.
     */
    fun currentTime(): Int {
        return try {
            mediaPlayer?.currentPosition ?: 0
        } catch (e: Exception) {
            AppLog.errorWithThrowable(MediaVideoView::class.java, e)
            0
        }
    }

    fun getDuration(): Int {
        return try {
            mediaPlayer?.duration ?: 0
        } catch (e: Exception) {
            AppLog.errorWithThrowable(MediaVideoView::class.java, e)
            0
        }
    }

    override fun isPlaying(): Boolean {
        return try {
            mediaPlayer?.isPlaying ?: false
        } catch (e: Exception) {
            AppLog.errorWithThrowable(MediaVideoView::class.java, e)
            false
        }
    }

    override fun pausePlay() {
        try {
            // Saved before pausing so that resumePlay can seek back to this point.
            currentPosition = mediaPlayer?.currentPosition
            videoPlayView?.pause()
            videoPlayStatusChangeListener?.onPlayBuffering()
        } catch (e: Exception) {
            AppLog.errorWithThrowable(MediaVideoView::class.java, e)
        }
    }

    /**
     * When not playing, it seeks to the saved position and starts. Otherwise it calls startPlay
     * again with the stored videoInfo, and startPlay does nothing if that is still null.
     */
    fun resumePlay() {
        try {
            videoPlayView?.apply {
                if (!isPlaying) {
                    seekTo(this@MediaVideoView.currentPosition ?: 0)
                    start()
                } else {
                    startPlay(videoInfo, true)
                }
            }
        } catch (e: Exception) {
            AppLog.errorWithThrowable(MediaVideoView::class.java, e)
        }
    }

    fun seekVideo(progress: Int) {
        try {
            // The value is in milliseconds, as MediaPlayer.seekTo takes; nothing happens before
            // prepare.
            mediaPlayer?.seekTo(progress)
        } catch (e: Exception) {
            AppLog.errorWithThrowable(MediaVideoView::class.java, e)
        }
    }

    fun setLoop(isLoop: Boolean) {
        loop = isLoop
    }

    fun setMute(isMute: Boolean) {
        mute = isMute
    }

    fun setResizeMode(isFill: Boolean) {
        resizeModeIsFill = isFill
    }

    fun startPlay(videoInfo: ProductMediaDataModel.VideoInfo?, playNow: Boolean) {
        if (videoPlayView != null && videoInfo != null) {
            this.videoInfo = videoInfo
            try {
                videoPlayView!!.setVideoPath(videoInfo.url)
                videoPlayView!!.start()
            } catch (e: Exception) {
                AppLog.errorWithThrowable(MediaVideoView::class.java, e)
            }

            // Set after the start attempt, even if that attempt threw.
            videoInfo.hasPlayed = true
            videoPlayView?.setOnPreparedListener() { mp: MediaPlayer ->
                mediaPlayer = mp
                // Stored on the video info so that any code holding the same VideoInfo can reach
                // this player.
                videoInfo.mediaPlayer = mediaPlayer
                videoPlayStatusChangeListener?.onPlayResumed()
                updateProgressState()
                if (!resizeModeIsFill) {
                    calculateView(mediaPlayer?.videoWidth ?: 0, mediaPlayer?.videoHeight ?: 0)
                }
                try {
                    if (mute) {
                        // Left and right volume are both 0 when muted and both 1.0 otherwise.
                        mediaPlayer?.setVolume(0.0f, 0.0f)
                    } else {
                        mediaPlayer?.setVolume(1.0f, 1.0f)
                    }
                    mediaPlayer?.setLooping(loop)
                } catch (e: Exception) {
                    AppLog.errorWithThrowable(MediaVideoView::class.java, e)
                }
            }
        }
    }

    override fun stopPlay() {
        try {
            // Pending progress messages are cleared first, so no onPlayReady follows the stop
            // report.
            progressHandler.removeCallbacksAndMessages(null)
            videoPlayStatusChangeListener?.onPlayStopped()
            // stopPlayback goes through TaskUtils, and runCatching swallows any failure it throws.
            TaskUtils.execTaskWithDefaults(Runnable {
                kotlin.runCatching {
                    videoPlayView?.stopPlayback()
                }
            })
        } catch (e: Exception) {
            AppLog.errorWithThrowable(MediaVideoView::class.java, e)
        }
    }


}
