/*
 * Shows a chart marker for one day's commission data and turns taps on it into remind or share
 * actions. The chart owner first hands over the daily entries with setDataSources. On each
 * highlight, refreshContent picks the entry at the highlighted x value, fills in the remark and
 * shows either a subscribe button or a share button, and wires their clicks to the
 * MarkerClickListener. draw records where the marker actually landed in drawingPosX and
 * drawingPosY, so a host chart such as MyLineChartView can hit-test touches and forward them to
 * onTouchEvent, which turns a short press into a click on the visible button.
 */
package com.jalsalia.vswxk.main.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.gson.JsonObject;
import com.synerel.sdk.logger.EventLogger;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.utils.DensityUtils;
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsDetailCommission;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 商品详情-佣金和业绩趋势-markerView
 */
@SuppressLint("ViewConstructor")
public class GoodsDetailCommissionMarkerView extends MarkerView {
    private final MarkerClickListener markerClickListener;
    private final ImageView mIvRemarkIcon;
    private final TextView mTvRemark;
    private final TextView mTvShare;
    private final TextView mTvSubscribe;
    private final ImageView mIVShare;
    private final ImageView mIVSubscribe;
    private final View mSubscribeView;
    private MPPointF mOffset;
    /**
     * Daily entries indexed by the chart's x value. setDataSources replaces the whole list,
     * copying the caller's elements into it.
     */
    private final List<GoodsDetailCommission.GoodsCommissionDaily> mDataList = new ArrayList<>();
    private String goodsId;
    private String adCode;
    /**
     * Top-left corner of the marker in chart coordinates from the last draw. It is public so the
     * chart can build a hit rectangle from it.
     */
    public float drawingPosX;
    public float drawingPosY;
    private long startClickTime;
    /**
     * A press shorter than this many milliseconds between down and up counts as a tap.
     */
    private static final int MAX_CLICK_DURATION = 500;

    public GoodsDetailCommissionMarkerView(Context context, int layoutResource, MarkerClickListener markerListener) {
        super(context, layoutResource);
        this.markerClickListener = markerListener;
        mTvRemark = findViewById(R.id.marker_remark);
        mTvShare = findViewById(R.id.marker_share);
        mTvSubscribe = findViewById(R.id.marker_subscribe);
        mIvRemarkIcon = findViewById(R.id.marker_icon);
        mIVShare = findViewById(R.id.marker_share_arrow);
        mIVSubscribe = findViewById(R.id.marker_subscribe_arrow);
        mSubscribeView = findViewById(R.id.marker_subscribe_layout);
    }

