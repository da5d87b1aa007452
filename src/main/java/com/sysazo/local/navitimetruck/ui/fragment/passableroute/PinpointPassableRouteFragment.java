/*
 * Shows the pinpoint passable-route map screen. newInstance packs the term type into the fragment
 * arguments, and onCreateView inflates the layout. onViewCreated then switches the shared map
 * helper into passable-route mode and wires the close button to hide the map.
 * updateSelectedVehicle restarts the route drawing through the same helper, and onRemoveView sets
 * the map parts container's bottom margin back to zero when the screen is removed.
 */
package com.sysazo.local.navitimetruck.ui.fragment.passableroute;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.helper.MapDisplayMode;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.passableroute.PassableRouteTermType;

public class PinpointPassableRouteFragment extends BasePassableRouteFragment {

    private static final String TAG = "PinpointPassableRouteFragment";
    private static final String JAPANESE_TAG = "ピンポイント走行実績マップ画面";

    /**
     * The term type is stored as a Serializable under the key bundle_key_term_type, so any reader
     * of these arguments must use that exact key.
     */
    public static PinpointPassableRouteFragment newInstance(PassableRouteTermType termType) {
        PinpointPassableRouteFragment fragment = new PinpointPassableRouteFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_key_term_type", termType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pinpoint_passable_route_map_fragment, container, false);
    }

    @Override
    public void onRemoveView() {
        super.onRemoveView();
        MapFragmentHelper mapFragmentHelper = this.mapFragmentHelper;
        if (mapFragmentHelper != null) {
            // The margin is reset to zero; the null check lets removal finish even when no helper
            // is set.
            mapFragmentHelper.setMapPartsContainerBottomMargin(0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The helper must be non-null once super.onViewCreated returns, because it is used here
        // without a check.
        mapFragmentHelper.setMapDisplayMode(MapDisplayMode.PASSABLE_ROUTE_MAP);
        view.findViewById(R.id.pinpoint_passable_route_map_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                getMapActivity().getActionHandler().showMap(false);
            }
        });
    }

    public void updateSelectedVehicle() {
        // The stop comes first so that each call starts the passable route afresh with the current
        // termType.
        mapFragmentHelper.stopPassableRoute();
        mapFragmentHelper.startPassableRoute(termType, false);
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }
}
