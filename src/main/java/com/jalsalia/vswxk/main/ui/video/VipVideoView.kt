/*
 * Wraps one of two player views, chosen once at construction, and forwards each playback call to
 * it. The choice depends on the "tencentPlayer" module flag and PlayerConfig.txPlayerAvailable,
 * and is logged as video_type 1 or 2. A VideoLoadingView from the inflated layout shows the cover
 * or the spinner. startPlay records the video info that pause, resume and stop reuse, and hooks
 * the internal listener that updates the loading view before relaying events to
 * videoPlayStatusChangeListener.
 */
package com.jalsalia.vswxk.main.ui.video

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.pelnoren.DynamicResManager
import res.ViewIds
import res.LayoutIds
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.AppLog
import com.jalsalia.vswxk.main.cp.CpTracker
import com.jalsalia.vswxk.main.model.requestandresponse.ProductMediaDataModel
import player.PlayerConfig

class VipVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), VideoPlaybackControl {

    private var mVideoInfo: ProductMediaDataModel.VideoInfo? = null
    /**
     * Set before init runs and never changed, so every method takes the same branch for the life
     * of this view.
     */
    private val isUseTxVideoPlay = DynamicResManager.getInstance().getOrCreateModuleState("tencentPlayer").isEnabled() && PlayerConfig.txPlayerAvailable
    /**
     * Init creates only one of these two players; the other stays null.
     */
    private var txVideoView: TXVideoView? = null
    private var mediaVideoView: MediaVideoView? = null
    /**
     * Outside observer; it receives each event after the loading view has been updated.
     */
    var videoPlayStatusChangeListener: VideoPlayStatusListener? = null
    @Suppress("JoinDeclarationAndAssignment")
    private var loadingView: VideoLoadingView?

    init {
        // Inflates into this frame; both ids looked up below must come from that layout.
        View.inflate(context, LayoutIds.vipVideoView, this)
        loadingView = findViewById(ViewIds.videoLoadingView)
        val videoContainer = findViewById<FrameLayout>(ViewIds.videoContainer)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        val cpParams = JsonObject()
        if (isUseTxVideoPlay && PlayerConfig.txPlayerAvailable) {
            cpParams.addProperty("video_type", "1")
            AppLog.debug(VipVideoView::class.java,"use TXVideoView")
            txVideoView = TXVideoView(context, attrs)
            videoContainer.addView(txVideoView, params)
        } else {
            cpParams.addProperty("video_type", "2")
            AppLog.debug(VipVideoView::class.java,"use MediaVideoView")
            // Unlike TXVideoView, this player is built without the XML attributes.
            mediaVideoView = MediaVideoView(context, null)
            videoContainer.addView(mediaVideoView, params)
        }
        // Sends one event per constructed view, recording which player was chosen.
        CpTracker.logEventWithParams("active_weixiangke_video_switch", cpParams)
    }

    /**
     * Installed on the active player by startPlay, so it only takes effect from then on.
     */
    private val myPlayStatusChangeListener = object : VideoPlayStatusListener {
        override fun onPlayReady(bundle: Bundle?) {
            loadingView?.hideLoading()
            videoPlayStatusChangeListener?.onPlayReady(bundle)
        }

        override fun onPlayStopped() {
            // Shows the cover without a URL, keeping the image that is already loaded.
            loadingView?.showVideoCover()
            videoPlayStatusChangeListener?.onPlayStopped()
        }

        // Buffering leaves the loading view as it is.
        override fun onPlayBuffering() {
            videoPlayStatusChangeListener?.onPlayBuffering()
        }

        override fun onPlayResumed() {
            loadingView?.hideLoading()
            videoPlayStatusChangeListener?.onPlayResumed()
        }
    }

    /**
     * Returns 0 when the active player is null.
     */
    fun currentTime(): Int {
        return if (isUseTxVideoPlay) txVideoView?.currentTime() ?: 0
        else mediaVideoView?.currentTime() ?: 0
    }

    fun getDuration(): Int {
        return if (isUseTxVideoPlay) txVideoView?.getDuration() ?: 0
        else mediaVideoView?.getDuration() ?: 0
    }

    /**
     * True only when the MediaVideoView player is in use.
     */
    val isMediaPlayer: Boolean
        get() = if (isUseTxVideoPlay) false else mediaVideoView != null

    override fun isPlaying(): Boolean {
        return if (isUseTxVideoPlay) txVideoView?.isPlaying() ?: false
        else mediaVideoView?.isPlaying() ?: false
    }

    override fun pausePlay() {
        if (isUseTxVideoPlay) txVideoView?.pausePlay()
        else {
            // Only the MediaVideoView player updates the loading view here; before startPlay,
            // mVideoInfo is null and only visibility changes.
            loadingView?.showVideoCover(mVideoInfo?.image)
            mediaVideoView?.pausePlay()
        }
    }

    fun resumePlay() {
        if (isUseTxVideoPlay) txVideoView?.resumePlay()
        else {
            // The spinner stays until the player reports ready or resumed, which hides the loading
            // view.
            loadingView?.showLoading(mVideoInfo?.image)
            mediaVideoView?.resumePlay()
        }
    }

    fun seekVideo(progress: Int) {
        if (isUseTxVideoPlay) txVideoView?.seekVideo(progress)
        else mediaVideoView?.seekVideo(progress)
    }

    fun setLoop(isLoop: Boolean) {
        if (isUseTxVideoPlay) txVideoView?.setLoop(isLoop)
        else mediaVideoView?.setLoop(isLoop)
    }

    fun setMute(isMute: Boolean) {
        if (isUseTxVideoPlay) txVideoView?.setMute(isMute)
        else mediaVideoView?.setMute(isMute)
    }

    fun setResizeMode(isFill: Boolean) {
        if (isUseTxVideoPlay) txVideoView?.setResizeMode(isFill)
        else mediaVideoView?.setResizeMode(isFill)
    }

    /**
     * If playNow is true the spinner is shown over the cover; otherwise only the cover. The
     * listener is set before playback starts, so the first callbacks reach the loading view.
     */
    fun startPlay(videoInfo: ProductMediaDataModel.VideoInfo, playNow: Boolean) {
        mVideoInfo = videoInfo
        if (playNow) loadingView?.showLoading(videoInfo.image)
        else loadingView?.showVideoCover(videoInfo.image)
        if (isUseTxVideoPlay) {
            txVideoView?.videoPlayStatusChangeListener = myPlayStatusChangeListener
            txVideoView?.startPlay(videoInfo, playNow)
        } else {
            mediaVideoView?.videoPlayStatusChangeListener = myPlayStatusChangeListener
            mediaVideoView?.startPlay(videoInfo, playNow)
        }
    }

    /**
     * As with pause, the cover is restored only when the MediaVideoView player is in use.
     */
    override fun stopPlay() {
        if (isUseTxVideoPlay) txVideoView?.stopPlay()
        else {
            loadingView?.showVideoCover(mVideoInfo?.image)
            mediaVideoView?.stopPlay()
        }
    }
}
