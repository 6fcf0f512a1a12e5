/*
 * Draws ring-style pie charts from up to three SliceData entries using xclcharts pie objects. init
 * creates the chart objects once, rebuilds two slice lists from dataItems, then gives each list,
 * with its own inset, to a chart. setPieChartData replaces the data, reruns init and requests a
 * redraw. Only outerPieChart and middlePieChart are sized in onSizeChanged and drawn in render,
 * outer first.
 */
package com.baidu.news.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.e;
import org.xclcharts.chart.f;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.view.ChartView;

public class PieChartView extends ChartView {

    /**
     * Created lazily in createCharts; innerPieChart gets only its label setting and is never
     * configured with slices.
     */
    private e innerPieChart = null;
    private e middlePieChart = null;
    private e outerPieChart = null;

    /**
     * Both lists are cleared and refilled on every buildSlices call, so the charts holding them
     * see the new data.
     */
    private LinkedList<f> outerSlices = new LinkedList<f>();
    private LinkedList<f> innerSlices = new LinkedList<f>();

    private ArrayList<SliceData> dataItems = new ArrayList<SliceData>();

    public PieChartView(Context context) {
        super(context);
        init();
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieChartView(Context context, ArrayList<SliceData> list) {
        super(context);
        dataItems.clear();
        dataItems.addAll(list);
        init();
    }

    /**
     * Reuses the existing chart objects; postInvalidate can be called from a non-UI thread.
     */
    public void setPieChartData(ArrayList<SliceData> list) {
        dataItems.clear();
        dataItems.addAll(list);
        init();
        postInvalidate();
    }

    private void init() {
        createCharts();
        buildSlices();

        // outerPieChart takes innerSlices inset by h() on each side, while middlePieChart takes
        // outerSlices inset by h() plus q(), so the middle ring sits further in by q().
        configurePie(outerPieChart, innerSlices, org.xclcharts.a.a.h());
        configurePie(middlePieChart, outerSlices, (org.xclcharts.a.a.h() + org.xclcharts.a.a.q()));
    }

    /**
     * 
     * @param pie Pie chart
     * @param slices Slice of pie
     * @param offset padding on each side
     */
    private void configurePie(e pie, LinkedList<f> slices, int offset) {
        try {
            // All four sides get the same offset.
            int[] pieRange = getPieDefaultSpadding(offset); // 获取饼图的默认的内边距值.
            pie.a(pieRange[0], pieRange[1], pieRange[2], pieRange[3]);
            pie.a(slices);

            pie.a(0);
            pie.o().b();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null checks create each chart only on the first init; later calls reuse them and keep
     * their label positions.
     */
    private void createCharts() {
        // 实例化图形
        if (innerPieChart == null) {
            innerPieChart = new e();
            innerPieChart.a(XEnum.SliceLabelPosition.HIDE);
        }
        if (middlePieChart == null) {
            middlePieChart = new e();
            middlePieChart.a(XEnum.SliceLabelPosition.HIDE);
        }
        if (outerPieChart == null) {
            outerPieChart = new e();
            outerPieChart.a(XEnum.SliceLabelPosition.LINE);
        }
    }

    /**
     * Only entries 0 to 2 are used and later entries are ignored; each used entry adds one slice
     * to both lists with the same b() and c() values, using color w() in innerSlices and t(), u()
     * or v() by index in outerSlices.
     */
    private void buildSlices() {
        // rebuilt from dataItems on every call, so earlier slices are dropped
        innerSlices.clear();
        outerSlices.clear();
        if (dataItems.size() > 0) {
            int size = dataItems.size();
            SliceData sliceData = null;
            for (int i = 0; i < size; i++) {
                sliceData = dataItems.get(i);
                if (i == 0) {
                    innerSlices.add(new f("User1",
                            sliceData.b(), sliceData.c(),
                            org.xclcharts.a.a.w(), true));
                    outerSlices.add(new f("User2",
                            sliceData.b(), sliceData.c(),
                            org.xclcharts.a.a.t(), true));
                } else if (i == 1) {
                    innerSlices.add(new f("User1",
                            sliceData.b(), sliceData.c(),
                            org.xclcharts.a.a.w(), true));
                    outerSlices.add(new f("User2",
                            sliceData.b(), sliceData.c(),
                            org.xclcharts.a.a.u(), true));
                } else if (i == 2) {
                    innerSlices.add(new f("User1",
                            sliceData.b(), sliceData.c(),
                            org.xclcharts.a.a.w(), true));
                    outerSlices.add(new f("User2",
                            sliceData.b(), sliceData.c(),
                            org.xclcharts.a.a.v(), true));
                }
            }
        }
    }

    @Override
    public List<org.xclcharts.renderer.e> bindChart() {
        return null;
    }

    /**
     * Forwards the new size only to the two charts that render draws.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        outerPieChart.c(w, h);
        middlePieChart.c(w, h);
    }

    /**
     * The outer chart is drawn first, then the middle chart over it; any exception is printed and
     * drawing stops.
     */
    @Override
    public void render(Canvas canvas) {
        try {
            outerPieChart.c(canvas);
            middlePieChart.c(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same margin to all four sides, so 30 gives {30, 30, 30, 30}.
     */
    protected int[] getPieDefaultSpadding(int margin) {
        int[] ltrb = new int[4];
        ltrb[0] = margin;
        ltrb[1] = margin;
        ltrb[2] = margin;
        ltrb[3] = margin;
        return ltrb;
    }

    /**
     * Adds no members to f and only gives callers a named type for slice data.
     */
    public static class SliceData extends f {
    }

}
