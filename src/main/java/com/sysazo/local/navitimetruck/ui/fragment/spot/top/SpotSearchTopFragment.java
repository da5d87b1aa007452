/*
 * Shows the spot search top screen and turns each menu tap into a navigation, a route point change
 * or a spot-share or community spot addition. Search options arrive through the fragment arguments
 * and are stored once in onCreate. They then choose the toolbar title and configure the view
 * manager, which calls back into onClickTopMenu and onClickHistory. When no options were passed,
 * taps open plain search screens; otherwise the same options are forwarded, or their result-return
 * type decides between route editing, route-plan editing and spot-addition requests. Pending
 * helper requests are cancelled in onPause.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.top;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.consts.CategoryResource;
import com.sysazo.consts.ResultReturnType;
import com.sysazo.consts.TruckConnectTutorialParameter;
import com.sysazo.consts.app.InductionType;
import com.sysazo.consts.route.RoutePointType;
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotData;
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotGroupResult;
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotData;
import com.sysazo.contents.data.internal.route.RoutePointParameter;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.MasterViaPoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.contents.data.internal.spot.ResultReturnData;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.spot.TagSearchType;
import com.sysazo.contents.data.internal.truckconnect.SpotShareSpotSearchValue;
import com.sysazo.contents.data.internal.userdata.MyOffice;
import com.sysazo.contents.data.internal.userdata.SpotHistory;
import com.sysazo.firebase.TruckAnalytics;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.MapActivity;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.spot.AbsFreeWordBoxFragment;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils;
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.SpotShareFolderFragment;
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.helper.SpotShareRequestFragmentHelper;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.util.FriendsManagePrefs;
import com.sysazo.util.MemberUtils;
import com.sysazo.util.OfflineUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the click listener of its own SpotSearchTopViewManager, so every menu and history tap
 * from the inflated layout ends up in this class.
 */
public class SpotSearchTopFragment extends AbsFreeWordBoxFragment implements SpotSearchTopViewManager.OnTopItemClickListener {

    public static final String JAPANESE_TAG = "地点検索(目的地)トップ画面";
    public static final String TAG = "SpotSearchTopFragment";

    /**
     * Created in onViewCreated, so it is null until the view exists; onConfigurationChanged checks
     * for that.
     */
    protected SpotSearchTopViewManager mViewManager;

    /**
     * Argument key under which newInstance stores the options and onCreate reads them back.
     */
    private static final String BUNDLE_SPOT_SEARCH_OPTIONS = "bundle_spot_search_options";
    /**
     * Null means the screen was opened without a search context, which selects the first switch in
     * onClickTopMenu and the default toolbar title.
     */
    private SpotSearchOptions mSpotSearchOptions = null;
    /**
     * Runs the address lookup and spot-add requests for this fragment; its pending work is
     * cancelled in onPause.
     */
    private SpotShareRequestFragmentHelper mSpotShareRequestFragmentHelper = new SpotShareRequestFragmentHelper(this, null);

    /**
     * Menu types that need a network connection; taps on them first go through the offline check,
     * while My, Office, Current and Map skip it.
     */
    private List<SpotSearchTopMenuType> mOfflineNotAvailableFunctions = Arrays.asList(
            SpotSearchTopMenuType.Address,
            SpotSearchTopMenuType.Gs,
            SpotSearchTopMenuType.Category,
            SpotSearchTopMenuType.Break,
            SpotSearchTopMenuType.SpotShare,
            SpotSearchTopMenuType.Tel,
            SpotSearchTopMenuType.Interchange);

    /**
     * Leaves the arguments unset, so onCreate sets mSpotSearchOptions to null.
     */
    public static SpotSearchTopFragment newInstance() {
        return new SpotSearchTopFragment();
    }

    /**
     * The options travel as a Serializable inside the arguments Bundle, which keeps them available
     * when the fragment is rebuilt from its arguments.
     */
    public static SpotSearchTopFragment newInstance(SpotSearchOptions spotSearchOptions) {
        SpotSearchTopFragment fragment = new SpotSearchTopFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_SPOT_SEARCH_OPTIONS, spotSearchOptions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }

