/*
 * Shows a rotating bottom message bar on the home page, taking messages one at a time from a list
 * the caller supplies. show() checks that a message remains and that more than five minutes have
 * passed since the user last closed the bar. The first call displays the head message directly;
 * later calls slide the old content up and let the end of that animation call showContent.
 * showContent renders the head message, removes it from the list, reports it as read and schedules
 * show() again after five seconds, so the list drains until it is empty and the bar hides. The
 * close time is kept in the cross-process KvStore, and each new view reads it back on
 * construction.
 */
package com.jalsalia.vswxk.main.ui.view;

import app.res2.ColorRes;
import res.LayoutIds;
import res.ResourceIds;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.controller.HomeViewManager;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.BottomFloatMsgResultEntity;
import com.jalsalia.vswxk.main.model.entity.BottomFloatReadMsgResultEntity;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.model.request.BottomFloatReadMsgParam;

import app.image.FrescoHelper;

import java.util.List;

/**
 * 首页底部消息通知栏
 * 带有定时自动切换的功能
 */
public class HomeBottomMessageView extends LinearLayout {

    /**
     * Length in milliseconds of both the slide-up and the slide-in animation.
     */
    private static final long scrollAnimationDuring = 300;
    /**
     * Delay in milliseconds between messages; isShouldShow multiplies it by 60 to get the 300000
     * ms (five-minute) pause after a close.
     */
    private static final long autoPlayTime = 5000;
    /**
     * Field initializers run after the super constructor, so getContext() is already set; the
     * three colors feed the left-to-right gradient in setRootViewBackground.
     */
    private final int[] colors = new int[]{ContextCompat.getColor(getContext(), ColorRes.bottomMsgGradientStart), ContextCompat.getColor(getContext(), ColorRes.bottomMsgGradientMiddle), ContextCompat.getColor(getContext(), ColorRes.bottomMsgGradientEnd)};
    /**
     * While true, the next shown message skips the slide animations; setMsgDataList sets it back
     * to true.
     */
    private boolean isFirst = true;
    private Animation scrollInAnimation;
    private Animation scrollUpAnimation;
    private VipImageView imgIcon;
    private TextView tvTitle;
    private TextView tvText;
    private TextView tvClose;
    private ViewGroup contentContainer;
    /**
     * Height captured at the first slide-up and reused as the distance for both animations.
     */
    private int scrollY;

    /**
     * Consumed in place: each shown message is removed from this same list object, so the list
     * passed in must support remove and shrinks as messages rotate.
     */
    private List<BottomFloatMsgResultEntity.BottomFloatMsgData> msgDataList;
    private BottomFloatMsgResultEntity.BottomFloatMsgData curMsgData;
    /**
     * Wall-clock milliseconds of the last close; 0 when never closed, which lets the time check
     * pass at once.
     */
    private long closeClickTime;
    private ItemPanel mOnMessageViewHideListener;

    public HomeBottomMessageView(Context context) {
        this(context, null);
    }

    public HomeBottomMessageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBottomMessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HomeBottomMessageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Inflated with attachToRoot true, so rootView is this view and the lookups below search
        // its new children.
        final View rootView = LayoutInflater.from(getContext()).inflate(LayoutIds.homeBottomMessageView, this, true);
        contentContainer = rootView.findViewById(ResourceIds.bottomMsgContentContainer);
        imgIcon = rootView.findViewById(ResourceIds.bottomMsgIcon);
        tvTitle = rootView.findViewById(ResourceIds.bottomMsgTitle);
        tvText = rootView.findViewById(ResourceIds.bottomMsgText);
        tvClose = rootView.findViewById(ResourceIds.bottomMsgClose);

        contentContainer.setOnClickListener(onClickListener);// 消息跳转
        tvClose.setOnClickListener(onClickListener);// 关闭
        setRootViewBackground();

