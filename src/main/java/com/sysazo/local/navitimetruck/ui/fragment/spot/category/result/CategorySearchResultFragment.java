/*
 * Shows category spot search results as a paged list, with a toolbar map button, an area header
 * and a large-vehicle filter checkbox. The arguments from newInstance are read by initArgument. An
 * area saved by the condition screen or by the checkbox under CONDITION_SAVE_KEY_AREA takes
 * precedence and resets the cached results. searchSpotList builds a spot list URL from category or
 * tag, coordinates or area code, and the next offset. Each page is appended to mCacheData and to
 * the list view. mCacheData lives as long as the fragment instance, so a recreated view redraws
 * from it without a new request. List taps lead to detail, spot-share group addition, route point
 * setting or a route search.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.category.result;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.sysazo.balloon.Shape;
import com.sysazo.balloon.TutorialBalloon;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.consts.ResultReturnType;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.SpotInfo;
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotData;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.MasterViaPoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.contents.data.internal.spot.ConditionAreaData;
import com.sysazo.contents.data.internal.spot.ConditionCategoryData;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.spot.TagSearchType;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.contents.url.builder.SpotListUrlBuilder;
import com.sysazo.firebase.TruckAnalytics;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.spot.condition.ConditionCallback;
import com.sysazo.local.navitimetruck.ui.fragment.spot.condition.SpotSearchConditionManager;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils;
import com.sysazo.local.navitimetruck.ui.fragment.spot.widget.SpotActionResponseListener;
import com.sysazo.local.navitimetruck.ui.fragment.spot.widget.SpotCategoryListViewManager;
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.helper.SpotShareRequestFragmentHelper;
import com.sysazo.local.navitimetruck.ui.widget.recycler.RecyclerHeaderScrollListener;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.okhttp.GsonRequest;
import com.sysazo.util.FriendsManagePrefs;
import com.sysazo.util.MemberUtils;

import java.util.ArrayList;

/**
 * カテゴリ検索結果を一覧で表示する画面
 */
public class CategorySearchResultFragment extends BaseFragment {

    /**
     * Returned by getJapaneseScreenName and getScreenName, below.
     */
    public static final String JAPANESE_TAG = "カテゴリ検索結果画面";
    public static final String TAG = "CategorySearchResultFragment";

    /**
     * newInstance writes these keys; initArgument reads the same keys through string literals of
     * identical value.
     */
    private static final String BUNDLE_KEY_TAG_SEARCH_TYPE = "BUNDLE_KEY_TAG_SEARCH_TYPE";
    private static final String BUNDLE_KEY_AREA_DATA = "BUNDLE_KEY_AREA_DATA";
    private static final String BUNDLE_KEY_CATEGORY_DATA = "BUNDLE_KEY_CATEGORY_DATA";
    /**
     * Key under which SpotSearchConditionManager holds an area and tag type for this screen, set
     * by the area condition screen's callback or by the checkbox handler and consumed in
     * initArgument.
     */
    private static final String CONDITION_SAVE_KEY_AREA = "CategorySearchResultFragment_AREA";

    /**
     * Replaced in initArgument from the arguments, or by the second value of the saved condition
     * pair.
     */
    private TagSearchType mTagSearchType = TagSearchType.Default;

    /**
     * Last list request, kept so searchSpotList can skip while one is running and onRemoveView can
     * cancel it.
     */
    private GsonRequest<SpotInfo> mRequest;

    private SpotCategoryListViewManager mViewManager;

    private View mHeaderView;

    /**
     * Search coordinates in millisecond units (see getLatitudeMillSec below); Integer.MIN_VALUE
     * marks them unset, and searchSpotList then falls back to the area code.
     */
    private int mLat = Integer.MIN_VALUE;
    private int mLon = Integer.MIN_VALUE;

    /**
     * Spots accumulated over all fetched pages, plus the server's total, used for paging and for
     * redisplay after the view is recreated.
     */
    private final SpotCacheData mCacheData = new SpotCacheData();

    ConditionAreaData mAreaData;
    ConditionCategoryData mCategoryData;
    private SpotSearchOptions mOptions = null;

    private MenuItem mMenuMap;
    private TutorialBalloon mMenuShowMapBalloon;

    /**
     * Spot-share requests are made through this helper and cancelled in onPause.
     */
    private final SpotShareRequestFragmentHelper mSpotShareRequestFragmentHelper = new SpotShareRequestFragmentHelper(this, null);

    /**
     * Passed to ConditionCallback so the area condition screen knows which back stack entry to
     * return to.
     */
    private String getBackStackName() {
        return this.getClass().getName();
    }

