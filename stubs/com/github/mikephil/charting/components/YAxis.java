// Stand-in for the MPAndroidChart library (not served): a y axis of a chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
