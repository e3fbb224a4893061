/*
 * Shows the dan ladder for a user's current grade. The constructor inflates a layout that holds a
 * row container and a custom progress bar. Each call to setUserGradeData rebuilds one item per
 * dan, showing the prize amount, the required score and the name, all colored by grade. It then
 * passes the grade data and the filled container to the progress bar. At grade 7 the whole view is
 * hidden.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.main.model.entity.UserInfoEntity;

import java.util.ArrayList;

public class UserLevelProgressBar extends FrameLayout {
    /**
     * Per-grade tables indexed by curGrade - 1, so grades 1 to 7 map to indices 0 to 6; a curGrade
     * outside that range throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] TEXT_COLORS = {ColorRes.grade1_text, ColorRes.grade2_text, ColorRes.grade3_text, ColorRes.grade4_text, ColorRes.grade5_text, ColorRes.grade6_text,ColorRes.grade7_text};
    public static final int[] PROGRESS_BAR_COLORS = {ColorRes.grade1_progress, ColorRes.grade2_progress, ColorRes.grade3_progress, ColorRes.grade4_progress, ColorRes.grade5_progress, ColorRes.grade6_progress,ColorRes.grade7_progress};
    public static final int[] GRADE_COLORS = {ColorRes.grade1_badge, ColorRes.grade2_badge, ColorRes.grade3_badge, ColorRes.grade4_badge, ColorRes.grade5_badge, ColorRes.grade6_badge,ColorRes.grade7_text};
    public static final int[] LEVEL_ICONS = {ResourceIds.level_icon_1, ResourceIds.level_icon_2, ResourceIds.level_icon_3, ResourceIds.level_icon_4, ResourceIds.level_icon_5, ResourceIds.level_icon_6, ResourceIds.level_icon_7};
    public static final int[] TIPS_ICON = {ResourceIds.tips_icon_1, ResourceIds.tips_icon_2, ResourceIds.tips_icon_3, ResourceIds.tips_icon_4, ResourceIds.tips_icon_5, ResourceIds.tips_icon_6, ResourceIds.tips_icon_7};
    public static final int[] GO_UPGRADE = {ColorRes.grade1_text, ColorRes.grade2_upgrade, ColorRes.grade3_badge, ColorRes.grade4_badge, ColorRes.grade5_badge, ColorRes.grade6_upgrade,ColorRes.grade7_progress};
    /**
     * Used for inflation and resource lookups in setUserGradeData.
     */
    private final Context mContext;

    private CustomProgressBar mCustomProgressBar;

    public UserLevelProgressBar(Context context) {
        this(context, null);
    }

    public UserLevelProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserLevelProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public UserLevelProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    private void init() {
        // Attaches the layout directly to this FrameLayout, so later findViewById calls reach its
        // children.
        LayoutInflater.from(mContext).inflate(LayoutIds.user_level_progress_bar, this, true);
        mCustomProgressBar = findViewById(ViewIds.custom_progress_bar);
    }

    /**
     * userGradeInfo and its nested grade info and grade model must be non-null; each call clears
     * and rebuilds the items, so the method can be called again with new data.
     */
    public void setUserGradeData(UserInfoEntity.UserGradeInfo userGradeInfo) {
        UserInfoEntity.SubUserGradeInfo userGradeInfoInfo = userGradeInfo.userGradeInfo;
        UserInfoEntity.GradeModel gradeModel = userGradeInfo.gradeModel;


        // the top grade has no further levels to show
        if (userGradeInfoInfo.curGrade == 7) {
            this.setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);
        final short curGrade = userGradeInfoInfo.curGrade;

        LinearLayout fl = findViewById(ViewIds.level_container);
        // Clearing first keeps repeated calls from stacking duplicate items.
        fl.removeAllViews();

        // The null list is replaced inside the model itself; the loop then runs zero times and the
        // progress bar still receives the empty container.
        if (gradeModel.danModelList == null) {
            gradeModel.danModelList = new ArrayList<>();
        }

        // The list must hold at most four dans, since a fifth would index past this array; four
        // items split the leftover width 1:2:2:2.
        int[] weightParams = {1, 2, 2, 2};
        int i = 0;
        for (UserInfoEntity.GradeDanModel dan : gradeModel.danModelList) {
            View levelItem = LayoutInflater.from(mContext).inflate(LayoutIds.user_level_item, fl, false);
            TextView prizeText = levelItem.findViewById(ViewIds.prize_text);
            TextView currentLevel = levelItem.findViewById(ViewIds.score_text);
            TextView levelName = levelItem.findViewById(ViewIds.level_name);
            try {
                // The prize shows only when it parses to a nonzero number, and it is shown as
                // written: "12.50" appears as 12.50, while "0", "" or "abc" leave the text empty
                // through the else or catch branch.
                if (!TextUtils.isEmpty(dan.prizeValue) && Float.parseFloat(dan.prizeValue) != 0) {
                    prizeText.setText("奖¥" + dan.prizeValue);
                } else {
                    prizeText.setText("");
                }
            } catch (Exception e) {
                prizeText.setText("");
            }
            prizeText.setTextColor(ContextCompat.getColor(mContext, TEXT_COLORS[curGrade - 1]));
            currentLevel.setText(String.valueOf(dan.danScoreRequired));
            currentLevel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            // A positive required score gets a 6dp arrow on its right; explicit bounds are needed
            // because setCompoundDrawables draws at the bounds it is given.
            if (dan.danScoreRequired > 0) {
                Drawable drawable = ContextCompat.getDrawable(mContext, ResourceIds.score_arrow);
                if (drawable != null) {
                    drawable.setBounds(0, 0, ScreenUtils.dpToPx(6), ScreenUtils.dpToPx(6));
                }
                currentLevel.setCompoundDrawablePadding(ScreenUtils.dpToPx(1));
                currentLevel.setCompoundDrawables(null, null, drawable, null);
            } else {
                // Otherwise the score and prize labels are aligned to the start; the casts require
                // their parent in the item layout to be a LinearLayout.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) currentLevel.getLayoutParams();
                lp.gravity = Gravity.START;
                currentLevel.setLayoutParams(lp);

                lp = (LinearLayout.LayoutParams) prizeText.getLayoutParams();
                lp.gravity = Gravity.START;
                prizeText.setLayoutParams(lp);
            }
            // Each item gets its own rounded background, with a radius of 20 pixels, in the
            // current grade's badge color.
            GradientDrawable gradeGradientDrawable = new GradientDrawable();
            gradeGradientDrawable.setCornerRadius(20);
            gradeGradientDrawable.setColor(ContextCompat.getColor(mContext, GRADE_COLORS[curGrade - 1]));
            currentLevel.setBackground(gradeGradientDrawable);
            String levelStr = "";
            // The label is the grade name followed by the dan name, and stays empty if either one
            // is missing.
            if (!TextUtils.isEmpty(gradeModel.name) && !TextUtils.isEmpty(dan.name)) {
                levelStr = gradeModel.name + dan.name;
            }
            levelName.setText(levelStr);
            levelName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            levelName.setTextColor(ContextCompat.getColor(mContext, TEXT_COLORS[curGrade - 1]));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // i is incremented after it is read, so the first item takes weight 1 and i equals 1
            // right after it.
            params.weight = weightParams[i++];
            fl.addView(levelItem, params);

            // Only the first item has its content aligned to the start, and only when its root is
            // a LinearLayout.
            if (i == 1 && levelItem instanceof LinearLayout) {
                ((LinearLayout) levelItem).setGravity(Gravity.START);
            }
        }
        // Called after every item has been added, so the bar receives the complete container.
        mCustomProgressBar.setData(userGradeInfo, fl);
    }
}
