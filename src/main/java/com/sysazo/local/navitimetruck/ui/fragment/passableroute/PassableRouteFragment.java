/*
 * Shows a route's passable-route data on the map and lets the user step through the route's points
 * with left and right footer buttons. onCreate reads the route identifier and the start index from
 * the arguments built by newInstance. onViewCreated selects that route, loads the point list from
 * MapMarkerHelper and closes the page if there are no points. Both buttons go through
 * setCenterOffsetRatioWithSpotIndex, which centres the map on a point, stores its index in
 * selectedViaPointIndex and relabels the buttons for its neighbours. Removing the view clears the
 * route and resets the map margins.
 */
package com.sysazo.local.navitimetruck.ui.fragment.passableroute;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;
import com.sysazo.consts.app.InductionType;
import com.sysazo.consts.route.RouteSearchResultIdentifier;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.IMapEvent;
import com.sysazo.local.navitimetruck.ui.activity.OnBackPressedListener;
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.route.result.util.RouteResultUtils;
import com.sysazo.local.navitimetruck.ui.fragment.route.result.widget.RoadLinkedAdScreenType;
import com.sysazo.map.helper.MapDisplayMode;
import com.sysazo.map.helper.MapMarkerHelper;
import com.sysazo.map.helper.MapRouteHelper;
import com.sysazo.map.passableroute.PassableRouteTermType;
import com.sysazo.util.MemberUtils;

import java.util.List;

/**
 * 走行実績画面
 */
public class PassableRouteFragment extends BasePassableRouteFragment implements IMapEvent.IMapMode, OnBackPressedListener {

    public final static String JAPANESE_TAG = "走行実績画面";
    /**
     * Returned by getScreenName as this screen's name.
     */
    public static final String TAG = "RoadThroughCountLineFragment";

    /**
     * 現在の経由点のインデックス
     */
    private int selectedViaPointIndex = 1;

    // 経由点情報リスト
    private List<RoutePointInfo> mSelectedPointList;
    // スポット情報ヘルパー
    private MapMarkerHelper mMarkerHelper;
    // 選択中のルートID
    private RouteSearchResultIdentifier mRouteIdentifier;
    // 前の地点へボタン
    private TextView mLeftTextView;
    // 後の地点へボタン
    private TextView mRightTextView;
    // 前の地点へボタン矢印
    private TextView mLeftArrowView;
    // 後の地点へボタン矢印
    private TextView mRightArrowView;

    /**
     * Keys that newInstance writes and onCreate reads.
     */
    private static final String BUNDLE_KEY_ROUTE_IDENTIFIER = "bundle_key_route_identifier";
    private static final String BUNDLE_KEY_INITIAL_INDEX = "bundle_key_initial_index";

    /**
     * Request code given to switchMapMode and matched in onClickDialogFragment to recognise the
     * term-type choice.
     */
    private static final int DIALOG_PASSABLE_ROUTE_SELECT = 1000;

    /**
     * -1 means no point has been centred yet; the buttons then jump straight to point 0 or 1
     * instead of stepping from the current index.
     */
    private static int INITIAL_SELECTED_VIA_POINT_INDEX = -1;

    @Override
    public void onRemoveView() {
        // Undoes what this screen set up: the selected route, the map-part margins, and the top
        // padding set in onViewCreated. The footer buttons hidden there are shown again after the
        // base class removes the view.
        clearRoute();
        if (mapFragmentHelper != null) {
            mapFragmentHelper.setMapPartsContainerTopMargin(0);
            mapFragmentHelper.setMapPartsContainerBottomMargin(0);
            mapFragmentHelper.setMapPartsControllerTopPadding(0);
        }
        super.onRemoveView();
        getMapActivity().getActionHandler().showFooterBtn();
    }

    @Override
    public boolean isActiveClickMapSpot(NTMapSpotData nMapSpotData) {
        // Map spots do not react to clicks on this screen.
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.passable_route_layout_fragment, container, false);
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required here. A recreated fragment re-reads the same arguments, so the
        // index goes back to the starting one and not to the last point viewed.
        mRouteIdentifier = getArguments().getParcelable(BUNDLE_KEY_ROUTE_IDENTIFIER);
        selectedViaPointIndex = getArguments().getInt(BUNDLE_KEY_INITIAL_INDEX);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMarkerHelper = MapMarkerHelper.find(getActivity());

