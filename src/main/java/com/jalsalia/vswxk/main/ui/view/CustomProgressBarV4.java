/*
 * Same tier-based bar as the thin variant but filling this view's full height with its own track
 * color and color table. The filled bar's length comes from adjust(), which reads marker positions
 * from the LinearLayout passed to setData and interpolates within the segment between markers
 * using each tier's finishRate. setData stores score, grade, tiers and layout together and
 * invalidates, so positions are taken when the view next draws.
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

public class CustomProgressBarV4 extends View {

    private final Paint mPaint = new Paint();
    private final RectF mRectF = new RectF();
    private List<UserInfoEntity.GradeDanModel> danModelList;
    private LinearLayout linearLayout;

    private int mCurGrade = 0;
    private float mCurScore = 0f;

    public CustomProgressBarV4(Context context) {
        super(context);
    }

    public CustomProgressBarV4(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomProgressBarV4(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fill width in pixels. Here each tier's marker is child 0 of its group; segments run from one
     * marker's right edge to the next marker's left edge, the fourth ending at this view's width.
     * Anything missing, such as a null layout before setData, fewer than four groups or tiers, or
     * a non-ViewGroup child, ends in the catch and returns 0.
     */
    private double adjust() {
        try {

            double[][] danPiontListBean = new double[4][2];

            ViewGroup viewGroup1 = (ViewGroup) linearLayout.getChildAt(0);
            ViewGroup viewGroup2 = (ViewGroup) linearLayout.getChildAt(1);
            ViewGroup viewGroup3 = (ViewGroup) linearLayout.getChildAt(2);
            ViewGroup viewGroup4 = (ViewGroup) linearLayout.getChildAt(3);

            View view1 = viewGroup1.getChildAt(0);
            View view2 = viewGroup2.getChildAt(0);
            View view3 = viewGroup3.getChildAt(0);
            View view4 = viewGroup4.getChildAt(0);

            danPiontListBean[0][0] = view1.getX() + view1.getWidth();
            danPiontListBean[0][1] = linearLayout.getChildAt(1).getX() + view2.getX();
            danPiontListBean[1][0] = danPiontListBean[0][1] + view2.getWidth();
            danPiontListBean[1][1] = linearLayout.getChildAt(2).getX() + view3.getX();
            danPiontListBean[2][0] = danPiontListBean[1][1] + view3.getWidth();
            danPiontListBean[2][1] = linearLayout.getChildAt(3).getX() + view4.getX();
            danPiontListBean[3][0] = danPiontListBean[2][1] + view4.getWidth();
            danPiontListBean[3][1] = getWidth();

            // Unlike the thin bar, a score at or below the first threshold fills up to the first
            // marker's right edge instead of drawing nothing.
            if (mCurScore <= danModelList.get(0).danScoreRequired) {
                return danPiontListBean[0][0];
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
        int height = getHeight();
        int progressRadius = DimenUtils.dpToPx(4.0F);

        mPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.progressTrackV4));
        mRectF.set(0, 0, width, height);
        canvas.drawRoundRect(mRectF, progressRadius, progressRadius, mPaint);

        // A zero score still draws, reaching at least the first marker; the grade must be 1 or
        // more, and at most the color table's length, since it indexes the color array outside the
        // try.
        if (mCurScore >= 0 && mCurGrade >= 1) {

            mPaint.setColor(ContextCompat.getColor(getContext(),
                    UserLevelProgressBarV4.PROGRESS_BAR_COLORS[mCurGrade - 1]));
            double progressRectWidth = adjust();
            // Keeps the 20-pixel bump and the final segment inside the track.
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
