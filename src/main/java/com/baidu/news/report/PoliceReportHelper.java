/*
 * Shortcuts that send an "other" report with empty tag and mark and no callback. Each call creates
 * a new PoliceManagerImpl.
 */
package com.baidu.news.report;

public class PoliceReportHelper {
    public static void reportItem(int type, String nid) {
        PoliceManagerImpl impl = new PoliceManagerImpl();
        impl.reportWithOther(type, nid, "", "", "", null);
    }

    public static void reportItemWithSort(int type, String nid, String sort) {
        PoliceManagerImpl impl = new PoliceManagerImpl();
        impl.reportWithOther(type, nid, "", "", sort, null);
    }
}
