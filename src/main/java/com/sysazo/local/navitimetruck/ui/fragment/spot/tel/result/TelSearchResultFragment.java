/*
 * Shows the spots that match a phone number, fetched from the server page by page and kept in a
 * cache that outlives the view. onViewCreated reads the number and search options from the
 * arguments and wires a list view manager whose retry and add-search callbacks both call
 * searchSpotList. It then either starts the first search or replays the cached spots. Each search
 * asks for the page that starts after the spots already cached, and every completed response is
 * appended to the cache and passed to the list. A quick action on a spot adds it to a shared
 * folder, stores it as a route point, or opens a route search, depending on the options.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.tel.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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
import com.sysazo.contents.url.builder.SpotListUrlBuilder;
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

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 電話番号検索の結果表示画面クラス.
 */
public class TelSearchResultFragment extends BaseFragment {

    @NonNull
    public static final String TAG = "TelSearchResultFragment";

    private static final String JAPANESE_TAG = "電話番号スポット検索結果画面";
    private static final String BUNDLE_KEY_NUMBER = "BUNDLE_KEY_NUMBER";
    private SpotBaseListViewManager mViewManager;
    /**
     * Created with the fragment rather than the view, so when onViewCreated runs again on the same
     * instance the cached spots are redrawn instead of being searched again.
     */
    private SpotCacheData mCacheData = new SpotCacheData();
    /**
     * Null until the first search; searchSpotList checks it to avoid overlapping requests, and
     * onRemoveView cancels it.
     */
    private GsonRequest<SpotInfo> mRequest;
    private String mNumber;
    private SpotSearchOptions mOptions;
    private SpotShareRequestFragmentHelper mSpotShareRequestFragmentHelper = new SpotShareRequestFragmentHelper(this, null);

    @NonNull
    @Override
    protected String getScreenName() {
        return TAG;
    }

    @NonNull
    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    /**
     * 引数を初期化する.
     */
    private void initArgument() {
        final Bundle bundle = getArguments();
        // Options come from the bundle written by newInstance and are then passed to the
        // spot-share helper to update from its cache before any view reads them.
        mOptions = SpotSearchOptionsUtils.get(this);
        mSpotShareRequestFragmentHelper.updateOptionsFromSpotShareCache(mOptions);
        // Assumes the arguments bundle exists, which newInstance always provides.
        mNumber = bundle.getString(BUNDLE_KEY_NUMBER);
    }

