package com.baidu.ubc;

/**
 * Stand-in for a flow (a timed statistics event) of the maker's UBC logging SDK, which can't be
 * had here. It keeps its start time; its value and its end are sent nowhere.
 */
public class Flow {

    private final long startTime = System.currentTimeMillis();

    Flow(String id) {
    }

    public long getStartTime() {
        return startTime;
    }

    public void setValue(String value) {
    }

    public void end() {
    }
}
