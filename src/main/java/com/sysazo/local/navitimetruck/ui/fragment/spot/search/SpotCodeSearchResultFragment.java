/*
 * Lists the spots fetched for a list of spot codes passed in the arguments and handles taps and
 * quick actions on them. onViewCreated reads the codes, title and options, sets up the toolbar and
 * a SpotBaseListViewManager, then either calls searchSpotList() or replays the cached SpotInfo
 * into the list. searchSpotList() sends one GET for all codes and passes the loading start, the
 * items and any error to the view manager. A quick action branches on the options: it adds the
 * spot to a spot-share group, stores it as a route point or opens a my-route-plan edit, or starts
 * a route search to it. Pending spot-share work is cancelled in onPause and the list request in
 * onRemoveView.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysazo.consts.ResultReturnType;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.SpotInfo;
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotData;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.MasterViaPoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.contents.data.internal.spot.ResultReturnData;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.contents.url.builder.SpotSearchUrlBuilder;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils;
import com.sysazo.local.navitimetruck.ui.fragment.spot.widget.SpotActionResponseListener;
import com.sysazo.local.navitimetruck.ui.fragment.spot.widget.SpotBaseListViewManager;
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.helper.SpotShareRequestFragmentHelper;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.okhttp.GsonRequest;
import com.sysazo.util.FriendsManagePrefs;
import com.sysazo.util.MemberUtils;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

/**
 * スポットコードで指定されたスポットを一覧表示する.
 */
public class SpotCodeSearchResultFragment extends BaseFragment {

    /** 画面名(日本語). */
    public static final String JAPANESE_TAG = "スポットコード指定検索結果画面";

    /** 画面タグ. */
    public static final String TAG = "SpotCodeListSearchFragment";

    private static final String BUNDLE_KEY_SPOT_CODE_LIST = "BUNDLE_KEY_SPOT_CODE_LIST";
    private static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";

    private SpotSearchOptions mOptions;

    private SpotBaseListViewManager mViewManager;

    private GsonRequest<SpotInfo> mRequest;

    private ArrayList<String> mSpotCodeList;

    private String mTitle;

    /**
     * Holds the last non-empty response. While it is set, searchSpotList() does nothing and
     * onViewCreated refills the list from it instead of fetching again.
     */
    private SpotInfo mCache;