    @Override
    protected SpotSearchOptions getSearchOptions() {
        return mSpotSearchOptions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guards against a fragment created without arguments, in which case the options stay
        // null.
        mSpotSearchOptions = getArguments() != null ? (SpotSearchOptions) getArguments().getSerializable(BUNDLE_SPOT_SEARCH_OPTIONS) : null;
        // Called right after the options are read, so the helper sees them before any view or
        // request exists; the value may be null here.
        mSpotShareRequestFragmentHelper.updateOptionsFromSpotShareCache(mSpotSearchOptions);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_search_top_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ToolbarHelper toolbarHelper = setToolbar(view);
        // Title checks run in a fixed order and the first match wins; for example, options with a
        // START search type and isPassingRoutePoint set still get the start title.
        if (mSpotSearchOptions != null && mSpotSearchOptions.routePointSearchType == RoutePointType.START) {
            toolbarHelper.setTitle(R.string.spot_search_top_start_title);
        } else if (mSpotSearchOptions != null && mSpotSearchOptions.isPassingRoutePoint) {
            toolbarHelper.setTitle(R.string.spot_search_top_via_title);
        } else if (mSpotSearchOptions != null && mSpotSearchOptions.resultReturnSearchData != null && mSpotSearchOptions.resultReturnSearchData.type == ResultReturnType.SPOT_SHARE) {
            toolbarHelper.setTitle(R.string.spot_search_top_spot_share_title);
        } else if (mSpotSearchOptions != null && mSpotSearchOptions.resultReturnSearchData != null && mSpotSearchOptions.resultReturnSearchData.type == ResultReturnType.COMMUNITY_SPOT_ADD) {
            toolbarHelper.setTitle(R.string.spot_search_top_community_title);
        } else {
            toolbarHelper.setTitle(R.string.spot_search_top_title);
        }
        // Runs after the title is chosen, so the adding label is applied on top of whichever title
        // was set.
        SpotSearchUtils.setToolbarAddingLabel(toolbarHelper, mSpotSearchOptions);
        mViewManager = new SpotSearchTopViewManager(mSpotSearchOptions);
        // Only a START route point search type marks the view as a start point; null options count
        // as not a start point.
        mViewManager.setIsStartPoint(mSpotSearchOptions != null && mSpotSearchOptions.routePointSearchType == RoutePointType.START);
        mViewManager.setOnTopItemClickListener(this);
        // Listener and start flag are set before viewCreated, so the manager has both when it
        // builds its views.
        mViewManager.viewCreated(this, view);
    }

    @Override
    public void onQuickActionHistory(SpotHistory history) {
    }

    @Override
    public void onClickHistory(SpotHistory history) {
        // Uses the passed options when present, otherwise options derived from this fragment by
        // SpotSearchOptionsUtils.
        if (null != mSpotSearchOptions) {
            getMapActivity().getSpotActionHandler().showDetail(history, mSpotSearchOptions);
        } else {
            getMapActivity().getSpotActionHandler().showDetail(history, SpotSearchOptionsUtils.get(this));
        }
    }

    @Override
    public void showMemberPage(String type) {
        showMemberInfoPage(type);
    }

