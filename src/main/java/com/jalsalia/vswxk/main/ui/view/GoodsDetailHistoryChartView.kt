/*
 * Draws a line chart with a filled area under it, from a list of history entries. Each entry is
 * plotted as price when the tab is 0, and as commissionRate otherwise. bind stores the data and
 * resets the selection. onDraw pads the value range into six y ticks, draws the grid and axes, and
 * caches every point's screen position in pointX and pointY before drawing the line, the date
 * labels and the selection. onTouchEvent relies on those cached positions from the last draw: on
 * lift it picks the nearest point within hitSlop, hands a tooltip position to the listener and
 * redraws.
 */
package com.jalsalia.vswxk.main.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import app.res2.ColorRes
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.model.entity.GoodsHistoryVo
import java.util.Calendar
import kotlin.math.abs
import kotlin.math.roundToInt

 class GoodsDetailHistoryChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Both callbacks run on selection changes. The index points into the bound list, and tipX and
     * tipY are the tooltip's top-left corner in view pixels, as computed by placeTip.
     */
    interface PointSelectListener {
        fun onPointSelected(index: Int, tipX: Float, tipY: Float)
        fun onSelectionCleared()
    }

    var pointSelectListener: PointSelectListener? = null

    /**
     * Never null, because bind turns null into an empty list; while it is empty nothing is drawn
     * and taps only clear the selection.
     */
    private var points: List<GoodsHistoryVo.GoodsHistoryInfoVo> = emptyList()
    private var historyTab: Int = 0
    /**
     * Index into points and the cached coordinates, or -1 when nothing is selected.
     */
    private var selectedIndex: Int = -1

    /**
     * Screen coordinates parallel to points, rebuilt on each onDraw. They stay empty when onDraw
     * returns early, and the touch code treats that as having no points.
     */
    private val pointX = ArrayList<Float>()
    private val pointY = ArrayList<Float>()

    /** 绘图区留白（dp） */
    private val plotLeft = DensityUtils.dpToPx(30.0)
    /**
     * The left margin holds the y labels and the bottom margin holds the x ticks and dates.
     */
    private val plotTop = DensityUtils.dpToPx(6.0)
    private val plotBottom = DensityUtils.dpToPx(22.0)
    private val plotRight = DensityUtils.dpToPx(2.0)
    /**
     * A tap selects a point only if it lies within this horizontal distance of it.
     */
    private val hitSlop = DensityUtils.dpToPx(16.0)

    private val axisTextSize = DensityUtils.dpToPx(10.0)
    private val tickLen = DensityUtils.dpToPx(4.0)
    private val labelTickGap = DensityUtils.dpToPx(2.0)

    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = maxOf(1f, DensityUtils.dpToPx(0.8))
        color = 0x4DFF95AF
        pathEffect = DashPathEffect(floatArrayOf(DensityUtils.dpToPx(6.0), DensityUtils.dpToPx(3.0)), 0f)
    }

    /** 左轴等实线 */
    private val axisLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = maxOf(1f, DensityUtils.dpToPx(0.8))
        color = 0xFFDBDBDB.toInt()
    }
    private val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = maxOf(1f, DensityUtils.dpToPx(1.0))
        color = 0xFFDBDBDB.toInt()
        strokeCap = Paint.Cap.BUTT
    }
    private val axisTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, ColorRes.chartAxisText)
        textSize = axisTextSize
    }

    private val areaPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = 0x0AFE2B60
    }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = maxOf(1f, DensityUtils.dpToPx(0.8))
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        color = 0xFFFE2B60.toInt()
    }
    private val selectionLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = maxOf(1f, DensityUtils.dpToPx(0.5))
        color = 0xFFFE2B60.toInt()
    }
    private val selectionFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = 0xFFFFFFFF.toInt()
    }
    private val areaPath = Path()
    private val linePath = Path()

    /**
     * Unlike clearSelection, this notifies onSelectionCleared even when nothing was selected.
     */
    fun bind(points: List<GoodsHistoryVo.GoodsHistoryInfoVo>?, tab: Int) {
        this.points = points.orEmpty()
        this.historyTab = tab
        this.selectedIndex = -1
        pointSelectListener?.onSelectionCleared()
        invalidate()
    }

    /**
     * Returning early when nothing is selected keeps repeated taps outside the points from
     * notifying the listener again.
     */
    fun clearSelection() {
        if (selectedIndex < 0) return
        selectedIndex = -1
        pointSelectListener?.onSelectionCleared()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        pointX.clear()
        pointY.clear()
        // Because of this early return, pointX stays empty for an empty list or a collapsed view.
        if (points.isEmpty() || width <= 1 || height <= 1) return

        val raw =
            points.map { pointValue(it) }
        var minV = raw.first()
        var maxV = raw.first()
        for (i in 1 until raw.size) {
            val v = raw[i]
            minV = minOf(minV, v)
            maxV = maxOf(maxV, v)
        }

        // Tick bounds become the axis range, so the padding from buildTicks keeps the line away
        // from the top and bottom edges.
        val ticks = buildTicks(minV, maxV)
        val axisMin = ticks.first()
        val axisMax = ticks.last()
        val plotWidth = width - plotLeft - plotRight
        val plotHeight = height - plotTop - plotBottom
        if (plotWidth <= 1f || plotHeight <= 1f) return
        val plotBottomY = plotTop + plotHeight

        drawGrid(canvas, ticks, axisMin, axisMax, plotWidth, plotHeight)
        drawAxes(canvas, ticks, axisMin, axisMax, plotWidth, plotHeight, plotBottomY)

        // layoutPoints must run before drawAreaAndLine, drawXLabels and drawSelection, since all
        // three index into pointX and pointY.
        layoutPoints(axisMin, axisMax, plotWidth, plotHeight)
        drawAreaAndLine(canvas, plotBottomY)

        drawXLabels(canvas, plotBottomY)
        drawSelection(canvas, plotTop, plotBottomY)
    }

    /**
     * Pads the range by 8% on each side, and returns six evenly spaced values. For example, min 10
     * and max 20 give spread 0.8, so ticks run from 9.2 to 20.8 in steps of 2.32. Flat data at 50
     * pads by 20% of the value, giving 40 to 60; flat data near zero pads by 1.0.
     */
    private fun buildTicks(minV: Double, maxV: Double): List<Double> {
        var spread = maxV - minV
        if (spread < 1e-4) {
            spread = if (abs(minV) > 1e-4) abs(minV) * 0.2 else 1.0
        } else spread *= 0.08
        var low = minV - spread
        val high = maxV + spread
        // Keeps the axis from going below zero when every value is non-negative.
        if (low < 0.0 && minV >= 0.0) low = 0.0
        return (0..5).map { i -> low + (high - low) * i / 5.0 }
    }

    private fun drawGrid(
        canvas: Canvas,
        ticks: List<Double>,
        axisMin: Double,
        axisMax: Double,
        plotWidth: Float,
        plotHeight: Float,
    ) {
        val range = axisMax - axisMin
        ticks.forEach { v ->
            val t = if (range <= 0.0) 0.5 else (v - axisMin) / range
            val py = (plotTop + plotHeight - (t * plotHeight)).toFloat()
            canvas.drawLine(plotLeft, py, plotLeft + plotWidth, py, gridPaint)
        }
    }

    private fun drawAxes(
        canvas: Canvas,
        ticks: List<Double>,
        axisMin: Double,
        axisMax: Double,
        plotWidth: Float,
        plotHeight: Float,
        plotBottomY: Float,
    ) {
        val range = axisMax - axisMin
        canvas.drawLine(plotLeft, plotTop, plotLeft, plotBottomY, axisLinePaint)
        canvas.drawLine(plotLeft, plotBottomY, plotLeft + plotWidth, plotBottomY, axisLinePaint)

        axisTextPaint.textAlign = Paint.Align.RIGHT
        // descent plus ascent, halved, is the offset from the baseline to the text's vertical
        // center; subtracting it centers each label on its tick line.
        val baseline = (axisTextPaint.descent() + axisTextPaint.ascent()) / 2f
        ticks.forEach { v ->
            val t = if (range <= 0.0) 0.5 else (v - axisMin) / range
            val py = (plotTop + plotHeight - (t * plotHeight)).toFloat()
            canvas.drawLine(plotLeft - tickLen, py, plotLeft, py, tickPaint)
            canvas.drawText(formatTick(v), plotLeft - tickLen - labelTickGap, py - baseline, axisTextPaint)
        }
    }

    /** X 轴：抽样刻度线与日期标签，首尾标签分别左、右对齐 */
    private fun drawXLabels(canvas: Canvas, plotBottomY: Float) {
        val idx = sampleLabelIndices(points.size)
        // labelY is a text baseline placed below the tick mark, a 2dp gap and one text height.
        val labelY = plotBottomY + tickLen + DensityUtils.dpToPx(2.0) + axisTextSize
        for (i in idx.indices) {
            val dataIdx = idx[i]
            val px = pointX[dataIdx]
            canvas.drawLine(px, plotBottomY, pointX[dataIdx], plotBottomY + tickLen, tickPaint)
            // The first label starts at its point and the last ends at it, keeping edge dates
            // inside the plot width. With a single label, index 0 matches first, so it is left
            // aligned.
            axisTextPaint.textAlign = when (i) {
                0 -> Paint.Align.LEFT
                idx.lastIndex -> Paint.Align.RIGHT
                else -> Paint.Align.CENTER
            }
            // Only the final data point can be replaced by the fixed label returned from
            // formatDate.
            val isLast = dataIdx == points.lastIndex
            canvas.drawText(formatDate(points[dataIdx].dt, isLast), pointX[dataIdx], labelY, axisTextPaint)
        }
    }

    /**
     * The area path follows the line, drops to the bottom at the last x, returns to the first x
     * and closes. The line is a separate path so its stroke does not run along the bottom.
     */
    private fun drawAreaAndLine(canvas: Canvas, plotBottomY: Float) {
        if (pointX.isEmpty()) return
        areaPath.reset()
        linePath.reset()
        areaPath.moveTo(pointX[0], pointY[0])
        linePath.moveTo(pointX[0], pointY[0])
        for (i in 1 until pointX.size) {
            areaPath.lineTo(pointX[i], pointY[i])
            linePath.lineTo(pointX[i], pointY[i])
        }
        areaPath.lineTo(pointX.last(), plotBottomY)
        areaPath.lineTo(pointX.first(), plotBottomY)
        areaPath.close()
        canvas.drawPath(areaPath, areaPaint)
        canvas.drawPath(linePath, linePaint)
    }

    /**
     * Draws a vertical guide, then a white dot with a ring around it.
     */
    private fun drawSelection(canvas: Canvas, plotTopY: Float, plotBottomY: Float) {
        if (selectedIndex !in pointX.indices) return
        val sx = pointX[selectedIndex]
        val sy = pointY[selectedIndex]
        canvas.drawLine(sx, plotTopY, sx, plotBottomY, selectionLinePaint)
        val r = maxOf(2f, DensityUtils.dpToPx(2.5))
        canvas.drawCircle(sx, sy, r, selectionFillPaint)
        // The ring temporarily widens the shared paint, which is then restored for the guide line
        // on the next draw.
        selectionLinePaint.strokeWidth = maxOf(1f, DensityUtils.dpToPx(1.5))
        canvas.drawCircle(sx, sy, r, selectionLinePaint)
        selectionLinePaint.strokeWidth = maxOf(1f, DensityUtils.dpToPx(0.5))
    }

    /**
     * Returns up to six indices spread evenly, first and last included. For n=8, i*7/5 gives 0,
     * 1.4, 2.8, 4.2, 5.6 and 7, which round to 0, 1, 3, 4, 6 and 7; a repeated neighbour would be
     * skipped.
     */
    private fun sampleLabelIndices(n: Int): List<Int> {
        if (n <= 0) return emptyList()
        if (n <= 6) return (0 until n).toList()
        val out = ArrayList<Int>()
        for (i in 0..5) {
            val idx = ((i.toFloat() * (n - 1)) / 5f).roundToInt()
            if (out.isEmpty() || out.last() != idx) out.add(idx)
        }
        return out
    }

    /**
     * Characters 4–5 and 6–7 are read as month and day and parsed to drop leading zeros, so 03 and
     * 05 become "3-5". Null gives an empty string; a short or non-numeric value is returned
     * trimmed.
     */
    private fun formatDate(dt: String?, isLast: Boolean): String {
        val s = dt?.trim().orEmpty()
        if (isLast && s == todayYmd()) return "今日"
        if (s.length >= 8) {
            val m = s.substring(4, 6).toIntOrNull()
            val d = s.substring(6, 8).toIntOrNull()
            if (m != null && d != null) return "$m-$d"
        }
        return s
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1; the padding matches the compact form that
     * formatDate compares against.
     */
    private fun todayYmd(): String {
        val c = Calendar.getInstance()
        val y = c.get(Calendar.YEAR)
        val m = c.get(Calendar.MONTH) + 1
        val d = c.get(Calendar.DAY_OF_MONTH)
        return String.format("%d%02d%02d", y, m, d)
    }

    /**
     * Values of 100 or more round to an integer. Smaller ones keep one decimal, dropped when it is
     * zero: 13.84 becomes 13.8, 9.97 becomes 10, and 250.6 becomes 251.
     */
    private fun formatTick(value: Double): String {
        return if (abs(value) >= 100) "${value.roundToInt()}" else {
            val one = (value * 10).roundToInt() / 10.0
            if (abs(one - one.roundToInt()) < 0.05) "${one.roundToInt()}" else "$one"
        }
    }

    /**
     * x spreads points evenly by index across the plot width and centers a single point; y uses
     * the same mapping as the grid so points line up with the ticks.
     */
    private fun layoutPoints(axisMin: Double, axisMax: Double, plotWidth: Float, plotHeight: Float) {
        val range = axisMax - axisMin
        val isEqual = points.size - 1 == 0
        for (i in points.indices) {
            val x = plotLeft + if (isEqual) {
                plotWidth / 2f
            } else {
                (i.toFloat() / (points.size - 1).toFloat()) * plotWidth
            }
            val t = if (range <= 0.0) 0.5 else (pointValue(points[i]) - axisMin) / range
            val y = (plotTop + plotHeight - (t * plotHeight)).toFloat()
            pointX.add(x)
            pointY.add(y)
        }
    }

    /**
     * A missing value plots as 0.0.
     */
    private fun pointValue(item: GoodsHistoryVo.GoodsHistoryInfoVo): Double {
        return if (historyTab == 0) item.price ?: 0.0 else item.commissionRate ?: 0.0
    }

    /**
     * Places a 68x36dp tooltip to the left of the point with a 6dp gap. When that would cross the
     * left edge, it moves 8dp to the right of the point; a point at 40dp gives 40-68-6 < 0, so
     * tipX becomes 48dp. The result is then clamped inside the view both ways, centered vertically
     * on the point.
     */
    private fun placeTip(index: Int): Pair<Float, Float> {
        val tipWidth = DensityUtils.dpToPx(68.0)
        val tipHeight = DensityUtils.dpToPx(36.0)
        val gap = DensityUtils.dpToPx(6.0)
        val px = pointX[index]
        val py = pointY[index]
        var tipX = px - tipWidth - gap
        if (tipX < 0f) tipX = px + DensityUtils.dpToPx(8.0)
        if (tipX > width - tipWidth) tipX = (width - tipWidth).toFloat()
        if (tipX < 0f) tipX = 0f
        var tipY = py - (tipHeight / 2f)
        if (tipY < 0f) tipY = 0f
        if (tipY > height - tipHeight) tipY = (height - tipHeight).toFloat()
        return tipX to tipY
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // DOWN returns true so the rest of the gesture is delivered here; the choice is made on
        // UP, and every other action is consumed without effect.
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_DOWN) {
            if (event.action == MotionEvent.ACTION_DOWN) return true
            val ex = event.x
            val ey = event.y
            if (pointX.isEmpty()) {
                clearSelection()
                return true
            }
            // A lift above the view, or more than 4dp into the bottom label band, clears the
            // selection.
            val bottomLimit = height - plotBottom
            if (ey < 0 || ey > bottomLimit + DensityUtils.dpToPx(4.0)) {
                clearSelection()
                return true
            }
            // Nearest is by horizontal distance only; the strict comparison keeps the lower index
            // on ties.
            var nearest = 0
            var d = abs(ex - pointX[0])
            for (i in 1 until pointX.size) {
                val nd = abs(ex - pointX[i])
                if (nd < d) {
                    d = nd
                    nearest = i
                }
            }
            if (d > hitSlop) {
                clearSelection()
                return true
            }
            selectedIndex = nearest
            val (tx, ty) = placeTip(nearest)
            pointSelectListener?.onPointSelected(nearest, tx, ty)
            invalidate()
            return true
        }
        return true
    }
}
