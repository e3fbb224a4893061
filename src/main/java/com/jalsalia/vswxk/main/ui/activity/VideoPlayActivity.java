/*
 * Plays one video in NewVideoPlayView with rotate, save and back actions. The URL, cover image and
 * source tag come from intent extras, and initData passes them to the view that initView found.
 * Lifecycle callbacks resume, pause and release the view. Rotation is requested in setOrientation
 * and handled in onConfigurationChanged, which toggles fullscreen and tells the view the new
 * orientation. Saving needs storage permission, which is requested first when missing.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.config.PermissionConfig;

import player.PlayerInitializer;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.utils.StatusBarHelper;
import com.jalsalia.vswxk.base.utils.VideoDownloader;
import com.jalsalia.vswxk.main.ui.video.NewVideoPlayView;

/**
 * 视频播放
 */
public class VideoPlayActivity extends BaseCommonActivity {

    private NewVideoPlayView mVideoView;
    private String mPlayUrl;
    private String mFrom;
    // 1 为竖屏，0 为横屏
    private int mCurrentOrientation = 1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch-down that lands outside the player's control view is passed to
        // onVideoControlView. Every event is still dispatched normally afterwards.
        if (mVideoView != null) {
            //如果活动中有其他操作，需要过滤点击Control控件区域
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!mVideoView.touchInControlView(event.getX(), event.getY())) {
                    mVideoView.onVideoControlView();
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.videoPlayLayout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra gives null, and it is passed on to the view unchanged.
        mPlayUrl = getIntent().getStringExtra("video_url");
        String coverImage = getIntent().getStringExtra("video_cover_image");
        mFrom = getIntent().getStringExtra("video_from");
        // Depends on initView having found the view first.
        if (mVideoView != null) {
            mVideoView.initData(mPlayUrl, coverImage);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mVideoView = (NewVideoPlayView) findViewById(ResourceIds2.videoView);
    }

    @Override
    protected void initListener() {
        mVideoView.setVideoOperateListener(new NewVideoPlayView.VideoOperateListener() {
            @Override
            public void onSwitchClick() {
                setOrientation();
            }

            @Override
            public void onSaveClick() {
                // When permission is missing, this branch only starts the permission request; no
                // download begins here.
                if (needCheckPermission(provideRequestPermission())) {
                    startValidatePermission();
                } else {
                    VideoDownloader.startDownload(VideoPlayActivity.this, mPlayUrl);
                    // Only downloads opened from the share_material source are logged.
                    if ("share_material".equals(mFrom)) {
                        EventTracker.logActivity("active_weixiangke_share_material_down_video");
                    }
                }
            }

            @Override
            public void onBackClick() {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player library is initialized with the application context each time this activity
        // is created.
        PlayerInitializer.init(BaseApplication.getAppContext());
        StatusBarHelper.setStatusBarTransparent(getWindow());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.resumeVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pauseVideo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Errors while releasing the view are logged and swallowed so onDestroy still completes.
        try {
            if (mVideoView != null)
                mVideoView.onDestroy();
        } catch (Exception e) {
            AppLog.error(VideoPlayActivity.class, e.getMessage());
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any orientation other than landscape counts as portrait, so both portrait and undefined
        // give 1.
        mCurrentOrientation = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
        // Portrait clears fullscreen and landscape sets it; then the view is told the new value.
        if (mCurrentOrientation == 1) {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (mVideoView != null) {
            mVideoView.onPlayOrientation(mCurrentOrientation);
        }
    }

    /**
     * Requests the opposite of the current orientation. Example: with mCurrentOrientation 1 it
     * requests SCREEN_ORIENTATION_LANDSCAPE, and the field changes to 0 only when
     * onConfigurationChanged is called.
     */
    public void setOrientation() {
        int orientation = -1;
        if (mCurrentOrientation == 1) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (mCurrentOrientation == 0) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        if (orientation != -1) {
            //切换横竖屏
            setRequestedOrientation(orientation);
        }
    }

    /**
     * The storage permissions that must be granted before a video can be saved.
     */
    @Override
    public String[] provideRequestPermission() {
        return PermissionConfig.storagePermissions;
    }
}
