/*
 * Builds and shows a commission-breakdown dialog for a goods detail model. The constructor
 * inflates the layout, sizes the window, binds the two text views and fills them at once, so the
 * text reflects the model as it was at construction. The confirm button notifies the caller's
 * listener and then closes the dialog. show and dismiss act only when the dialog is in the
 * opposite state.
 */
package com.jalsalia.vswxk.base.ui.widget.dialog;

import res.LayoutIds;
import res.ViewIds;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.synerel.sdk.base.utils.CollectionUtils;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel;

import java.util.List;

import app.res3.StyleRes;

public class CommissionInfoDialog implements View.OnClickListener {

    private Dialog dialog;
    private final GoodsDetailModel goodsDetailModel;
    private final OnViewClickListener iClickListener;
    private TextView infoTotal;
    private TextView detailInfo;

    public CommissionInfoDialog(Context context, GoodsDetailModel goodsDetailModel, OnViewClickListener listener) {
        this.iClickListener = listener;
        this.goodsDetailModel = goodsDetailModel;
        initView(context);
    }


    private void initData() {
        // Nothing is filled when the model or its commissionDetail is null, leaving both views as
        // inflated.
        if (goodsDetailModel != null && goodsDetailModel.commissionDetail != null) {
            if (goodsDetailModel.userLevelInfo != null && !TextUtils.isEmpty(goodsDetailModel.userLevelInfo.nextLevelCommissionDetailInfo)) {
                detailInfo.setVisibility(View.VISIBLE);
                detailInfo.setText(goodsDetailModel.userLevelInfo.nextLevelCommissionDetailInfo);
            } else {
                detailInfo.setVisibility(View.GONE);
            }

            // This check runs after the level check and sets the same view, so the grade
            // description decides what finally shows, and its absence hides the view even if level
            // text was set.
            if (goodsDetailModel.userGradeInfoVo != null && !TextUtils.isEmpty(goodsDetailModel.userGradeInfoVo.userGradeCommissionDesc)) {
                detailInfo.setVisibility(View.VISIBLE);
                detailInfo.setText(goodsDetailModel.userGradeInfoVo.userGradeCommissionDesc);
            } else {
                detailInfo.setVisibility(View.GONE);
            }


            // Ready-made tips text takes the place of the built breakdown entirely.
            if (!TextUtils.isEmpty(goodsDetailModel.commissionRateTips)) {
                infoTotal.setText(goodsDetailModel.commissionRateTips);
            } else {

                String totalLabel = goodsDetailModel.commissionDetail.commissionRateLabel;
                if (TextUtils.isEmpty(totalLabel)) {
                    totalLabel = "佣金比例";
                }
                totalLabel = totalLabel + "(" + goodsDetailModel.commissionRate + ")";
                // Captured before the parts are appended so only the total is bold; with label
                // Rate, rate 10% and parts A(6%) and B(4%), the text is Rate(10%) = A(6%) + B(4%)
                // and its first 9 characters are bold.
                int endIndex = totalLabel.length();
                List<GoodsDetailModel.CommissionInfoVo> commissionList =
                        goodsDetailModel.commissionDetail.commissionInfoList;
                if (!CollectionUtils.isEmpty(commissionList)) {
                    for (int i = 0; i < commissionList.size(); i++) {
                        GoodsDetailModel.CommissionInfoVo commissionInfoVo = commissionList.get(i);
                        String commissionLabel = commissionInfoVo.commissionRateLabel
                                + "(" + commissionInfoVo.commissionRate + ")";
                        // The first part joins with an equals sign and later ones with plus signs.
                        if (i > 0) {
                            totalLabel = totalLabel + " + " + commissionLabel;
                        } else {
                            totalLabel = totalLabel + " = " + commissionLabel;
                        }
                    }
                }

                SpannableStringBuilder builder = new SpannableStringBuilder(totalLabel);
                builder.setSpan(new StyleSpan(Typeface.BOLD), 0, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                infoTotal.setText(builder);
            }
        }
    }

    private void initView(Context context) {
        View mViewTop = LayoutInflater.from(context).inflate(LayoutIds.commissionInfoDialog, null);
        dialog = new Dialog(context, StyleRes.commissionDialogStyle);
        Window mWindow = dialog.getWindow();
        // When the window is null the content view is not set and the confirm button gets no
        // listener, though the text views are still found and filled.
        if (mWindow != null) {
            mWindow.setContentView(mViewTop);
            WindowManager.LayoutParams params = mWindow.getAttributes();
            // Window width is the screen width less 70 dp.
            params.width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(70);
            mWindow.setAttributes(params);
            mViewTop.findViewById(ViewIds.commissionConfirm).setOnClickListener(CommissionInfoDialog.this);
        }
        infoTotal = (TextView) mViewTop.findViewById(ViewIds.commissionInfoTotal);
        detailInfo = (TextView) mViewTop.findViewById(ViewIds.commissionDetailInfo);
        initData();
    }


    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }


    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    @Override
    public void onClick(View view) {
        // The listener is told before the dialog closes.
        if (view.getId() == ViewIds.commissionConfirm) {
            if (iClickListener != null) {
                iClickListener.onViewClick(view);
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

        }
    }

    /**
     * Callback for the confirm button, receiving the clicked view.
     */
    public interface OnViewClickListener {
        void onViewClick(View view);
    }
}
