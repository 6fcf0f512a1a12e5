// Stand-in for XCL-Charts' text label formatter (shrunk name `e`).
package org.xclcharts.a;

public interface e {
    String a(String label);
}