    // remembers where the marker was drawn so touches on it can be detected
    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        super.draw(canvas, posX, posY);
        // The offset returned here is the one the base class used for drawing, so adding it to the
        // highlight point gives the marker's real corner rather than the point itself.
        MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);
        drawingPosX = posX + offset.x;
        drawingPosY = posY + offset.y;
    }

    // offsets for the drawing position of the marker
    @Override
    public MPPointF getOffset() {
        if (mOffset == null) {
            // Computed once from the size at the first call and then cached. For example, a width
            // of 200px, a height of 80px and 8dp equal to 24px give (-224, -160), which puts the
            // marker left of the point and two heights above it.
            mOffset = new MPPointF(-(getWidth() + DensityUtils.dp2px(8.0F)), -getHeight() * 2);
        }
        return mOffset;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            startClickTime = Calendar.getInstance().getTimeInMillis();
        } else if (action == MotionEvent.ACTION_UP) {
            // Measures the time since the ACTION_DOWN recorded above. Longer presses fall through
            // to the base handling without triggering a button.
            long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
            if (clickDuration < MAX_CLICK_DURATION) {
                // After refreshContent, at most one of the two buttons is visible, so a single tap
                // fires a single action.
                if (mTvShare.getVisibility() == VISIBLE) {
                    mTvShare.performClick();
                }
                if (mTvSubscribe.getVisibility() == VISIBLE) {
                    mTvSubscribe.performClick();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The entry's x is used directly as a list index, so x 3.0 selects the fourth item. An
        // index past the end leaves the previous content unchanged.
        int chartIndex = (int) e.getX();
        if (chartIndex < mDataList.size()) {
            GoodsDetailCommission.GoodsCommissionDaily item = mDataList.get(chartIndex);
            mTvRemark.setText(item.getRemark());
            // The marker view is reused for every highlight, so every optional view is reset
            // first. Otherwise buttons from the previous entry would linger.
            mTvRemark.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            mTvSubscribe.setVisibility(GONE);
            mTvShare.setVisibility(GONE);
            mIvRemarkIcon.setVisibility(GONE);
            mIVShare.setVisibility(GONE);
            mIVSubscribe.setVisibility(GONE);
            // The flags are the string "1". Remind takes precedence, so an entry with both flags
            // set shows only the subscribe button.
            if (TextUtils.equals("1", item.isRemindEnabled())) {
                mIVSubscribe.setVisibility(VISIBLE);
                mIvRemarkIcon.setVisibility(VISIBLE);
                mIvRemarkIcon.setImageResource(R.drawable.ic_goods_detail_commission_up);
                if (TextUtils.equals("1", item.isSubscribe())) {
                    mTvSubscribe.setText("取消提醒");
                    mSubscribeView.setBackgroundResource(R.drawable.bg_goods_detail_commission_marker_subscribe);
                    mTvSubscribe.setTextColor(ContextCompat.getColor(getContext(), R.color.c_ff3B58));
                    mIVSubscribe.setImageResource(R.drawable.ic_triangle_red_right);
                } else {
                    mTvSubscribe.setText("提醒我");
                    mSubscribeView.setBackgroundResource(R.drawable.shape_pro_list_item_btn_share_bg_v2);
                    mTvSubscribe.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    mIVSubscribe.setImageResource(R.drawable.ic_triangle_white_right);
                }
                mTvSubscribe.setVisibility(VISIBLE);
                // The listener is replaced on every refresh and captures this day's item, so a
                // click always acts on the entry currently shown.
                mTvSubscribe.setOnClickListener(v -> {
                    if (markerClickListener != null) {
                        // Passes the current subscribe flag so the listener can decide whether to
                        // turn the reminder on or off.
                        markerClickListener.onRemindClick(item.isSubscribe());
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("ad_code", adCode);
                    data.addProperty("product_id", goodsId);
                    // The event name reflects the state before the click: "1" logs the unreminder
                    // event, anything else logs the reminder event.
                    EventLogger.logEvent(TextUtils.equals("1", item.isSubscribe()) ? "active_weixiangke_commission_history_performance_unreminder_click" : "active_weixiangke_commission_history_performance_reminder_click", data);
                });
            } else if (TextUtils.equals("1", item.isShareEnabled())) {
                mIVShare.setVisibility(VISIBLE);
                mIvRemarkIcon.setVisibility(VISIBLE);
                mIvRemarkIcon.setImageResource(R.drawable.ic_goods_detail_commission_down);
                mTvShare.setVisibility(VISIBLE);
                mTvShare.setOnClickListener(v -> {
                    if (markerClickListener != null) {
                        markerClickListener.onTrajectoryClick("commissiontrajectory");
                    }
                });
            }
        }
        // Lets the base class re-measure and lay out the view after the new text and visibility
        // changes.
        super.refreshContent(e, highlight);
    }

    public void setDataSources(List<GoodsDetailCommission.GoodsCommissionDaily> dataList, String goodsId, String adCode) {
        mDataList.clear();
        mDataList.addAll(dataList);
        this.goodsId = goodsId;
        this.adCode = adCode;
    }

    /**
     * Callbacks raised by the share and subscribe buttons.
     */
    public interface MarkerClickListener {
        void onTrajectoryClick(String code);

        void onRemindClick(String isSubscribe);
    }
}
