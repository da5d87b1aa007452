/*
 * Map screen for choosing a route point, either by panning the map and pressing the registration
 * button to take the map center, or by tapping a spot on the map. Both paths hand the location and
 * the search options to the spot action handler's showDetailPreparation. Options come from the
 * arguments on first creation and from saved state after recreation, together with the last
 * confirmed center. onViewCreated looks up the map and marker helpers, centers the map, sets the
 * display mode and toolbar, and draws start and via point markers when the pick is for a route
 * plan.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.point;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;
import com.sysazo.consts.ResultReturnType;
import com.sysazo.consts.route.RoutePointType;
import com.sysazo.contents.data.internal.route.RoutePointParameter;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.MasterViaPoint;
import com.sysazo.contents.data.internal.spot.ResultReturnData;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.userdata.MyRoutePlanEditData;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.IMapEvent;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils;
import com.sysazo.map.helper.MapDisplayMode;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.helper.MapMarkerHelper;
import com.sysazo.map.helper.MapRouteHelper;
import com.sysazo.util.AnyBundleSink;

import java.util.ArrayList;

public class RoutePointSelectMapFragment extends BaseFragment implements IMapEvent.ISimpleEvent {

    public static final String TAG = RoutePointSelectMapFragment.class.getSimpleName();
    public static final String JAPANESE_TAG = "ルート地点選択地図画面";

    /**
     * Bundle keys; KEY_OPTIONS is used both for the arguments and for saved state, so onCreate can
     * read the options from either bundle.
     */
    private static final String KEY_OPTIONS = "key_options";
    private static final String KEY_LAT = "key_lat";
    private static final String KEY_LON = "key_lon";

    /**
     * Search context given at construction; forwarded unchanged to showDetailPreparation and also
     * used to decide whether route plan markers are drawn and how the toolbar is labelled.
     */
    private SpotSearchOptions mOptions;

    private Button mRegistrationButton;

    private MapFragmentHelper mMapHelper;
    private MapMarkerHelper mMarkerHelper;

    /**
     * Map center in milliseconds of latitude and longitude, recorded on confirm and kept across
     * recreation; 0 means no center has been confirmed yet.
     */
    private int mLat = 0;
    private int mLon = 0;

    /**
     * Stores the options in the arguments so that onCreate can read them when there is no saved
     * state.
     */
    public static RoutePointSelectMapFragment newInstance(SpotSearchOptions options) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_OPTIONS, options);
        RoutePointSelectMapFragment fragment = new RoutePointSelectMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * ルート地点・通過点のマーカーを表示する.
     */
    private void showRoutePlanPointMarker() {
        // Without an activity, a map activity, options or a marker helper there is nothing to draw
        // on, so no markers are added.
        if (getActivity() == null || getMapActivity() == null) {
            return;
        }
        if (mOptions == null || mMarkerHelper == null) {
            return;
        }

        final ResultReturnData resultReturnSearchData = mOptions.resultReturnSearchData;
        // Markers are only drawn when the screen was opened from a route plan or for a saved route
        // plan; for example, fromRoutePlan false with any other return type stops here.
        if (!(mOptions.fromRoutePlan || resultReturnSearchData.type == ResultReturnType.MY_ROUTE_PLAN)) {
            return;
        }

        final MapRouteHelper mapRouteHelper = MapRouteHelper.find(getActivity());
        // No plan markers are drawn while navigation is in progress.
        if (mapRouteHelper == null || mapRouteHelper.isDuringNavigation()) {
            return;
        }
        IRoutePoint startRoutePoint;
        ArrayList<MasterViaPoint> viaPointList;
        // A saved route plan being edited supplies its own start and via points; otherwise both
        // come from the map activity's current route point parameter.
        if (resultReturnSearchData.type == ResultReturnType.MY_ROUTE_PLAN
                && resultReturnSearchData.data instanceof MyRoutePlanEditData) {
            startRoutePoint = ((MyRoutePlanEditData) resultReturnSearchData.data).startPoint;
            viaPointList = ((MyRoutePlanEditData) resultReturnSearchData.data).viaPoints;
        } else {
            RoutePointParameter routePointParameter = getMapActivity().getDataManager().getRoutePoint();
            startRoutePoint = (IRoutePoint) routePointParameter.getRoutePoint(getActivity(), RoutePointType.START);
            viaPointList = routePointParameter.getViaPoints(getActivity());
        }
        mMarkerHelper.addRoutePlanMarker(startRoutePoint, viaPointList, true);
    }

    /**
     * 確定ボタン押下.
     */
    protected void onClickEnterButton() {
        // Reads the current map center, stores it so it survives recreation, and passes it with
        // the options to the spot action handler; if the map helper cannot be found nothing
        // happens.
        MapFragmentHelper mapFragmentHelper = MapFragmentHelper.find(getActivity());
        if (mapFragmentHelper != null) {
            mLat = mapFragmentHelper.getMapCenterLocation().getLatitudeMillSec();
            mLon = mapFragmentHelper.getMapCenterLocation().getLongitudeMillSec();
            getMapActivity().getSpotActionHandler().showDetailPreparation(mLat, mLon, mOptions);
        }
    }

    /**
     * Single and long presses are ignored; a point is chosen only from the map center or a tapped
     * spot.
     */
    @Override
    public void onSinglePress(NTGeoLocation location) {

    }

    @Override
    public boolean onStartTouchScroll() {
        return false;
    }

    @Override
    public void onClickMapSpot(NTMapSpotData spotData) {
        // Tapping a spot uses that spot's data instead of the map center.
        getMapActivity().getSpotActionHandler().showDetailPreparation(spotData, mOptions);
    }

    @Override
    public void onLongPress(NTGeoLocation location) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, the saved bundle takes precedence over the arguments and also restores
        // the last confirmed center.
        if (savedInstanceState != null) {
            mOptions = (SpotSearchOptions) savedInstanceState.getSerializable(KEY_OPTIONS);

            mLat = savedInstanceState.getInt(KEY_LAT);
            mLon = savedInstanceState.getInt(KEY_LON);

        } else {
            mOptions = (SpotSearchOptions) getArguments().getSerializable(KEY_OPTIONS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_point_select_map_fragment, container, false);
    }

    @Override
    public void onRemoveView() {
        super.onRemoveView();
        // Clears spot and interchange markers using the helper looked up in onViewCreated.
        mMarkerHelper.removeAllSpotPointMarker();
        mMarkerHelper.removeAllInterchangePointMarker();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saves the options and confirmed center so onCreate can restore them after
            // recreation.
            outState.putSerializable(KEY_OPTIONS, mOptions);

            outState.putInt(KEY_LAT, mLat);
            outState.putInt(KEY_LON, mLon);
        }
        AnyBundleSink.INSTANCE.accept(this, outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both helpers are found through the activity on each view creation.
        mMapHelper = MapFragmentHelper.find(getActivity());
        mMarkerHelper = MapMarkerHelper.find(getActivity());

        mRegistrationButton = getView().findViewById(R.id.route_point_select_map_address_registration_button);
        mRegistrationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickEnterButton();
            }
        });

        // 地図の位置設定.
        NTGeoLocation mapCenterLocation;
        // A center confirmed by an earlier instance is reused; if either coordinate is 0 the map's
        // last location is used instead.
        if (mLat != 0 && mLon != 0) {
            mapCenterLocation = new NTGeoLocation(mLat, mLon);
        } else {
            mapCenterLocation = mMapHelper.getLastLocation();
        }
        // 位置反映.
        mMapHelper.setMapCenterLocation(mapCenterLocation, false);
        // Switches the map into the mode used for selecting a route spot.
        mMapHelper.setMapDisplayMode(MapDisplayMode.CONTENTS_ROUTE_SPOT_SELECT);

        final ToolbarHelper toolbarHelper = setToolbar(view);
        toolbarHelper.setTitle(R.string.route_point_map_title);
        // Adds a toolbar label that depends on the search options.
        SpotSearchUtils.setToolbarAddingLabel(toolbarHelper, mOptions);
        // ルート地点のPinのマーカーを表示.
        showRoutePlanPointMarker();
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
