/*
 * Sorts NewsTokens by their timestamp strings read as numbers, for the topic index.
 */
package com.baidu.news.detail;

import com.baidu.news.model.NewsToken;

import java.util.Comparator;

final class TimestampComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareTimestamps((NewsToken) o1, (NewsToken) o2);
    }

    // 按时间戳降序排列，最新的在前
    public int compareTimestamps(NewsToken lhs, NewsToken rhs) {
        long leftTime = 0;
        long rightTime = 0;
        // If either timestamp fails to parse, the pair compares as equal. Example: lhs "200" and
        // rhs "100" return -1, so "200" comes first.
        try {
            leftTime = Long.parseLong(lhs.timestamp);
            rightTime = Long.parseLong(rhs.timestamp);
        } catch (NumberFormatException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            return 0;
        }

        if (rightTime == leftTime) {
            return 0;
        }

        return rightTime > leftTime ? 1 : -1;
    }

}
