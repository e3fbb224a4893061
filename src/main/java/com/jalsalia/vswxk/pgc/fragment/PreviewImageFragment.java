/*
 * Shows one preview item full-screen, either as a zoomable image or as a video, from a
 * PreviewImgEntity passed through newInstance. A non-empty videoUrl selects the video view, which
 * is started by playVideo on resume or when the fragment becomes user-visible, and paused when it
 * becomes invisible. Otherwise the image URL is turned into a file or network request and loaded
 * into the PhotoDraweeView, which finishes the activity on tap. mCurrentOrientation is updated by
 * onConfigurationChanged, which also toggles fullscreen, and setOrientation requests the opposite
 * orientation. dispatchTouchEvent is a plain public method, not an override, so it only acts when
 * a caller forwards events to it.
 */
package com.jalsalia.vswxk.pgc.fragment;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.image.FrescoHelper;
import app.image.ImageLoadListener;
import app.image.ImageRequestBuilder2;
import app.image.ImageSuccessListener;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment;
import com.jalsalia.vswxk.base.utils.VideoDownloader;
import com.jalsalia.vswxk.main.ui.activity.VideoPlayActivity;
import com.jalsalia.vswxk.main.ui.video.NewVideoPlayView;
import com.jalsalia.vswxk.pgc.model.PreviewImgEntity;

import java.io.File;

import me.relex.photodraweeview.PhotoDraweeView;

public class PreviewImageFragment extends BaseCommonFragment {
    private PhotoDraweeView photoDraweeView;
    private NewVideoPlayView mVideoView;
    private String mPlayUrl;
    private String mCoverImage;
    /**
     * Starts at ActivityInfo.SCREEN_ORIENTATION_PORTRAIT (1), so the first setOrientation call
     * requests landscape.
     */
    private int mCurrentOrientation = 1;
    /**
     * Only used to decide whether a video save is logged as a share-material download.
     */
    private String mFrom;