        mapFragmentHelper.setMapDisplayMode(MapDisplayMode.PASSABLE_ROUTE_CONTENTS);
        // The toolbar height pads the map parts so the map's mode tab sits below the toolbar.
        mapFragmentHelper.setMapPartsControllerTopPadding(ToolbarHelper.getToolbarHeight(getActivity()));
        mLeftTextView = (TextView) getActivity().findViewById(R.id.passable_route_left_button_text);
        mRightTextView = (TextView) getActivity().findViewById(R.id.passable_route_right_button_text);
        mLeftArrowView = (TextView) getActivity().findViewById(R.id.passable_route_left_button_arrow);
        mRightArrowView = (TextView) getActivity().findViewById(R.id.passable_route_right_button_arrow);

        // Selects the route from the arguments when both it and the route helper exist.
        showRouteResultItem();
        mSelectedPointList = mMarkerHelper.getPassableRoutePointList();
        // With no points there is nothing to step through, so the page is closed before any button
        // listeners are installed.
        if (mSelectedPointList == null || mSelectedPointList.size() == 0) {
            getMapActivity().getActionHandler().backPage();
            return;
        }
        // Only the -1 start labels the footer here, with the first two points; for any other start
        // index the labels are set on the first button press.
        if (selectedViaPointIndex == INITIAL_SELECTED_VIA_POINT_INDEX) {
            initializeFooterButtonText();
        }
        view.findViewById(R.id.passable_route_right_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // From the -1 start, right goes to point 1 and left to point 0. After that each
                // press moves one step, for example index 2 goes to 3. Steps past either end are
                // ignored by setCenterOffsetRatioWithSpotIndex.
                if (selectedViaPointIndex == INITIAL_SELECTED_VIA_POINT_INDEX) {
                    setCenterOffsetRatioWithSpotIndex(1);
                } else {
                    setCenterOffsetRatioWithSpotIndex(selectedViaPointIndex + 1);
                }
            }
        });
        view.findViewById(R.id.passable_route_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (selectedViaPointIndex == INITIAL_SELECTED_VIA_POINT_INDEX) {
                    setCenterOffsetRatioWithSpotIndex(0);
                } else {
                    setCenterOffsetRatioWithSpotIndex(selectedViaPointIndex - 1);
                }
            }
        });
        getMapActivity().getActionHandler().hideFooterBtn();

        // The toolbar's navigation button and onBackPressed both return to the route result list.
        toolbarHelper.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMapActivity().getRouteActionHandler().backToRouteResultListPage();
            }
        });

        // Turned off again in onSelectMapMode before the map mode is switched.
        RouteResultUtils.INSTANCE.setShouldSendRoadLinkedAdImpLog(true);
    }

    private void showRouteResultItem() {
        final MapRouteHelper helper = MapRouteHelper.find(getActivity());
        if (mRouteIdentifier != null && helper != null) {
            helper.selectRoute(mRouteIdentifier);
        }
    }

    /**
     * Out-of-range indices are ignored entirely: the map, the stored index and the labels stay as
     * they were. Example: with 3 points, index 3 or -1 does nothing.
     */
    private void setCenterOffsetRatioWithSpotIndex(Integer centerOffsetRatioIndex) {
        if (mSelectedPointList == null) {
            return;
        }
        if (centerOffsetRatioIndex >= 0 && centerOffsetRatioIndex < mSelectedPointList.size()) {
            NTGeoLocation location = mSelectedPointList.get(centerOffsetRatioIndex).getLocation();
            mapFragmentHelper.setMapCenterLocation(location, false);
            selectedViaPointIndex = centerOffsetRatioIndex;
            changeFooterButtonText(centerOffsetRatioIndex);
        }
    }

    private void initializeFooterButtonText() {
        // With fewer than two points there is no second point to label, so the footer is left
        // unchanged.
        if (mSelectedPointList.size() < 2) {
            return;
        }
        RoutePointInfo leftRoutePoint = mSelectedPointList.get(0);
        mLeftTextView.setText(leftRoutePoint.getRoutePointName() + getContext().getString(R.string.passable_route_footer_text_watch));
        mLeftTextView.setVisibility(View.VISIBLE);
        mLeftArrowView.setVisibility(View.VISIBLE);

        RoutePointInfo rightRoutePoint = mSelectedPointList.get(1);
        mRightTextView.setText(rightRoutePoint.getRoutePointName() + getContext().getString(R.string.passable_route_footer_text_watch));
        mRightTextView.setVisibility(View.VISIBLE);
        mRightArrowView.setVisibility(View.VISIBLE);
    }

    /**
     * Labels the left button with the previous point and the right button with the next one,
     * hiding a side at either end. Example: with 3 points and index 2, the left shows point 1 and
     * the right button and arrow are hidden.
     */
    private void changeFooterButtonText(int centerOffsetRatioIndex) {
        int leftIndex = centerOffsetRatioIndex - 1;
        if (leftIndex >= 0) {
            RoutePointInfo leftRoutePoint = mSelectedPointList.get(leftIndex);
            mLeftTextView.setText(leftRoutePoint.getRoutePointName() + getContext().getString(R.string.passable_route_footer_text_watch));
            mLeftTextView.setVisibility(View.VISIBLE);
            mLeftArrowView.setVisibility(View.VISIBLE);
        } else {
            mLeftTextView.setVisibility(View.GONE);
            mLeftArrowView.setVisibility(View.GONE);
        }

        int rightIndex = centerOffsetRatioIndex + 1;
        if (rightIndex <= mSelectedPointList.size() - 1) {
            RoutePointInfo rightRouteInfo = mSelectedPointList.get(rightIndex);
            mRightTextView.setText(rightRouteInfo.getRoutePointName() + getContext().getString(R.string.passable_route_footer_text_watch));
            mRightTextView.setVisibility(View.VISIBLE);
            mRightArrowView.setVisibility(View.VISIBLE);
        } else {
            mRightTextView.setVisibility(View.GONE);
            mRightArrowView.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }

    /**
     * The term type and a from-route-result flag are also put into the bundle under literal keys;
     * this class reads only the route identifier and the index back.
     */
    public static PassableRouteFragment newInstance(@NonNull final RouteSearchResultIdentifier routeIdentifier, final int initialIndex, final PassableRouteTermType termType) {
        PassableRouteFragment f = new PassableRouteFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_KEY_ROUTE_IDENTIFIER, routeIdentifier);
        bundle.putInt(BUNDLE_KEY_INITIAL_INDEX, initialIndex);
        bundle.putSerializable("bundle_key_term_type", termType);
        bundle.putBoolean("bundle_key_is_from_route_result", true);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onSelectMapMode(final int terminalMode) {
        // Clears the flag set in onViewCreated before switching map mode.
        RouteResultUtils.INSTANCE.setShouldSendRoadLinkedAdImpLog(false);
        RouteResultUtils.INSTANCE.switchMapMode(this, mRouteIdentifier, DIALOG_PASSABLE_ROUTE_SELECT, terminalMode);
    }

    @Override
    public boolean onBackPressed() {
        getMapActivity().getRouteActionHandler().backToRouteResultListPage();
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClickDialogFragment(final BaseDialogFragment dialog, final int requestCode, final int which) {
        super.onClickDialogFragment(dialog, requestCode, which);
        // which indexes PassableRouteTermType.values(), and out-of-range values are ignored.
        // Choosing NORMAL when MemberUtils.isTruckPro is false shows an introduction dialog. Any
        // other choice calls showPassableRoute with index -1, the value of
        // INITIAL_SELECTED_VIA_POINT_INDEX.
        if (requestCode == DIALOG_PASSABLE_ROUTE_SELECT && which < PassableRouteTermType.values().length) {
            PassableRouteTermType termType = PassableRouteTermType.values()[which];
            if (termType == PassableRouteTermType.NORMAL && !MemberUtils.isTruckPro(getContext())) {
                getMapActivity().getActionHandler().showIntroductionDialog(InductionType.MAP_PASSABLE_ROUTE, null);
            } else {
                getMapActivity().getRouteActionHandler().showPassableRoute(mRouteIdentifier, -1, termType);
            }
        }
    }

    private void clearRoute() {
        final MapRouteHelper helper = MapRouteHelper.find(getActivity());
        // Without a route helper there is nothing to clear.
        if (helper != null) {
            helper.clearRoute();
        }
    }

    @Override
    public void onPause() {
        // The send is attempted only while attached to an activity, and before super.onPause runs.
        if (getActivity() != null) {
            RouteResultUtils.INSTANCE.sendRoadLinkedAdImpIfNeed(getActivity(), RoadLinkedAdScreenType.ROUTE_RESULT_MAP);
        }
        super.onPause();
    }
}
