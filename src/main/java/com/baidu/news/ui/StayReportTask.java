package com.baidu.news.ui;

/**
 * Posted by reportPageStay with a 500 ms delay; it sends the end time and duration captured then,
 * plus the owner's pageStartTime as read when it runs.
 */
class StayReportTask implements Runnable {
    final RefreshableRecycleTabFragment owner;
    final long timestamp;
    final long durationMillis;

    StayReportTask(RefreshableRecycleTabFragment owner, long timestamp, long durationMillis) {
        this.owner = owner;
        this.timestamp = timestamp;
        this.durationMillis = durationMillis;

    }

    @Override
    public void run() {
        owner.reportTiming(owner.pageStartTime, timestamp, durationMillis);
    }
};
