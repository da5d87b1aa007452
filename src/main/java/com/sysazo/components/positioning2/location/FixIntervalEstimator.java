/*
 * Estimates the expected gap between position fixes from a window of the last three gaps of at
 * least 950 ms. recordFixTime turns each timestamp into a gap against the previous one.
 * getEstimatedInterval averages a full window and scales it by 1.2, returning 1200 until three
 * gaps exist. After reset, the next timestamp only seeds lastFixTime.
 */
package com.sysazo.components.positioning2.location;

import java.util.Iterator;
import java.util.LinkedList;

class FixIntervalEstimator {

    private final LinkedList<Long> intervals = new LinkedList<>();

    private long lastFixTime;

    public FixIntervalEstimator() {
        reset();
    }

    // Average of the recorded intervals scaled by 1.2; falls back to 1200 when out of range
    public long getEstimatedInterval() {
        long ret = 1000 * 1200 / 1000;
        synchronized (intervals) {
            int size = intervals.size();
            if (size >= 3) {
                int sum = 0;
                for (Iterator<Long> iterator = intervals.iterator(); iterator.hasNext(); ) {
                    sum += iterator.next();
                }

                // Example: gaps 1000, 1100 and 1000 sum to 3100, and 3100 / 3 = 1033 by integer
                // division; times 1.2 is 1239.6, truncated to 1239. A result below 950 or above
                // 2150 becomes 1200.
                ret = (long) ((long) (sum / size) * 1.2);
                if (950 > ret) {
                    ret = 1000 * 1200 / 1000;
                } else if (ret > 1200 && (ret - (1000 * 1200 / 1000)) > 950) {
                    ret = 1000 * 1200 / 1000;
                } else {
                    // Do nothing
                }
            } else {
                // Do nothing
            }
        }
        return ret;
    }

    public void reset() {
        lastFixTime = -1;
        synchronized (intervals) {
            intervals.clear();
        }
    }

    public void recordFixTime(long timestampMs) {
        if (lastFixTime < 0) {
            lastFixTime = timestampMs;
        } else {
            // Do nothing
        }

        long fixInterval = timestampMs - lastFixTime;
        if (fixInterval >= 950) {
            synchronized (intervals) {
                if (intervals.size() >= 3) {
                    intervals.remove();
                } else {
                    // Do nothing
                }

                intervals.offer(fixInterval);
            }
            lastFixTime = timestampMs;
        } else {
            lastFixTime = timestampMs;
        }
    }
}
