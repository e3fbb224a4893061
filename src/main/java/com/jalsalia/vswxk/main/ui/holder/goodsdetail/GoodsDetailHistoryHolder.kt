/*
 * Drives a goods-detail module that shows price and commission-rate history as labels, a two-tab
 * switch and a line chart with a tap tooltip. onBind uses hasChart to decide whether the module is
 * shown, picks the starting tab, then refreshes tabs, labels and chart in turn. All of these read
 * the shared history, historyTab and availability flags. switchTab reruns the same refresh path
 * for the other dimension. The chart's point-selection callback feeds bindTip, which looks up the
 * tapped point in chartPoints, the filtered list last handed to the chart. The companion holds the
 * data rules: a dimension is offered only if some value is positive, while plotted points need
 * only be finite and non-negative.
 */
package com.jalsalia.vswxk.main.ui.holder.goodsdetail

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.res2.ColorRes
import res.DrawableRes
import res.IdRes
import res.LayoutRes
import com.synerel.sdk.base.utils.FontManager
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.manager.AppStartupManager
import com.jalsalia.vswxk.main.model.entity.GoodsHistoryVo
import com.jalsalia.vswxk.main.ui.util.GoodsDetailOptimizeAnalytics
import com.jalsalia.vswxk.main.ui.view.GoodsDetailHistoryChartView
import java.util.Calendar

/**
 * 历史价格与佣金走势模块：标签、Tab 切换、折线图与 tooltip 展示。
 */
