/*
 * Draws monthly review counts from a list of NewsItem as three stacked, cumulative series on one
 * xclcharts chart object. init first fills xLabels and series in buildSeries, then hands both
 * lists and the axis, paint and formatter settings to the chart in configureAxes, and finally
 * starts a background thread. That thread steps the right padding down over a short loop and
 * requests redraws, while render draws the chart on the UI thread and onSizeChanged forwards the
 * view size to chart.c. The chart object is the state shared by setup, drawing and the animation
 * thread.
 */
package com.baidu.news.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.news.model.NewsItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.a.d;
import org.xclcharts.a.e;
import org.xclcharts.chart.a;
import org.xclcharts.chart.b;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.view.ChartView;

public class AreaChartView extends ChartView implements Runnable {

    /**
     * One chart object serves setup, sizing, drawing and the animation thread, which changes its
     * padding while the UI thread may be drawing it.
     */
    private a chart = new a();

    /**
     * Holds one label per item as the month followed by 月, filled in buildSeries.
     */
    private LinkedList<String> xLabels = new LinkedList<String>();
    /**
     * Filled in buildSeries and passed by reference to the chart in configureAxes.
     */
    private LinkedList<b> series = new LinkedList<b>();

    private ArrayList<NewsItem> dataList = new ArrayList<NewsItem>();
    /**
     * Shared by both axis paints in configureAxes.
     */
    private int lineColor = org.xclcharts.a.a.x();

    public AreaChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AreaChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The items are copied into dataList before init runs; the two XML constructors leave dataList
     * empty, so they build no labels and empty series.
     */
    public AreaChartView(Context context, ArrayList<NewsItem> list) {
        super(context);
        dataList.clear();
        dataList.addAll(list);
        init();
    }

    /**
     * buildSeries must come before configureAxes, since the lists it fills are the ones handed to
     * the chart; the animation thread starts only after setup.
     */
    private void init() {
        buildSeries();
        configureAxes();
        new Thread(this).start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        chart.c(w, h);
    }

    /**
     * Returns four padding values from library getters in left, top, right, bottom order.
     */
    protected int[] getBarLnDefaultSpadding(int margin) {
        int[] ltrb = new int[4];
        ltrb[0] = org.xclcharts.a.a.i();
        ltrb[1] = org.xclcharts.a.a.h();
        ltrb[2] = org.xclcharts.a.a.j();
        ltrb[3] = org.xclcharts.a.a.k();
        return ltrb;
    }

    private void configureAxes() {
        try {
            int[] ltrb = getBarLnDefaultSpadding(10);
            chart.a(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
            chart.a(xLabels);
            chart.b(series);
            chart.a(XEnum.CrurveLineStyle.BEELINE);
            // Finds the largest per-month total; for good 5, neutral 3 and bad 2 the total is 10.
            double maxItemCount = 0;
            int halfItemCount = 0;
            for (int i = 0; i < dataList.size(); i++) {
                NewsItem newsItem = dataList.get(i);
                halfItemCount = newsItem.badCount + newsItem.neutralCount;
                double currentItemCount = newsItem.goodCount + halfItemCount;
                maxItemCount = currentItemCount > maxItemCount ? currentItemCount : maxItemCount;
            }
            chart.b().a(maxItemCount);
            // The step is a third of the maximum, so a maximum of 10 gives 3.333; an empty or
            // all-zero list gives a maximum of 0, so the step falls back to 1 and is never zero.
            chart.b().b(maxItemCount == 0 ? 1 : maxItemCount / 3);
            chart.c().a(Paint.Align.RIGHT);
            chart.a(false);
            chart.b(true);
            chart.b().a(true);
            chart.b().b(false);
            Paint p = chart.b().c();
            p.setColor(lineColor);
            p.setStrokeWidth(1);
            chart.c().a(true);
            chart.c().b(false);
            p = chart.c().c();
            p.setColor(lineColor);
            p.setStrokeWidth(1);

            chart.o().a();

            // 设置Y轴标签显示格式
            chart.b().a(new e() {
                @Override
                public String a(String label) {
                    // Labels are parsed as doubles and printed with no decimals, so "3.3333"
                    // becomes "3"; DecimalFormat rounds half-even, so 2.5 prints as "2".
                    Double lLabel = Double.parseDouble(label);
                    DecimalFormat df = new DecimalFormat("#0");
                    return df.format(lLabel).toString();
                }

            });

            // 数据格式化
            chart.a(new d() {
                @Override
                public String a(Double i) {
                    DecimalFormat df = new DecimalFormat("#0");
                    return df.format(i).toString();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The series are cumulative in double arithmetic: for good 5, neutral 3 and bad 2, l_1 gets 5,
     * l_2 gets 8 and l_3 gets 10.
     */
    private void buildSeries() {
        List<Double> l_1 = new LinkedList<Double>();
        List<Double> l_2 = new LinkedList<Double>();
        List<Double> l_3 = new LinkedList<Double>();

        if (dataList.size() > 0) {
            for (int i = 0, size = dataList.size(); i < size; i++) {
                NewsItem newsItem = dataList.get(i);
                xLabels.add(newsItem.month + "月");
                l_1.add(Double.valueOf(newsItem.goodCount));
                l_2.add(Double.valueOf((double) newsItem.neutralCount + newsItem.goodCount));
                l_3.add(Double.valueOf((double) newsItem.badCount + newsItem.neutralCount + newsItem.goodCount));
            }
        }

        int goodColor = org.xclcharts.a.a.s();
        // The first color is fully transparent (alpha 0), and the other two colors are identical.
        b s1 = new b("好评", l_1, Color.argb(0, 255, 255, 255), goodColor,
                goodColor);
        s1.a(XEnum.DotStyle.HIDE);
        s1.a(false);
        int neutralColor = org.xclcharts.a.a.v();
        b s2 = new b("中评", l_2, Color.argb(0, 255, 255, 255), neutralColor,
                neutralColor);
        s2.a(XEnum.DotStyle.HIDE);
        s2.a(false);
        s2.h().setTextAlign(Paint.Align.LEFT);
        int badColor = org.xclcharts.a.a.w();
        b s3 = new b("差评", l_3, Color.argb(0, 255, 255, 255), badColor,
                badColor);
        s3.a(XEnum.DotStyle.HIDE);
        s3.a(false);

        // Series are added in descending cumulative order: the full total, then good plus neutral,
        // then good alone.
        series.add(s3);
        series.add(s2);
        series.add(s1);
    }

    @Override
    public void render(Canvas canvas) {
        try {
            chart.c(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<org.xclcharts.renderer.e> bindChart() {
        List<org.xclcharts.renderer.e> lst = new ArrayList<org.xclcharts.renderer.e>();
        lst.add(chart);
        return lst;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Runs on the thread started in init; any exception just sets this thread's interrupt flag.
     */
    @Override
    public void run() {
        try {
            animateChart();
        } catch (Exception e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Eighteen steps 50 ms apart scale the right padding from 18 times its base down to 1 times,
     * so a base of 20 goes 360, 340, down to 20; postInvalidate is used because this runs off the
     * UI thread, and the finish hook fires just before the last redraw.
     */
    private void animateChart() {
        try {
            int[] ltrb = getBarLnDefaultSpadding(10);
            for (int i = 18; i > 0; i--) {
                Thread.sleep(50);
                chart.a(ltrb[0], ltrb[1], ltrb[2] * i, ltrb[3]); // set padding, update
                if (1 == i) {
                    onAnimationFinished();
                }
                postInvalidate();
            }
        } catch (Exception e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Called once, on the final animation step.
     */
    private void onAnimationFinished() {
    }

}