    @Override
    public void onClickTopMenu(SpotSearchTopMenuType menuType, Serializable shortCut) {
        // Taps that arrive while the fragment is not resumed are ignored.
        if (!isResumed()) return;
        if (mOfflineNotAvailableFunctions.contains(menuType)) {
            // For network-only menus, returns early when the offline check reports an error, so no
            // screen is opened.
            if (OfflineUtils.showOfflineErrorIfNeeded((MapActivity) getMapActivity())) return;
        }
        // Without options, each menu opens a standalone search screen; analytics calls in this
        // branch pass false and those in the other branch pass true. Current has no case here, so
        // it does nothing.
        if (mSpotSearchOptions == null) {
            switch (menuType) {
                case My:
                    // My spot list is only for Truck Pro members; others see the introduction
                    // dialog, and the analytics event is logged either way.
                    if (MemberUtils.isTruckPro(getActivity())) {
                        getMapActivity().getSpotActionHandler().showMySpotList(null, false);
                    } else {
                        getMapActivity().getActionHandler().showIntroductionDialog(InductionType.MY_SPOT, null);
                    }
                    TruckAnalytics.SpotSearchAnalytics.logSpotSearchMySpot(false);
                    break;
                case Office:
                    if (MemberUtils.isTruckPro(getActivity())) {
                        MyOffice office = (MyOffice) shortCut;
                        // A null shortcut opens the office setting map with fresh options whose
                        // result type is QUICK_GO; a set office goes straight to route search
                        // results with it as the point.
                        if (office == null) {
                            SpotSearchOptions spotSearchOptions = new SpotSearchOptions();
                            spotSearchOptions.resultReturnSearchData = new ResultReturnData();
                            spotSearchOptions.resultReturnSearchData.type = ResultReturnType.QUICK_GO;
                            getMapActivity().getUserDataActionHandler().showOfficeSettingMap(spotSearchOptions);
                        } else {
                            getMapActivity().getRouteActionHandler().showRouteSearchResultList(RoutePointCreator.create(office), false, 0, true);
                        }
                    } else {
                        getMapActivity().getActionHandler().showIntroductionDialog(InductionType.MY_OFFICE, null);
                    }
                    TruckAnalytics.SpotSearchAnalytics.logSpotSearchMyOffice(false);
                    break;
                case Tel:
                    // getSearchOptions returns mSpotSearchOptions, which is null in this branch.
                    getMapActivity().getSpotActionHandler().showTelSearchTop(getSearchOptions());
                    TruckAnalytics.SpotSearchAnalytics.logSpotSearchTel(false);
                    break;
                case Address:
                    getMapActivity().getSpotActionHandler().showAddressSearchTop(null);
                    TruckAnalytics.SpotSearchAnalytics.logSpotSearchAddress(false);
                    break;
                case Gs:
                    // In the around-search map flow the fixed category code is searched around the
                    // option coordinates, and no gas station analytics is logged; otherwise a
                    // category list titled with the gas station name opens.
                    if (SpotSearchUtils.isAroundSearchMapFlow(this)) {
                        getMapActivity().getSpotActionHandler().showAroundCategorySearchForMap(TagSearchType.Default, "0801001",
                                getSearchOptions().spotLatitude, getSearchOptions().spotLongitude, getSearchOptions().isRouteSideSpotSearch);
                    } else {
                        getMapActivity().getSpotActionHandler().showCategorySearchList(TagSearchType.Default, "0801001",
                                getString(CategoryResource.GASSTATION.nameResId), SpotSearchOptionsUtils.get(this));
                        TruckAnalytics.SpotSearchAnalytics.logSpotSearchGasStation(false);
                    }
                    break;
                case Category:
                    getMapActivity().getSpotActionHandler().showCategorySearchSubTop(null);
                    TruckAnalytics.SpotSearchAnalytics.logSpotSearchGenre(false);
                    break;
                case Break:
                    getMapActivity().getSpotActionHandler().showCategorySearchTop(getSearchOptions(), false);
                    TruckAnalytics.SpotSearchAnalytics.logSpotSearchTruckSpot(false);
                    break;
                case Map:
                    // mSpotSearchOptions is null in this branch, so the route point map receives
                    // null.
                    getMapActivity().getRouteActionHandler().showRoutePointSelectMap(mSpotSearchOptions);
                    TruckAnalytics.SpotSearchAnalytics.logSpotSearchMap(false);
                    break;
                case Interchange:
                    // Builds fresh options with routePointSearchType VIA_1 for the interchange
                    // map.
                    SpotSearchOptions searchOptions = new SpotSearchOptions();
                    searchOptions.routePointSearchType = RoutePointType.VIA_1;
                    SpotSearchOptions options = mSpotSearchOptions;
                    if (options != null) {
                        if (options.icId != null) {
                            searchOptions.icId = options.icId;
                        }
                        if (options.settingType != null) {
                            searchOptions.settingType = options.settingType;
                        }
                    }
                    getMapActivity().getSpotActionHandler().showInterchangeSelectMap(searchOptions);
                    TruckAnalytics.SpotSearchAnalytics.logSpotSearchIcSelect(false);
                    break;
                case SpotShare:
                    // Non-members get the tutorial web view for shared spots instead of the spot
                    // share screen.
                    if (!MemberUtils.isTruckPro(getContext())) {
                        getMapActivity().getTruckConnectActionHandler().showTruckConnectTutorialWebViewFragment(
                                getContext(), null, TruckConnectTutorialParameter.FunctionType.SHARED_SPOT);
                    } else {
                        getMapActivity().getSpotActionHandler().showSpotShare(null);
                    }
                    TruckAnalytics.SpotSearchAnalytics.logSpotSearchSpotShare(false);
                    break;
            }
        } else {
            switch (menuType) {
                case My:
                    if (MemberUtils.isTruckPro(getActivity())) {
                        getMapActivity().getSpotActionHandler().showMySpotList(mSpotSearchOptions, false);
                    } else {
                        getMapActivity().getActionHandler().showIntroductionDialog(InductionType.MY_SPOT, null);
                    }
                    TruckAnalytics.SpotSearchAnalytics.logSpotSearchMySpot(true);
                    break;
                case Office:
                    if (MemberUtils.isTruckPro(getActivity())) {
                        // For a Truck Pro member with options, the flow decides the action:
                        // spot-share addition sends the office to the server, community addition
                        // is refused with a toast, and any other flow sets or edits a route point.
                        if (SpotSearchUtils.isSpotShareSpotAdditionFlow(mSpotSearchOptions)) {
                            // A null shortcut means there is no office to add, so only a toast is
                            // shown.
                            if (null == shortCut) {
                                TruckToast.show(getActivity(), R.string.spot_share_add_office_not_register_yet,
                                        TruckToast.Duration.LENGTH_SHORT);
                            } else {
                                // The target group id comes from the options and is used both
                                // inside the new spot data and for the duplicate check in
                                // requestSpotAddition.
                                Integer addToGroupId = SpotSearchUtils.getSpotShareAddToGroupId(mSpotSearchOptions);
                                requestSpotAddition(SpotShareSpotData.Companion.create(
                                        (MyOffice) shortCut,
                                        addToGroupId.intValue(),
                                        FriendsManagePrefs.INSTANCE.getFriendManageDisplayName(getContext())),
                                        addToGroupId);
                            }
                        } else if (SpotSearchUtils.isCommunitySpotAdditionFlow(mSpotSearchOptions)) {
                            TruckToast.show(getActivity(), R.string.community_spot_add_office_error_message, TruckToast.Duration.LENGTH_SHORT);
                        } else {
                            if (shortCut == null) {
                                // With no office yet, the office setting map opens; the options
                                // are filled in place and only missing values are set, so an
                                // existing result type is kept and ROUTE_TOP is used only when
                                // none was given.
                                SpotSearchOptions searchOptions = getSearchOptions();
                                searchOptions.routePointSearchType = mSpotSearchOptions.routePointSearchType;
                                if (searchOptions.resultReturnSearchData == null) {
                                    searchOptions.resultReturnSearchData = new ResultReturnData();
                                }
                                if (searchOptions.resultReturnSearchData.type == null) {
                                    searchOptions.resultReturnSearchData.type = ResultReturnType.ROUTE_TOP;
                                }
                                getMapActivity().getUserDataActionHandler().showOfficeSettingMap(searchOptions);
                            } else {
                                MyOffice myOffice = (MyOffice) shortCut;
                                // A MY_ROUTE_PLAN return type sends the office to the route plan
                                // editor instead of changing the current route.
                                if (null != mSpotSearchOptions.resultReturnSearchData && mSpotSearchOptions.resultReturnSearchData.type == ResultReturnType.MY_ROUTE_PLAN) {
                                    getMapActivity().getUserDataActionHandler().showMyRoutePlanEdit(mSpotSearchOptions, RoutePointCreator.create(myOffice));
                                } else {
                                    RoutePointParameter parameter = getMapActivity().getDataManager().getRoutePoint();
                                    Serializable routePoint = RoutePointCreator.create(myOffice);
                                    // When a passing route point is searched, the office point is
                                    // wrapped in a MasterViaPoint with the flag true before it is
                                    // stored.
                                    if (mSpotSearchOptions.isPassingRoutePoint) {
                                        routePoint = new MasterViaPoint((IRoutePoint) routePoint, true);
                                    }
                                    // setRoutePoint reports success as a boolean; only when it
                                    // returns true does the route top screen open.
                                    if (parameter.setRoutePoint(getContext(), getSearchOptions().routePointSearchType, routePoint,
                                            mSpotSearchOptions.routePointViaIndex, getSearchOptions().isInsert)) {
                                        getMapActivity().getRouteActionHandler().showTop(true);
                                    }
                                }
                            }
                        }
                    } else {
                        getMapActivity().getActionHandler().showIntroductionDialog(InductionType.MY_OFFICE, null);
                    }
                    TruckAnalytics.SpotSearchAnalytics.logSpotSearchMyOffice(true);
                    break;
                case Current:
                    // Built before the flow check but used only outside the spot-addition flows.
                    IRoutePoint routePoint = RoutePointCreator.createMyLocation(getActivity());

                    // Both addition flows need an address for the current location, so the last
                    // map location is turned into an address first; with no location yet nothing
                    // is requested, but the analytics event below is still logged.
                    if (SpotSearchUtils.isSpotShareSpotAdditionFlow(mSpotSearchOptions) || SpotSearchUtils.isCommunitySpotAdditionFlow(mSpotSearchOptions)) {
                        NTGeoLocation nyLocation = MapFragmentHelper.find(getActivity()).getLastLocation();
                        if (nyLocation != null) {
                            // Coordinates are passed in the milliseconds form returned by
                            // NTGeoLocation, plus the error and progress messages; the lambda
                            // receives the address once it is found.
                            mSpotShareRequestFragmentHelper.requestAddressByLocation(
                                    nyLocation.getLatitudeMillSec(),
                                    nyLocation.getLongitudeMillSec(),
                                    getResources().getString(R.string.spot_share_edit_spot_add_fault_message),
                                    getResources().getString(R.string.spot_share_edit_new_search_address_message),
                                    address -> {
                                        // The flow is checked again inside the callback, which
                                        // runs after the request, using the options as they are at
                                        // that point.
                                        if (SpotSearchUtils.isSpotShareSpotAdditionFlow(SpotSearchTopFragment.this.mSpotSearchOptions)) {
                                            SpotShareSpotSearchValue spotShareSpotSearchValue = SpotSearchUtils.getSpotShareSpotSearchValue(SpotSearchTopFragment.this.mSpotSearchOptions);
                                            // The new spot takes the location coordinates, the
                                            // group id from the spot-share search value and the
                                            // code, name and postal code of the found address; the
                                            // first argument is an empty string.
                                            SpotShareSpotData addSpot = SpotShareSpotData.Companion.create(
                                                    "",
                                                    nyLocation.getLatitudeMillSec(),
                                                    nyLocation.getLongitudeMillSec(),
                                                    spotShareSpotSearchValue.getGroupId(),
                                                    address.getCode(),
                                                    address.getName(),
                                                    address.getPostalCode(),
                                                    FriendsManagePrefs.INSTANCE.getFriendManageDisplayName(SpotSearchTopFragment.this.getContext()));
                                            // The edit screen receives the built spot twice,
                                            // together with the folder details from the same
                                            // search value.
                                            getMapActivity().getTruckConnectActionHandler().showSpotShareSpotEdit(
                                                    true,
                                                    addSpot, spotShareSpotSearchValue.getGroupId(),
                                                    spotShareSpotSearchValue.getFolderName(),
                                                    spotShareSpotSearchValue.isOwner(),
                                                    spotShareSpotSearchValue.getOwnerUserIconPath(),
                                                    spotShareSpotSearchValue.getOtherFolderNames(),
                                                    FriendsManagePrefs.INSTANCE.getFriendManageDisplayName(SpotSearchTopFragment.this.getContext()), false, addSpot);
                                        } else if (SpotSearchUtils.isCommunitySpotAdditionFlow(SpotSearchTopFragment.this.mSpotSearchOptions)) {
                                            // The community flow builds CommunitySpotData from the
                                            // same location and address, with the group id taken
                                            // from the community group in the options.
                                            CommunitySpotGroupResult communitySpotGroupResult = SpotSearchUtils.getCommunitySpotGroup(SpotSearchTopFragment.this.mSpotSearchOptions);
                                            CommunitySpotData addSpotData = CommunitySpotData.create(
                                                    "",
                                                    nyLocation.getLatitudeMillSec(),
                                                    nyLocation.getLongitudeMillSec(),
                                                    communitySpotGroupResult.getGroupId(),
                                                    address.getCode(),
                                                    address.getName(),
                                                    address.getPostalCode(),
                                                    FriendsManagePrefs.INSTANCE.getFriendManageDisplayName(SpotSearchTopFragment.this.getContext()));
                                            getMapActivity().getTruckConnectActionHandler().showCommunitySpotEdit(
                                                    true,
                                                    addSpotData,
                                                    addSpotData,
                                                    new ArrayList<>(),
                                                    communitySpotGroupResult,
                                                    SpotSearchTopFragment.this.mSpotSearchOptions,
                                                    false, true);
                                        }
                                        // The callback type needs a return value and nothing is
                                        // used, so null is returned.
                                        return null;
                                    });
                        }
                    } else {
                        // Outside the addition flows, the current location is used as a route
                        // point, just as the office is above, except the options are read straight
                        // from mSpotSearchOptions.
                        if (null != mSpotSearchOptions.resultReturnSearchData && mSpotSearchOptions.resultReturnSearchData.type == ResultReturnType.MY_ROUTE_PLAN) {
                            getMapActivity().getUserDataActionHandler().showMyRoutePlanEdit(mSpotSearchOptions, routePoint);
                        } else {
                            RoutePointParameter parameter = getMapActivity().getDataManager().getRoutePoint();
                            // A passing route point search stores the location wrapped in a
                            // MasterViaPoint; the route top opens only if setRoutePoint returns
                            // true.
                            if (parameter.setRoutePoint(getContext(), mSpotSearchOptions.routePointSearchType,
                                    mSpotSearchOptions.isPassingRoutePoint ? new MasterViaPoint(routePoint, true) : routePoint,
                                    mSpotSearchOptions.routePointViaIndex, mSpotSearchOptions.isInsert)) {
                                getMapActivity().getRouteActionHandler().showTop(true);
                            }
                        }
                    }
                    TruckAnalytics.SpotSearchAnalytics.logSpotSearchCurrentLocation();
                    break;
                case Tel:
                    getMapActivity().getSpotActionHandler().showTelSearchTop(getSearchOptions());
                    TruckAnalytics.SpotSearchAnalytics.logSpotSearchTel(true);
                    break;
                case Address:
                    getMapActivity().getSpotActionHandler().showAddressSearchTop(mSpotSearchOptions);
                    TruckAnalytics.SpotSearchAnalytics.logSpotSearchAddress(true);
                    break;
                case Gs:

                    // The same split as in the first switch, except the list search receives this
                    // fragment's options instead of derived ones.
                    if (SpotSearchUtils.isAroundSearchMapFlow(this)) {
                        getMapActivity().getSpotActionHandler().showAroundCategorySearchForMap(TagSearchType.Default, "0801001",
                                getSearchOptions().spotLatitude, getSearchOptions().spotLongitude, getSearchOptions().isRouteSideSpotSearch);
                    } else {
                        getMapActivity().getSpotActionHandler().showCategorySearchList(TagSearchType.Default, "0801001",
                                getString(CategoryResource.GASSTATION.nameResId),
                                getSearchOptions());
                        TruckAnalytics.SpotSearchAnalytics.logSpotSearchGasStation(true);
                    }
                    break;
                case Category:
                    getMapActivity().getSpotActionHandler().showCategorySearchSubTop(mSpotSearchOptions);
                    TruckAnalytics.SpotSearchAnalytics.logSpotSearchGenre(true);
                    break;
                case Break:
                    getMapActivity().getSpotActionHandler().showCategorySearchTop(getSearchOptions(), false);
                    TruckAnalytics.SpotSearchAnalytics.logSpotSearchTruckSpot(true);
                    break;
                case Map:
                    getMapActivity().getRouteActionHandler().showRoutePointSelectMap(mSpotSearchOptions);
                    TruckAnalytics.SpotSearchAnalytics.logSpotSearchMap(true);
                    break;
                case Interchange:
                    // Unlike the branch without options, the fragment's own options go to the
                    // interchange map.
                    getMapActivity().getSpotActionHandler().showInterchangeSelectMap(mSpotSearchOptions);
                    TruckAnalytics.SpotSearchAnalytics.logSpotSearchIcSelect(true);
                    break;
                case SpotShare:
                    if (!MemberUtils.isTruckPro(getContext())) {
                        getMapActivity().getTruckConnectActionHandler().showTruckConnectTutorialWebViewFragment(
                                getContext(), null, TruckConnectTutorialParameter.FunctionType.SHARED_SPOT);
                    } else {
                        getMapActivity().getSpotActionHandler().showSpotShare(mSpotSearchOptions);
                    }
                    TruckAnalytics.SpotSearchAnalytics.logSpotSearchSpotShare(true);
                    break;
            }
        }
    }