class GoodsDetailHistoryHolder(
    private val mContext: Context,
    private val itemView: View
) {
    private val labelsContainer: LinearLayout = itemView.findViewById(IdRes.history_labels_container)
    private val tabsContainer: View = itemView.findViewById(IdRes.history_tabs_container)
    private val tabPrice: TextView = itemView.findViewById(IdRes.history_tab_price)
    private val tabCommission: TextView = itemView.findViewById(IdRes.history_tab_commission)
    private val chartView: GoodsDetailHistoryChartView = itemView.findViewById(IdRes.history_chart_view)
    private val tipRoot: View = itemView.findViewById(IdRes.history_tip_root)
    private val tipLabel: TextView = itemView.findViewById(IdRes.history_tip_label)
    private val tipValue: TextView = itemView.findViewById(IdRes.history_tip_value)
    private val tipDate: TextView = itemView.findViewById(IdRes.history_tip_date)

    private val numberTypeFace: Typeface? = FontManager.getInstance().getTypeface()

    /**
     * Null whenever the module is hidden, so labels and chart built afterwards see no data.
     */
    private var history: GoodsHistoryVo? = null
    /**
     * 0 selects the price dimension and 1 the commission-rate dimension; every refresh and format
     * call branches on this value.
     */
    private var historyTab = 0
    private var priceAvailable = false
    private var commissionAvailable = false
    /**
     * Replaced on every onBind and reused by tab-click reporting, so clicks are attributed to the
     * most recently bound product.
     */
    private var cpContext = GoodsDetailOptimizeAnalytics.CpContext()
    /**
     * Survives rebinds, so showing the same product with the same dimension set again does not
     * report a second show event.
     */
    private var reportedHistoryShowKey: String? = null
    /**
     * Must stay the exact list passed to chartView.bind, because the chart reports selections as
     * indices into it.
     */
    private var chartPoints: List<GoodsHistoryVo.GoodsHistoryInfoVo> = emptyList()

    /**
     * The tab listeners go through switchTab's guards. A cleared chart selection hides the
     * tooltip.
     */
    init {
        tipValue.typeface = numberTypeFace
        tabPrice.setOnClickListener { switchTab(0) }
        tabCommission.setOnClickListener { switchTab(1) }
        chartView.pointSelectListener =
            object : GoodsDetailHistoryChartView.PointSelectListener {
                override fun onPointSelected(index: Int, pointX: Float, pointY: Float) {
                    bindTip(index, pointX, pointY)
                }

                override fun onSelectionCleared() {
                    tipRoot.visibility = View.GONE
                }
            }
    }

    fun onBind(
        history: GoodsHistoryVo?,
        cpContext: GoodsDetailOptimizeAnalytics.CpContext =
            GoodsDetailOptimizeAnalytics.CpContext()
    ) {
        this.cpContext = cpContext
        // Hiding also drops the stored history and points, so a stale tooltip index cannot resolve
        // against old data.
        if (!hasChart(history)) {
            hideModule()
            this.history = null
            chartPoints = emptyList()
            return
        }
        // Restores the height that hideModule zeroed, needed when a previously hidden view is
        // bound again with data.
        itemView.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        itemView.visibility = View.VISIBLE

        this.history = history
        val lineChart = history?.lineChart ?: emptyList()
        priceAvailable = isDimensionAvailable(lineChart, true)
        commissionAvailable = isDimensionAvailable(lineChart, false)

        // Price wins when both dimensions exist; for example, prices all null with some positive
        // commission rate starts on tab 1.
        historyTab = when {
            priceAvailable -> 0
            commissionAvailable -> 1
            else -> 0
        }
        refreshTabVisibility()
        refreshTabs()
        refreshLabels()
        bindChart()
        tipRoot.visibility = View.GONE
        reportHistoryShowIfNeeded()
    }

    /**
     * Sets the height to 0 as well as GONE; a null layoutParams leaves the height untouched.
     */
    private fun hideModule() {
        itemView.visibility = View.GONE
        itemView.layoutParams?.height = 0
    }

    private fun refreshTabVisibility() {
        // The switch appears only when both dimensions have data; with one dimension the chart
        // simply shows that one.
        tabsContainer.visibility = if (priceAvailable && commissionAvailable) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Ignores a tap on the current tab or on a dimension without positive data, so nothing is
     * reported for a no-op. Otherwise it reports the click, then redraws labels and chart for the
     * new tab and hides the tooltip.
     */
    private fun switchTab(tab: Int) {
        if (historyTab == tab) {
            return
        }
        if (tab == 0 && !priceAvailable) {
            return
        }
        if (tab == 1 && !commissionAvailable) {
            return
        }
        historyTab = tab
        GoodsDetailOptimizeAnalytics.reportHistoryTabClick(
            cpContext,
            if (tab == 0) "price"
            else "rate"
        )
        refreshTabs()
        refreshLabels()
        bindChart()
        tipRoot.visibility = View.GONE
    }

    private fun refreshTabs() {
        val isPrice = historyTab == 0
        tabPrice.setBackgroundResource(
            if (isPrice) DrawableRes.bg_history_tab_selected else DrawableRes.bg_history_tab_normal
        )
        tabCommission.setBackgroundResource(
            if (!isPrice) DrawableRes.bg_history_tab_selected else DrawableRes.bg_history_tab_normal
        )
        tabPrice.setTextColor(
            ContextCompat.getColor(mContext, if (isPrice) ColorRes.history_highlight else ColorRes.history_tab_normal_text)
        )
        tabCommission.setTextColor(
            ContextCompat.getColor(mContext, if (!isPrice) ColorRes.history_highlight else ColorRes.history_tab_normal_text)
        )
    }

    private fun refreshLabels() {
        // Cleared first so switching tabs or rebinding does not stack old label views.
        labelsContainer.removeAllViews()
        val labels = if (historyTab == 0) history?.priceLabel else history?.commissionLabel
        if (labels.isNullOrEmpty()) {
            labelsContainer.visibility = View.GONE
            return
        }
        labelsContainer.visibility = View.VISIBLE
        val inflater = LayoutInflater.from(mContext)
        labels.forEachIndexed { index, label ->
            val child = inflater.inflate(
                LayoutRes.item_goods_detail_history_label,
                labelsContainer,
                false
            )
            // The cast holds because inflating against labelsContainer with attachToRoot false
            // gives the child the container's LinearLayout params.
            val lp = child.layoutParams as android.widget.LinearLayout.LayoutParams
            // Only labels after the first get an 8dp start gap, so the row starts flush.
            if (index > 0) {
                lp.marginStart = DensityUtils.dip2px(8)
            }
            child.layoutParams = lp
            bindLabel(child, label)
            labelsContainer.addView(child)
        }
    }

    private fun bindLabel(root: View, label: GoodsHistoryVo.GoodsHistoryLabelVo) {
        val tvTitle: TextView = root.findViewById(IdRes.history_label_title)
        val tvValue: TextView = root.findViewById(IdRes.history_label_value)
        val imgTrend: ImageView = root.findViewById(IdRes.history_label_trend_icon)
        tvTitle.text = label.title ?: ""
        tvValue.typeface = numberTypeFace

        // labelChange 1 shows the up icon in the highlight color, and -1 shows the down icon in a
        // fixed color. Any other value, including 0 and unknown codes mapped to -2, hides the icon
        // and uses the neutral color.
        when (changeOf(label)) {
            1 -> {
                imgTrend.visibility = View.VISIBLE
                imgTrend.setImageResource(DrawableRes.ic_history_trend_up)
                tvValue.setTextColor(ContextCompat.getColor(mContext, ColorRes.history_highlight))
            }
            -1 -> {
                imgTrend.visibility = View.VISIBLE
                imgTrend.setImageResource(DrawableRes.ic_history_trend_down)
                tvValue.setTextColor(0xFF00BD8D.toInt())
            }
            else -> {
                imgTrend.visibility = View.GONE
                tvValue.setTextColor(ContextCompat.getColor(mContext, ColorRes.history_label_neutral))
            }
        }

        tvValue.text = labelValueText(label)
    }

    /**
     * Collapses any unexpected or null code to -2 so callers can treat it as "no trend".
     */
    private fun changeOf(label: GoodsHistoryVo.GoodsHistoryLabelVo): Int {
        return when (label.labelChange) {
            1 -> 1
            0 -> 0
            -1 -> -1
            else -> -2
        }
    }

    /**
     * A flat label with empty text gets the fixed "--持平" literal. Any other empty text becomes
     * "--" through formatMetricText.
     */
    private fun labelValueText(label: GoodsHistoryVo.GoodsHistoryLabelVo): String {
        val raw = label.labelInfo?.trim().orEmpty()
        return when (changeOf(label)) {
            0 -> {
                if (raw.isNotEmpty()) {
                    formatMetricText(raw, historyTab == 0)
                } else {
                    "--持平"
                }
            }
            else -> formatMetricText(raw, historyTab == 0)
        }
    }

    /**
     * Filters against the current tab each time, so the price and commission charts can have
     * different point counts.
     */
    private fun bindChart() {
        chartPoints = filterChartPoints(history?.lineChart ?: emptyList(), historyTab == 0)
        chartView.bind(chartPoints, historyTab)
    }

    private fun bindTip(index: Int, pointX: Float, pointY: Float) {
        // Guards against selections that outlive a rebind or tab switch that shortened
        // chartPoints.
        if (index < 0 || index >= chartPoints.size) {
            tipRoot.visibility = View.GONE
            return
        }
        val point = chartPoints[index]
        val isPrice = historyTab == 0
        tipLabel.text = if (isPrice) "价格" else "佣金率"
        // A null metric cannot reach here after filtering, but it would print as 0.
        tipValue.text = formatNumber(metricOf(point, isPrice) ?: 0.0, isPrice)
        // Only the last point may show "今日", and only when its date equals the device's current
        // date.
        tipDate.text = formatDate(point.dt, index == chartPoints.lastIndex)

        tipRoot.visibility = View.VISIBLE
        // The offset is applied in a posted runnable, which runs after the tip has been made
        // visible and queued for layout.
        tipRoot.post {
            tipRoot.translationX = pointX
            tipRoot.translationY = pointY
        }
    }

    /**
     * Expects a yyyyMMdd string and drops leading zeros, so month digits 07 and day digits 05 give
     * 7-5. Shorter or non-numeric input comes back trimmed, and null gives an empty string.
     */
    private fun formatDate(dt: String?, isLast: Boolean): String {
        val normalized = dt?.trim() ?: ""
        if (isLast && normalized == todayYmd()) {
            return "今日"
        }
        if (normalized.length >= 8) {
            val month = normalized.substring(4, 6).toIntOrNull()
            val day = normalized.substring(6, 8).toIntOrNull()
            if (month != null && day != null) {
                return "$month-$day"
            }
        }
        return normalized
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1. The unseparated format matches the dt strings
     * compared in formatDate.
     */
    private fun todayYmd(): String {
        val calendar = Calendar.getInstance()
        return String.format(
            "%d%02d%02d",
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DATE)
        )
    }

    private fun formatNumber(value: Double, isPrice: Boolean): String {
        if (value.isInfinite() || value.isNaN()) {
            return "--"
        }
        // Rounds to two decimals, with kotlin.math.round sending exact ties to the even neighbour.
        // For example, 3.14159 becomes 314.159, then 314, then 3.14, shown as ¥3.14 for price or
        // 3.14% for commission.
        val rounded = (value * 100).roundTo().toDouble() / 100.0
        return formatMetricText(rounded.toString(), isPrice)
    }

    private fun Double.roundTo(): Long = kotlin.math.round(this).toLong()

    private fun formatMetricText(raw: String, isPrice: Boolean): String {
        val text = raw.trim()
        if (text.isEmpty()) {
            return "--"
        }
        // Text that already carries a currency sign, a percent sign or a dash prefix is returned
        // as is, so server-formatted values are not decorated twice. For example, "5" on the
        // commission tab becomes "5%", but "5%" stays unchanged.
        if (text.startsWith("--") || text.startsWith("¥") || text.contains('%')) {
            return text
        }
        return if (isPrice) "¥$text" else "$text%"
    }

    private fun reportHistoryShowIfNeeded() {
        val dimensionHas = GoodsDetailOptimizeAnalytics.historyDim(
            priceAvailable,
            commissionAvailable
        )
        // Keyed on product and dimension set, so one product reports again only when its available
        // dimensions change.
        val key = "${cpContext.productId}|$dimensionHas"
        // An empty dimension string from historyDim suppresses reporting entirely.
        if (dimensionHas.isEmpty() || key == reportedHistoryShowKey) {
            return
        }
        reportedHistoryShowKey = key
        GoodsDetailOptimizeAnalytics.reportHistoryShow(cpContext, dimensionHas)
    }

    companion object {
        private fun metricOf(item: GoodsHistoryVo.GoodsHistoryInfoVo, price: Boolean): Double? =
            if (price) item.price else item.commissionRate

        /**
         * Zero counts as plottable here but not as positive below. So prices [0.0, 12.5, null]
         * make the dimension available and plot two points, 0.0 and 12.5.
         */
        private fun isPlottableMetric(value: Double?): Boolean =
            value != null && !value.isInfinite() && !value.isNaN() && value >= 0.0

        private fun isPositiveMetric(value: Double?): Boolean =
            value != null && !value.isInfinite() && !value.isNaN() && value > 0.0

        /** 仅保留该维度数值为有限值且 >= 0 的数据点 */
        @JvmStatic
        fun filterChartPoints(
            lineChart: List<GoodsHistoryVo.GoodsHistoryInfoVo>,
            price: Boolean
        ): List<GoodsHistoryVo.GoodsHistoryInfoVo> =
            lineChart.filter { isPlottableMetric(metricOf(it, price)) }

        /**
         * The startup feature flag is checked first; when it is off, the module is hidden
         * regardless of data.
         */
        @JvmStatic
        fun hasChart(history: GoodsHistoryVo?): Boolean {
            if (!AppStartupManager.getInstance().isGoodDetailOptimize()) {
                return false
            }
            val lineChart = history?.lineChart ?: emptyList()
            if (lineChart.isEmpty()) {
                return false
            }
            return isDimensionAvailable(lineChart, price = true) ||
                isDimensionAvailable(lineChart, price = false)
        }

        /** 某维度仅当存在正数据点时可展示 */
        @JvmStatic
        fun isDimensionAvailable(
            lineChart: List<GoodsHistoryVo.GoodsHistoryInfoVo>,
            price: Boolean
        ): Boolean = lineChart.any { isPositiveMetric(metricOf(it, price)) }
    }
}
