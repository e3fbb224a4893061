/*
 * Binds the header row of a user-centre list: a nickname, an ID, an avatar, a check-in button and
 * a membership-grade card built from a UserInfoEntity. onBindViewHolder installs a hidden ten-tap
 * gesture, then either binds a real entity through bindUserInfo or binds an empty one as a guest.
 * bindGradeView runs first because it picks one of three sibling containers (guest, 3.0 grade, 4.0
 * grade) and re-points the shared name, ID, check-in and avatar fields at that container's views.
 * The other steps then write into those fields. One shared click listener routes taps by view id
 * to check-in, member-centre or reward pages, or to the profile screen after a login.
 */
package com.jalsalia.vswxk.main.ui.holder;

import app.res2.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.FragmentActivity;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder;
import com.jalsalia.vswxk.base.ui.widget.dialog.CustomSimpleDialog;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.UserInfoController;
import com.jalsalia.vswxk.main.model.entity.UserInfoEntity;
import com.jalsalia.vswxk.main.ui.activity.UserCenterHiddenEggsActivity;
import com.jalsalia.vswxk.main.ui.adapt.UserCenterHeaderAdapter;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.main.ui.view.UserLevelProgressBar;
import com.jalsalia.vswxk.main.ui.view.UserLevelProgressBarV4;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

import app.image.ImageSuccessListener;
import app.image.ImageLoadListener;
import app.image.FrescoHelper;
import app.res3.SessionUtils;

import java.util.List;

public class UserCenterHeaderHolder extends BaseViewHolder {

    /**
     * Used to resolve colours and drawables, start activities and build dialogs. copyUcode and the
     * login path in the click listener act only when it is a FragmentActivity or a
     * BaseCommonActivity.
     */
    private final Context context;
    /**
     * May be null; each navigation branch of the click listener checks it before calling
     * onGoCheckInAction.
     */
    private final UserCenterHeaderAdapter.OnCheckInListener adapterCallback;

    /**
     * Only one of the three containers is VISIBLE after any call to bindGradeView; the other two
     * are set to GONE.
     */
    private final View guestContainer;
    private final View gradeFirstContainer;
    private final View gradeSecondContainer;
    /**
     * Both the hidden gesture and bindGradeView return at once when this view is absent from the
     * layout.
     */
    private final View gradeFirstView;

    /**
     * Not final: bindGradeView reassigns these four fields on every bind to the copies inside
     * whichever container it shows, because each container holds its own views with the same ids.
     */
    private TextView nameView;
    private TextView ucodeView;
    private TextView checkinView;
    private VipImageView avatarView;

    /**
     * Replaced on every bind; the click listener and dialogs read it later, so they always see the
     * entity from the latest bind.
     */
    private UserInfoEntity userInfo;

    /**
     * Inflates the header layout without attaching it to the parent, as RecyclerView requires. It
     * then looks up the three containers and the gesture view once.
     */
    public UserCenterHeaderHolder(Context context, ViewGroup parent, UserCenterHeaderAdapter.OnCheckInListener callback) {
        super(LayoutInflater.from(context).inflate(LayoutRes.user_item_center_header, parent, false));

        this.context = context;
        this.adapterCallback = callback;
        this.gradeFirstView = itemView.findViewById(IdRes.user_grade_first_view);
        this.gradeFirstContainer = itemView.findViewById(IdRes.user_center_header_grade_first);
        this.guestContainer = itemView.findViewById(IdRes.user_center_header_guest);
        this.gradeSecondContainer = itemView.findViewById(IdRes.user_center_header_grade_second);
    }

    /**
     * Builds a rounded 5dp drawable with a horizontal two-colour gradient chosen by grade. Grade
     * 3, for example, resolves gradeStartColor3 and gradeEndColor3 and runs left to right.
     */
    private GradientDrawable createGradeBackground(int grade) {
        GradientDrawable gradeBg = new GradientDrawable();
        gradeBg.setCornerRadius(ScreenUtils.dpToPx(5));

        // Stays null for any grade outside 1 to 7, so such grades get a drawable with only the
        // corner radius and no colours.
        int[] gradeColors = null;
        if (grade == 1) {
            gradeColors = new int[]{ColorRes.gradeStartColor1, ColorRes.gradeEndColor1};
        } else if (grade == 2) {
            gradeColors = new int[]{ColorRes.gradeStartColor2, ColorRes.gradeEndColor2};
        } else if (grade == 3) {
            gradeColors = new int[]{ColorRes.gradeStartColor3, ColorRes.gradeEndColor3};
        } else if (grade == 4) {
            gradeColors = new int[]{ColorRes.gradeStartColor4, ColorRes.gradeEndColor4};
        } else if (grade == 5) {
            gradeColors = new int[]{ColorRes.gradeStartColor5, ColorRes.gradeEndColor5};
        } else if (grade == 6) {
            gradeColors = new int[]{ColorRes.gradeStartColor6, ColorRes.gradeEndColor6};
        } else if (grade == 7) {
            gradeColors = new int[]{ColorRes.gradeStartColor7, ColorRes.gradeEndColor7};
        }

        // The colour pair holds resource ids, so both are resolved to ARGB values through the
        // context before setColors.
        if (gradeColors != null) {
            int[] gradeColors2 = new int[]{ContextCompat.getColor(context, gradeColors[0]), ContextCompat.getColor(context, gradeColors[1])};
            gradeBg.setColors(gradeColors2);
            gradeBg.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        }

        return gradeBg;
    }