    /**
     * Sysazo member page.
     */
    private void showMemberInfoPage(String type) {
        // Opens the member page through the option action handler with the type given by the view
        // manager.
        getMapActivity().getOptionActionHandler().showMemberPage(type);
    }

    /**
     * Spot share AddSpot to server
     */
    private void requestSpotAddition(SpotShareSpotData addSpot, Integer addToGroupId) {
        // No request is sent without a target group.
        if (null == addToGroupId) return;
        //Check have same spot in cache list
        ArrayList<SpotShareSpotData> cacheSpots = SpotShareRequestFragmentHelper.Companion.getSpotsFromCache(addToGroupId);
        if (null != cacheSpots) {
            for (SpotShareSpotData spot : cacheSpots) {
                // A spot counts as a duplicate when the names match by TextUtils.equals and both
                // coordinates match after intValue; for example, adding a spot with a cached
                // spot's name and coordinates shows a toast and sends nothing.
                if (TextUtils.equals(addSpot.getName(), spot.getName())
                        && addSpot.getItems().getLat().intValue() == spot.getItems().getLat().intValue()
                        && addSpot.getItems().getLon().intValue() == spot.getItems().getLon().intValue()) {
                    TruckToast.show(getActivity(), R.string.spot_share_add_spot_same_point_massage, TruckToast.Duration.LENGTH_SHORT);
                    return;
                }
            }
        }
        // Sends the spot with a progress message; on success the callback goes back to the spot
        // share folder screen.
        mSpotShareRequestFragmentHelper.requestSpotAdd(
                addSpot,
                getResources().getString(R.string.spot_search_spot_share_spot_adding_progress_message),
                output -> {
                    getMapActivity().getActionHandler().backPage(SpotShareFolderFragment.class);
                    // Required by the callback type; the value is not used.
                    return null;
                });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can arrive before onViewCreated has built the view manager, so
        // the call is skipped while it is null.
        if (mViewManager != null) {
            mViewManager.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending helper requests are cancelled whenever the screen pauses; onClickTopMenu also
        // ignores taps while the fragment is not resumed.
        mSpotShareRequestFragmentHelper.cancel();
    }
}
