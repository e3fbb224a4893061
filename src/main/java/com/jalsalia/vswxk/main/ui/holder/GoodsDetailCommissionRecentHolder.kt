/*
 * Binds a commission-history section made of three stat rows (today versus peak, peak, and usual
 * commission) and a line chart of estimated commission per day. onBindViewHolder is the only
 * public entry. It hides the whole section when there is neither summary info nor daily data.
 * Otherwise it logs an exposure event, fills the rows, copies the daily list into
 * goodsCommissionDailyList and calls initLineChart, which sets up the axes, marker and gesture
 * tracking and then plots through setLineData. The x-axis labels, the marker and the plotted
 * points all read that one list, so it must be refilled before the chart is set up.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.logger.VipLogger
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsDetailCommission
import com.jalsalia.vswxk.main.ui.view.GoodsDetailCommissionMarkerView
import com.jalsalia.vswxk.main.ui.view.MyLineChartView
import com.synerel.sdk.base.utils.FontManager

/**
 * itemView is the section's root: every child view is looked up under it once, at construction.
 * markerClickListener is only passed on to the marker built in initLineChart.
 */
class GoodsDetailCommissionRecentHolder(
    val mContext: Context,
    private val itemView: View,
    private val markerClickListener : GoodsDetailCommissionMarkerView.MarkerClickListener
) {

    // 今日vs历史最高
    private val todayVsHistoryMaxView: View = itemView.findViewById(R.id.ly_today_vs_history_max)
    // 历史最高佣金
    private val highestCommissionView: View = itemView.findViewById(R.id.ly_highest_commission)
    // 日常佣金
    private val mostCommonCommissionView: View = itemView.findViewById(R.id.ly_most_common_commission)

    // 今日vs历史最高
    private val todayVsHistoryMaxTitleTV: TextView = todayVsHistoryMaxView.findViewById(R.id.tv_promote_num_name)
    private val todayVsHistoryMaxValueTV : TextView = todayVsHistoryMaxView.findViewById(R.id.tv_promote_num_desc)
    // 历史最高佣金
    private val highestCommissionTitleTV: TextView = highestCommissionView.findViewById(R.id.tv_promote_num_name)
    private val highestCommissionValueTV : TextView = highestCommissionView.findViewById(R.id.tv_promote_num_desc)
    // 日常佣金
    private val mostCommonCommissionTitleTV: TextView = mostCommonCommissionView.findViewById(R.id.tv_promote_num_name)
    private val mostCommonCommissionValueTV : TextView = mostCommonCommissionView.findViewById(R.id.tv_promote_num_desc)

    private val chart: MyLineChartView = itemView.findViewById(R.id.goods_detail_commission_line_chart)
    private var goodsCommissionDailyInfo: GoodsDetailCommission.GoodsCommissionDailyInfo? = null
    /**
     * Owned by this holder and read by reference from the x-axis formatter, the marker's data
     * sources and setLineData. It is cleared and refilled on each bind, so all three see the new
     * days without being handed a new list.
     */
    private val goodsCommissionDailyList = mutableListOf<GoodsDetailCommission.GoodsCommissionDaily>()
    /**
     * Set by setLineData, either to the chart's existing first data set or to a newly built one.
     */
    private var lineDataSet: LineDataSet? = null

    // 折线图初始化
    private fun initLineChart(productId:String?,adCode:String?) {
        // 禁用轴描述
        chart.getDescription().setEnabled(false)
        // 是否可以手势触摸
        chart.setTouchEnabled(true)
        // 是否可以拖动
        chart.setDragEnabled(false)
        // 是否可以缩放
        chart.setScaleEnabled(false)
        // 是否可以双指缩放
        chart.setPinchZoom(false)

        // 监听图表的触摸事件，上报埋点
        chart.onChartGestureListener = ChartTouchTrackListener(adCode,productId)

        // X轴
        val xAxis: XAxis? = chart.getXAxis()
        xAxis?.let {
            it.setEnabled(true)
            it.setDrawGridLines(false)
            it.setDrawAxisLine(false)
            it.granularity = 1f // only intervals of 1 day
            it.position = XAxis.XAxisPosition.BOTTOM
            it.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
            it.setLabelCount(6)
            it.setValueFormatter(object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // The axis value is the entry's x, which is the list index, and toInt
                    // truncates it. So 3.0 gives the fourth day's statDate, and an index past
                    // either end gives an empty label instead of throwing.
                    return goodsCommissionDailyList.getOrNull(value.toInt())?.statDate ?: ""
                }
            })
            it.setAvoidFirstLastClipping(true)
        }

        val leftAxis: YAxis? = chart.getAxisLeft()
        leftAxis?.let {
            it.labelCount = 6
            it.enableGridDashedLine(20F,10F,0F)
            it.setGridColor(ContextCompat.getColor(mContext, R.color.c_FF95AF))
            it.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
        }


        val rightAxis: YAxis? = chart.getAxisRight()
        rightAxis?.isEnabled = false

        val legend : Legend? = chart.legend
        legend?.isEnabled = false

        val marker = GoodsDetailCommissionMarkerView(mContext, R.layout.view_commission_marker,markerClickListener)
        // The marker gets the same mutable list, so a clear-and-refill on a later bind reaches it
        // too.
        marker.setDataSources(goodsCommissionDailyList,productId,adCode)
        marker.setChartView(chart)
        chart.marker = marker

        chart.animateXY(2000, 2000)

        setLineData() //更新折线图数据

        // don't forget to refresh the drawing
        chart.invalidate()
    }

    //折线图
    private fun setLineData() {
        // Each day becomes one point, with x as its position in the list and y as the parsed
        // estimatedCommission. For two days with "1.5" and "2" the entries are (0, 1.5) and (1,
        // 2).
        val valueList = mutableListOf<Entry>()
        goodsCommissionDailyList.forEachIndexed { index, goodsCommissionDaily ->
            valueList.add(Entry(index.toFloat(), NumberUtils.parseFloat(goodsCommissionDaily.estimatedCommission)))
        }
        // On a rebind the chart already has data, so the first data set keeps its styling and only
        // its values are swapped. Both the LineData and the chart are notified so that bounds and
        // points are recalculated.
        if (chart.data != null && chart.data.dataSetCount > 0) {
            lineDataSet = chart.data.getDataSetByIndex(0) as LineDataSet
            lineDataSet?.values = valueList
            (chart.data as LineData).notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            lineDataSet = LineDataSet(valueList, "")
            lineDataSet?.let {
                it.mode = LineDataSet.Mode.LINEAR
                it.lineWidth = 1f
                it.setDrawCircles(true)
                it.setDrawFilled(false)
                it.circleRadius = 1F
                it.setCircleColor(ContextCompat.getColor(mContext, R.color.c_ff3b58))
                it.circleHoleRadius = 1F
                it.setDrawCircleHole(false)
                it.color = ContextCompat.getColor(mContext, R.color.c_ff3b58)
                it.highLightColor = ContextCompat.getColor(mContext, R.color.c_FE2B60) // 点击后的高亮线的颜色
                it.fillAlpha = 10
                it.fillFormatter = IFillFormatter { _, _ -> chart.axisLeft.axisMinimum }
            }


            val data = LineData(lineDataSet)
            data.setValueTypeface(FontManager.getInstance().typeface)
            data.setValueTextSize(9f)
            data.setDrawValues(false)

            chart.data = data

            // Only when the data set is first created is the newest day pre-selected so the marker
            // shows. With 7 days this highlights x = 6 in data set 0. The list is never empty
            // here, because initLineChart is only reached when it has at least one day.
            chart.highlightValue(goodsCommissionDailyList.size - 1, 0)
        }

    }

    @SuppressLint("SetTextI18n")
    fun onBindViewHolder(entity: GoodsDetailCommission.Entity?, productId: String?,adCode:String?) {
        // A null entity also lands here, since both safe-call checks then see null. Setting height
        // 0 as well as GONE keeps the section from taking space, and both are undone below when
        // data comes back.
        if(entity?.goodsCommissionDailyInfo == null && entity?.goodsCommissionDailyList.isNullOrEmpty()){
            itemView.visibility = View.GONE
            itemView.layoutParams.height = 0
            return
        }

        val jsonObject = JsonObject()
        jsonObject.addProperty("ad_code",adCode)
        jsonObject.addProperty("product_id", productId)
        // Fires on every bind that shows the section.
        VipLogger.track("active_weixiangke_commission_history_performance_expose",jsonObject)

        itemView.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
        itemView.visibility = View.VISIBLE
        goodsCommissionDailyInfo = entity?.goodsCommissionDailyInfo

        // When the info is null, the three stat rows stay hidden.
        todayVsHistoryMaxView.visibility = View.GONE
        // Resetting all three rows first also clears rows shown by an earlier bind. Each row is
        // then shown again only when its own string is non-empty.
        highestCommissionView.visibility = View.GONE
        mostCommonCommissionView.visibility = View.GONE
        goodsCommissionDailyInfo?.let {
            if (!TextUtils.isEmpty(it.todayVsHistoryMax)) {
                todayVsHistoryMaxView.visibility = View.VISIBLE
                todayVsHistoryMaxTitleTV.text = "今日vs历史最高"
                todayVsHistoryMaxValueTV.text = it.todayVsHistoryMax
            } else {
                todayVsHistoryMaxView.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(it.highestCommission)) {
                highestCommissionView.visibility = View.VISIBLE
                highestCommissionTitleTV.text = "历史最高佣金"
                // The amount string is shown as received with a ¥ prefix, and no number formatting
                // is applied.
                highestCommissionValueTV.text = "¥" + it.highestCommission
            } else {
                highestCommissionView.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(it.mostCommonCommission)) {
                mostCommonCommissionView.visibility = View.VISIBLE
                mostCommonCommissionTitleTV.text = "日常佣金"
                mostCommonCommissionValueTV.text = "¥" + it.mostCommonCommission
            } else {
                mostCommonCommissionView.visibility = View.GONE
            }
        }


        // Any exception from here on is caught and dropped. The rows bound above stay as they are,
        // and the chart may be left partly updated.
        try {
            highestCommissionValueTV.typeface = FontManager.getInstance().typeface
            mostCommonCommissionValueTV.typeface = FontManager.getInstance().typeface
            // 折线图
            val commissionDailyList = entity?.goodsCommissionDailyList
            // Cleared before the emptiness check so a bind without daily data never keeps the
            // previous days.
            goodsCommissionDailyList.clear()
            if (!CollectionUtils.isEmpty(commissionDailyList)) {
                goodsCommissionDailyList.addAll(commissionDailyList as MutableList<GoodsDetailCommission.GoodsCommissionDaily>)
            }
            if (CollectionUtils.isEmpty(goodsCommissionDailyList)) {
                chart.visibility = View.GONE
            } else {
                chart.visibility = View.VISIBLE
                // Runs on every bind with data, rebuilding the listener, axes and marker each
                // time. Only the first call builds a fresh data set; later calls take the refill
                // branch in setLineData.
                initLineChart(productId,adCode)
            }

        }catch (e: Exception){
            // 忽略绑定过程中的异常
        }
    }



}