    /**
     * Wraps the codes and names into area and category data objects; the options go into the same
     * Bundle through SpotSearchOptionsUtils.
     */
    public static CategorySearchResultFragment newInstance(TagSearchType tagSearchType,
                                                           String categoryCode, String categoryName,
                                                           String areaCode, String areaName,
                                                           SpotSearchOptions options) {
        final CategorySearchResultFragment fragment = new CategorySearchResultFragment();

        final Bundle args = new Bundle();
        final ConditionAreaData areaData = new ConditionAreaData();
        final ConditionCategoryData categoryData = new ConditionCategoryData();

        areaData.setCode(areaCode);
        areaData.setName(areaName);

        categoryData.setCode(categoryCode);
        categoryData.setName(categoryName);

        args.putSerializable(BUNDLE_KEY_TAG_SEARCH_TYPE, tagSearchType);
        args.putSerializable(BUNDLE_KEY_AREA_DATA, areaData);
        args.putSerializable(BUNDLE_KEY_CATEGORY_DATA, categoryData);

        SpotSearchOptionsUtils.set(args, options);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run before the view setup, which depends on mOptions, mAreaData and mCategoryData. Does
     * nothing if the fragment has no arguments.
     */
    private void initArgument() {
        Bundle args = getArguments();
        if(args == null) {
            return;
        }

        mTagSearchType = (TagSearchType) args.getSerializable(BUNDLE_KEY_TAG_SEARCH_TYPE);
        // オプションの設定値取得
        mOptions = SpotSearchOptionsUtils.get(this);
        // スポット共有オプションを適用する.
        mSpotShareRequestFragmentHelper.updateOptionsFromSpotShareCache(mOptions);

        // A non-null first value means an area was chosen by the condition screen or kept by the
        // checkbox; the second value is the tag search type saved with it.
        Pair resultArea = SpotSearchConditionManager.getArea(CONDITION_SAVE_KEY_AREA);

        if(resultArea.first != null) {
            mAreaData = (ConditionAreaData)resultArea.first;
            mTagSearchType = (TagSearchType)resultArea.second;
            // Written back so a later initArgument on this instance reads the new area and type
            // from the arguments.
            args.putSerializable("BUNDLE_KEY_AREA_DATA", mAreaData);
            args.putSerializable("BUNDLE_KEY_TAG_SEARCH_TYPE", mTagSearchType);

            // Old pages belong to the previous area, so clearing the cache makes onViewCreated
            // fetch again from offset 0. Resetting the coordinates sends the search by area code
            // unless the area is the current location.
            mCacheData.clear();
            mLat = Integer.MIN_VALUE;
            mLon = Integer.MIN_VALUE;
        } else if(mAreaData == null) {
            mAreaData = (ConditionAreaData)args.getSerializable("BUNDLE_KEY_AREA_DATA");
            mLat = mOptions.spotLatitude;
            mLon = mOptions.spotLongitude;
            // Current location is assumed only when the options carry no spot coordinates, e.g.
            // both spotLatitude and spotLongitude equal Integer.MIN_VALUE.
            mAreaData.setCurrent(
                    mLat == Integer.MIN_VALUE && mLon == Integer.MIN_VALUE);
        }

        if(mAreaData.isCurrent()) {
            // 現在地の場合は最終測位位置を検索座標とする.
            final MapFragmentHelper fragmentHelper = MapFragmentHelper.find(getActivity());
            // Without a MapFragmentHelper the coordinates keep their previous values, possibly
            // unset, which makes the search use the area code.
            if(fragmentHelper != null) {
                final NTGeoLocation location = fragmentHelper.getLastLocation();
                mLat = location.getLatitudeMillSec();
                mLon = location.getLongitudeMillSec();
            }
        }

        mCategoryData = (ConditionCategoryData)args.getSerializable("BUNDLE_KEY_CATEGORY_DATA");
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
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_category_search_result_fragment, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops any pending spot-share request while the screen is not in the foreground.
        mSpotShareRequestFragmentHelper.cancel();
    }

    @Override
    public void onRemoveView() {
        super.onRemoveView();

        // Cancelled so the listener does not update the list or header after the view is removed.
        if (mRequest != null) {
            mRequest.cancel();
        }

        if(mMenuShowMapBalloon != null) {
            mMenuShowMapBalloon.dismiss();
            // Cleared so the next onViewCreated builds a fresh balloon anchored to the new
            // toolbar.
            mMenuShowMapBalloon = null;
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initArgument();

        SpotSearchUtils.setupSpotShareReturnButton(mOptions, getMapActivity(), view,
                R.id.spot_search_list_recycler, R.id.category_search_spot_share_folder_return_button);

        // ヘッダー関連
        // タイトル
        final ToolbarHelper toolbarHelper = setToolbar(view);
        if(toolbarHelper != null) {
            final Toolbar toolbar = toolbarHelper.getToolbar();
            if(toolbar != null) {
                // タイトルの変化
                toolbar.setTitle(mCategoryData.getName());

                // メニューの変化
                toolbar.inflateMenu(R.menu.menu_category_search_result);

                mMenuMap = toolbar.getMenu().findItem(R.id.category_search_result_menu_map);
                // The map button shows every cached spot on the map. With an empty cache the click
                // is still consumed but does nothing.
                toolbar.setOnMenuItemClickListener((final MenuItem item) -> {
                    if(getMapActivity() == null) {
                        return false;
                    }

                    if(item.getItemId() == R.id.category_search_result_menu_map) {
                        // 地図表示ボタンが押されたとき
                        if (!mCacheData.isEmpty()) {
                            getMapActivity().getSpotActionHandler().showDetail(mCacheData.mList, null, mOptions);

                            TruckAnalytics.SpotSearchAnalytics.INSTANCE.logMenuShowMap(mCategoryData.getName(), mTagSearchType.name());
                        }
                        return true;
                    }
                    return false;
                });

                SpotSearchUtils.setToolbarAddingLabel(toolbarHelper, mOptions);

                // 地図で見るボタンのチュートリアルバルーンを作成
                for(int index = 0; index < toolbar.getChildCount(); index++) {
                    final View toolbarChildView = toolbar.getChildAt(index);
                    if(toolbarChildView instanceof ActionMenuView) {
                        TutorialBalloon.Builder builder = new TutorialBalloon.Builder(Shape.DESTINATION_SEARCH_MENU_SHOW_MAP);
                        builder.anchor(toolbar.getChildAt(index), TutorialBalloon.Gravity.BOTTOM);
                        builder.setOffset(10000);
                        mMenuShowMapBalloon = TutorialBalloon.create(getContext(), builder.done());
                        break;
                    }
                }
            }
        }

        // 地点設定ヘッダー
        mHeaderView = view.findViewById(R.id.category_search_result_header_base);
        final View area_header = view.findViewById(R.id.category_search_result_header);
        // Opens the area condition screen. The chosen area is saved under CONDITION_SAVE_KEY_AREA
        // and picked up by initArgument when this screen is shown again.
        area_header.setOnClickListener((final View button) -> {
            if(getMapActivity() == null) {
                return;
            }
            ConditionCallback callback = new ConditionCallback(CONDITION_SAVE_KEY_AREA, getBackStackName());
            getMapActivity().getSpotActionHandler().showSearchConditionAreaForCategory(
                    callback, null, mCategoryData.getCode(), mTagSearchType);
        });
        TextView areaName = view.findViewById(R.id.category_search_result_header_area_name);
        // Example: a current-location area with an empty name shows the current-location label. A
        // non-current area without coordinates and with an empty name shows the no-area label. A
        // non-current area with both coordinates shows the around-search title.
        if(mAreaData.isCurrent() || (mLat == Integer.MIN_VALUE || mLon == Integer.MIN_VALUE)) {
            String name = mAreaData.getName();
            areaName.setText(TextUtils.isEmpty(name) ? getString(
                    mAreaData.isCurrent() ? R.string.spot_search_condition_area_current : R.string.spot_search_condition_area_none) : name);
        } else {
            areaName.setText(getString(R.string.spot_around_search_result_header_title));
        }
        // ヘッダーは非表示
        mHeaderView.setVisibility(View.GONE);

        // リスト関連
        // 大型車対応結果だけを見るチェックボックス
        final CheckBox cb_large = view.findViewById(R.id.category_search_large_vehicle_result_cb);
        if(mTagSearchType == TagSearchType.TagsSpecified) {
            // タグ指定検索の場合は表示しない
            cb_large.setVisibility(View.GONE);
        } else {
            cb_large.setChecked(mTagSearchType == TagSearchType.LargeVehicleOnly);
            cb_large.setOnClickListener((final View chk) -> {
                if(getMapActivity() == null) {
                    return;
                }
                // A toggle does not requery in place; it opens a new result screen with the next
                // tag search type.
                final TagSearchType nextTagSearchType = cb_large.isChecked() ? TagSearchType.LargeVehicleOnly : TagSearchType.Default;

                // The area and new type are stored so the new instance's initArgument takes them
                // from the condition manager. When the area is an address with coordinates, the
                // new instance instead rebuilds them from the arguments and options.
                if(mAreaData.isCurrent() || (mLat == Integer.MIN_VALUE && mLon == Integer.MIN_VALUE)) {
                    // 住所による指定ではない場合.
                    SpotSearchConditionManager.setArea(CONDITION_SAVE_KEY_AREA, mAreaData, nextTagSearchType);
                }
                setFragmentRemoved(true);
                getMapActivity().getSpotActionHandler().showCategorySearchResult(
                        nextTagSearchType, mCategoryData.getCode(), mCategoryData.getName(), mAreaData.getCode(), mAreaData.getName(), mOptions);
            });
        }
        mViewManager = new SpotCategoryListViewManager(null);
        mViewManager.setHeaderScrollListener(new RecyclerHeaderScrollListener(mHeaderView, area_header));
        // The list is offset by one list item height, leaving room for the area header that the
        // scroll listener shows and hides.
        mViewManager.setMarginTop(getResources().getDimensionPixelSize(R.dimen.listitem_height));
        mViewManager.viewCreated(getActivity(), view, mOptions);
        mViewManager.setListener(new SpotCategoryListViewManager.OnViewActionListener() {

            @Override
            public void onSpotAction(final Spot spot, final SpotSearchOptions options) {
                if(getMapActivity() == null) {
                    return;
                }
                getMapActivity().getSpotActionHandler().showDetail(spot, null, options);
            }

            @Override
            public void onAddSearch() {
                // Loading more and retrying both call searchSpotList, which resumes at the current
                // cached count.
                searchSpotList();
            }

            @Override
            public void onRetrySearch() {
                searchSpotList();
            }

            @Override
            public void onQuickAction(final Spot spot, final SpotSearchOptions options, final SpotActionResponseListener listener) {
                if(getContext() == null) {
                    return;
                }
                final IRoutePoint point = RoutePointCreator.create(spot);
                // With null options, the spot is not treated as side and the stay time is 0.
                final boolean isSide = options != null && options.isSide;
                final int stayTime = options != null ? options.stayTime : 0;
                // スポット共有経由のスポット追加フローだったなら、グループに追加してリターンする.
                if(SpotSearchUtils.isSpotShareSpotAdditionFlow(options)) {
                    Integer spotShareAddToGroupId = SpotSearchUtils.getSpotShareAddToGroupId(options);
                    // If no group id is available, nothing is sent and the listener is not
                    // notified.
                    if(spotShareAddToGroupId != null) {
                        mSpotShareRequestFragmentHelper.requestSpotAdd(
                                SpotShareSpotData.Companion.create(
                                        spot, spotShareAddToGroupId, FriendsManagePrefs.INSTANCE.getFriendManageDisplayName(getContext())
                                ),
                                getResources().getString(R.string.spot_search_spot_share_spot_adding_progress_message),
                                result -> {
                                    // Success is reported only after the spot-share add request
                                    // completes.
                                    listener.onSuccess();
                                    return null;
                                }
                        );
                    }
                } else if(options != null && options.routePointSearchType != null) {
                    if(getMapActivity() == null) {
                        return;
                    }
                    // When the result returns to route plan editing, the point is handed to that
                    // editor instead of being set on the current route.
                    if(options.resultReturnSearchData != null && options.resultReturnSearchData.type == ResultReturnType.MY_ROUTE_PLAN) {
                        getMapActivity().getUserDataActionHandler().showMyRoutePlanEdit(options, point);
                    } else {
                        // A passing point is wrapped as a MasterViaPoint. The index and insert
                        // flag choose where the point is placed.
                        final boolean hasResult = getMapActivity().getDataManager().getRoutePoint().setRoutePoint(
                                getContext(),
                                options.routePointSearchType,
                                options.isPassingRoutePoint
                                        ? new MasterViaPoint(point, true)
                                        : point,
                                options.routePointViaIndex,
                                options.isInsert);
                        // The route top is shown and history saved only when the route point was
                        // set.
                        if(hasResult) {
                            getMapActivity().getRouteActionHandler().showTop(true);
                            UserDataDBAccessor.getInstance(getActivity()).saveSpotAsHistory(spot);
                        }
                    }
                } else {
                    if(getMapActivity()== null) {
                        return;
                    }
                    // History is saved only when the route search result list could be shown.
                    final boolean hasResult = getMapActivity().getRouteActionHandler().showRouteSearchResultList(point, isSide, stayTime, true);
                    if(hasResult) {
                        UserDataDBAccessor.getInstance(getActivity()).saveSpotAsHistory(spot);
                    }
                }
            }
        });

        // A non-empty cache means this instance already fetched pages before the view was
        // recreated, so those pages are redrawn instead of refetched.
        if(mCacheData.isEmpty()) {
            // 一覧データが未取得の場合は取得する
            searchSpotList();
        } else {
            mMenuMap.setVisible(true);
            if(mMenuShowMapBalloon != null) {
                mMenuShowMapBalloon.showIfNeeded();
            }
            mHeaderView.setVisibility(View.VISIBLE);
            mViewManager.addSpot(mCacheData.mList, mCacheData.isEnableSearch());
        }
    }

    /**
     * Fetches the next page. It returns early when the cache says every result is loaded, or when
     * a request is still running, so rapid load-more calls do not overlap.
     */
    private void searchSpotList() {
        if(!mCacheData.isEnableSearch()) {
            return;
        }
        if(mRequest != null && mRequest.isRequesting()) {
            return;
        }
        final SpotListUrlBuilder urlBuilder = new SpotListUrlBuilder(getActivity());

        // Tag-specified searches send the category code as a tag, and other searches send it as a
        // category.
        if(mTagSearchType == TagSearchType.TagsSpecified) {
            // タグ指定検索の場合
            urlBuilder.setTag(mCategoryData.getCode());
        } else {
            urlBuilder.addCategory(mCategoryData.getCode());
        }

        // At most one setTag call is made per request, since TagsSpecified and LargeVehicleOnly
        // are different values of one field.
        if(mTagSearchType == TagSearchType.LargeVehicleOnly) {
            // 大型車対応のみの場合
            urlBuilder.setTag("000050");
        }

        // Coordinates are used only when both are set; otherwise the search is scoped by the area
        // code.
        if(mLat != Integer.MIN_VALUE && mLon != Integer.MIN_VALUE) {
            urlBuilder.setCoord(mLat, mLon);
        } else {
            urlBuilder.addAddress(mAreaData.getCode());
        }

        urlBuilder.setTruckPro(MemberUtils.isTruckPro(getContext()));
        // The offset is the number of spots already held; for example, after two pages of 20 spots
        // the next request asks for offset 40.
        final String url = urlBuilder.setOffset(mCacheData.getNextOffset()).buildUrl();
        mRequest = GsonRequest.createGetInstance(getActivity(), url, SpotInfo.class);
        mRequest.setRequestListener(new GsonRequest.GsonListener<SpotInfo>() {

            @Override
            public void onStartRequest() {
                mViewManager.startLoading();
            }

            @Override
            public void onComplete(final SpotInfo spotInfo) {
                // The header is shown after any successful response, including an empty one.
                mHeaderView.setVisibility(View.VISIBLE);

                // Null or empty responses leave the cache unchanged, so the map button appears
                // only once at least one spot is cached.
                mCacheData.add(spotInfo);
                if(!mCacheData.isEmpty()) {
                    mMenuMap.setVisible(true);

                    if(mMenuShowMapBalloon != null) {
                        mMenuShowMapBalloon.showIfNeeded();
                    }
                }
                // Only the new page is appended to the list view. The flag tells the list whether
                // more results can be loaded.
                mViewManager.addSpot(spotInfo.getItems(), !spotInfo.isMax());
            }

            @Override
            public void onContentsFail(final ContentsErrorValue errorValue) {
                mViewManager.setContentsError(errorValue);
            }

            @Override
            public void onHttpFail(final HttpErrorStatus errorStatus) {
                mViewManager.setConnectionError(errorStatus);
            }

            @Override
            public void onCancel() {
            }
        });
        mRequest.start(getActivity());
    }

    /**
     * Accumulated paging state. mList only grows until clear is called, and getNextOffset and
     * isEnableSearch are both derived from its size.
     */
    private static class SpotCacheData {
        final ArrayList<Spot> mList = new ArrayList<>();
        int mTotal = 0;
        int mOffset = 0;

        void add(final SpotInfo data) {
            // An empty response keeps the old total and offset.
            if(data == null || data.isEmpty()) {
                return;
            }
            mTotal = data.getCount().getTotal();
            // mOffset is recorded from the response, but the next request's offset comes from the
            // list size.
            mOffset = data.getCount().getOffset();
            mList.addAll(data.getItems());
        }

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
            // A total of 0 means no page has set it yet, so searching is allowed. Example: total
            // 45 with 40 spots returns true; total 45 with 45 spots returns false.
            return mTotal == 0 || mTotal > mList.size();
        }
    }

}
