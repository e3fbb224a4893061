/*
 * Draws a 3dp track across the full width, then a colored filled bar whose length follows the
 * user's score across four tiers. The bar's length is not a simple fraction of the width: adjust()
 * measures positions of marker views inside a caller-supplied LinearLayout and interpolates
 * between them using each tier's finishRate. setData stores the score, grade and tier list
 * together with that layout and requests a redraw, so all positions are read at draw time.
 */
package com.jalsalia.vswxk.main.ui.view;

import app.res2.ColorRes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jalsalia.vswxk.base.utils.DimenUtils;
import com.jalsalia.vswxk.main.model.entity.UserInfoEntity;

import java.util.List;

public class CustomProgressBar extends View {

    private final Paint mPaint = new Paint();
    private final RectF mRectF = new RectF();
    private List<UserInfoEntity.GradeDanModel> danModelList;
    private LinearLayout linearLayout;

    private int mCurGrade = 0;
    private float mCurScore = 0f;

    public CustomProgressBar(Context context) {
        super(context);
    }

    public CustomProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the fill width in pixels. Each of four segments runs from the right edge of one
     * tier's marker (child 1 of that tier's group) to the left edge of the next marker, in the
     * layout's coordinates; the last ends at this view's width. The layout needs four ViewGroup
     * children with at least two children each, and the tier list four entries, or the exception
     * path yields 0.
     */
    private double adjust() {
        try {

            double[][] danPiontListBean = new double[4][2];

            ViewGroup viewGroup1 = (ViewGroup) linearLayout.getChildAt(0);
            ViewGroup viewGroup2 = (ViewGroup) linearLayout.getChildAt(1);
            ViewGroup viewGroup3 = (ViewGroup) linearLayout.getChildAt(2);
            ViewGroup viewGroup4 = (ViewGroup) linearLayout.getChildAt(3);

            View view1 = viewGroup1.getChildAt(1);
            View view2 = viewGroup2.getChildAt(1);
            View view3 = viewGroup3.getChildAt(1);
            View view4 = viewGroup4.getChildAt(1);

            danPiontListBean[0][0] = view1.getX() + view1.getWidth();
            danPiontListBean[0][1] = linearLayout.getChildAt(1).getX() + view2.getX();
            danPiontListBean[1][0] = danPiontListBean[0][1] + view2.getWidth();
            danPiontListBean[1][1] = linearLayout.getChildAt(2).getX() + view3.getX();
            danPiontListBean[2][0] = danPiontListBean[1][1] + view3.getWidth();
            danPiontListBean[2][1] = linearLayout.getChildAt(3).getX() + view4.getX();
            danPiontListBean[3][0] = danPiontListBean[2][1] + view4.getWidth();
            danPiontListBean[3][1] = getWidth();

            // A score at or below the first threshold draws nothing. Otherwise the first threshold
            // at or above the score picks the segment before it; e.g. a segment from 40 to 140
            // with finishRate 0.5 gives 40 + 0.5 × 100 = 90, and a score exactly on the threshold
            // adds 20 for 110.
            if (mCurScore <= danModelList.get(0).danScoreRequired) {
                return 0;
            }else if (mCurScore <= danModelList.get(1).danScoreRequired) {
                double result;
                result = danModelList.get(0).finishRate * (danPiontListBean[0][1] - danPiontListBean[0][0]) + danPiontListBean[0][0];
                if (mCurScore == danModelList.get(1).danScoreRequired)
                    result = result + 20;
                return result;
            } else if (mCurScore <= danModelList.get(2).danScoreRequired) {
                double result;
                result = danModelList.get(1).finishRate * (danPiontListBean[1][1] - danPiontListBean[1][0]) + danPiontListBean[1][0];
                if (mCurScore == danModelList.get(2).danScoreRequired)
                    result = result + 20;
                return result;
            } else if (mCurScore <= danModelList.get(3).danScoreRequired) {
                double result;
                result = danModelList.get(2).finishRate * (danPiontListBean[2][1] - danPiontListBean[2][0]) + danPiontListBean[2][0];
                if (mCurScore == danModelList.get(3).danScoreRequired)
                    result = result + 20;
                return result;
            } else {
                return danModelList.get(3).finishRate * (danPiontListBean[3][1] - danPiontListBean[3][0]) + danPiontListBean[3][0];
            }
        } catch (Exception e) {
            // Child views or grade data missing: no progress is drawn
        }
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = DimenUtils.dpToPx(3.0F);
        int progressRadius = DimenUtils.dpToPx(4.0F);

        mPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.progressTrack));
        mRectF.set(0, 0, width, height);
        canvas.drawRoundRect(mRectF, progressRadius, progressRadius, mPaint);

        // The color index is mCurGrade - 1 and sits outside adjust's try, so a positive score
        // needs a grade from 1 up to the color table's length.
        if (mCurScore > 0) {

            mPaint.setColor(ContextCompat.getColor(getContext(),
                    UserLevelProgressBar.PROGRESS_BAR_COLORS[mCurGrade - 1]));
            double progressRectWidth = adjust();
            // Clamped so the 20-pixel bump or the last segment cannot draw past the track.
            progressRectWidth = Math.min(progressRectWidth, width) ;
            mRectF.set(0, 0, (float) progressRectWidth, height);
            canvas.drawRoundRect(mRectF, progressRadius, progressRadius, mPaint);
        }
    }

    public void setData(UserInfoEntity.UserGradeInfo entity, LinearLayout linearLayout) {
        mCurScore = entity.userGradeInfo.curScore;
        mCurGrade = entity.userGradeInfo.curGrade;
        danModelList = entity.gradeModel.danModelList;
        this.linearLayout = linearLayout;
        invalidate();
    }

}
