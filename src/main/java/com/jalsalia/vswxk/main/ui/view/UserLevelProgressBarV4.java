/*
 * Shows the dan ladder for a user's current grade. Each call to setUserGradeData rebuilds one item
 * per dan, then passes the grade data and the container to a custom progress bar. Each item shows
 * its score requirement and its combined name. A dan with a prize description also gets a tinted
 * arrow label and a click handler. The handler opens an award dialog when the dan has coupons, and
 * otherwise starts a web page at userLevelUrl. At grade 7 the view is hidden.
 */
package com.jalsalia.vswxk.main.ui.view;

import app.res2.ColorRes;
import res.LayoutIds;
import app.res2.ResourceIds;
import res.ViewIds;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.jalsalia.vswxk.base.ui.widget.dialog.UserLevelAwardDialog;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.UserInfoEntity;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class UserLevelProgressBarV4 extends FrameLayout {
    /**
     * Indexed by curGrade - 1; TEXT_COLORS_1 and BACKGROUND_COLORS hold six entries for grades 1
     * to 6, which are the only grades that reach the loop, since grade 7 is hidden first.
     */
    public static final int[] TEXT_COLORS_1 = {ColorRes.grade1_text_v4, ColorRes.grade2_text_v4, ColorRes.grade3_text_v4, ColorRes.grade4_text_v4, ColorRes.grade5_text_v4, ColorRes.grade6_text_v4};
    public static final int[] PROGRESS_BAR_COLORS = {ColorRes.grade1_progress, ColorRes.grade2_progress_v4, ColorRes.grade3_progress, ColorRes.grade4_progress, ColorRes.grade5_progress, ColorRes.grade6_progress, ColorRes.grade7_progress};
    public static final int[] BACKGROUND_COLORS = {ColorRes.grade1_background, ColorRes.grade2_background, ColorRes.grade3_background, ColorRes.grade4_background, ColorRes.grade5_background, ColorRes.grade6_background};
    private final Context mContext;
    private CustomProgressBarV4 mCustomProgressBar;

    public UserLevelProgressBarV4(Context context) {
        this(context, null);
    }

    public UserLevelProgressBarV4(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserLevelProgressBarV4(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public UserLevelProgressBarV4(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(LayoutIds.user_level_progress_bar_v4, this, true);
        // The cast requires that view to be a CustomProgressBarV4; otherwise construction throws
        // ClassCastException.
        this.mCustomProgressBar = (CustomProgressBarV4) this.findViewById(ViewIds.custom_progress_bar);
    }

    /**
     * userLevelUrl and onMultiClickListener are used only inside the click handlers; userGradeInfo
     * and its nested grade info and grade model must be non-null.
     */
    public void setUserGradeData(UserInfoEntity.UserGradeInfo userGradeInfo, String userLevelUrl, OnMultiClickListener onMultiClickListener) {
        UserInfoEntity.SubUserGradeInfo subUserGradeInfo = userGradeInfo.userGradeInfo;
        final UserInfoEntity.GradeModel gradeModel = userGradeInfo.gradeModel;
        // the top grade has no further levels to show
        if (subUserGradeInfo.curGrade == 7) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            short curGrade = subUserGradeInfo.curGrade;
            LinearLayout levelContainer = (LinearLayout) this.findViewById(ViewIds.level_container);
            levelContainer.removeAllViews();
            // The null list is replaced inside the model, so the loop is skipped and the bar still
            // receives the empty container.
            if (gradeModel.danModelList == null) {
                gradeModel.danModelList = new ArrayList<>();
            }
            // The list must hold at most four dans, since a fifth would index past this array; the
            // first and last items take only their own width, and the middle two split the
            // leftover space 2:2.
            int[] weights = {0, 2, 2, 0};
            int index = 0;

            for (final UserInfoEntity.GradeDanModel danModel : gradeModel.danModelList) {
                View levelItem = LayoutInflater.from(this.mContext).inflate(LayoutIds.user_level_item_v4, levelContainer, false);
                TextView prizeText = levelItem.findViewById(ViewIds.prize_desc);
                TextView scoreText = levelItem.findViewById(ViewIds.score_text);
                TextView levelNameText = levelItem.findViewById(ViewIds.level_name);
                String levelTitle = "";
                if (!TextUtils.isEmpty(gradeModel.name) && !TextUtils.isEmpty(danModel.name)) {
                    levelTitle = gradeModel.name + danModel.name;
                }

                if (!TextUtils.isEmpty(danModel.prizeDesc)) {
                    Drawable arrowDrawable = ContextCompat.getDrawable(this.mContext, ResourceIds.prize_arrow);
                    if (arrowDrawable != null) {
                        arrowDrawable.setTint(ContextCompat.getColor(this.mContext, TEXT_COLORS_1[curGrade - 1]));
                    }

                    // This padding of 2 is in raw pixels, not dp.
                    prizeText.setCompoundDrawablePadding(2);
                    prizeText.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
                    prizeText.setText(danModel.prizeDesc);
                    prizeText.setVisibility(VISIBLE);
                    prizeText.setTextColor(ContextCompat.getColor(this.mContext, TEXT_COLORS_1[curGrade - 1]));
                    // levelTitle can be reassigned above, so the listener captures final copies of
                    // it and of curGrade.
                    final short finalCurGrade = curGrade;
                    final String finalLevelTitle = levelTitle;
                    levelItem.setOnClickListener(new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                            // With at least one coupon the dialog is shown; a null or empty list
                            // opens the web page instead.
                            List<UserInfoEntity.CouponVO> danCouponList = danModel.danCouponList;
                            if (danCouponList != null && !danCouponList.isEmpty()){
                                String levelName = finalLevelTitle;
                                CharSequence reachLevel = ViewUtils.getLevelText(gradeModel.name, danModel.name, "段位");
                                // Reads curGrade from the model at click time, not from the value
                                // captured during binding; at grade 7 the dialog shows only the
                                // grade name.
                                if (subUserGradeInfo.curGrade == 7) {
                                    levelName = gradeModel.name;
                                    reachLevel = levelName;
                                }
                                // A deliverStatus of 2 passes false and any other value passes
                                // true; the onMultiClickListener given to setUserGradeData is
                                // forwarded to the dialog.
                                UserLevelAwardDialog dialog = new UserLevelAwardDialog(UserLevelProgressBarV4.this.mContext, danModel.danCouponList, danModel.prizeFullDesc, reachLevel, levelName, "", danModel.deliverStatus != 2, (int) finalCurGrade, (int) danModel.dan, "", false, onMultiClickListener);
                                dialog.show();
                            }else {
                                new MainController.CordovaH5ActivityBuilder(mContext,userLevelUrl).setTitle("会员中心").startActivity();
                            }
                        }
                    });

                } else {
                    // INVISIBLE keeps the label's space in the layout, and items like this get no
                    // click handler.
                    prizeText.setVisibility(INVISIBLE);
                }

                scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                GradientDrawable background;
                // reached levels are filled with the grade color, the others are outlined in white
                if (subUserGradeInfo.curDan >= danModel.dan) {
                    background = new GradientDrawable();
                    background.setCornerRadius(37);
                    background.setColor(ContextCompat.getColor(this.mContext, BACKGROUND_COLORS[curGrade - 1]));
                    scoreText.setText(String.valueOf(danModel.danScoreRequiredDesc));
                    scoreText.setBackground(background);
                    // -1 is the ARGB int for opaque white.
                    scoreText.setTextColor(-1);
                } else {
                    background = new GradientDrawable();
                    background.setCornerRadius(37);
                    background.setColor(-1);
                    scoreText.setText(String.valueOf(danModel.danScoreRequiredDesc));
                    scoreText.setBackground(background);
                    scoreText.setTextColor(ContextCompat.getColor(this.mContext, BACKGROUND_COLORS[curGrade - 1]));
                }

                levelNameText.setText(levelTitle);
                levelNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                levelNameText.setTextColor(ContextCompat.getColor(this.mContext, TEXT_COLORS_1[curGrade - 1]));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // index is incremented after it is read, so item n takes weights[n].
                params.weight = (float) weights[index++];
                levelContainer.addView(levelItem, params);
            }

            // Called after every item has been added, so the bar receives the complete container.
            this.mCustomProgressBar.setData(userGradeInfo, levelContainer);
        }
    }
}
