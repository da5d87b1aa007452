/*
 * Shows one pager page of free-word spot search results, loading them in offset-based batches from
 * a spot list URL and caching them so they survive the page being rebuilt. The fluent setters
 * record the query conditions and the caller's listeners, and onViewCreated reads them, so they
 * are set before the view is created. onViewCreated builds the list view manager, wires tap, retry
 * and load-more actions, and then either replays the cache, shows loading, shows no result or
 * starts a search. searchSpotList builds the URL and starts a GsonRequest, whose callbacks feed
 * setResult or the error setters. Those setters update the view manager and report to the page
 * listener.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.spot;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysazo.consts.ResultReturnType;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.SpotInfo;
import com.sysazo.contents.data.internal.route.RoutePointParameter;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.MasterViaPoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.contents.data.internal.spot.ConditionAreaData;
import com.sysazo.contents.data.internal.spot.ConditionCategoryData;
import com.sysazo.contents.data.internal.spot.ResultReturnData;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.spot.TagSearchType;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.contents.url.SupportSiteUrl;
import com.sysazo.contents.url.builder.SpotListUrlBuilder;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.FreewordSearchResultFragment;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils;
import com.sysazo.local.navitimetruck.ui.fragment.spot.widget.SpotActionResponseListener;
import com.sysazo.local.navitimetruck.ui.fragment.spot.widget.SpotBaseListViewManager;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.local.navitimetruck.ui.widget.pager.Page;
import com.sysazo.local.navitimetruck.ui.widget.recycler.RecyclerHeaderScrollListener;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.okhttp.GsonRequest;
import com.sysazo.util.MemberUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class SpotListPage extends Page {

    private FreewordSearchResultFragment mFragment;
    private SpotListPageListener mListener;

    /**
     * Created only in onViewCreated, so it stays null until the view exists; most callers check
     * for null first.
     */
    private SpotBaseListViewManager mViewManager;

    /**
     * Handed to the view manager in onViewCreated, so it must be set before then.
     */
    private RecyclerHeaderScrollListener mHeaderScrollListener;

    private String mWord;
    private TagSearchType mTagSearchType = TagSearchType.Default;
    private String mCategoryCode;
    private String mAddressCode;
    /**
     * When true, the search uses mLat/mLon instead of mAddressCode.
     */
    private boolean mIsCurrent;

    private int mLat;
    private int mLon;

    /**
     * The most recent request, replaced on every search; used to skip overlapping searches and to
     * cancel on clear or detach.
     */
    private GsonRequest<SpotInfo> mRequest;

    /**
     * May be the same object as another page's cache, assigned in the constructor, so changes to
     * it show up in both pages.
     */
    private SpotCacheData mCacheData = new SpotCacheData();

    /**
     * Together with mIsConditionChanged, decides what onViewCreated does when the cache is empty.
     */
    private boolean mIsFirstSearch = true;
    private boolean mIsConditionChanged = false;

    public SpotListPage(FreewordSearchResultFragment fragment, SpotListPage selected) {
        super(fragment.getActivity(), "spot", fragment.getString(R.string.spot_freeword_search_result_page_spot));
        mFragment = fragment;
        if (selected != null) {
            // Shares the reference rather than copying, so the new page starts with the selected
            // page's loaded spots and paging totals.
            mCacheData = selected.mCacheData;
        }
    }

    /**
     * Treats a missing result, count or item list as an HTTP error with no exception. Otherwise it
     * appends to the cache and gives the view only the new items plus whether more can be loaded.
     * The listener then gets the whole cached list, with false marking a fresh load rather than a
     * replay.
     */
    public void setResult(SpotInfo result) {
        if (result == null || result.getCount() == null || result.getItems() == null) {
            setHttpErrorStatus(new HttpErrorStatus(HttpErrorStatus.Exceptions.NONE));
            return;
        }
        mCacheData.add(result);
        if (mViewManager != null) {
            mViewManager.addSpot(result.getItems(), !result.isMax());
        }
        if (mListener != null) {
            mListener.onSearchedSpotList(mCacheData.mList, false);
            mListener.onEndRequest();
        }
    }

    public void setHttpErrorStatus(HttpErrorStatus httpErrorStatus) {
        if (mViewManager != null) {
            mViewManager.setConnectionError(httpErrorStatus);
        }
        if (mListener != null) {
            mListener.onEndRequest();
        }
    }

    /**
     * mViewManager is used without a null check; this is only reached from request callbacks, and
     * requests start only after onViewCreated has built the manager.
     */
    public void setContentsErrorValue(ContentsErrorValue contentsErrorValue) {
        mViewManager.setContentsError(contentsErrorValue);
        if (mListener != null) {
            mListener.onEndRequest();
        }
    }

    /**
     * Returns the live cache list itself, so later batches appear in it.
     */
    public ArrayList<Spot> getSpotList() {
        return mCacheData.mList;
    }

    public void setListener(SpotListPageListener listener) {
        mListener = listener;
    }

    public void setIsConditionChanged(boolean isConditionChanged) {
        mIsConditionChanged = isConditionChanged;
    }

    public void setIsFirstSearch(boolean isFirstSearch) {
        mIsFirstSearch = isFirstSearch;
    }

    public void setHeaderScrollListener(RecyclerHeaderScrollListener headerScrollListener) {
        mHeaderScrollListener = headerScrollListener;
    }

    public SpotListPage setWord(String word) {
        mWord = word;
        return this;
    }

    public SpotListPage setTagSearchType(TagSearchType tagSearchType) {
        mTagSearchType = tagSearchType;
        return this;
    }

    public SpotListPage setCategory(ConditionCategoryData category) {
        // A null category clears the code, so no category filter is added.
        mCategoryCode = category == null ? null : category.getCode();
        return this;
    }

    public SpotListPage setArea(ConditionAreaData area) {
        // A null area clears the address and turns off coordinate search.
        if (area != null) {
            mAddressCode = area.getCode();
            mIsCurrent = area.isCurrent();
        } else {
            mAddressCode = null;
            mIsCurrent = false;
        }
        return this;
    }

    /**
     * Only used when the area set through setArea is the current location.
     */
    public SpotListPage setCoordinate(int lat, int lon) {
        mLat = lat;
        mLon = lon;
        return this;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.spot_freeword_search_result_page_custom, container, false);
    }

    @Override
    protected void onViewCreated() {
        mViewManager = new SpotBaseListViewManager();
        mViewManager.setHeaderScrollListener(mHeaderScrollListener);
        // Top margin equals the header height, so the first list row is not hidden under the
        // header.
        mViewManager.setMarginTop(getContext().getResources().getDimensionPixelSize(R.dimen.spot_freeword_search_result_header_height));
        mViewManager.viewCreated(mFragment.getActivity(), getView(), SpotSearchOptionsUtils.get(mFragment));
        mViewManager.setListener(new SpotBaseListViewManager.OnViewActionListener() {

            @Override
            public void onAddSearch() {
                // Both load-more and retry go through searchSpotList, which does nothing when
                // everything is loaded or a request is still running.
                searchSpotList();
            }

            @Override
            public void onRetrySearch() {
                searchSpotList();
            }

            @Override
            public void onSpotAction(Spot spot, SpotSearchOptions option) {
                mFragment.getMapActivity().getSpotActionHandler().showDetail(spot, null, option);
                // mListener is dereferenced without a check here and in onQuickAction, so a
                // listener must be set before the user can tap a spot.
                mListener.notifySelectSpot(spot);
            }

            @Override
            public void onQuickAction(Spot spot, final SpotSearchOptions option, final SpotActionResponseListener listener) {
                IRoutePoint point = RoutePointCreator.create(spot);
                // With a null option these default to isSide false, stayTime 0 and saveHistory
                // false.
                boolean isSide = option != null && option.isSide;
                int stayTime = option != null ? option.stayTime : 0;
                boolean saveHistory = option != null && !option.isIntentLaunch;

                mListener.notifySelectSpot(spot);

                // The spot-share addition flow returns early, without route handling or a history
                // save.
                if (SpotSearchUtils.isSpotShareSpotAdditionFlow(option)) {
                    mListener.onAddSpotShareSpot(spot, listener);
                    return;
                }

                if (option == null || option.routePointSearchType == null) {
                    // With no route point type, the route search list is shown. History is saved
                    // when that call returns true and either saveHistory is set or option is null,
                    // so a null option still saves history even though saveHistory is false.
                    if (mFragment.getMapActivity().getRouteActionHandler().showRouteSearchResultList(point, isSide, stayTime, saveHistory)
                            && (saveHistory || option == null)) {
                        UserDataDBAccessor.getInstance(mFragment.getActivity()).saveSpotAsHistory(spot);
                    }
                } else {
                    // 経路の始終点や経由地の設定
                    ResultReturnData resultReturnData = option.resultReturnSearchData;
                    // Plans for my route go to the plan editor and return without setting a route
                    // point or saving history.
                    if (resultReturnData != null && resultReturnData.type == ResultReturnType.MY_ROUTE_PLAN) {
                        mFragment.getMapActivity().getUserDataActionHandler().showMyRoutePlanEdit(option, point);
                        return;
                    }

                    RoutePointParameter manager = mFragment.getMapActivity().getDataManager().getRoutePoint();
                    Serializable data = point;
                    // A passing or side point is wrapped with its flags and stay time; otherwise
                    // the plain route point is stored.
                    if (option.isPassingRoutePoint || option.isSide) {
                        data = new MasterViaPoint(point, option.isPassingRoutePoint, option.isSide, option.stayTime);
                    }
                    // The route top screen is shown, and history is saved, only when the route
                    // point was actually set.
                    if (manager.setRoutePoint(getContext(), option.routePointSearchType, data, option.routePointViaIndex, option.isInsert)) {
                        mFragment.getMapActivity().getRouteActionHandler().showTop(true);
                        if (saveHistory) {
                            UserDataDBAccessor.getInstance(mFragment.getActivity()).saveSpotAsHistory(spot);
                        }
                    }
                }
            }
        });
        mViewManager.getLoadingLayout().setCustomNoDataLayoutListener(new LoadingLayout.CustomNoDataLayoutListener() {
            @Override
            public void onInflated(View noDataView) {
                noDataView.findViewById(R.id.spot_freeword_search_result_loading_no_data_link_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The no-data link opens the support site URL with an ACTION_VIEW intent.
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, SupportSiteUrl.SPOT_REPORT_SUPPORT.getUriBuilder(getContext()).build()));
                    }
                });
            }
        });

        // With an empty cache there are three cases. A changed condition resets the cache and
        // searches at once. A first search only shows loading and sends no request. Anything else
        // shows no result. A non-empty cache is replayed with true, so the listener can tell it
        // apart from a fresh result.
        if (mCacheData.isEmpty()) {
            if (mIsConditionChanged) {
                // clear also zeroes mTotal, so isEnableSearch is true and the new search starts at
                // offset 0.
                mCacheData.clear();
                mViewManager.startLoading();
                searchSpotList();
            } else if (mIsFirstSearch) {
                mViewManager.startLoading();
            } else {
                mViewManager.showNoResult();
            }
        } else {
            mViewManager.addSpot(mCacheData.mList, mCacheData.isEnableSearch());
            if (mListener != null) {
                mListener.onSearchedSpotList(mCacheData.mList, true);
            }
        }
    }

    @Override
    protected void onClear() {
        // Cancels any pending request when the page is cleared; the same happens on detach.
        searchCancel();
    }

    @Override
    protected void onViewDetached() {
        searchCancel();
    }

    private void searchCancel() {
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    private void searchSpotList() {
        // Stops once every item is cached; see isEnableSearch for the numbers.
        if (!mCacheData.isEnableSearch()) {
            // 追加取得ができない場合
            return;
        }
        // Drops the call while a previous request is still running, so a batch is not requested
        // twice at the same offset.
        if (mRequest != null && mRequest.isRequesting()) {
            return;
        }

        SpotListUrlBuilder builder = new SpotListUrlBuilder(getContext());
        builder.setWord(mWord)
                .addCategory(mCategoryCode);
        // Current-location areas search by coordinate; other areas search by address code. The two
        // are never combined.
        if (mIsCurrent) {
            builder.setCoord(mLat, mLon);
        } else {
            builder.addAddress(mAddressCode);
        }
        // Large-vehicle-only mode adds a fixed tag filter to the query.
        if (mTagSearchType == TagSearchType.LargeVehicleOnly)
            builder.setTag("000050");
        // Passes the member's truck pro status to the URL builder.
        boolean isEnabledSpotShare = MemberUtils.isTruckPro(getContext());
        builder.setTruckPro(isEnabledSpotShare);

        // The offset is the number of spots already cached; for example, with 20 cached the next
        // batch starts at 20.
        String url = builder.setOffset(mCacheData.getNextOffset()).buildUrl();
        mRequest = GsonRequest.createGetInstance(getContext(), url, SpotInfo.class);
        mRequest.setRequestListener(new GsonRequest.GsonListener<SpotInfo>() {

            @Override
            public void onStartRequest() {
                mViewManager.startLoading();
                // mListener is dereferenced without a check, so it must be set before any search
                // starts.
                mListener.onStartRequest();
            }

            @Override
            public void onComplete(SpotInfo result) {
                setResult(result);
            }

            @Override
            public void onContentsFail(ContentsErrorValue errorValue) {
                setContentsErrorValue(errorValue);
            }

            @Override
            public void onHttpFail(HttpErrorStatus status) {
                setHttpErrorStatus(status);
            }

            // A cancelled request sends no onEndRequest to the listener and makes no view update.
            @Override
            public void onCancel() {
                // DO NOTHING.
            }
        });
        mRequest.start(getContext());
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Saved state belongs to the view manager; before the view exists, nothing is restored and
        // saveState returns null.
        if (mViewManager != null) {
            mViewManager.restoreState(savedInstanceState);
        }
    }

    @Override
    protected Bundle saveState() {
        return mViewManager != null ? mViewManager.saveState() : null;
    }

    /**
     * Holds the spots fetched so far and the total and offset from the latest response.
     */
    private static class SpotCacheData {
        final ArrayList<Spot> mList = new ArrayList<>();
        int mTotal = 0;
        int mOffset = 0;

        /**
         * Null or empty responses are ignored. Otherwise total and offset are overwritten by the
         * latest response and the items are appended.
         */
        void add(SpotInfo info) {
            if (info != null && !info.isEmpty()) {
                mTotal = info.getCount().getTotal();
                mOffset = info.getCount().getOffset();
                mList.addAll(info.getItems());
            }
        }

        void clear() {
            mList.clear();
            mTotal = 0;
            mOffset = 0;
        }

        int getNextOffset() {
            // Derived from the list size, not from the stored mOffset.
            return mList.size();
        }

        boolean isEmpty() {
            return mList.isEmpty();
        }

        boolean isEnableSearch() {
            // A total of 0 means no total is known yet, so searching is allowed. With a total of
            // 45, 40 cached gives true and 45 cached gives false.
            return mTotal == 0 || mTotal > mList.size();
        }
    }


}
