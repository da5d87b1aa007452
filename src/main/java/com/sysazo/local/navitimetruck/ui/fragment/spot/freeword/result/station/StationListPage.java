/*
 * Runs a paged search for stations, airports and ports matching a free word, and shows the results
 * on one list page. Fetched nodes collect in a NodeCacheData, and a page built to replace this one
 * takes that cache over through the constructor, so it can redraw without a new request.
 * ViewManager reports scroll-to-end and retry taps to searchSpotList, which asks for the next
 * offset and sends the response to setResult or to the error setters. Tapping a row opens spot
 * details. A quick action sets a route point, opens route results or adds a spot-share spot, and
 * both paths notify the StationListPageListener.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.station;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysazo.consts.ResultReturnType;
import com.sysazo.consts.route.RoutePointType;
import com.sysazo.contents.data.gson.spot.Node;
import com.sysazo.contents.data.gson.spot.NodeInfo;
import com.sysazo.contents.data.internal.route.RoutePointParameter;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.MasterViaPoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.contents.data.internal.spot.ConditionAreaData;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.contents.url.builder.TransportNodeListUrlBuilder;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.FreewordSearchResultFragment;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils;
import com.sysazo.local.navitimetruck.ui.fragment.spot.widget.SpotActionResponseListener;
import com.sysazo.local.navitimetruck.ui.widget.pager.Page;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.okhttp.GsonRequest;

import java.io.Serializable;
import java.util.ArrayList;

public class StationListPage extends Page {

    /**
     * Sent with the coordinate only when the area is the current location.
     */
    public static final int AROUND_SEARCH_RADIUS = 5000;

    /**
     * Passed on to a replacing page, so fetched nodes and paging counters survive a page rebuild.
     */
    private NodeCacheData mCacheData = new NodeCacheData();
    private FreewordSearchResultFragment mFragment;
    private StationListPageListener mListener;
    private GsonRequest<NodeInfo> mRequest;
    private ViewManager mViewManager;

    private int mLat;
    private int mLon;
    private String mWord;
    /**
     * Set by setArea; when true, the request is limited to the area around mLat/mLon.
     */
    private boolean mIsCurrent; // 現在地判定
    /**
     * When the view is created with an empty cache, this decides between the loading spinner and
     * the no-result state.
     */
    private boolean mIsFirstSearch = true;

    /**
     * Reads the activity and the page title string from fragment; a non-null oldPage hands over
     * its cache in place of the new empty one.
     */
    public StationListPage(FreewordSearchResultFragment fragment, StationListPage oldPage) {
        super(fragment.getActivity()
                , "station"
                , fragment.getString(R.string.spot_freeword_search_result_page_station));
        mFragment = fragment;
        if (oldPage != null) {
            mCacheData = oldPage.mCacheData;
        }
    }

    private void insertHistory(Node node) {
        UserDataDBAccessor.getInstance(getContext()).saveNodeAsSpotHistory(node);
    }

    /**
     * Cancelling produces no UI change, because the listener's onCancel is empty.
     */
    private void searchCancel() {
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    /**
     * The two guards stop a fetch once the total is reached or while a request is running, so
     * repeated footer binds and retries send no duplicate requests.
     */
    private void searchSpotList() {
        if (!mCacheData.isEnableSearch()) {
            return;
        }
        if (mRequest != null && mRequest.isRequesting()) {
            return;
        }

        TransportNodeListUrlBuilder builder = new TransportNodeListUrlBuilder(getContext());
        builder.setWord(mWord)
                .addType(TransportNodeListUrlBuilder.TransportType.STATION)
                .addType(TransportNodeListUrlBuilder.TransportType.AIRPORT)
                .addType(TransportNodeListUrlBuilder.TransportType.PORT);
        if (mIsCurrent) {
            builder.setCoord(mLat, mLon);
            builder.setRadius(AROUND_SEARCH_RADIUS);
        }
        // The offset is the number of nodes already cached; after two pages of 20 nodes, the next
        // request starts at 40.
        String url = builder.setOffset(mCacheData.getNextOffset()).buildUrl();

        mRequest = GsonRequest.createGetInstance(getContext(), url, NodeInfo.class);
        mRequest.setRequestListener(new GsonRequest.GsonListener<NodeInfo>() {
            @Override
            public void onStartRequest() {
                // With an empty list this shows the full-page spinner; otherwise it switches the
                // footer to loading.
                mViewManager.startLoading();
            }

            @Override
            public void onComplete(NodeInfo receivedData) {
                setResult(receivedData);
            }

            @Override
            public void onContentsFail(ContentsErrorValue value) {
                setContentsErrorValue(value);
            }

            @Override
            public void onHttpFail(HttpErrorStatus errorStatus) {
                setHttpErrorStatus(errorStatus);
            }

            @Override
            public void onCancel() {
            }
        });
        mRequest.start(getContext());
    }

    /**
     * Returns the cache's own list, so callers see later additions.
     */
    public ArrayList<Node> getStationList() {
        return mCacheData.mList;
    }

    @Override
    protected void onClear() {
        // Cancelling here keeps a late response from reaching a page that has been cleared.
        searchCancel();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.spot_freeword_search_result_page, container, false);
    }

    @Override
    protected void onViewCreated() {
        // A new ViewManager is built for each view creation; its callbacks feed back into
        // searchSpotList and the route handlers below.
        mViewManager = new ViewManager();
        mViewManager.viewCreated(getContext(), getView(), SpotSearchOptionsUtils.get(mFragment));
        mViewManager.setListener(new ViewManager.OnViewActionListener() {
            @Override
            public void onAddSearch() {
                searchSpotList();
            }

            @Override
            public void onRetrySearch() {
                searchSpotList();
            }

            @Override
            public void onNodeAction(Node node, SpotSearchOptions spotSearchOptions) {
                mFragment.getMapActivity().getSpotActionHandler().showDetail(node, spotSearchOptions);
                // mListener is used without a null check, so setListener must be called before
                // rows can be tapped.
                mListener.notifySelectStation(node);
            }

            @Override
            public void onQuickAction(Node node, SpotSearchOptions spotSearchOptions, SpotActionResponseListener listener) {
                // With null options, the point is not passing, the stay time is 0 and the search
                // counts as an intent launch.
                IRoutePoint point = RoutePointCreator.create(node);
                boolean isPassing = spotSearchOptions != null && spotSearchOptions.isSide;
                int stayTime = spotSearchOptions != null ? spotSearchOptions.stayTime : 0;
                boolean isIntentLaunch = spotSearchOptions == null || spotSearchOptions.isIntentLaunch;

                mListener.notifySelectStation(node);

                // Spot-share addition takes priority over every route-point and route-search path.
                if(SpotSearchUtils.isSpotShareSpotAdditionFlow(spotSearchOptions)) {
                    mListener.onAddSpotShareSpot(node, listener);
                } else {
                    if (spotSearchOptions != null && spotSearchOptions.routePointSearchType != null) {
                        if(SpotSearchUtils.isSpotShareSpotAdditionFlow(spotSearchOptions)) {
                            mListener.onAddSpotShareSpot(node, listener);
                        } else if (spotSearchOptions.resultReturnSearchData != null
                                && spotSearchOptions.resultReturnSearchData.type == ResultReturnType.MY_ROUTE_PLAN) {
                            mFragment.getMapActivity().getUserDataActionHandler().showMyRoutePlanEdit(spotSearchOptions, point);
                        } else {
                            // START stores the bare point; any other route point type is wrapped
                            // in a MasterViaPoint carrying the passing flag and the stay time.
                            RoutePointParameter param = mFragment.getMapActivity().getDataManager().getRoutePoint();
                            Serializable setPoint;
                            if (spotSearchOptions.routePointSearchType == RoutePointType.START) {
                                setPoint = point;
                            } else {
                                setPoint = new MasterViaPoint(point, spotSearchOptions.isPassingRoutePoint, isPassing, stayTime);
                            }
                            // Only a successful set returns to the route top screen and, outside
                            // intent launches, records the node in history.
                            if (param.setRoutePoint(getContext(), spotSearchOptions.routePointSearchType, setPoint,
                                    spotSearchOptions.routePointViaIndex, spotSearchOptions.isInsert)) {
                                mFragment.getMapActivity().getRouteActionHandler().showTop(true);
                                if (!isIntentLaunch) {
                                    insertHistory(node);
                                }
                            }
                        }
                    } else {
                        // No route point type is being chosen, so the route search results open
                        // directly.
                        boolean result = mFragment.getMapActivity().getRouteActionHandler().showRouteSearchResultList(point, isPassing, stayTime, !isIntentLaunch);
                        // History is saved when the call succeeds and either this is not an intent
                        // launch or the options are null; null options therefore still record
                        // history.
                        if (result && (!isIntentLaunch || spotSearchOptions == null)) {
                            insertHistory(node);
                        }
                    }
                }
            }
        });

        // Redraws from the cache: empty on the first search shows loading while the request is
        // pending, empty afterwards shows no result, and otherwise the cached nodes are listed
        // with a footer if more remain.
        if (mCacheData.isEmpty()) {
            if (mIsFirstSearch) {
                mViewManager.startLoading();
            } else {
                mViewManager.showNoResult();
            }
        } else {
            mViewManager.add(mCacheData.mList, mCacheData.isEnableSearch());
        }
    }

    @Override
    protected void onViewDetached() {
        searchCancel();
    }

    @Override
    protected void restoreState(Bundle bundle) {
        // Skipped when no view exists yet, so a restore before view creation is dropped.
        if (mViewManager != null) {
            mViewManager.restoreState(bundle);
        }
    }

    /**
     * A null area leaves mIsCurrent unchanged; returns this so setters can be chained.
     */
    public StationListPage setArea(ConditionAreaData data) {
        if (data != null) {
            mIsCurrent = data.isCurrent();
        }
        return this;
    }

    public StationListPage setCoordinate(int lat, int lon) {
        mLat = lat;
        mLon = lon;
        return this;
    }

    /**
     * mViewManager is used without a null check, so this relies on onViewCreated having run.
     */
    public void setContentsErrorValue(ContentsErrorValue value) {
        mViewManager.setContentsError(value);
    }

    public void setHttpErrorStatus(HttpErrorStatus errorStatus) {
        mViewManager.setConnectionError(errorStatus);
    }

    public void setIsFirstSearch(boolean isFirstSearch) {
        mIsFirstSearch = isFirstSearch;
    }

    public void setListener(StationListPageListener listener) {
        mListener = listener;
    }

    /**
     * A response lacking count or items is shown as a connection error once the view exists. The cache is filled even
     * before the view exists, and onViewCreated later draws from it.
     */
    public void setResult(NodeInfo info) {
        if (info != null && info.getCount() != null && info.getItems() != null) {
            mCacheData.add(info);
            if (mViewManager != null) {
                // The footer keeps loading more until the response reports isMax.
                mViewManager.add(info.getItems(), !info.isMax());
            }
        } else if (mViewManager != null) {
            // A malformed response becomes a connection error with no exception attached.
            setHttpErrorStatus(new HttpErrorStatus(HttpErrorStatus.Exceptions.NONE));
        }
    }

    public StationListPage setWord(String word) {
        mWord = word;
        return this;
    }

    @Override
    protected Bundle saveState() {
        if (mViewManager != null) {
            return mViewManager.saveState();
        }
        return null;
    }

    /**
     * Holds every node fetched so far, plus the server's total and offset; the next request offset
     * is taken from the list size, not from mOffset.
     */
    private static class NodeCacheData {
        final ArrayList<Node> mList = new ArrayList<>();
        int mTotal = 0; // 総数
        int mOffset = 0; // 検索位置

        void add(NodeInfo info) {
            // Empty responses leave the counters and list untouched.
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
            return mList.size();
        }

        boolean isEmpty() {
            return mList.isEmpty();
        }

        /**
         * A total of 0 means nothing has been counted yet, so searching stays allowed; with a
         * total of 25 and 25 cached nodes, searching stops.
         */
        boolean isEnableSearch() {
            return mTotal == 0 || mTotal > mList.size();
        }
    }

}
