// Stand-in for XCL-Charts' XEnum: the styles the app sets.
package org.xclcharts.renderer;

public class XEnum {
    public enum SliceLabelPosition { HIDE, INSIDE, LINE }

    public enum CrurveLineStyle { BEELINE, BEZIERCURVE }

    public enum DotStyle { HIDE, DOT }
}
