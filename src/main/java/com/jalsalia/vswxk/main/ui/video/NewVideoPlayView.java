/*
 * A full player screen that inflates its own layout and binds back, orientation-switch, mute,
 * play/pause, save and seek controls to a child VipVideoView. Status callbacks from the video view
 * update the time labels, the seek bar range and the play icon. User seeks and button taps go back
 * to the video view or out through VideoOperateListener. The host starts playback with initData
 * and forwards lifecycle through onResume, onPause and onDestroy. onVideoControlView toggles the
 * control bar with a five-second auto-hide, and touchInControlView lets the host test whether a
 * touch lands on that bar.
 */
package com.jalsalia.vswxk.main.ui.video;

import app.res2.ResourceIds;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.ToastUtils;
import com.jalsalia.vswxk.commons.utils.NetworkUtils;
import com.jalsalia.vswxk.main.model.requestandresponse.ProductMediaDataModel;
import com.jalsalia.vswxk.main.ui.activity.VideoPlayActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class NewVideoPlayView extends RelativeLayout {

    private ImageView mMuteBtn;
    /**
     * Tracks the mute state this view last applied; it starts false, so the first tap on the mute
     * button mutes.
     */
    private boolean mCurrentMute;

    private View mSwitchBtn;
    private VideoOperateListener videoOperateListener;

    private ImageView mPlayBtn;

    private TextView mTvCurrentTime;
    private TextView mTotalTime;
    private SeekBar mSeekBar;
    private View mSaveBtn;


    /**
     * Limits the network notice in initData to at most once per view instance.
     */
    private boolean hasShowPlayTips;

    private View mPlayControllerView;

    public NewVideoPlayView(Context context) {
        this(context, null);
    }

    public NewVideoPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewVideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public NewVideoPlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Field initializers run after super returns and before initView, so the hide runnable
        // already exists when the listeners are wired.
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
    private VipVideoView mVideoView;

    /**
     * Reads mPlayControllerView when it runs, not when it is created; onVideoControlView posts it
     * to hide the controls.
     */
    private final Runnable mHideControllerRunnable = () -> mPlayControllerView.setVisibility(GONE);

    /**
     * Formats a duration in milliseconds as a clock, with hours only from one hour up, and UTC
     * keeps the local offset out. For example, 65,000 gives 01:05 and 3,725,000 gives 01:02:05.
     */
    private String formatTime(long time) {
        DateFormat format = new SimpleDateFormat(time >= 3600000L ? "HH:mm:ss" : "mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return format.format(calendar.getTime());
    }

    private void initView() {
        // Inflates with this view as the root, so every findViewById below searches the inflated
        // children.
        LayoutInflater.from(getContext()).inflate(ResourceIds3.new_video_play_view, this);
        View mTopBar = findViewById(ResourceIds2.top_bar_back);
        mSwitchBtn = findViewById(ResourceIds2.switch_btn);
        mMuteBtn = findViewById(ResourceIds2.mute_btn);
        mPlayBtn = findViewById(ResourceIds2.play_btn);
        mTvCurrentTime = findViewById(ResourceIds2.current_time_text);
        mTotalTime = findViewById(ResourceIds2.total_time_text);
        mSeekBar = findViewById(ResourceIds2.progress_seek_bar);
        mPlayControllerView = findViewById(ResourceIds2.play_controller);
        mVideoView = findViewById(ResourceIds2.video_view);
        mSaveBtn = findViewById(ResourceIds2.save_btn);
        mTopBar.setOnClickListener(v -> {
            if (videoOperateListener != null) {
                videoOperateListener.onBackClick();
            }
        });
        mSwitchBtn.setOnClickListener(v -> {
            if (videoOperateListener != null) {
                videoOperateListener.onSwitchClick();
            }
        });
        mMuteBtn.setOnClickListener(v -> switchMute());
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the final position is sent, on release, not each progress change; the
                // progress is in the same units as the max set in onPlayReady.
                mVideoView.seekVideo(seekBar.getProgress());
            }
        });

        mPlayBtn.setOnClickListener(v -> {
            // Toggles by the current player state, then refreshes the icon at once instead of
            // waiting for a status callback.
            if (mVideoView.isPlaying()) {
                pauseVideo();
            } else {
                resumeVideo();
            }
            setPlayStatusUI();
        });

        mSaveBtn.setOnClickListener(v -> {
            if (videoOperateListener != null) {
                videoOperateListener.onSaveClick();
            }
        });
        mVideoView.setVideoPlayStatusChangeListener(new VideoPlayStatusListener() {
            @Override
            public void onPlayReady(Bundle bundle) {
                if (bundle != null) {
                    // Both values are read from the same bundle keys whatever backend is in use.
                    int mCurrentPlayTime = bundle.getInt("EVT_PLAY_PROGRESS");
                    int mDuration = bundle.getInt("EVT_PLAY_DURATION");
                    // Values are in seconds unless the media player backend is used
                    if (!mVideoView.isMediaPlayer()) {
                        // For example, a progress of 12 becomes 12,000, so formatTime and the seek
                        // bar receive milliseconds.
                        mCurrentPlayTime *= 1000;
                        mDuration *= 1000;
                    }
                    mTotalTime.setText(formatTime(mDuration));
                    mTvCurrentTime.setText(formatTime(mCurrentPlayTime));
                    if (mSeekBar != null) {
                        mSeekBar.setMax(mDuration);
                        mSeekBar.setProgress(mCurrentPlayTime);
                    }
                    setPlayStatusUI();
                }
            }

            @Override
            public void onPlayStopped() {
                // Stopping only resets the icon; the time labels and seek bar keep their last
                // values.
                mPlayBtn.setImageResource(ResourceIds.video_play_icon);
            }

            @Override
            public void onPlayBuffering() {
                setPlayStatusUI();
            }

            @Override
            public void onPlayResumed() {
                setPlayStatusUI();
            }
        });
    }

    private void setMuteLogic(boolean mute) {
        // Applies mute to the player first, then updates the button.
        mVideoView.setMute(mute);
        setMuteLoginUI(mute);
    }

    private void setMuteLoginUI(boolean mute) {
        mCurrentMute = mute;
        // Image level 1 when muted, 0 otherwise.
        mMuteBtn.setImageLevel(mute ? 1 : 0);
    }

    private void switchMute() {
        setMuteLogic(!mCurrentMute);
    }

    public void hideTopBar() {
        findViewById(ResourceIds2.top_bar_layout).setVisibility(GONE);
    }

    public void initData(String videoUrl, String videoCover) {
        // An empty URL is ignored entirely: no notice, no change to the save button and no
        // playback.
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        int netType = NetworkUtils.getNetworkType(getContext());
        // The notice shows when the network type is neither 1 nor 0, and hasShowPlayTips keeps it
        // to one showing.
        if (1 != netType && netType != 0) {
            if (!hasShowPlayTips) {
                ToastUtils.showLongToast("\u60a8\u6b63\u5728\u4f7f\u7528\u975eWiFi\u7f51\u7edc\uff0c\u64ad\u653e\u5c06\u4ea7\u751f\u6d41\u91cf\u8d39\u7528");
                hasShowPlayTips = true;
            }
        }
        // Save is offered only when the lower-cased URL contains .mp4, so a URL ending in .MP4
        // qualifies.
        if (!TextUtils.isEmpty(videoUrl) && videoUrl.toLowerCase().contains(".mp4")) {
            mSaveBtn.setVisibility(VISIBLE);
        } else {
            mSaveBtn.setVisibility(GONE);
        }
        ProductMediaDataModel.VideoInfo videoInfo = new ProductMediaDataModel.VideoInfo();
        videoInfo.setImage(videoCover);
        videoInfo.setUrl(videoUrl);
        // Looping and the resize mode are set before startPlay is called.
        mVideoView.setLoop(true);
        mVideoView.setResizeMode(false);
        mVideoView.startPlay(videoInfo, true);
        mVideoView.requestLayout();
    }

    public void onDestroy() {
        try {
            // Any exception from stopPlay is logged under the VideoPlayActivity class instead of
            // being thrown.
            mVideoView.stopPlay();
        } catch (Exception e) {
            AppLog.error(VideoPlayActivity.class, e.getMessage());
        }
    }

    public void onPause() {
        pauseVideo();
    }

    public void onPlayOrientation(final int newOrientation) {
        // The switch button is selected only when the orientation value is 0.
        mSwitchBtn.setSelected(newOrientation == 0);
    }

    public void onResume() {
        resumeVideo();
    }

    public void onVideoControlView() {
        // Cancelling the pending hide first keeps an earlier timer from hiding a newly shown
        // controller too soon.
        mPlayControllerView.removeCallbacks(mHideControllerRunnable);
        mPlayControllerView.setVisibility(mPlayControllerView.getVisibility() == VISIBLE ? GONE : VISIBLE);
        if (mPlayControllerView.getVisibility() == VISIBLE) {
            // Auto-hide is scheduled for 5000 ms only when the toggle left the controller visible.
            mPlayControllerView.postDelayed(mHideControllerRunnable, 5000);
        }
    }

    public void pauseVideo() {
        mVideoView.pausePlay();
    }

    public void resumeVideo() {
        mVideoView.resumePlay();
    }

    public void setVideoOperateListener(VideoOperateListener videoOperateListener) {
        this.videoOperateListener = videoOperateListener;
    }

    public interface VideoOperateListener {
        void onSwitchClick();

        void onSaveClick();

        void onBackClick();
    }

    private void setPlayStatusUI() {
        if (mVideoView.isPlaying()) {
            mPlayBtn.setImageResource(ResourceIds.video_pause_icon);
        } else {
            mPlayBtn.setImageResource(ResourceIds.video_play_icon);
        }
    }

    /**
     * Coordinates must be in the controller's parent's space, since getLeft and the other edges
     * are parent-relative. The strict comparisons exclude points exactly on an edge, and a hidden
     * controller never matches.
     */
    public boolean touchInControlView(float curMotionX, float curMotionY) {
        if (mPlayControllerView != null) {
            return mPlayControllerView.getVisibility() == VISIBLE && curMotionX > mPlayControllerView.getLeft() && curMotionX < mPlayControllerView.getRight()
                    && curMotionY > mPlayControllerView.getTop() && curMotionY < mPlayControllerView.getBottom();
        }
        return false;
    }
}
