// Stand-in for XCL-Charts' pie slice (shrunk name `f`): key, label, value in percent, colour.
package org.xclcharts.chart;

/**
 * Holds one slice; its key and selected flag are stored but never read.
 */
public class f {
    private String key;
    private String label;
    private double value;
    private int color;
    private boolean selected;

    public f() {
    }

    public f(String key, String label, double value, int color, boolean selected) {
        this.key = key;
        this.label = label;
        this.value = value;
        this.color = color;
        this.selected = selected;
    }

    public String b() {
        return label;
    }

    public double c() {
        return value;
    }

    public int color() {
        return color;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(Double value) {
        this.value = value == null ? 0 : value;
    }
}