    /**
     * Built with the fragment itself, so it already exists when initArgument passes it the
     * options.
     */
    private SpotShareRequestFragmentHelper mSpotShareRequestFragmentHelper = new SpotShareRequestFragmentHelper(this, null);

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }

    private void initArgument() {
        Bundle bundle = getArguments();
        mSpotCodeList = bundle.getStringArrayList(BUNDLE_KEY_SPOT_CODE_LIST);
        mTitle = bundle.getString(BUNDLE_KEY_TITLE);
        // The options object is handed to the spot-share helper before the toolbar and view
        // manager read it, so any change the helper makes to it is what they see.
        mOptions = SpotSearchOptionsUtils.get(this);
        mSpotShareRequestFragmentHelper.updateOptionsFromSpotShareCache(mOptions);
    }

    public static SpotCodeSearchResultFragment newInstance(ArrayList<String> spotCodeList, String title,
                                                            SpotSearchOptions options) {
        SpotCodeSearchResultFragment fragment = new SpotCodeSearchResultFragment();
        Bundle bundle = new Bundle();
        // The codes are stored as a string list under the key that initArgument reads back with
        // getStringArrayList.
        bundle.putStringArrayList(BUNDLE_KEY_SPOT_CODE_LIST, spotCodeList);
        bundle.putString(BUNDLE_KEY_TITLE, title);
        SpotSearchOptionsUtils.set(bundle, options);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_code_search_result_fragment, container, false);
    }

    @Override
    public void onRemoveView() {
        super.onRemoveView();
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initArgument();

        ToolbarHelper helper = setToolbar(view);
        helper.setTitle(mTitle);
        SpotSearchUtils.setToolbarAddingLabel(helper, mOptions);

        mViewManager = new SpotBaseListViewManager();
        // The manager is bound to the inflated view and the options before any spot or loading
        // state is pushed into it below.
        mViewManager.viewCreated(getActivity(), view, mOptions);
        mViewManager.setListener(new SpotBaseListViewManager.OnViewActionListener() {
            @Override
            public void onSpotAction(Spot spot, SpotSearchOptions options) {
                getMapActivity().getSpotActionHandler().showDetail(spot, null, options);
            }

            @Override
            public void onAddSearch() {
                // 追加検索は行わない
            }

            @Override
            public void onRetrySearch() {
                searchSpotList();
            }

            @Override
            public void onQuickAction(Spot spot, SpotSearchOptions options,
                                      SpotActionResponseListener listener) {
                IRoutePoint routePoint = RoutePointCreator.create(spot);
                // With null options the action falls through to the plain route-search branch,
                // with isLeft false and a stay time of 0.
                final boolean isLeft = options == null ? false : options.isSide;
                final int stayTime = options == null ? 0 : options.stayTime;

                // The spot-share addition flow comes first. The return ends the action whether or
                // not a group ID was found, so without a group ID nothing is done and the listener
                // is never called.
                if (SpotSearchUtils.isSpotShareSpotAdditionFlow(options)) {
                    Integer groupId = SpotSearchUtils.getSpotShareAddToGroupId(options);
                    if (groupId != null) {
                        mSpotShareRequestFragmentHelper.requestSpotAdd(SpotShareSpotData.Companion.create(
                                spot, groupId, FriendsManagePrefs.INSTANCE.getFriendManageDisplayName(getContext())),
                                getResources().getString(R.string.spot_search_spot_share_spot_adding_progress_message), new Function1<ArrayList<SpotShareSpotData>, Unit>() {
                                    @Override
                                    public Unit invoke(ArrayList<SpotShareSpotData> spotShareSpotData) {
                                        // Runs when the helper reports that the spot was added;
                                        // null is returned because the Kotlin function type
                                        // expects Unit.
                                        listener.onSuccess();
                                        return null;
                                    }
                                });
                    }
                    return;
                }

                // A route point search type means the list was opened to pick a route point. A
                // MY_ROUTE_PLAN return target opens the plan editor. Otherwise the spot is stored
                // for that type, wrapped as a MasterViaPoint when it is a passing point, with
                // routePointViaIndex and isInsert passed through.
                if (options != null && options.routePointSearchType != null) {
                    ResultReturnData resultReturnData = options.resultReturnSearchData;
                    if (resultReturnData != null && resultReturnData.type == ResultReturnType.MY_ROUTE_PLAN) {
                        getMapActivity().getUserDataActionHandler().showMyRoutePlanEdit(options, routePoint);
                    } else {
                        boolean setResult = getMapActivity().getDataManager().getRoutePoint().setRoutePoint(getContext(),
                                options.routePointSearchType, options.isPassingRoutePoint ? new MasterViaPoint(routePoint, true) : routePoint,
                                options.routePointViaIndex, options.isInsert);
                        // Only when the point was stored does it return to the route top screen
                        // and save the spot to history.
                        if (setResult) {
                            getMapActivity().getRouteActionHandler().showTop(true);
                            UserDataDBAccessor db = UserDataDBAccessor.getInstance(getActivity());
                            db.saveSpotAsHistory(spot);
                        }
                    }
                } else {
                    // Without a route point search type, a route search to the spot uses the side
                    // and stay time from above; the spot is saved to history only when that call
                    // returns true.
                    boolean result = getMapActivity().getRouteActionHandler().showRouteSearchResultList(routePoint, isLeft, stayTime, true);
                    if (result) {
                        UserDataDBAccessor db = UserDataDBAccessor.getInstance(getActivity());
                        db.saveSpotAsHistory(spot);
                    }
                }
            }
        });

        if (mCache == null) {
            searchSpotList();
        } else {
            mViewManager.addSpot(mCache.getItems(), false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the spot-share work is stopped here; the list request is cancelled separately in
        // onRemoveView.
        mSpotShareRequestFragmentHelper.cancel();
    }

    private void searchSpotList() {
        // These guards make repeated calls do nothing while a result is cached or a request is
        // still running, so retries never start a second request.
        if (mCache != null) {
            return;
        }
        if (mRequest != null && mRequest.isRequesting()) {
            return;
        }
        // One request carries every code, and the truck-pro flag comes from the member status.
        String url = new SpotSearchUrlBuilder(getActivity())
                .addCodes(mSpotCodeList)
                .setTruckPro(MemberUtils.isTruckPro(getContext()))
                .buildUrl();
        mRequest = GsonRequest.createGetInstance(getActivity(), url, SpotInfo.class);
        mRequest.setRequestListener(new GsonRequest.GsonListener<SpotInfo>() {
            @Override
            public void onComplete(SpotInfo responseInfo) {
                // An empty response is not cached, but its items still go to the view manager; a
                // later onViewCreated will then fetch again.
                mCache = responseInfo.isEmpty() ? null : responseInfo;
                mViewManager.addSpot(responseInfo.getItems(), false);
            }

            @Override
            public void onContentsFail(ContentsErrorValue errorValue) {
                mViewManager.setContentsError(errorValue);
            }

            @Override
            public void onHttpFail(HttpErrorStatus status) {
                // After either failure, onRetrySearch above calls searchSpotList again, which is
                // allowed because mCache is still null.
                mViewManager.setConnectionError(status);
            }

            @Override
            public void onStartRequest() {
                mViewManager.startLoading();
            }

            @Override
            public void onCancel() {
            }
        });
        mRequest.start(getActivity());
    }
}
