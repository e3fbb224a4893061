/*
 * Plays a video info's url in a TXCloudVideoView that fills this frame, driven by a
 * TXVodPlayerWrapper built in init with that view as its render target. The wrapper's progress,
 * stop and prepared events are forwarded to the listener as onPlayReady, onPlayStopped and
 * onPlayResumed. startPlay stores the wrapper on the video info. It plays only when playNow is
 * true and the wrapper is not already playing, and it sets the url only when the wrapper has none.
 * Mute, loop and render mode go straight to the wrapper's player, and stopPlay stops the wrapper
 * and destroys the render view.
 */
package com.jalsalia.vswxk.main.ui.video

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tencent.rtmp.ui.TXCloudVideoView
import com.synerel.sdk.base.utils.AppLog
import com.jalsalia.vswxk.main.model.requestandresponse.ProductMediaDataModel
import com.jalsalia.vswxk.main.ui.adapt.GoodsDetailBannerImageAdapter

class TXVideoView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs), VideoPlaybackControl {

    var videoInfo: ProductMediaDataModel.VideoInfo? = null
    var videoPlayStatusChangeListener: VideoPlayStatusListener? = null

    private var txVodPlayerWrapper: TXVodPlayerWrapper? = null
    private var videoPlayView: TXCloudVideoView? = null


    init {
        if (videoPlayView == null) {
            videoPlayView = TXCloudVideoView(context, attrs)
        }
        if (childCount != 0) {
            this.removeAllViews()
        }
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        this.addView(videoPlayView, params)
        // Falls back to a new wrapper when videoInfo supplies none.
        if (txVodPlayerWrapper == null) {
            txVodPlayerWrapper =videoInfo?.txVodPlayerWrapper
                    ?: TXVodPlayerWrapper(context)
        }
        // Binds the wrapper to the child view so that its output renders there.
        txVodPlayerWrapper?.setPlayerView(videoPlayView)
        txVodPlayerWrapper?.setPlaybackEventListener(object : TXVodPlayerWrapper.PlaybackEventListener {
            override fun onPlayProgress(bundle: Bundle) {
                videoPlayStatusChangeListener?.onPlayReady(bundle)
            }

            override fun onPlayStopped() {
                videoPlayStatusChangeListener?.onPlayStopped()
            }

            override fun onPlayPrepared() {
                videoPlayStatusChangeListener?.onPlayResumed()
            }

        })
        videoPlayView?.requestLayout()
    }

    fun currentTime(): Int {
        return 0
    }

    /**
     * The player's value is converted with toInt, so any fraction is truncated; it is 0 when the
     * wrapper or player is null.
     */
    fun getDuration(): Int {
        val duration = txVodPlayerWrapper?.getPlayer()?.getDuration()
        return duration?.toInt() ?: 0
    }

    override fun isPlaying(): Boolean {
        if (txVodPlayerWrapper != null) {
            return txVodPlayerWrapper!!.isPlaying()
        }
        return false
    }

    /**
     * Pauses the wrapper and the render view, and reports buffering rather than a separate paused
     * state.
     */
    override fun pausePlay() {
        if (txVodPlayerWrapper != null) {
            txVodPlayerWrapper!!.pause()
            videoPlayStatusChangeListener?.onPlayBuffering()
        }
        videoPlayView?.onPause()
    }

    /**
     * Acts only when not already playing. An empty play URL means the wrapper is reset and given
     * the stored url before play; otherwise it plays what it already holds.
     */
    fun resumePlay() {
        if (txVodPlayerWrapper != null && !txVodPlayerWrapper!!.isPlaying()) {
            if (TextUtils.isEmpty(txVodPlayerWrapper!!.getPlayUrl())) {
                txVodPlayerWrapper!!.resetPlayer()
                txVodPlayerWrapper!!.setPlayUrl(videoInfo?.url)
                txVodPlayerWrapper!!.play()
            } else {
                txVodPlayerWrapper!!.play()
            }
            videoInfo?.hasPlayed=true
        }
    }

    fun seekVideo(progress: Int) {
        if (txVodPlayerWrapper != null) {
            // Milliseconds become seconds for the wrapper, so 2500 seeks to 2.5.
            txVodPlayerWrapper!!.seek(progress.toFloat() / 1000)
        }
    }

    fun setLoop(isLoop: Boolean) {
        txVodPlayerWrapper?.getPlayer()?.setLoop(isLoop)
    }

    fun setMute(isMute: Boolean) {
        txVodPlayerWrapper?.getPlayer()?.setMute(isMute)
        // A muted player does not request audio focus.
        txVodPlayerWrapper?.getPlayer()?.setRequestAudioFocus(!isMute)
    }

    fun setResizeMode(isFill: Boolean) {
        if (txVodPlayerWrapper != null) {
            if (txVodPlayerWrapper!!.getPlayer() != null) {
                txVodPlayerWrapper!!.getPlayer()!!.setRenderMode(if (isFill) 0 else 1)
            }
        }
    }

    fun startPlay(videoInfo: ProductMediaDataModel.VideoInfo, playNow: Boolean) {
        this.videoInfo=videoInfo
        // Shares this view's wrapper with anyone holding the same video info.
        this.videoInfo?.txVodPlayerWrapper = txVodPlayerWrapper
        if (!TextUtils.isEmpty(videoInfo?.url)) {
            try {
                //执行播放
                txVodPlayerWrapper?.apply {
                    if (isPlaying()) {
                        // return@apply leaves only the apply block, so a playing wrapper is left
                        // untouched.
                        return@apply
                    }
                    if (TextUtils.isEmpty(getPlayUrl())) {
                        // With playNow false nothing is set up and the URL stays unset until a
                        // later call.
                        if (playNow) {
                            resetPlayer()
                            setPlayUrl(videoInfo?.url)
                            play()
                            videoInfo?.hasPlayed=true
                        }
                    } else {
                        if (playNow) {
                            play()
                            videoInfo?.hasPlayed=true
                        }
                    }
                }
            } catch (e: Throwable) {
                // Any Throwable is logged with its message only and is not rethrown.
                AppLog.error(GoodsDetailBannerImageAdapter::class.java, e.message)
            }
        }
    }

    override fun stopPlay() {
        if (txVodPlayerWrapper != null) {
            txVodPlayerWrapper!!.stop()
            videoPlayStatusChangeListener?.onPlayStopped()
        }
        // The render view is destroyed even when there is no wrapper.
        videoPlayView?.onDestroy()
    }

}
