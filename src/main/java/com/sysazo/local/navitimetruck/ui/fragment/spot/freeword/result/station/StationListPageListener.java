/*
 * Callbacks from the station page for a selected station and for adding a spot-share spot.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.station;

import com.sysazo.contents.data.gson.spot.Node;
import com.sysazo.local.navitimetruck.ui.fragment.spot.widget.SpotActionResponseListener;

public interface StationListPageListener {

    void notifySelectStation(Node node);

    void onAddSpotShareSpot(Node node, SpotActionResponseListener spotActionResponseListener);
}
