/*
 * Callback from a spot row: a row tap passes the spot and its options, and a button tap also
 * passes a listener for reporting the action's outcome.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.widget;

import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;

public interface SpotItemViewHolderListener {

    void onClickItemAction(Spot spot, SpotSearchOptions options);

    void onClickButtonAction(Spot spot, SpotSearchOptions options, SpotActionResponseListener spotActionResponseListener);
}
