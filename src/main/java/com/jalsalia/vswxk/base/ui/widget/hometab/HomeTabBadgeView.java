/*
 * Shows a type label and a content text in two overlaid TextViews and flips between them on a
 * timer. startAnimation waits, then runs the inflated right-out animator on the visible text and
 * left-in on the hidden one, swapping roles each time. The right-out animator's end listener calls
 * startAnimation again, so once started the flip repeats with no stop. An optional listener hears
 * when each flip starts and ends.
 */
package com.jalsalia.vswxk.base.ui.widget.hometab;

import app.res2.AnimatorRes;
import res.Layouts;
import res.ViewIds;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Tab 信息展示 View
 */
public class HomeTabBadgeView extends FrameLayout {

    private TextView mTVActContent;
    private TextView mTVActType;
    private String mActContent;
    private AnimationPlayListener mAnimationPlayListener;

    /**
     * True while the type text is the one in front; toggled on each flip to choose which view goes
     * out.
     */
    private boolean mIsShowActType = true;
    private AnimatorSet mRightOutAnim, mLeftInAnim;
    /**
     * Delay in milliseconds between flips, fixed by the first nonzero value startAnimation sees.
     */
    private long animationTime;

    public HomeTabBadgeView(@NonNull Context context) {
        this(context, null);
    }

    public HomeTabBadgeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTabBadgeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(Layouts.home_tab_badge_view, this);
        mTVActType = (TextView) findViewById(ViewIds.tv_act_type);
        mTVActContent = (TextView) findViewById(ViewIds.tv_act_content);
        // Pushes the camera back on both texts so the rotation animators show less perspective
        // stretching.
        setCameraDistance(mTVActType, mTVActContent);

        mRightOutAnim = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), AnimatorRes.anim_right_out);
        mLeftInAnim = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), AnimatorRes.anim_left_in);
        // The start callback fills in and reveals the content text just as a flip begins, and the
        // end callback schedules the next flip, which is what keeps the cycle running.
        mRightOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mAnimationPlayListener != null) {
                    mAnimationPlayListener.start();
                }
                if (!TextUtils.isEmpty(mActContent)) {
                    mTVActContent.setVisibility(VISIBLE);
                    mTVActContent.setText(mActContent);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimationPlayListener != null) {
                    mAnimationPlayListener.onPlayEnd();
                }
                startAnimation(animationTime);
            }
        });
    }

    private void setCameraDistance(View src, View middle) {
        int distance = 16000;
        // Scaled by screen density, for example 3.0 × 16000 gives 48000.
        float scale = getResources().getDisplayMetrics().density * distance;
        src.setCameraDistance(scale);
        middle.setCameraDistance(scale);
    }


    public void setAnimationPlayListener(AnimationPlayListener animationPlayListener) {
        this.mAnimationPlayListener = animationPlayListener;
    }

    public void setBadgeData(String actType) {
        mTVActType.setText(actType);

    }

    /**
     * The content is only stored here and appears when the next flip starts.
     */
    public void setBadgeData(String actType, String actContent) {
        mTVActType.setText(actType);
        requestLayout();
        this.mActContent = actContent;
    }

    public void startAnimation(long wiatTime) {
        // Only the first nonzero value is kept, for example startAnimation(0) sets 3000 and a
        // later startAnimation(5000) is ignored.
        if (animationTime==0){
            animationTime=wiatTime;
        }
        if (animationTime == 0) {
            animationTime = 3000;
        }

        // Runs after the delay and aims the two animators at the pair of views for this direction.
        postDelayed(() -> {
            if (mIsShowActType) {
                mIsShowActType = false;
                mRightOutAnim.setTarget(mTVActType);
                mLeftInAnim.setTarget(mTVActContent);
            } else {
                mIsShowActType = true;
                mRightOutAnim.setTarget(mTVActContent);
                mLeftInAnim.setTarget(mTVActType);
            }
            mRightOutAnim.start();
            mLeftInAnim.start();
            // Fires onPlayEnd 500 ms after the flip starts, on top of the end callback, so a
            // listener can hear it twice per flip.
            postDelayed(() -> {
                if (mAnimationPlayListener != null) {
                    mAnimationPlayListener.onPlayEnd();
                }
            }, 500);
        }, animationTime);
    }

    public interface AnimationPlayListener {

        void start();

        void onPlayEnd();

    }

}
