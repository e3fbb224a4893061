// Stand-in for the MPAndroidChart library (not served): the description text of a chart.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
