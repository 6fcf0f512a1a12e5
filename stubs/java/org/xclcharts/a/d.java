// Stand-in for XCL-Charts' number label formatter (shrunk name `d`).
package org.xclcharts.a;

public interface d {
    String a(Double value);
}
