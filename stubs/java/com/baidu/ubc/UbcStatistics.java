package com.baidu.ubc;

/**
 * Stand-in for the entry point of the maker's UBC logging SDK, which can't be had here. Flows are
 * created and timed locally; events are dropped.
 */
public class UbcStatistics {

    public static Flow beginFlow(String id) {
        return new Flow(id);
    }

    public static Flow beginFlow(String id, int option) {
        return new Flow(id);
    }

    public static void onEvent(String id) {
    }

    public static void onEvent(String id, String value) {
    }
}
