/*
 * A boarding range on one line, given by the IDs of its start and end stations. It can only be
 * built through the factory, which turns empty IDs into null and refuses a range with neither end.
 */
package com.sysazo.components.routesearch.search;

import java.io.Serializable;

/**
 * 公共交通の路線上の区間（乗車駅と降車駅のID）です.
 */
public class NTPublicTransSectionsId implements Serializable {

    private final String mStart;
    private final String mEnd;

    private NTPublicTransSectionsId(String start, String end) {
        mStart = start;
        mEnd = end;
    }

    /**
     * 区間を作ります. 乗車・降車のIDがともに空なら区間はなくnullです.
     */
    public static NTPublicTransSectionsId crateSections(String start, String end) {
        boolean noStart = start == null || start.isEmpty();
        boolean noEnd = end == null || end.isEmpty();
        if (noStart && noEnd) {
            return null;
        }
        // For example, start "A" with an empty end gives start "A" and end null.
        return new NTPublicTransSectionsId(noStart ? null : start, noEnd ? null : end);
    }

    public String getStart() {
        return mStart;
    }

    public String getEnd() {
        return mEnd;
    }
}
