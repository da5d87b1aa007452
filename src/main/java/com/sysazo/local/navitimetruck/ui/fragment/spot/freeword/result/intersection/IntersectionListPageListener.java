/*
 * Receives the intersection spot a user picked from the result list.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.intersection;

import com.sysazo.contents.data.gson.spot.Spot;

public interface IntersectionListPageListener {
    public void notifySelectIntersection(Spot item);
}