    // 彩蛋：500ms内连续点击10次打开隐藏页面
    private void setupEasterEgg() {
        // Tap counter: a tap within 500 ms of the previous tap adds one, and a longer gap restarts
        // the count at 1. Because firstTime starts at 0, the first tap always counts as 1. Ten
        // closely spaced taps reach 10, reset the count to 0 and open the hidden activity. Each
        // bind installs a new listener with fresh counters, so a rebind restarts any partial
        // sequence.
        if (gradeFirstView == null) {
            return;
        }

        gradeFirstView.setOnClickListener(new View.OnClickListener() {
            private int count = 0;
            private long firstTime = 0;

            @Override
            public void onClick(View v) {
                long secondTime = System.currentTimeMillis();
                if (secondTime - firstTime <= 500) {
                    count++;
                } else {
                    count = 1;
                }
                firstTime = secondTime;

                if (count >= 10) {
                    count = 0;
                    Intent intent = new Intent(context, UserCenterHiddenEggsActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Copies the raw ucode, without the "ID：" prefix shown on screen. When the context is not a
     * FragmentActivity, nothing is copied and no toast appears.
     */
    private void copyUcode(View v) {
        if (context instanceof FragmentActivity) {
            ScreenUtils.copyToClipboard((FragmentActivity) context, userInfo.ucode);
            ToastUtils.showToast("ID已复制到粘贴板");
        }
    }

    /**
     * Logs the profile event and then opens the personal-info screen with the current entity. It
     * is called directly or from a login callback.
     */
    private void openProfile() {
        EventTracker.logActivity("active_weixiangke_my_profile");
        UserInfoController.getInstance().startPersonalInfoActivity(context, userInfo);
    }

    /**
     * No-op click handler passed to the upgrade dialog, so a tap on its button only dismisses it.
     */
    private static void onDialogClick(View v) {
        // do nothing
    }

    /**
     * bindGradeView must run first: it assigns nameView, ucodeView, checkinView and avatarView and
     * sets their placeholder text. The lines below then overwrite that text with the user's real
     * data.
     */
    private void bindUserInfo() {
        bindGradeView(true); // 绑定等级view

        // 签到
        updateCheckinVisibility();

        // 用户昵称
        if (!TextUtils.isEmpty(userInfo.wechatName)) {
            // Replaces the login prompt that bindGradeView wrote; an empty wechatName clears the
            // text.
            nameView.setText(userInfo.wechatName);
        } else {
            nameView.setText("");
        }

        // 用户id
        if (!TextUtils.isEmpty(userInfo.ucode)) {
            // Shown as "ID：" plus the code; a tap copies it. An empty ucode hides the view with
            // GONE so it takes no space.
            ucodeView.setText("ID：" + userInfo.ucode);
            ucodeView.setVisibility(View.VISIBLE);
            ucodeView.setOnClickListener(v -> copyUcode(v));
        } else {
            ucodeView.setText("");
            ucodeView.setVisibility(View.GONE);
        }

        // 用户头像
        if (!AndroidUtils.isEmptyValue(userInfo.wechatPicture)) {
            // 转义
            String imgUrl = userInfo.wechatPicture.replaceAll("&#47;", "/");
            // The avatar is requested only when the HTML-escaped slash has been restored and the
            // string holds a URL. Otherwise the avatar view keeps whatever image it had.
            if (AndroidUtils.containsUrl(imgUrl)) {
                // Adds a timestamp query parameter so each bind asks for a distinct URL. It joins
                // with "&" when the URL already has a query and with "?" otherwise; a URL ending
                // in "photo.jpg" becomes "photo.jpg?timestamp=" plus the current millis.
                FrescoHelper.urlRequest(imgUrl + (imgUrl.contains("?") ? "&" : "?") + "timestamp=" + System.currentTimeMillis())
                        .prepare()
                        .setImageLoadListener(new ImageSuccessListener() {
                            @Override
                            public void onFailure() {
                                avatarView.setImageResource(DrawableRes.img_default_head);
                            }

                            @Override
                            public void onSuccess(ImageLoadListener.ImageResult image) {
                                // Only a non-empty bitmap is used. It is copied as a mutable
                                // ARGB_8888 bitmap and wrapped in a RoundedBitmapDrawable whose
                                // radius equals its longer side. Any exception is logged, and the
                                // avatar stays as it was.
                                try {
                                    if (image != null && image.getWidth() > 0 && image.getHeight() > 0 && image.getBitmap() != null) {
                                        Bitmap bmp = image.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                                        RoundedBitmapDrawable bitmapDrawable = RoundedBitmapDrawableFactory.create(BaseApplication.getAppContext().getResources(), bmp);
                                        bitmapDrawable.setCornerRadius(Math.max(bmp.getWidth(), bmp.getHeight()));
                                        avatarView.setImageDrawable(bitmapDrawable);
                                    }
                                } catch (Exception e) {
                                    AppLog.info(UserCenterHeaderHolder.class, e.getMessage());
                                }
                            }
                        })
                        .build()
                        .show();
            }
        }
    }

    /**
     * One listener shared by the check-in button, the level card, the upgrade-rule views, the
     * nickname and the avatar; it branches on the tapped view's id.
     */
    private final OnMultiClickListener clickListener = new OnMultiClickListener() {

        @Override
        public void onMultiClick(View v) {
            // The check-in branch needs a non-null entity with a check-in URL. It notifies the
            // adapter and then opens that URL in an H5 page titled "签到".
            int viewId = v.getId();
            if (viewId == IdRes.user_center_header_checkin) {
                // 签到
                EventTracker.logActivity("active_weixiangke_my_checkin");
                if (userInfo != null && !TextUtils.isEmpty(userInfo.userCheckinUrl)) {
                    if (adapterCallback != null) {
                        adapterCallback.onGoCheckInAction();
                    }
                    String title = "签到";
                    String pageUrl = userInfo.userCheckinUrl;
                    new MainController.CordovaH5ActivityBuilder(context, pageUrl).setTitle(title).startActivity();
                }
            } else if (viewId == IdRes.user_grade_first_remark || viewId == IdRes.user_grade_first_level_card) {
                // 等级卡片
                EventTracker.logActivity("active_weixiangke_my_level");
                // Level-card and remark taps open the member-centre URL. Only a remark tap under
                // grade version 4.0 adds isShowTask=1: a URL without a query gets "?isShowTask=1",
                // one with a query gets "&isShowTask=1".
                if (userInfo != null && !TextUtils.isEmpty(userInfo.userLevelUrl)) {
                    if (adapterCallback != null) {
                        adapterCallback.onGoCheckInAction();
                    }

                    String title = "会员中心";
                    String pageUrl = userInfo.userLevelUrl;
                    if ("4.0".equals(userInfo.userGradeVersion) && viewId == IdRes.user_grade_first_remark) {
                        if (pageUrl.contains("?")) {
                            pageUrl = pageUrl + "&isShowTask=1";
                        } else {
                            pageUrl = pageUrl + "?isShowTask=1";
                        }
                    }
                    new MainController.CordovaH5ActivityBuilder(context, pageUrl).setTitle(title).startActivity();
                }
            } else if (viewId == IdRes.user_center_header_upgrade_new) {
                // 规则
                boolean isShowTask = (boolean) v.getTag();
                if (userInfo != null && !TextUtils.isEmpty(userInfo.userLevelUrl)) {
                    if (adapterCallback != null) {
                        adapterCallback.onGoCheckInAction();
                    }
                    if (isShowTask) {
                        String title = "会员中心";
                        String pageUrl = userInfo.userLevelUrl;
                        new MainController.CordovaH5ActivityBuilder(context, pageUrl).setTitle(title).startActivity();
                    } else {
                        UrlRouterParams params = new UrlRouterParams();
                        params.isNeedLogin = true;
                        params.pageUrl = "wxkrouter://main/surprised_coupon";
                        params.getParamMap().put("selected_tab", "mission_rewards");
                        UrlRouterManager.getInstance().startRoute(context, params);
                    }
                }
            } else if (viewId == IdRes.user_center_header_name || viewId == IdRes.user_center_header_avatar) {
                // 用户昵称、头像
                if (SessionUtils.isRemembered()) {
                    // A remembered session opens the profile at once. Otherwise a
                    // BaseCommonActivity asks for a login and opens the profile in its callback;
                    // any other context does nothing.
                    openProfile();
                } else if (context instanceof BaseCommonActivity) {
                    BaseCommonActivity activity = (BaseCommonActivity) context;
                    activity.requestLoginForCallback(context -> openProfile(), false);
                }
            }
        }
    };

    /**
     * Picks the grade source and the layout to show. The 3.0 userGradeInfo wins over
     * userGradeInfoV4 when both are set. The grade version string then chooses the 3.0 card, the
     * 4.0 card or the guest container. showGrade false, or missing grade data, always ends in the
     * guest container.
     */
    private void bindGradeView(boolean showGrade) {
        if (gradeFirstView == null) {
            return;
        }

        UserInfoEntity.SubUserGradeInfo gradeInfo = null;
        UserInfoEntity.GradeModel gradeModel = null;

        if (userInfo.userGradeInfo != null) {
            gradeInfo = userInfo.userGradeInfo.userGradeInfo;
            gradeModel = userInfo.userGradeInfo.gradeModel;
        } else if (userInfo.userGradeInfoV4 != null) {
            gradeInfo = userInfo.userGradeInfoV4.userGradeInfo;
            gradeModel = userInfo.userGradeInfoV4.gradeModel;
        }

        // The 3.0 branch indexes the UserLevelProgressBar arrays with grade - 1, so it relies on
        // curGrade being 1 to 7; grade 1 reads index 0.
        if (showGrade && "3.0".equals(userInfo.userGradeVersion) && gradeInfo != null && gradeModel != null) {
            // 3.0等级展示
            gradeFirstContainer.setVisibility(View.VISIBLE);
            guestContainer.setVisibility(View.GONE);
            gradeSecondContainer.setVisibility(View.GONE);

            TextView prizeRemarkView = gradeFirstContainer.findViewById(IdRes.user_grade_first_prize_remark); // 奖励信息
            TextView levelTextView = gradeFirstContainer.findViewById(IdRes.user_grade_first_level_tv); // 等级图标
            TextView userLevelTv = gradeFirstContainer.findViewById(IdRes.user_grade_first_level_dec_tv); // 等级描述
            TextView vipScoreTv = gradeFirstContainer.findViewById(IdRes.user_grade_first_vip_score_tv); // VIP成长值
            TextView upgradeDescTv = gradeFirstContainer.findViewById(IdRes.user_grade_first_level_review); // 预估升级等级信息
            TextView gradeRemarkView = gradeFirstContainer.findViewById(IdRes.user_grade_first_remark);
            UserLevelProgressBar levelProgressBar = gradeFirstContainer.findViewById(IdRes.user_grade_first_progress_bar); // 等级进度
            TextView gradeBannerView = gradeFirstContainer.findViewById(IdRes.user_grade_first_level_banner);
            // From here on the shared fields point at the views inside the 3.0 container.
            nameView = gradeFirstContainer.findViewById(IdRes.user_center_header_name); // 用户昵称
            ucodeView = gradeFirstContainer.findViewById(IdRes.user_center_header_ucode); // 用户UCODE
            checkinView = gradeFirstContainer.findViewById(IdRes.user_center_header_checkin); // 签到
            avatarView = gradeFirstContainer.findViewById(IdRes.user_center_header_avatar); // 头像

            // maxScore is the score needed for the last dan of the current grade; dans needing
            // 100, 300 and 600 give 600. It stays 0 when the list is empty or the lookup throws.
            long maxScore = 0L;
            short grade = gradeInfo.curGrade;

            try {
                // 当前等级最后一段所需成长值
                if (!CollectionUtils.isEmpty(gradeModel.danModelList)) {
                    maxScore = gradeModel.danModelList.get(gradeModel.danModelList.size() - 1).danScoreRequired;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 奖励（含佣金）
            if (!TextUtils.isEmpty(gradeInfo.prizeRemark)) {
                SpannableStringBuilder sb = new SpannableStringBuilder(gradeInfo.prizeRemark);
                // At grade 7 a non-empty commBonusPer is appended to the prize text in bold at
                // 14sp; "5" becomes "+5%".
                if (grade == 7 && !TextUtils.isEmpty(gradeModel.commBonusPer)) {
                    SpannableStringBuilder sb2 = new SpannableStringBuilder("+" + gradeModel.commBonusPer + "%");
                    sb2.setSpan(new StyleSpan(Typeface.BOLD), 0, sb2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sb2.setSpan(new AbsoluteSizeSpan(14, true), 0, sb2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sb.append(sb2);
                }
                prizeRemarkView.setText(sb);
            } else {
                prizeRemarkView.setText("");
            }

            prizeRemarkView.setTextColor(ContextCompat.getColor(context, UserLevelProgressBar.TEXT_COLORS[grade - 1]));
            levelTextView.setBackgroundResource(UserLevelProgressBar.LEVEL_ICONS[grade - 1]);

            // The description is curGradeDesc followed by curDanDesc; the dan part is used only
            // when the grade part is present, and both empty give "".
            String gradeDesc = "";
            if (!TextUtils.isEmpty(gradeInfo.curGradeDesc)) {
                gradeDesc = gradeInfo.curGradeDesc;
                if (!TextUtils.isEmpty(gradeInfo.curDanDesc)) {
                    gradeDesc = gradeDesc + gradeInfo.curDanDesc;
                }
            }

            userLevelTv.setText(gradeDesc);
            userLevelTv.setTextColor(ContextCompat.getColor(context, UserLevelProgressBar.TEXT_COLORS[grade - 1]));

            // 当月成长值
            if (grade < 7) {
                // Below grade 7 this shows "current/max" with the current score bold at 12sp. For
                // example, 250 against the 600 above reads "250/600". Grade 7 hides the score.
                SpannableStringBuilder scoreStrBuilder = new SpannableStringBuilder(String.valueOf(gradeInfo.curScore));
                scoreStrBuilder.setSpan(new AbsoluteSizeSpan(12, true), 0, scoreStrBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                scoreStrBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, scoreStrBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                scoreStrBuilder.append("/").append(String.valueOf(maxScore));
                vipScoreTv.setText(scoreStrBuilder);
                vipScoreTv.setTextColor(ContextCompat.getColor(context, UserLevelProgressBar.TEXT_COLORS[grade - 1]));
                vipScoreTv.setVisibility(View.VISIBLE);
            } else {
                vipScoreTv.setVisibility(View.GONE);
            }

            // Grade 7 shows this month's score after "当月成长值". Otherwise a next grade of 1 to 7
            // shows the forecast "预估次月等级" with the next grade's description, and any other value
            // hides the view.
            if (gradeInfo.curGrade == 7) {
                SpannableStringBuilder upgradeDescStrBuilder = new SpannableStringBuilder(String.valueOf(gradeInfo.curScore));
                upgradeDescStrBuilder.setSpan(new AbsoluteSizeSpan(14, true), 0, upgradeDescStrBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                upgradeDescTv.setText(new SpannableStringBuilder("当月成长值").append(upgradeDescStrBuilder));
                upgradeDescTv.setVisibility(View.VISIBLE);
            } else if (gradeInfo.nextGrade >= 1 && gradeInfo.nextGrade <= 7) {
                String gradeNextDesc = TextUtils.isEmpty(gradeInfo.nextGradeDesc) ? "" : gradeInfo.nextGradeDesc;
                upgradeDescTv.setText("预估次月等级" + gradeNextDesc);
                upgradeDescTv.setVisibility(View.VISIBLE);
            } else {
                upgradeDescTv.setVisibility(View.GONE);
            }

            upgradeDescTv.setTextColor(ContextCompat.getColor(context, UserLevelProgressBar.TEXT_COLORS[grade - 1]));

            // The 12dp tips icon is added only when the forecast line is visible and an
            // activation-date text exists. The listener is told to watch drawable slot 2, the
            // right-hand slot in TextView's left, top, right, bottom order, where the icon was
            // placed.
            if (upgradeDescTv.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(gradeInfo.nextGradeActiveDateDesc)) {
                // 绑定点击事件
                Drawable drawable = ContextCompat.getDrawable(context, UserLevelProgressBar.TIPS_ICON[grade - 1]);
                if (drawable != null) {
                    int width = ScreenUtils.dpToPx(12);
                    int height = ScreenUtils.dpToPx(12);
                    drawable.setBounds(0, 0, width, height);
                }
                upgradeDescTv.setCompoundDrawables(null, null, drawable, null);
                ViewUtils.setTextViewDrawableOnTouchListener(upgradeDescTv, 2, () -> showUpgradeDialog());
            }

            // 升级方式
            GradientDrawable gradeReviewBg = new GradientDrawable();
            // The remark gets a 10dp pill in the grade's colour with an 8dp right arrow; its tap
            // reaches the shared listener through the level-card and remark branch.
            gradeReviewBg.setCornerRadius(ScreenUtils.dpToPx(10));
            gradeReviewBg.setColor(ContextCompat.getColor(context, UserLevelProgressBar.GO_UPGRADE[grade - 1]));
            gradeRemarkView.setBackground(gradeReviewBg);

            Drawable drawable = ContextCompat.getDrawable(context, DrawableRes.user_center_upgrade_arrow_right8);
            if (drawable != null) {
                int dpWidth = ScreenUtils.dpToPx(8);
                int dpHeight = ScreenUtils.dpToPx(8);
                drawable.setBounds(0, 0, dpWidth, dpHeight);

                gradeRemarkView.setCompoundDrawables(null, null, drawable, null);
            }

            // 进度条
            if (grade < 7 && gradeModel.danModelList != null && !gradeModel.danModelList.isEmpty()) {
                // 使用V3成长值体系
                levelProgressBar.setUserGradeData(userInfo.userGradeInfo);
                // The 3.0 progress bar is fed only below grade 7 and only when dan steps exist;
                // otherwise it is hidden.
                levelProgressBar.setVisibility(View.VISIBLE);
            } else {
                levelProgressBar.setVisibility(View.GONE);
            }

            // 展示等级banner
            View bannerRootView = gradeFirstContainer.findViewById(IdRes.user_grade_first_level_card);
            // The card uses the left-to-right grade gradient. The banner below builds its own
            // copy, flipped right to left with a 6dp radius, so changing one does not affect the
            // other.
            bannerRootView.setBackground(createGradeBackground(grade));
            bannerRootView.setOnClickListener(clickListener);

            // The banner repeats the grade-plus-dan text and is hidden when curGradeDesc is empty.
            if (!TextUtils.isEmpty(gradeInfo.curGradeDesc)) {

                String gradeDesc2 = "";
                if (!TextUtils.isEmpty(gradeInfo.curGradeDesc)) {
                    gradeDesc2 = gradeInfo.curGradeDesc;
                    if (!TextUtils.isEmpty(gradeInfo.curDanDesc)) {
                        gradeDesc2 = gradeDesc2 + gradeInfo.curDanDesc;
                    }
                }

                gradeBannerView.setText(gradeDesc2);

                // 背景
                GradientDrawable gradeBg = createGradeBackground(grade);
                gradeBg.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
                gradeBg.setCornerRadius(ScreenUtils.dpToPx(6));
                gradeBannerView.setBackground(gradeBg);
                gradeBannerView.setVisibility(View.VISIBLE);

                int gradeColor = UserLevelProgressBar.TEXT_COLORS[grade - 1];
                gradeBannerView.setTextColor(ContextCompat.getColor(context, gradeColor));
            } else {
                gradeBannerView.setVisibility(View.GONE);
            }

        } else if (showGrade && "4.0".equals(userInfo.userGradeVersion) && userInfo.userGradeInfoV4 != null && gradeInfo != null && gradeModel != null) {
            // 4.0等级展示
            gradeFirstContainer.setVisibility(View.GONE);
            // The 4.0 branch indexes its arrays with curGrade directly, where index 0 is the
            // entry-level or guest image, unlike the grade - 1 indexing of the 3.0 branch.
            guestContainer.setVisibility(View.GONE);
            gradeSecondContainer.setVisibility(View.VISIBLE);

            // View
            LinearLayout levelBackgroundView = gradeSecondContainer.findViewById(IdRes.user_grade_second_level_bg_view); // 背景图片
            View levelIconView = gradeSecondContainer.findViewById(IdRes.user_grade_second_level_icon_view); // 图标
            TextView levelTextView = gradeSecondContainer.findViewById(IdRes.user_grade_second_level_dec_tv); // 等级信息
            TextView gradeRightTv = gradeSecondContainer.findViewById(IdRes.user_grade_second_deadline_tv); // 等级权益
            TextView vipScoreTv = gradeSecondContainer.findViewById(IdRes.user_grade_first_vip_score_tv); // VIP成长值
            TextView upgradeDescTv = gradeSecondContainer.findViewById(IdRes.user_grade_first_level_review); // 预估升级等级信息
            View levelClickView = gradeSecondContainer.findViewById(IdRes.user_grade_first_level_card); // 等级卡片
            UserLevelProgressBarV4 levelProgressBarV4 = gradeSecondContainer.findViewById(IdRes.user_grade_first_progress_bar); // 等级进度
            TextView assessUpgradeTv = gradeSecondContainer.findViewById(IdRes.user_center_header_upgrade_assess); // 预估升级层级
            TextView lvupTipsTv = gradeSecondContainer.findViewById(IdRes.user_center_header_upgrade_tips); // 升级规则
            View newOrderView = gradeSecondContainer.findViewById(IdRes.user_center_header_grade_new_order); // 新用户
            View upgradeView = gradeSecondContainer.findViewById(IdRes.user_grade_first_remark); // 升级规则
            // From here on the shared fields point at the views inside the 4.0 container.
            nameView = gradeSecondContainer.findViewById(IdRes.user_center_header_name); // 用户昵称
            ucodeView = gradeSecondContainer.findViewById(IdRes.user_center_header_ucode); // 用户UCODE
            checkinView = gradeSecondContainer.findViewById(IdRes.user_center_header_checkin); // 签到
            avatarView = gradeSecondContainer.findViewById(IdRes.user_center_header_avatar); // 头像

            // 等级点击事件
            levelClickView.setOnClickListener(clickListener);

            // 升级规则
            upgradeView.setOnClickListener(clickListener);

            // 设置等级视图
            if (gradeInfo.curGrade < levelBackgroundRes.length) {
                // The three image arrays hold eight entries each, so these guards accept grades 0
                // to 7 and leave the old background for any larger value.
                levelBackgroundView.setBackgroundResource(levelBackgroundRes[gradeInfo.curGrade]);
            }

            if (gradeInfo.curGrade < levelIconRes.length) {
                levelClickView.setBackgroundResource(levelIconRes[gradeInfo.curGrade]);
            }

            if (gradeInfo.curGrade < levelIconRes.length) {
                levelIconView.setBackgroundResource(gradeBannerRes[gradeInfo.curGrade]);
            }

            // 等级描述
            String gradeDesc2 = "";
            // Unlike the 3.0 text, the dan part is dropped at grade 7.
            if (!TextUtils.isEmpty(gradeInfo.curGradeDesc)) {
                gradeDesc2 = gradeInfo.curGradeDesc;
                if (!TextUtils.isEmpty(gradeInfo.curDanDesc) && gradeInfo.curGrade != 7) {
                    gradeDesc2 = gradeDesc2 + gradeInfo.curDanDesc;
                }
            }
            levelTextView.setText(gradeDesc2);

            // 等级权益描述
            gradeRightTv.setText(gradeInfo.gradeRightDesc);

            // VIP成长值、升级规则
            short grade = gradeInfo.curGrade;
            // The card has three layouts: grade 7 shows the estimate and tips line, grade 0 shows
            // the first-order progress, and grades 1 to 6 show the score and the progress bar.
            // Each case hides the views of the other two.
            if (grade == 7) {
                // 7级
                levelClickView.getLayoutParams().height = ScreenUtils.dpToPx(131.5f);
                assessUpgradeTv.setText(ViewUtils.getEstimateText(String.valueOf(gradeInfo.curScore)));
                assessUpgradeTv.setVisibility(View.VISIBLE);

                // The arrow icon is tinted with the grade-7 text colour and sized to 12dp. A tap
                // on the line opens the activation-date dialog.
                if (gradeInfo.nextGrade <= 7) {
                    Drawable drawable = ContextCompat.getDrawable(context, DrawableRes.img_grade7_up);
                    if (drawable != null) {
                        Drawable drawable1 = drawable;
                        drawable1.setTint(ContextCompat.getColor(context, gradeTextColors[7]));
                        drawable1.setBounds(0, 0, ScreenUtils.dpToPx(12), ScreenUtils.dpToPx(12));
                    }

                    lvupTipsTv.setCompoundDrawablePadding(3);
                    lvupTipsTv.setCompoundDrawables(null, null, drawable, null);

                    String gradeNextDesc = TextUtils.isEmpty(gradeInfo.nextGradeDesc) ? "" : gradeInfo.nextGradeDesc;
                    lvupTipsTv.setText("预估次月等级" + gradeNextDesc);
                    lvupTipsTv.setVisibility(View.VISIBLE);
                    lvupTipsTv.setOnClickListener(new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                            showUpgradeDialog();
                        }
                    });
                } else {
                    lvupTipsTv.setVisibility(View.GONE);
                }

                upgradeDescTv.setVisibility(View.GONE);
                vipScoreTv.setVisibility(View.GONE);
                levelProgressBarV4.setVisibility(View.GONE); // 升级进度
                newOrderView.setVisibility(View.GONE); // 新用户出单
            } else if (grade == 0) {
                // The shorter 93dp card fits the first-order view, which is the only
                // grade-specific content shown at grade 0.
                levelClickView.getLayoutParams().height = ScreenUtils.dpToPx(93);
                // 0级新用户出单视图
                newOrderView.setVisibility(View.VISIBLE);
                TextView newOrderProcessTv = newOrderView.findViewById(IdRes.user_grade_second_process_tv);
                TextView newOrderTv = newOrderView.findViewById(IdRes.user_grade_second_order_tv);
                TextView newOrderCountTv = newOrderView.findViewById(IdRes.user_grade_second_order_count_tv);
                LinearLayout gradeNewOrderLayout = newOrderView.findViewById(IdRes.user_grade_second_order_ll);
                newOrderProcessTv.setText(gradeInfo.cuteNewOrderProcess);

                View spaceTv = newOrderView.findViewById(IdRes.user_grade_second_order_space_tv);
                // A count of exactly 1 counts as done and uses the done colours. Any other count,
                // including 0 or more than 1, uses the pending style with a 25dp spacer.
                if (gradeInfo.cuteNewOrderCount == 1) {
                    newOrderTv.setText("已出一单");
                    newOrderTv.setTextColor(ContextCompat.getColor(context, ColorRes.orderDoneColor));
                    newOrderCountTv.setTextColor(ContextCompat.getColor(context, ColorRes.orderDoneColor));

                    ViewGroup.LayoutParams params = spaceTv.getLayoutParams();
                    // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the spacer fills the row in
                    // the done state.
                    params.width = -1;

                    gradeNewOrderLayout.setBackgroundResource(DrawableRes.shape_grade_new_order_tips_bg);
                } else {
                    newOrderTv.setText("出一单");
                    newOrderTv.setTextColor(ContextCompat.getColor(context, ColorRes.orderPendingColor));
                    ViewGroup.LayoutParams params = spaceTv.getLayoutParams();
                    params.width = ScreenUtils.dpToPx(25);
                    gradeNewOrderLayout.setBackgroundResource(DrawableRes.shape_grade_new_order_tips_bg_yellow);
                    newOrderCountTv.setTextColor(ContextCompat.getColor(context, ColorRes.orderPendingColor));
                }

                upgradeDescTv.setVisibility(View.GONE);
                levelProgressBarV4.setVisibility(View.GONE); // 升级进度
                vipScoreTv.setVisibility(View.GONE); // 当前成长值
                assessUpgradeTv.setVisibility(View.GONE); // 升级预估
                lvupTipsTv.setVisibility(View.GONE); // 升级规则
            } else if (grade < 7) {
                upgradeDescTv.setTextColor(gradeTextColors[grade]);
                levelProgressBarV4.setVisibility(View.VISIBLE); // 升级进度
                levelClickView.getLayoutParams().height = ScreenUtils.dpToPx(131.5f);

                // VIP成长值
                long maxScore = 0L;
                // Same last-dan maximum as in the 3.0 branch; the score is bold at 14sp here, for
                // example "250/600".
                try {
                    // 当前等级最后一段所需成长值
                    if (!CollectionUtils.isEmpty(gradeModel.danModelList)) {
                        maxScore = gradeModel.danModelList.get(gradeModel.danModelList.size() - 1).danScoreRequired;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SpannableStringBuilder scoreStrBuilder = new SpannableStringBuilder(String.valueOf(gradeInfo.curScore));
                scoreStrBuilder.setSpan(new AbsoluteSizeSpan(14, true), 0, scoreStrBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                scoreStrBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, scoreStrBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                scoreStrBuilder.append("/").append(String.valueOf(maxScore));
                vipScoreTv.setText(scoreStrBuilder);
                vipScoreTv.setTextColor(ContextCompat.getColor(context, gradeTextColors[grade]));
                vipScoreTv.setVisibility(View.VISIBLE);

                // 预估升级结果
                if (gradeInfo.nextGrade <= 7) {
                    // A next grade of 7 or below shows the tinted forecast line, which opens the
                    // upgrade dialog when tapped. The whole line is the tap target here, unlike
                    // the icon-only target in the 3.0 card.
                    Drawable drawable = ContextCompat.getDrawable(context, DrawableRes.img_grade7_up);
                    if (drawable != null) {
                        Drawable drawable1 = drawable;
                        drawable1.setTint(ContextCompat.getColor(context, gradeTextColors[grade]));
                        drawable1.setBounds(0, 0, ScreenUtils.dpToPx(12), ScreenUtils.dpToPx(12));
                    }

                    upgradeDescTv.setCompoundDrawablePadding(3);
                    upgradeDescTv.setCompoundDrawables(null, null, drawable, null);

                    upgradeDescTv.setTextColor(ContextCompat.getColor(context, gradeTextColors[grade]));

                    String gradeNextDesc = TextUtils.isEmpty(gradeInfo.nextGradeDesc) ? "" : gradeInfo.nextGradeDesc;
                    upgradeDescTv.setText("预估次月等级" + gradeNextDesc);
                    upgradeDescTv.setVisibility(View.VISIBLE);
                    upgradeDescTv.setOnClickListener(new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                            showUpgradeDialog();
                        }
                    });
                } else {
                    upgradeDescTv.setVisibility(View.GONE);
                }

                // The V4 bar gets the level URL and the shared listener, so its taps go through
                // the same id-based routing.
                levelProgressBarV4.setUserGradeData(userInfo.userGradeInfoV4, userInfo.userLevelUrl, clickListener);
                levelProgressBarV4.setVisibility(View.VISIBLE);

                assessUpgradeTv.setVisibility(View.GONE); // 升级预估
                lvupTipsTv.setVisibility(View.GONE); // 升级规则
                newOrderView.setVisibility(View.GONE); // 新用户出单
            }
        } else {
            // 游客
            gradeFirstContainer.setVisibility(View.GONE);
            // Guest layout: the shared fields now point at the guest container's views, and they
            // only get the placeholder values set below.
            guestContainer.setVisibility(View.VISIBLE);
            gradeSecondContainer.setVisibility(View.GONE);
            nameView = guestContainer.findViewById(IdRes.user_center_header_name); // 用户昵称
            ucodeView = guestContainer.findViewById(IdRes.user_center_header_ucode); // 用户UCODE
            checkinView = guestContainer.findViewById(IdRes.user_center_header_checkin); // 签到
            avatarView = guestContainer.findViewById(IdRes.user_center_header_avatar); // 头像
        }

        // 重新赋值
        // 昵称
        nameView.setText("登录/注册");
        // Placeholder values for every layout: a login prompt, a hidden ID and check-in text from
        // the status (1 reads "已签到"). bindUserInfo overwrites the name and ID afterwards; a guest
        // bind keeps them.
        nameView.setOnClickListener(clickListener);
        // UCODE
        ucodeView.setVisibility(View.GONE);
        // 签到
        checkinView.setText(userInfo.userCheckinStatus == 1 ? "已签到" : "签到");
        checkinView.setOnClickListener(clickListener);
        // 头像
        avatarView.setOnClickListener(clickListener);
    }

    /**
     * Uses the check-in view chosen by the latest bindGradeView. It is shown only with a check-in
     * URL and a status of 0 or 1; otherwise it is INVISIBLE, which keeps its space in the row.
     */
    private void updateCheckinVisibility() {
        if (this.checkinView != null) {
            if (!TextUtils.isEmpty(userInfo.userCheckinUrl)
                    && (userInfo.userCheckinStatus == 0 || userInfo.userCheckinStatus == 1)) {
                this.checkinView.setVisibility(View.VISIBLE);
            } else {
                this.checkinView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Indexed by curGrade in the 4.0 card: entry 0 is for grade 0 (guest), and entries 1 to 7 are
     * for the grades.
     */
    private final int[] levelBackgroundRes = new int[]{
            DrawableRes.user_center_upgrade_05_small,//游客
            DrawableRes.user_center_upgrade_1_small,//1
            DrawableRes.user_center_upgrade_2_small,//2
            DrawableRes.user_center_upgrade_3_small,//3
            DrawableRes.user_center_upgrade_4_small,//4
            DrawableRes.user_center_upgrade_5_small,//5
            DrawableRes.user_center_upgrade_6_small,//6
            DrawableRes.user_center_upgrade_7_small,//7
    };

    /**
     * Card backgrounds for the 4.0 level view, indexed by curGrade from 0 to 7.
     */
    private final int[] levelIconRes = new int[]{
            DrawableRes.user_center_upgrade_01_small,
            DrawableRes.user_center_upgrade_lv1_small,//1
            DrawableRes.user_center_upgrade_lv2_small,//2
            DrawableRes.user_center_upgrade_lv3_small,//3
            DrawableRes.user_center_upgrade_lv4_small,//4
            DrawableRes.user_center_upgrade_lv5_small,//5
            DrawableRes.user_center_upgrade_lv6_small,//6
            DrawableRes.user_center_upgrade_lv7_small,//7
    };

    /**
     * Colour resource ids indexed by grade 0 to 7; they are resolved through ContextCompat where
     * the text colour is set.
     */
    private static final int[] gradeTextColors = {
            ColorRes.gradeTextColor0, // v0
            ColorRes.gradeTextColor1, // v1
            ColorRes.gradeTextColor2, // v2
            ColorRes.gradeTextColor3, // v3
            ColorRes.gradeTextColor4, // v4
            ColorRes.gradeTextColor5, // v5
            ColorRes.gradeTextColor6, // v6
            ColorRes.gradeTextColor7, // v7
    };

    /**
     * Icons for the 4.0 level view, indexed by curGrade from 0 to 7.
     */
    private static final int[] gradeBannerRes = {
            DrawableRes.user_center_upgrade_01_icon,//游客
            DrawableRes.user_center_upgrade_v1_icon,//v1
            DrawableRes.user_center_upgrade_v2_icon,//v2
            DrawableRes.user_center_upgrade_v3_icon,//v3
            DrawableRes.user_center_upgrade_v4_icon,//v4
            DrawableRes.user_center_upgrade_v5_icon,//v5
            DrawableRes.user_center_upgrade_v6_icon,//v6
            DrawableRes.user_center_upgrade_v7_icon,//v7
    };

    /**
     * Opens a dialog with an empty title and the next-grade activation text. It uses the same
     * 3.0-first choice of grade source as bindGradeView.
     */
    private void showUpgradeDialog() {
        UserInfoEntity.SubUserGradeInfo gradeInfo = null;
        if (userInfo.userGradeInfo != null) {
            gradeInfo = userInfo.userGradeInfo.userGradeInfo;
        } else if (userInfo.userGradeInfoV4 != null) {
            gradeInfo = userInfo.userGradeInfoV4.userGradeInfo;
        }

        // Without grade data no dialog is built, so a tap does nothing.
        if (gradeInfo == null) {
            return;
        }

        // The content view is restyled to 15dp in the dialog content colour after it is built and
        // before it is shown.
        CustomSimpleDialog dialog = new CustomSimpleDialog(context, "", gradeInfo.nextGradeActiveDateDesc, v -> UserCenterHeaderHolder.onDialogClick(v));
        TextView textView = dialog.getContentView();
        textView.setTextColor(ContextCompat.getColor(context, ColorRes.dialogContentColor));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        dialog.show();
    }

    /**
     * Runs on every bind: the gesture listener is reinstalled, then the entity is bound.
     */
    @Override
    public void onBindViewHolder(int position, WrapItemData wrapItemData) {
        setupEasterEgg();

        // Only a UserInfoEntity payload gets the full bind. A null item or any other payload gets
        // an empty entity and the guest layout, so later clicks and dialogs read that empty
        // entity.
        if (wrapItemData != null && (wrapItemData.data instanceof UserInfoEntity)) {
            userInfo = (UserInfoEntity) wrapItemData.data;
            bindUserInfo();
        } else {
            UserInfoEntity userInfo = new UserInfoEntity();
            this.userInfo = userInfo;
            bindGradeView(false);
        }
    }
}