    /**
     * インスタンスを生成.
     *
     * @param number         電話番号
     * @param searchOptions2 スポット検索オプション
     * @return このフラグメントのインスタンス
     */
    @NonNull
    public static Fragment newInstance(@NonNull final String number, @Nullable final SpotSearchOptions searchOptions2) {
        final Fragment fragment = new TelSearchResultFragment();
        final Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_NUMBER, number);
        // The options, which may be null, go into the same bundle as the number.
        SpotSearchOptionsUtils.set(args, searchOptions2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_tel_search_result_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before the toolbar and view manager are set up, since both read mNumber and
        // mOptions.
        initArgument();

        final ToolbarHelper toolbarHelper = setToolbar(view);
        toolbarHelper.setTitle(mNumber);

        SpotSearchUtils.setToolbarAddingLabel(toolbarHelper, mOptions);

        SpotSearchUtils.setupSpotShareReturnButton(
                mOptions,
                getMapActivity(),
                view,
                R.id.spot_search_list_recycler,
                R.id.tel_search_spot_share_folder_return_button
        );

        mViewManager = new SpotBaseListViewManager();
        mViewManager.viewCreated(getActivity(), view, mOptions);
        mViewManager.setListener(new SpotBaseListViewManager.OnViewActionListener() {
            @Override
            public void onRetrySearch() {
                searchSpotList();
            }

            @Override
            public void onQuickAction(@NonNull Spot spot, @Nullable SpotSearchOptions options, @NonNull SpotActionResponseListener listener) {
                final IRoutePoint routePoint = RoutePointCreator.create(spot);

                // Null options mean a route search with no side flag and a stay time of 0.
                final boolean isSide = (null != options && options.isSide);
                final int stayTime = null != options ? options.stayTime : 0;
                // Three flows: adding to a spot-share group, filling a route point when
                // routePointSearchType is set, and otherwise a route search to the spot.
                if (SpotSearchUtils.isSpotShareSpotAdditionFlow(options)) {
                    Integer groupId = SpotSearchUtils.getSpotShareAddToGroupId(options);
                    // Without a group id nothing is sent and the listener is never notified.
                    if (null != groupId) {
                        mSpotShareRequestFragmentHelper.requestSpotAdd(
                                SpotShareSpotData.Companion.create(spot, groupId, FriendsManagePrefs.INSTANCE.getFriendManageDisplayName(getContext())),
                                getResources().getString(R.string.spot_search_spot_share_spot_adding_progress_message),
                                new Function1<ArrayList<SpotShareSpotData>, Unit>() {
                                    @Override
                                    public Unit invoke(@NonNull ArrayList<SpotShareSpotData> response) {
                                        listener.onSuccess();
                                        return null;
                                    }
                                });
                    }
                } else if (null != options && null != options.routePointSearchType) {
                    ResultReturnData resultReturnData = options.resultReturnSearchData;
                    // In the route plan flow the point goes to the plan editor instead of being
                    // stored as a route point.
                    if (resultReturnData != null && resultReturnData.type == ResultReturnType.MY_ROUTE_PLAN) {
                        getMapActivity().getUserDataActionHandler().showMyRoutePlanEdit(options, routePoint);
                    } else {
                        final java.io.Serializable insertRoutePoint;
                        // Passing points are wrapped in a MasterViaPoint with the flag set to
                        // true; other points are stored as they are.
                        if (options.isPassingRoutePoint) {
                            insertRoutePoint = new MasterViaPoint(routePoint, true);
                        } else {
                            insertRoutePoint = routePoint;
                        }
                        // Only when setRoutePoint reports that the point was stored is the route
                        // top shown and the spot saved to history.
                        final boolean isAddedRoutePoint = getMapActivity().getDataManager().getRoutePoint().setRoutePoint(getContext(), options.routePointSearchType, insertRoutePoint, options.routePointViaIndex, options.isInsert);
                        if (isAddedRoutePoint) {
                            getMapActivity().getRouteActionHandler().showTop(true);
                            UserDataDBAccessor.getInstance(getActivity()).saveSpotAsHistory(spot);
                        }
                    }
                } else {
                    // The spot is saved to history only when the result list was actually shown.
                    final boolean result = getMapActivity().getRouteActionHandler().showRouteSearchResultList(routePoint, isSide, stayTime, true);
                    if (result) {
                        // 履歴に追加
                        UserDataDBAccessor.getInstance(getActivity()).saveSpotAsHistory(spot);
                    }
                }
            }

            @Override
            public void onSpotAction(@NonNull Spot spot, @Nullable SpotSearchOptions searchOptions2) {
                getMapActivity().getSpotActionHandler().showDetail(spot, null, searchOptions2);
            }

            // Loads the next page; searchSpotList's guards ignore this once every result is loaded
            // or while a request is running.
            @Override
            public void onAddSearch() {
                searchSpotList();
            }
        });
        // An empty cache triggers the first search at offset 0; otherwise the list is refilled,
        // with further loading allowed while the cache holds fewer spots than the reported total.
        if (mCacheData.isEmpty()) {
            searchSpotList();
        } else {
            mViewManager.addSpot(mCacheData.mList, mCacheData.isEnableSearch());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mSpotShareRequestFragmentHelper.cancel();
    }

    @Override
    public void onRemoveView() {
        super.onRemoveView();
        // No request exists if no search has started yet.
        if (null != mRequest) {
            mRequest.cancel();
        }
    }

    /**
     * バックスタックの名前を返す.
     *
     * @return バックスタック名
     */
    private String getBackStackName() {
        return getClass().getName();
    }

    /**
     * 画面に表示するスポット一覧を検索する.
     */
    private void searchSpotList() {
        // Example: with a total of 25 and 20 spots cached, the search continues; with 25 cached it
        // stops. A total of 0 means nothing has been loaded yet, so the search is allowed.
        if (!mCacheData.isEnableSearch()) {
            return;
        }

        // Only one request runs at a time; calls made while it is loading are dropped.
        if (null != mRequest && mRequest.isRequesting()) {
            return;
        }

        final SpotListUrlBuilder builder = new SpotListUrlBuilder(getActivity());
        builder.setPhone(mNumber);
        builder.setTruckPro(MemberUtils.isTruckPro(getContext()));
        // The offset is the number of cached spots, not the stored mOffset; after two pages of 20
        // the next request uses offset 40.
        final String url = builder.setOffset(mCacheData.getNextOffset()).buildUrl();
        mRequest = GsonRequest.createGetInstance(getActivity(), url, SpotInfo.class);
        mRequest.setRequestListener(new GsonRequest.GsonListener<SpotInfo>() {
            @Override
            public void onStartRequest() {
                mViewManager.startLoading();
            }

            @Override
            public void onComplete(SpotInfo response) {
                mCacheData.add(response);
                // Whether more pages can be loaded is taken from the response's isMax flag here,
                // while a replay from the cache uses the cached totals instead.
                mViewManager.addSpot(response.getItems(), !response.isMax());
            }

            @Override
            public void onHttpFail(HttpErrorStatus error) {
                mViewManager.setConnectionError(error);
            }

            // A cancelled request leaves the list as it is and shows no error.
            @Override
            public void onCancel() {
            }

            @Override
            public void onContentsFail(ContentsErrorValue error) {
                mViewManager.setContentsError(error);
            }
        });
        mRequest.start(getActivity());
    }

    /**
     * スポット一覧のキャッシュデータ.
     */
    private static class SpotCacheData {
        /**
         * Collects every page received; mTotal and mOffset hold the values from the last non-empty
         * response.
         */
        final ArrayList<Spot> mList = new ArrayList<>();
        int mTotal = 0;
        int mOffset = 0;

        void add(final SpotInfo spotInfo) {
            // Null or empty responses leave the cache unchanged, so the previous total still
            // controls isEnableSearch.
            if (null == spotInfo || spotInfo.isEmpty()) {
                return;
            }
            mTotal = spotInfo.getCount().getTotal();
            mOffset = spotInfo.getCount().getOffset();
            mList.addAll(spotInfo.getItems());
        }

        /**
         * Returns to the starting state, in which the next offset is 0 and searching is allowed.
         */
        void clear() {
            mList.clear();
            mTotal = 0;
            mOffset = 0;
        }

        int getNextOffset() {
            return mList.size();
        }

        boolean isEmpty() {
            return mList.isEmpty();
        }

        boolean isEnableSearch() {
            // A total of 0 counts as unknown, so searching stays enabled until a response reports
            // a total the list has reached.
            return mTotal == 0 || mTotal > mList.size();
        }
    }
}
