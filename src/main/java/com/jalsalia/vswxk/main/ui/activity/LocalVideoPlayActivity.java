/*
 * Plays one video whose URL comes in the launching intent, with a tap-toggled control bar, mute,
 * play/pause, seeking, rotation to fullscreen and an optional download. initData reads the extras,
 * gives the path to the LocalVideoView and calls startPlay. The prepared listener then captures
 * the MediaPlayer, sizes the view and sets the seek range, while a runnable repeating every 500 ms
 * copies the playback position into the seek bar and time label. A small state field (stopped,
 * playing, paused) drives pauseVideo, resumeVideo and startPlay, and onPause/onResume go through
 * them so playback continues from the saved position.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.image.FrescoHelper;
import app.image.ImageLoadListener;
import app.image.ImageSuccessListener;
import res.DrawableIds;
import app.res2.ResourceIds;
import app.res2.ResourceIds3;
import app.config.PermissionConfig;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.utils.StatusBarHelper;
import com.jalsalia.vswxk.base.utils.VideoDownloader;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.commons.utils.NetworkUtils;
import com.jalsalia.vswxk.main.ui.video.LocalVideoView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class LocalVideoPlayActivity extends BaseCommonActivity {
    private VipImageView mCoverImage;
    private View mBackBtn; // 返回
    private View mSwitchBtn; // 全屏切换
    private ImageView mMuteBtn; // 静音
    private ImageView mPlayBtn; // 播放
    private TextView mTvCurrentTime;
    private TextView mTotalTime;
    private SeekBar mSeekBar;
    private View mPlayControllerView; // 控制view
    private LocalVideoView mVideoView;
    private ProgressBar mProgressBar;
    private View mSaveBtn;

    /**
     * Orientation last reported by onConfigurationChanged, stored as an ActivityInfo constant;
     * setOrientation flips between portrait and landscape based on it.
     */
    private int mCurrentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * Position in milliseconds, saved by pauseVideo and reset to 0 on completion; resumeVideo and
     * startPlay seek to it before starting.
     */
    private int mVideoCurrentPosition;
    private boolean mCurrentMute;
    /**
     * Null until the prepared or completion callback supplies it, so toggling mute before then
     * only changes the icon and flag, not the volume.
     */
    private MediaPlayer mMediaPlayer;
    private String mPlayUrl;

    /**
     * Stays false until preparation, so onVideoControlView ignores taps while the cover and
     * spinner are still showing.
     */
    private boolean mIsVideoPrepared;

    private VideoControllerHandler mVideoControllerHandler;
    /**
     * Message code for the delayed hide of the control bar.
     */
    private final int VIDEO_CONTROL_VIEW_WHAT = 1;

    private String mFrom;
    private static final int STATE_STOPPED = 0;// 播放已经停止
    private static final int STATE_PLAYING = 1;// 播放正在进行
    private static final int STATE_PAUSED = 2; // 暂停播放
    /**
     * Only pauseVideo, resumeVideo, startPlay and the completion listener change this; the play
     * button picks pause or resume from mVideoView.isPlaying, and this field then decides whether
     * that call acts.
     */
    private int state = STATE_STOPPED; // 当前播放状态

    /**
     * Fills the screen width and scales the height to keep the video's ratio, e.g. 1920x1080 on a
     * 1080 px wide screen gives 1080 * 1080 / 1920 = 607 after integer truncation; zero width
     * returns early to avoid dividing by zero.
     */
    private void calculateView(int videoWidth, int videoHeight) {
        if (videoWidth == 0) {
            return;
        }
        int w = AndroidUtils.getScreenWidth();
        int h = w * videoHeight / videoWidth;

        mVideoView.setMeasure(w, h);
        mVideoView.requestLayout();
    }

    /**
     * Formats the millisecond value as a UTC clock time showing minutes and seconds only, so
     * 75,000 ms becomes "01:15".
     */
    private String formatTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return format.format(calendar.getTime());
    }

    /**
     * Sets both channels to silent or full volume on the captured player, then updates the flag
     * and icon regardless of whether a player exists.
     */
    private void setMuteLogic(boolean on) {
        if (mMediaPlayer != null) {
            if (on) {
                mMediaPlayer.setVolume(0f, 0f);
            } else {
                mMediaPlayer.setVolume(1.0f, 1.0f);
            }
        }
        setMuteLoginUI(on);
    }

    private void setMuteLoginUI(boolean on) {
        mCurrentMute = on;
        // The drawable level tells the button which state to show: 1 while muted, 0 otherwise.
        mMuteBtn.setImageLevel(on ? 1 : 0);
    }

    private void setPlayStatusUI() {
        if (state == STATE_PLAYING) {
            mPlayBtn.setImageResource(DrawableIds.icon_video_pause);
        } else {
            mPlayBtn.setImageResource(DrawableIds.icon_video_play);
        }
    }

    private void switchMute() {
        boolean on = !mCurrentMute;
        setMuteLogic(on);
    }

    private void loadCoverImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // When the cover loads, its width/height ratio is applied to the cover view so it is drawn
        // at the image's proportions; a zero height is skipped to avoid dividing by zero, and a
        // failed load changes nothing.
        FrescoHelper.urlRequest(url).newBuilder().setListener(new ImageSuccessListener() {
            @Override
            public void onSuccess(ImageLoadListener.ImageResult imageResult) {
                if(imageResult != null && imageResult.getHeight() != 0) {
                    mCoverImage.setAspectRatio(imageResult.getWidth() / ((float) imageResult.getHeight()));
                }
            }

            @Override
            public void onFailure() {

            }
        }).build().newLoader().prepare().into(mCoverImage);
    }

    /**
     * Marks the switch button selected in landscape and recomputes the video size, since the
     * screen width used by calculateView changes with rotation.
     */
    private void onPlayOrientation(int orientation) {
        mSwitchBtn.setSelected(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (mMediaPlayer != null) {
            calculateView(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
        }
    }

    /**
     * Toggles the control bar. Showing it replaces any pending hide with one due in 5 seconds, and
     * hiding it drops the pending hide. The timer message calls this same method, which then hides
     * the bar.
     */
    private void onVideoControlView() {
        if (!mIsVideoPrepared) {
            return;
        }

        if (mVideoControllerHandler == null) {
            mVideoControllerHandler = new VideoControllerHandler();
        }

        mPlayControllerView.setVisibility(mPlayControllerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        if (mPlayControllerView.getVisibility() == View.VISIBLE) {
            mVideoControllerHandler.removeMessages(VIDEO_CONTROL_VIEW_WHAT);
            mVideoControllerHandler.sendEmptyMessageDelayed(VIDEO_CONTROL_VIEW_WHAT, 5 * 1000);
        } else {
            mVideoControllerHandler.removeMessages(VIDEO_CONTROL_VIEW_WHAT);
        }
    }

    /**
     * Strict bounds test against the bar's layout edges; always false while the bar is not
     * visible.
     */
    private boolean touchInControlView(float x, float y) {
        return mPlayControllerView != null && mPlayControllerView.getVisibility() == View.VISIBLE &&
                x > mPlayControllerView.getLeft() && x < mPlayControllerView.getRight()
                && y > mPlayControllerView.getTop() && y < mPlayControllerView.getBottom();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a down event outside the visible bar toggles it, so taps on the bar's own buttons
        // leave it showing; every event is still passed on to the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!touchInControlView(ev.getX(), ev.getY())) {
                onVideoControlView();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        int currentNetType = NetworkUtils.getNetworkType(this);
        // Shows the data-charge warning for every network type except 0 and 1.
        if (1 != currentNetType && currentNetType != 0) {
            ToastUtils.showLongToast("您正在使用非WiFi网络，播放将产生流量费用");
        }

        mPlayUrl = getIntent().getStringExtra("video_url");
        // The save button appears only for URLs ending in ".mp4", in any letter case.
        if (!TextUtils.isEmpty(mPlayUrl) && mPlayUrl.toLowerCase().endsWith(".mp4")) {
            mSaveBtn.setVisibility(View.VISIBLE);
        } else {
            mSaveBtn.setVisibility(View.GONE);
        }

        mVideoView.setVideoPath(mPlayUrl);
        mVideoView.requestFocus();

        // Playback starts before the prepared callback, so the spinner stays up until that
        // callback or the progress runnable hides it.
        startPlay();

        loadCoverImage(getIntent().getStringExtra("video_cover_image"));
        mFrom = getIntent().getStringExtra("video_from");
    }

    @Override
    protected void initListener() {

        mBackBtn.setOnClickListener(v -> finish());

        mSwitchBtn.setOnClickListener(v -> setOrientation());

        mMuteBtn.setOnClickListener(v -> {
            switchMute();
        });

        mVideoView.setOnPreparedListener(mediaPlayer -> {
            mMediaPlayer = mediaPlayer;
            if(mediaPlayer != null) {
                // Duration is in milliseconds, so seek bar progress, seekTo and formatTime all
                // share that unit.
                mTotalTime.setText(formatTime(mediaPlayer.getDuration()));
                mSeekBar.setMax(mediaPlayer.getDuration());
                calculateView(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
            }
            mProgressBar.setVisibility(View.GONE);
            mCoverImage.setVisibility(View.GONE);
            mIsVideoPrepared = true;
        });

        mVideoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            ToastUtils.showLongToast("播放视频失败");
            try {
                mVideoView.stopPlayback();
            } catch (Exception e) {
            }
            // Returning true reports the error as handled to the video view.
            return true;
        });

        // Resets the position and state to stopped, so the next play press goes through startPlay
        // from the beginning; the mute flag is reapplied so the volume matches the icon.
        mVideoView.setOnCompletionListener(mediaPlayer -> {
            if (mMediaPlayer == null) {
                mMediaPlayer = mediaPlayer;
            }

            mVideoCurrentPosition = 0;
            state = STATE_STOPPED;
            setPlayStatusUI();
            setMuteLogic(mCurrentMute);
            mSeekBar.setProgress(0);
            mTvCurrentTime.setText(formatTime(0));
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Seeks only while playing; when paused, the dragged value is ignored and
                // resumeVideo returns to the saved mVideoCurrentPosition.
                if (mVideoView.isPlaying()) {
                    mVideoView.seekTo(progress);
                }
            }
        });

        mPlayBtn.setOnClickListener(v -> {
            if (mVideoView.isPlaying()) {
                pauseVideo();
            } else {
                resumeVideo();
            }
            setPlayStatusUI();
        });

        mSaveBtn.setOnClickListener(v -> {
            // While permissions still need checking, the permission flow is started instead of the
            // download.
            if (needCheckPermission(provideRequestPermission())) {
                startValidatePermission();
            } else {
                VideoDownloader.startDownload(LocalVideoPlayActivity.this,mPlayUrl);
                // The download event is logged only when the screen was opened with
                // "share_material" as its source.
                if("share_material".equals(mFrom)) {
                    EventTracker.logActivity("active_weixiangke_share_material_down_video");
                }
            }

        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mBackBtn = (View) findViewById(ResourceIds.backBtn);
        mSwitchBtn = (View) findViewById(ResourceIds.switchBtn);
        mMuteBtn = (ImageView) findViewById(ResourceIds.muteBtn);
        mPlayBtn = (ImageView) findViewById(ResourceIds.playBtn);
        mTvCurrentTime = (TextView) findViewById(ResourceIds.currentTime);
        mTotalTime = (TextView) findViewById(ResourceIds.totalTime);
        mSeekBar = (SeekBar) findViewById(ResourceIds.seekBar);
        mPlayControllerView = findViewById(ResourceIds.playControllerView);
        mVideoView = (LocalVideoView) findViewById(ResourceIds.videoView);
        mProgressBar = (ProgressBar) findViewById(ResourceIds.progressBar);
        mSaveBtn = (View) findViewById(ResourceIds.saveBtn);
        mCoverImage = (VipImageView) findViewById(ResourceIds.coverImage);
    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activityLocalVideoPlay;
    }

    @Override
    public String[] provideRequestPermission() {
        return PermissionConfig.storagePermissions;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation that is not landscape counts as portrait; the fullscreen flag is set
        // only in landscape.
        mCurrentOrientation = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (mCurrentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        onPlayOrientation(mCurrentOrientation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarTransparent(getWindow());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback through TaskUtils.execTask and logs any exception it throws.
        TaskUtils.execTask(new Runnable() {
            @Override
            public void run() {
                if (mVideoView != null) {
                    try {
                        mVideoView.stopPlayback();
                    } catch (Exception e) {
                        AppLog.errorWithThrowable(VideoPlayActivity.class, e);
                    }
                }
            }
        });
        // Stops the progress runnable, which otherwise reposts itself every 500 ms for as long as
        // the handler lives.
        mVideoPlayHandler.removeCallbacks(mPlayRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after initData, state is already playing, so this call does nothing.
        resumeVideo();
    }

    /**
     * 暂停视频播放
     */
    public void pauseVideo() {
        // 判断是否正在播放
        if (state == STATE_PLAYING) {
            // 取得当前播放位置
            mVideoCurrentPosition = mVideoView.getCurrentPosition();
            // 暂停视频
            mVideoView.pause();
            // 改变状态标志
            state = STATE_PAUSED;
        }
    }
    /**
     * 恢复视频播放
     */
    public void resumeVideo() {
        // 判断是否是暂停状态
        if (state == STATE_PAUSED) {
            // Continues from the position saved by pauseVideo.
            mVideoView.seekTo(mVideoCurrentPosition);
            mVideoView.start();
            state = STATE_PLAYING;
        } else if (state == STATE_STOPPED) {//确保停止的时候也能重新播放
            // After completion or a failed start, pressing play restarts through startPlay.
            startPlay();
        }
    }

    public void setOrientation() {
        int orientation;
        if (mCurrentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (mCurrentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            // Any orientation value other than portrait or landscape leaves the requested
            // orientation unchanged.
            orientation = -1;
        }

        if (orientation != -1) {
            // mCurrentOrientation is not updated here; onConfigurationChanged sets it when the
            // rotation is applied.
            setRequestedOrientation(orientation);
        }
    }

    public void startPlay() {
        if (!TextUtils.isEmpty(mPlayUrl)) {
            try {
                mProgressBar.setVisibility(View.VISIBLE);
                // Seeks only for a positive saved position; a fresh start or one after completion
                // begins at 0.
                if (mVideoCurrentPosition > 0) {
                    mVideoView.seekTo(mVideoCurrentPosition);
                }
                mVideoView.start();
                state = STATE_PLAYING;
                // 开始播放计时
                mVideoPlayHandler.postDelayed(mPlayRunnable, 0);
                setPlayStatusUI();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the activity.
     */
    private final Handler mVideoPlayHandler = new Handler();
    private final Runnable mPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // The seek bar and time label update only while the video plays, but the runnable
            // reposts every 500 ms in any state until onDestroy removes it.
            if (mVideoView != null && mVideoView.isPlaying()) {
                int position = mVideoView.getCurrentPosition();
                mSeekBar.setProgress(position);
                mTvCurrentTime.setText(formatTime(mVideoView.getCurrentPosition()));
                // The first positive position also hides the spinner and cover, which covers
                // restarts that happen after the prepared callback has already run.
                if (position > 0) {
                    mProgressBar.setVisibility(View.GONE);
                    mCoverImage.setVisibility(View.GONE);
                }
            }
            mVideoPlayHandler.postDelayed(mPlayRunnable, 500);
        }
    };

    /**
     * Sends the delayed hide message back into onVideoControlView.
     */
    private class VideoControllerHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == VIDEO_CONTROL_VIEW_WHAT) {
                onVideoControlView();
            }
        }
    }
}
