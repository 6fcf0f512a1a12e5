// Stand-in for XCL-Charts' defaults (shrunk name `a`): chart paddings in px and the series colours.
package org.xclcharts.a;

import android.graphics.Color;

public class a {
    public static int h() { return 20; }
    public static int i() { return 60; }
    public static int j() { return 20; }
    public static int k() { return 40; }
    public static int q() { return 30; }
    public static int s() { return Color.rgb(77, 184, 73); }
    public static int t() { return Color.rgb(77, 184, 73); }
    public static int u() { return Color.rgb(252, 210, 9); }
    public static int v() { return Color.rgb(240, 150, 40); }
    public static int w() { return Color.rgb(224, 62, 54); }
    public static int x() { return Color.rgb(190, 190, 190); }
}