        // Restores the last close time so the five-minute pause also holds for a freshly created
        // view.
        closeClickTime = KvStore.getCrossProcess().getLong("KEY_BOTTOM_MSG_CLOSE_TIME", 0L);
    }

    /**
     * Stores the list by reference without showing anything; call show() or showBottomFloatView
     * afterwards.
     */
    public void setMsgDataList(List<BottomFloatMsgResultEntity.BottomFloatMsgData> msgDataList) {
        isFirst = true;
        this.msgDataList = msgDataList;
    }

    public void setOnMessageViewHideListener(ItemPanel listener) {
        mOnMessageViewHideListener = listener;
    }

    private void setRootViewBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        // 8 dp rounded corners on the whole bar.
        gradientDrawable.setCornerRadius(ScreenUtils.dpToPx(8.0F));
        setBackground(gradientDrawable);
    }


    /**
     * An empty or null title hides the title view instead of leaving a blank line.
     */
    private void setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title) && tvTitle != null) {
            tvTitle.setText(title);
            tvTitle.setVisibility(VISIBLE);
        } else {
            if (tvTitle != null)
                tvTitle.setVisibility(GONE);
        }
    }

    /**
     * Same rule as setTitle, for the body text.
     */
    private void setText(CharSequence text) {
        if (!TextUtils.isEmpty(text) && tvText != null) {
            tvText.setText(text);
            tvText.setVisibility(VISIBLE);
        } else {
            if (tvText != null)
                tvText.setVisibility(GONE);
        }
    }

    /**
     * An empty URL hides the icon; otherwise Fresco loads the image into imgIcon asynchronously.
     */
    private void loadImgFromUrl(String url) {
        if (!TextUtils.isEmpty(url) && imgIcon != null) {
            FrescoHelper.urlRequest(url).into(imgIcon);
            imgIcon.setVisibility(VISIBLE);
        } else {
            if (imgIcon != null)
                imgIcon.setVisibility(GONE);
        }
    }

    /**
     * Used by the close button: besides hiding, it stamps the close time, so a close at time T
     * blocks every message until T + 300000 ms.
     */
    private void hideRootView() {
        setVisibility(GONE);
        closeClickTime = System.currentTimeMillis();
        KvStore.getCrossProcess().setLong("KEY_BOTTOM_MSG_CLOSE_TIME", closeClickTime);
        if (mOnMessageViewHideListener != null) {
            mOnMessageViewHideListener.onHide();
        }
    }

    /**
     * Builds a jump request from the message on screen; destUrlType must be a decimal integer
     * string, since Integer.parseInt throws otherwise.
     */
    private void jumpAdPage() {
        if (curMsgData == null) {
            return;
        }
        MainJumpEntity entity = new MainJumpEntity();
        entity.destUrlType = Integer.parseInt(curMsgData.destUrlType);
        entity.destUrl = curMsgData.destUrl;
        MainJumpController.pageJump(getContext(), entity);
    }

    /**
     * Logs a click event carrying the current message's ad code, id and type as a JSON string.
     */
    private void sendClickCp() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ad_code", curMsgData.adCode);
        jsonObject.addProperty("msgId", curMsgData.msgId);
        jsonObject.addProperty("msgType", curMsgData.msgType);
        EventTracker.logActivityWithParam("active_weixiangke_bottomMsg_click", jsonObject.toString());
    }

    /**
     * Registers the bar with HomeViewManager only when a message is eligible to show.
     */
    public void showBottomFloatView(HomeViewManager.ViewModule<HomeBottomMessageView> viewModule) {
        if (isShouldShow()) {
            HomeViewManager.getInstance().addViewAndShow(viewModule);
        }
    }

    /**
     * Also run by autoPlayTask, so it repeats every five seconds while messages remain. On later
     * calls it only starts the slide-up; the new message is rendered when that animation ends.
     */
    public void show() {
        if (isShouldShow()) {
            if (!isFirst) {
                contentContainer.startAnimation(getScrollUpAnimation());
            } else {
                showContent();
                isFirst = false;
            }
        } else {
            // When no message is eligible, the bar hides and the listener is told.
            setVisibility(GONE);
            if (mOnMessageViewHideListener != null) {
                mOnMessageViewHideListener.onHide();
            }
        }
    }

    /**
     * True only when a message remains and more than 300000 ms have passed since the last close.
     * On an empty list the call itself already hides the bar through getTargetMsgDataFromList.
     */
    private boolean isShouldShow() {
        BottomFloatMsgResultEntity.BottomFloatMsgData data = getTargetMsgDataFromList();
        return data != null && System.currentTimeMillis() - closeClickTime > (autoPlayTime * 60);
    }


    /**
     * Hides without stamping a close time, so unlike the close button it starts no five-minute
     * pause.
     */
    public void hide() {
        setVisibility(GONE);
        if (mOnMessageViewHideListener != null) {
            mOnMessageViewHideListener.onHide();
        }
    }

    private void showContent() {
        curMsgData = getTargetMsgDataFromList();
        if (curMsgData == null) {
            return;
        }

        setText(curMsgData.content);
        setTitle(curMsgData.title);
        loadImgFromUrl(curMsgData.iconImg);
        setVisibility(VISIBLE);
        removeCurMsgDataFromList();
        uploadReadMsg();
        // Queues the next rotation; each showContent adds one pending call to show().
        postDelayed(autoPlayTask, autoPlayTime);
        // show clears isFirst only after this method returns, so the slide-in runs only for
        // rotated messages, not for the first one.
        if (!isFirst) {
            contentContainer.startAnimation(getScrollInAnimation());
        }
    }

    /**
     * Removes by equality with curMsgData, which was read from index 0.
     */
    private void removeCurMsgDataFromList() {
        if (msgDataList != null && !msgDataList.isEmpty()) {
            msgDataList.remove(curMsgData);
        }
    }

    /**
     * Reports the displayed message id as read; the callback below leaves the view unchanged
     * whatever the outcome.
     */
    private void uploadReadMsg() {
        BottomFloatReadMsgParam param = new BottomFloatReadMsgParam();
        param.msgIds = curMsgData.msgId;
        MainManager.updateBottomFloatMessageStatus(param, uploadReadMsgCallback);
    }

    /**
     * Built once. scrollY takes the view height at first use and is reused by
     * getScrollInAnimation, which only runs after this animation ends. fillAfter keeps the
     * content shifted up until the slide in replaces it.
     */
    private Animation getScrollUpAnimation() {
        if (scrollUpAnimation == null) {
            scrollY = getHeight();
            scrollUpAnimation = new TranslateAnimation(0, 0, 0, -scrollY);
            scrollUpAnimation.setInterpolator(new LinearInterpolator());
            scrollUpAnimation.setDuration(scrollAnimationDuring);
            scrollUpAnimation.setFillAfter(true);
            scrollUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Renders the next message once the old one has left; showContent then starts
                    // the slide-in.
                    showContent();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        return scrollUpAnimation;
    }

    private Animation getScrollInAnimation() {
        if (scrollInAnimation == null) {
            // Starts scrollY pixels below and ends at rest, e.g. for a 120 px bar the new content
            // rises from 120 to 0 after the old one moved from 0 to -120.
            scrollInAnimation = new TranslateAnimation(0, 0, scrollY, 0);
            scrollInAnimation.setInterpolator(new LinearInterpolator());
            scrollInAnimation.setDuration(scrollAnimationDuring);
            scrollInAnimation.setFillAfter(true);
        }
        return scrollInAnimation;
    }

    /**
     * Returns the head of the list without removing it. A null or empty list hides the bar and
     * calls onHide as a side effect.
     */
    private BottomFloatMsgResultEntity.BottomFloatMsgData getTargetMsgDataFromList() {
        if (msgDataList == null || msgDataList.isEmpty()) {
            setVisibility(GONE);
            if (mOnMessageViewHideListener != null) {
                mOnMessageViewHideListener.onHide();
            }
            return null;
        }

        return msgDataList.get(0);
    }

    /**
     * One listener serves both children and tells them apart by view id: the content area opens
     * the message target and logs the click, the close button hides the bar.
     */
    private final View.OnClickListener onClickListener = v -> {
        int id = v.getId();
        if (id == ResourceIds.bottomMsgContentContainer) {
            jumpAdPage();
            sendClickCp();
        } else if (id == ResourceIds.bottomMsgClose) {
            hideRootView();
        }
    };

    private final BaseApiCallback uploadReadMsgCallback = new BaseApiCallback() {
        @Override
        public void onSuccess(Object param) {
            super.onSuccess(param);
            if (param instanceof BottomFloatReadMsgResultEntity) {

            }
        }

        @Override
        public void onFailed(VipAPIStatus exception) {

        }

        @Override
        public void onNetWorkError(VipAPIStatus exception) {

        }
    };

    /**
     * Bound to this view and queued by postDelayed in showContent.
     */
    private final Runnable autoPlayTask = this::show;


    /**
     * Told whenever the bar hides: by close, by hide(), by an ineligible show or by an empty list.
     */
    public interface ItemPanel {

        void onHide();

    }
}