    /**
     * The entity travels as a Serializable argument so initData can read it back from
     * getArguments.
     */
    public static PreviewImageFragment newInstance(PreviewImgEntity data) {
        Bundle args = new Bundle();
        args.putSerializable("preview_data", data);
        PreviewImageFragment fragment = new PreviewImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initListener() {
        // Tapping the image closes the hosting activity.
        photoDraweeView.setOnPhotoTapListener((view, v, v1) -> {
            if (getActivity()!= null) {
                getActivity().finish();
            }
        });

        mVideoView.setVideoOperateListener(new NewVideoPlayView.VideoOperateListener() {
            @Override
            public void onSwitchClick() {
            }

            @Override
            public void onSaveClick() {
                if (getActivity() != null) {
                    BaseCommonActivity baseCommonActivity = (BaseCommonActivity) getActivity();
                    // The download starts only when no permission check is needed; otherwise
                    // permission validation is started and nothing is downloaded in this call.
                    if (baseCommonActivity.needCheckPermission(baseCommonActivity.provideRequestPermission())) {
                        baseCommonActivity.startValidatePermission();
                    } else {
                        VideoDownloader.startDownload(baseCommonActivity, mPlayUrl);
                        if ("share_material".equals(mFrom)) {
                            EventTracker.logActivity("active_weixiangke_share_material_down_video");
                        }
                    }
                }
            }

            @Override
            public void onBackClick() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    protected void initView(View view) {
        photoDraweeView = (PhotoDraweeView) view.findViewById(ResourceIds2.photo_drawee_view);
        mVideoView = (NewVideoPlayView) view.findViewById(ResourceIds2.video_view);
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        if (getArguments() == null) {
            return;
        }
        PreviewImgEntity responseData = (PreviewImgEntity) getArguments().getSerializable("preview_data");
        if (null == responseData) {
            return;
        }
        // In video mode the image view is not loaded; the image URL serves as the video cover, and
        // the three fields stay null in image mode.
        if (!TextUtils.isEmpty(responseData.videoUrl)) {
            mPlayUrl = responseData.videoUrl;
            mFrom = responseData.videoFrom;
            mCoverImage = responseData.imageUrl;
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.hideTopBar(); //隐藏顶部bar
        } else {
            ImageRequestBuilder2 imageLoader = createImageLoader(responseData.imageUrl);
            // A null builder means an empty URL or a file URI without a path, and the view is left
            // blank.
            if (imageLoader == null) {
                return;
            }
            imageLoader.getDisplayOptions().setLoadListener(new ImageSuccessListener() {
                @Override
                public void onSuccess(ImageLoadListener.ImageResult imageResult) {
                    if (imageResult != null) {
                        // Sets the ratio as width divided by height, so a 1080 by 1920 image gives
                        // 0.5625, then fits the drawee matrix to the screen size.
                        photoDraweeView.setAspectRatio(((float) imageResult.getWidth()) / imageResult.getHeight());
                        int width = AndroidUtils.getScreenWidth();
                        int height = AndroidUtils.getScreenHeight();
                        photoDraweeView.setEnableDraweeMatrix(true);
                        photoDraweeView.update(width, height);
                    }
                }

                @Override
                public void onFailure() {

                }
            }).build().loadInto(photoDraweeView);
        }
    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.fragment_preview_image;
    }

    private ImageRequestBuilder2 createImageLoader(String url) {
        ImageRequestBuilder2 imageRequestBuilder2 = null;
        // An empty URL leaves the builder null, and the caller treats that as nothing to show.
        if (TextUtils.isEmpty(url)) {

        } else if (url.startsWith("file://")) {
            String path = Uri.parse(url).getPath();
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            imageRequestBuilder2 = FrescoHelper.fileRequest(new File(path));
        } else if (url.startsWith("/")) {
            imageRequestBuilder2 =FrescoHelper.fileRequest(new File(url));
        }else {
            imageRequestBuilder2 = FrescoHelper.urlRequest(url);
        }

        return imageRequestBuilder2;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Maps the configuration to ActivityInfo constants; any orientation other than landscape
        // is treated as portrait.
        mCurrentOrientation = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (getActivity() != null) {
            // Portrait leaves fullscreen mode and landscape enters it, and the new orientation is
            // then passed to the player.
            if (mCurrentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        if (mVideoView != null) {
            mVideoView.onPlayOrientation(mCurrentOrientation);
        }
    }

    /**
     * 设置方向
     */
    public void setOrientation() {
        // -1 means no request; the requested orientation is always the opposite of the tracked
        // one.
        int requestedOrientation = -1;
        if (mCurrentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (mCurrentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        if (requestedOrientation != -1 && getActivity() != null) {
            getActivity().setRequestedOrientation(requestedOrientation);  //切换播放器方向
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Errors while releasing the player are logged rather than rethrown, so destruction
        // continues.
        try {
            if (mVideoView != null) {
                mVideoView.onDestroy();
            }
        } catch (Exception e) {
            AppLog.error(VideoPlayActivity.class, e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback starts on resume only when the page is both user-visible and not hidden.
        if (getUserVisibleHint() && !isHidden()) {
            playVideo(true);
        }
    }

    /**
     * 是否可见
     */
    @Override
    protected void onUserVisible(boolean visible) {
        super.onUserVisible(visible);
        playVideo(visible);
    }

    /**
     * 自动播放视频
     */
    private void playVideo(boolean play) {
        if (mVideoView != null) {
            if (!play) {
                mVideoView.pauseVideo();
            } else {
                // Starting playback means handing the player its URL and cover again; stopping
                // only pauses it.
                mVideoView.initData(mPlayUrl, mCoverImage);
            }
        }
    }

    public void dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down outside the player's control area toggles the video control view.
        if (mVideoView != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!mVideoView.touchInControlView(ev.getX(),ev.getY())){
                mVideoView.onVideoControlView();
            }
        }
    }
}
