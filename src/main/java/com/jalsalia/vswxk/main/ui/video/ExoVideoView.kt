/*
 * Plays a product video in a FrameLayout, using a Media3 ExoPlayer shown through a PlayerView, and
 * replaces that player with a MediaVideoView when ExoPlayer reports an error. After the swap, the
 * control methods try mediaVideoView first and use exoPlayer only when it is null. Player.Listener
 * callbacks drive status reports to videoPlayStatusChangeListener. They also start or stop a
 * Handler loop that sends position and duration in whole seconds every 500 ms. startPlay must run
 * before resumePlay can restart an ended video, because resumePlay replays the stored videoInfo.
 */
package com.jalsalia.vswxk.main.ui.video

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.PlaybackException
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.synerel.sdk.base.utils.LogUtils
import com.jalsalia.vswxk.main.model.requestandresponse.ProductMediaDataModel
import com.jalsalia.vswxk.main.ui.adapt.GoodsDetailBannerImageAdapter

class ExoVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null)  : FrameLayout(context, attrs), VideoPlaybackControl,
    Player.Listener {
    /**
     * Set only when startPlay actually starts playback; while it is empty, resumePlay calls
     * prepare before play.
     */
    private var playUrl:String? = null

    /**
     * The item last passed to startPlay; startPlay writes this view's player into it, and
     * useMediaPlayer and resumePlay replay it.
     */
    private var videoInfo: ProductMediaDataModel.VideoInfo? = null

    /**
     * Non-null once useMediaPlayer has switched playback, which is what isMediaPlayer reports.
     */
    private var mediaVideoView: MediaVideoView? = null

    private var videoPlayView: PlayerView? = null

    private var exoPlayer: ExoPlayer? = null

    /**
     * Bound to the looper of the constructing thread; Looper.myLooper()!! throws if that thread
     * has no looper.
     */
    private val progressHandler: Handler

    /**
     * Kept here so a later switch to MediaVideoView keeps the same fill or fit choice.
     */
    private var isRenderFill:Boolean = false

    var videoPlayStatusChangeListener: VideoPlayStatusListener? = null

    init {
        // Each message re-posts itself after 500 ms while the player is playing and READY, and the
        // chain ends once that fails. For example, 12,750 ms of 60,000 ms sends progress 12 and
        // duration 60 by integer division.
        progressHandler = object : Handler(Looper.myLooper()!!) {
            override fun handleMessage(msg: Message) {
                exoPlayer?.takeIf { it.isPlaying && Player.STATE_READY==it.playbackState }?.let {
                    val progress= it.currentPosition
                    val duration= it.duration
                    val bundle = Bundle()
                    bundle.putInt("EVT_PLAY_PROGRESS",(progress/1000L).toInt())
                    bundle.putInt("EVT_PLAY_DURATION",(duration/1000L).toInt())
                    videoPlayStatusChangeListener?.onPlayReady(bundle)
                    sendEmptyMessageDelayed(1, 500L)
                }
                super.handleMessage(msg)
            }
        }
        if (videoPlayView == null) {
            videoPlayView = PlayerView(context, attrs)
        }
        // Leaves the PlayerView as the only child, filling this layout.
        if (childCount > 0) {
            removeAllViews()
        }
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(videoPlayView, params)

        if (exoPlayer==null){
            exoPlayer = videoInfo?.exoPlayer
            if (exoPlayer==null){
                // Allows redirects between http and https, falls back to another decoder if one
                // fails to initialise, and prefers extension renderers over platform ones.
                val defaultHttpDataSourceFactory = DefaultHttpDataSource.Factory()
                val httpDataSourceFactory =
                    defaultHttpDataSourceFactory.setAllowCrossProtocolRedirects(true)
                val mediaSourceFactory =
                    DefaultMediaSourceFactory(DefaultDataSource.Factory(context, httpDataSourceFactory))
                exoPlayer = ExoPlayer.Builder(context)
                    .setRenderersFactory(DefaultRenderersFactory(context)
                        .setEnableDecoderFallback(true)
                        .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER))
                    .setMediaSourceFactory(mediaSourceFactory)
                    .build()
            }
        }

        // The built-in controller is hidden, the buffering indicator always shows, and registering
        // this listener is what makes the callbacks below fire.
        videoPlayView?.setUseController(false)
        videoPlayView?.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS)
        videoPlayView?.player = exoPlayer
        exoPlayer?.addListener(this)
    }

    /**
     * Clears pending ticks before sending a new one so only one 500 ms chain runs; when not
     * playing and ready, it just stops the chain.
     */
    private fun updateProgressState() {
        exoPlayer?.takeIf { it.isPlaying && Player.STATE_READY==it.playbackState }?.let {
            progressHandler.removeCallbacksAndMessages(null)
            progressHandler.sendEmptyMessage(1)
        }?:also {
            progressHandler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Loop and mute are read from the ExoPlayer before it is released, since they are stored only
     * there. The listener is removed before stop so that stop's state change does not reach this
     * view.
     */
    private fun useMediaPlayer(){
        removeAllViews()
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        mediaVideoView = MediaVideoView(context, null)
        mediaVideoView?.videoPlayStatusChangeListener = videoPlayStatusChangeListener
        mediaVideoView?.setResizeMode(this.isRenderFill)
        mediaVideoView?.setLoop(exoPlayer?.repeatMode==Player.REPEAT_MODE_ALL)
        mediaVideoView?.setMute(exoPlayer?.volume==0f)
        exoPlayer?.run {
            removeListener(this@ExoVideoView)
            stop()
            release()
        }
        progressHandler.removeCallbacksAndMessages(null)
        mediaVideoView?.startPlay(videoInfo,true)
        addView(mediaVideoView, params)
    }

    /**
     * Play and pause toggles start or stop the progress ticks.
     */
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        updateProgressState()
    }

    override fun onPlaybackStateChanged(@Player.State playbackState: Int) {
        // READY reports the position once and signals resume even if playWhenReady is false; ENDED
        // reports a stop.
        if (Player.STATE_READY==playbackState) {
            exoPlayer!!.run {
                val progress= this.currentPosition
                val duration= this.duration
                val bundle = Bundle()
                bundle.putInt("EVT_PLAY_PROGRESS",(progress/1000L).toInt())
                bundle.putInt("EVT_PLAY_DURATION",(duration/1000L).toInt())
                videoPlayStatusChangeListener?.onPlayReady(bundle)
                videoPlayStatusChangeListener?.onPlayResumed()
            }
        }else if (Player.STATE_ENDED==playbackState) {
            videoPlayStatusChangeListener?.onPlayStopped()
        }
        updateProgressState()
    }

    override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)
        // fall back to the MediaPlayer based view
        this.useMediaPlayer()
    }

    /**
     * On the ExoPlayer path a pause is reported to the listener as onPlayBuffering, and the
     * PlayerView gets onPause.
     */
    override fun pausePlay() {
        mediaVideoView?.pausePlay()?: let {
            exoPlayer?.let {
                it.pause()
                videoPlayStatusChangeListener?.onPlayBuffering()
            }
            videoPlayView?.onPause()
        }
    }

    override fun isPlaying(): Boolean {
        return mediaVideoView?.isPlaying()?:exoPlayer?.isPlaying?:false
    }

    fun setResizeMode(isRenderFill:Boolean) {
        this.isRenderFill = isRenderFill
        mediaVideoView?.setResizeMode(this.isRenderFill)?:let {
            videoPlayView?.resizeMode = if (this.isRenderFill) AspectRatioFrameLayout.RESIZE_MODE_ZOOM else AspectRatioFrameLayout.RESIZE_MODE_FIT
        }
    }

    /**
     * Returns early when the URL is empty or the player is already playing, so a second call
     * during playback keeps the current item. With play false the item is only prepared, and
     * hasPlayed and playUrl stay unchanged. Exceptions are logged, not thrown.
     */
    fun startPlay(videoInfo: ProductMediaDataModel.VideoInfo, play: Boolean){
        mediaVideoView?.startPlay(videoInfo,true)?:run{
            this.videoInfo = videoInfo
            videoInfo.exoPlayer = exoPlayer
            if (TextUtils.isEmpty(videoInfo.url))
                return
            exoPlayer?.run {
                try{
                    if (isPlaying){
                        return
                    }
                    if (TextUtils.isEmpty(videoInfo.url)){
                        return
                    }
                    setMediaItem(MediaItem.fromUri(videoInfo.url!!))
                    prepare()
                    if (play) {
                        this.play()
                        videoInfo.hasPlayed = true
                        playUrl = videoInfo.url
                    }
                }catch (e:Throwable){
                    LogUtils.error(GoodsDetailBannerImageAdapter::class.java,e.message)
                }
            }
        }
    }

    /**
     * Stops and releases the player, cancels the progress ticks and reports onPlayStopped.
     */
    override fun stopPlay() {
        mediaVideoView?.stopPlay()?:run{
            exoPlayer?.run {
                stop()
                release()
                removeListener(this@ExoVideoView)
                progressHandler.removeCallbacksAndMessages(null)
                videoPlayStatusChangeListener?.onPlayStopped()
            }
        }
    }

    /**
     * The ExoPlayer path returns milliseconds narrowed to Int, or 0 without a player.
     */
    fun currentTime():Int{
        var currentTime = 0
        mediaVideoView?.let {
            currentTime = it.currentTime()
        }?: run {
            currentTime = (exoPlayer?.currentPosition?:0L).toInt()
        }
        return currentTime
    }

    /**
     * The ExoPlayer path returns the player's duration in milliseconds narrowed to Int.
     */
    fun getDuration():Int{
        var duration = 0
        mediaVideoView?.let {
            duration = it.getDuration()
        }?: run {
            duration = (exoPlayer?.duration?:0L).toInt()
        }
        return duration
    }

    fun isMediaPlayer():Boolean{
        return mediaVideoView != null
    }

    /**
     * At ENDED it restarts through startPlay with the stored videoInfo, which throws if startPlay
     * was never called. Otherwise it prepares first only when no earlier startPlay began playback.
     */
    fun resumePlay(){
        mediaVideoView?.resumePlay()?: run {
            exoPlayer?.run {
                if (playbackState==Player.STATE_ENDED) {
                    startPlay(videoInfo!!, true)
                }else{
                    if (TextUtils.isEmpty(playUrl)){
                        prepare()
                    }
                    play()
                    videoInfo?.hasPlayed = true
                }
            }
        }
    }

    /**
     * Volume 0 is also what useMediaPlayer reads to carry mute over.
     */
    fun setMute(isMute:Boolean){
        mediaVideoView?.setMute(isMute)?: let {
            exoPlayer?.run {
                volume = if (isMute) 0f else 1f
            }
        }
    }

    /**
     * REPEAT_MODE_ALL is also what useMediaPlayer reads to carry looping over.
     */
    fun setLoop(isLoop:Boolean){
        this.mediaVideoView?.setLoop(isLoop)?: let {
            exoPlayer?.run {
                repeatMode = if (isLoop) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
            }
        }
    }

    /**
     * Takes seconds; for example 90 becomes 90,000 ms, passed as Int to MediaVideoView and as Long
     * to ExoPlayer.
     */
    fun seekVideo(progress:Int){
        mediaVideoView?.seekVideo(progress*1000)?: let {
            exoPlayer?.run {
                seekTo(progress*1000L)
            }
        }
    }
}
