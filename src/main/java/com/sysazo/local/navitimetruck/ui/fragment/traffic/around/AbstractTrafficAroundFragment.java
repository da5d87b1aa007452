/*
 * Shows traffic jam spots around a center point on a shared map, as markers plus either one circle
 * or three rings, and opens a detail view when a spot is tapped. A subclass either supplies
 * preloaded highway and local results, which onViewCreated draws once with no request, or supplies
 * none, in which case onResume fetches by GsonRequest and a Handler re-runs the fetch every five
 * minutes. Each fetch callback hides the progress view, stamps mLastUpdateTime, redraws through
 * updateTrafficInfo and re-arms the timer. onPause and onRemoveView drop the timer. The last
 * response, time and center survive recreation through the saved-state bundle.
 */
package com.sysazo.local.navitimetruck.ui.fragment.traffic.around;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.layer.figure.CircleFigure;
import com.sysazo.contents.data.gson.traffic.TrafficAround;
import com.sysazo.contents.data.gson.traffic.info.TrafficInfo;
import com.sysazo.contents.url.builder.TrafficAreaListUrlBuilder;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.IMapEvent;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.helper.MapMarkerHelper;
import com.sysazo.map.helper.type.TrafficSpotData;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.okhttp.GsonRequest;
import com.sysazo.util.AnyBundleSink;
import com.sysazo.util.MemberUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Base class for the traffic-around screens; subclasses supply the center, radius, drawing mode
 * and any preloaded data through the abstract getters.
 */
public abstract class AbstractTrafficAroundFragment
        extends BaseFragment
        implements IMapEvent.ITrafficMarkerEvent {

    /**
     * Keys for the state restored in onCreate; they must match the keys written in
     * onSaveInstanceState.
     */
    private static final String BUNDLE_SAVED_KEY_TRAFFIC_AROUND_RESULT = "bundle_saved_key_traffic_around_result";
    private static final String BUNDLE_SAVED_KEY_UPDATE_TIME = "bundle_saved_key_update_time";
    private static final String BUNDLE_SAVED_KEY_CENTER_LAT = "bundle_saved_key_center_lat";
    private static final String BUNDLE_SAVED_KEY_CENTER_LON = "bundle_saved_key_center_lon";

    /**
     * Radius of the single circle when thinning out, and the request radius whenever
     * getSearchRadius returns 0.
     */
    private static final int TRAFFIC_SEARCH_RADIUS = 5000;
    /**
     * Radii of the three concentric rings drawn when not thinning out, in the same units as
     * TRAFFIC_SEARCH_RADIUS.
     */
    private static final int TRAFFIC_SEARCH_RADIUS_1 = 3000;
    private static final int TRAFFIC_SEARCH_RADIUS_2 = 5000;
    private static final int TRAFFIC_SEARCH_RADIUS_3 = 7000;

    /**
     * Measured in milliseconds because it is compared with System.currentTimeMillis differences:
     * 1000 * 60 * 5 = 300000.
     */
    private static final int TRAFFIC_UPDATE_INTERVAL = 1000 * 60 * 5; // 5 minutes

    private MapFragmentHelper mMapHelper;
    private MapMarkerHelper mMapMarkerHelper;
    private CircleFigure mTrafficCircle3;
    private CircleFigure mTrafficCircle2;
    private CircleFigure mTrafficCircle;

    /**
     * Holds one entry per marker placed by drawPoints, and removeAllPoints clears both together,
     * so setPointsVisible reaches exactly the markers on the map.
     */
    private List<TrafficSpotData> mTrafficSpotDataList;
    private TrafficAround mTrafficAroundResult;

    /**
     * The latest result per road type, used by onClickTrafficSpotPoint; updateTrafficInfo
     * overwrites one only when a response carries that road type, so an older value can remain.
     */
    private TrafficAround.RoadTypeResult mTrafficHighwayRoadTypeResult;
    private TrafficAround.RoadTypeResult mTrafficLocalRoadTypeResult;

    /**
     * The in-flight request, cancelled before each new search and when the view is removed.
     */
    private GsonRequest<TrafficAround> mRequest;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * fragment.
     */
    private Handler mTrafficUpdateHandler = new Handler();


    /**
     * Starts at 0 so the first onResume finds more than the interval elapsed and fetches at once.
     */
    private long mLastUpdateTime = 0;

    /**
     * Center of the last search, in the units returned by getLatitudeMillSec and
     * getLongitudeMillSec; 0 means unset and makes onClickTrafficSpotPoint fall back to the
     * initial center.
     */
    private int mCenterLat = 0;
    private int mCenterLon = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTrafficSpotDataList = new ArrayList<>();

        if (savedInstanceState != null) {
            mTrafficAroundResult = (TrafficAround) savedInstanceState.getSerializable(BUNDLE_SAVED_KEY_TRAFFIC_AROUND_RESULT);
            mLastUpdateTime = savedInstanceState.getLong(BUNDLE_SAVED_KEY_UPDATE_TIME);
            mCenterLat = savedInstanceState.getInt(BUNDLE_SAVED_KEY_CENTER_LAT);
            mCenterLon = savedInstanceState.getInt(BUNDLE_SAVED_KEY_CENTER_LON);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetch mode runs only for pro members and only when the subclass gave no preloaded
        // results.
        if (MemberUtils.isTruckPro(getContext())
                && isNeedSearch()) {
            // Example: saved at time T and resumed at T + 120000. Because 120000 is not more than
            // 300000, the cached result is redrawn and the next fetch comes a full interval from
            // now, not from T.
            if (System.currentTimeMillis() - mLastUpdateTime > TRAFFIC_UPDATE_INTERVAL) {
                searchAroundTraffic();
            } else {
                if (mTrafficAroundResult != null) {
                    updateTrafficInfo(mTrafficAroundResult);
                    mTrafficUpdateHandler.postDelayed(mUpdateRunnable, TRAFFIC_UPDATE_INTERVAL);
                } else {
                    // Even with no cached result, only a timer is set and nothing is fetched
                    // before it fires.
                    mTrafficUpdateHandler.postDelayed(mUpdateRunnable, TRAFFIC_UPDATE_INTERVAL);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops periodic fetches while the fragment is not in the foreground; onResume decides
        // again whether to fetch or wait.
        mTrafficUpdateHandler.removeCallbacks(mUpdateRunnable);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            outState.putSerializable(BUNDLE_SAVED_KEY_TRAFFIC_AROUND_RESULT, mTrafficAroundResult);
            outState.putLong(BUNDLE_SAVED_KEY_UPDATE_TIME, mLastUpdateTime);
            outState.putInt(BUNDLE_SAVED_KEY_CENTER_LAT, mCenterLat);
            outState.putInt(BUNDLE_SAVED_KEY_CENTER_LON, mCenterLon);
        }

        AnyBundleSink.INSTANCE.accept(this, outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both helpers must be found before any drawing, because setCircle, drawPoints and
        // removeAllPoints use them with no null check.
        mMapHelper = MapFragmentHelper.find(getActivity());
        mMapMarkerHelper = MapMarkerHelper.find(getActivity());

        // The circles are only configured here; setCircle adds them to the map later, once a
        // center is known.
        mTrafficCircle = new CircleFigure(getContext());
        if (isThinningOut()) {
            mTrafficCircle.setRadius(TRAFFIC_SEARCH_RADIUS);
            mTrafficCircle.setColor(ContextCompat.getColor(getContext(), R.color.traffic_around_circle_inside_color));
            mTrafficCircle.setLineColor(ContextCompat.getColor(getContext(), R.color.traffic_around_circle_outline_color));
            mTrafficCircle.setLineWidth(getResources().getDimensionPixelSize(R.dimen.traffic_around_circle_line_width));
        } else {
            mTrafficCircle3 = new CircleFigure(getContext());
            mTrafficCircle3.setRadius(TRAFFIC_SEARCH_RADIUS_3);
            mTrafficCircle3.setColor(ContextCompat.getColor(getContext(), R.color.traffic_around_circle_about_body_color));
            mTrafficCircle3.setLineColor(ContextCompat.getColor(getContext(), R.color.traffic_around_circle_about_outline_color));
            mTrafficCircle3.setLineWidth(getResources().getDimensionPixelSize(R.dimen.traffic_around_circle_about_line_width));
            mTrafficCircle2 = new CircleFigure(getContext());
            mTrafficCircle2.setRadius(TRAFFIC_SEARCH_RADIUS_2);
            mTrafficCircle2.setColor(ContextCompat.getColor(getContext(), R.color.traffic_around_circle_about_body_color));
            mTrafficCircle2.setLineColor(ContextCompat.getColor(getContext(), R.color.traffic_around_circle_about_outline_color));
            mTrafficCircle2.setLineWidth(getResources().getDimensionPixelSize(R.dimen.traffic_around_circle_about_line_width));
            mTrafficCircle.setRadius(TRAFFIC_SEARCH_RADIUS_1);
            mTrafficCircle.setColor(ContextCompat.getColor(getContext(), R.color.traffic_around_circle_about_body_color));
            mTrafficCircle.setLineColor(ContextCompat.getColor(getContext(), R.color.traffic_around_circle_about_outline_color));
            mTrafficCircle.setLineWidth(getResources().getDimensionPixelSize(R.dimen.traffic_around_circle_about_line_width));
        }

        // Preloaded mode copies the supplied results and time, places the circles at the initial
        // center even when the lists are empty, draws the spots, and starts no timer.
        if (!isNeedSearch()) {
            mTrafficHighwayRoadTypeResult = getInitialTrafficHighwayRoadTypeResult();
            mTrafficLocalRoadTypeResult = getInitialTrafficLocalRoadTypeResult();
            mLastUpdateTime = getSearchTime();

            setCircle(getInitialCenterLocation());

            if(getInitialTrafficHighwayRoadTypeResult() != null) {
                drawPoints(getInitialTrafficHighwayRoadTypeResult().getItems(), true);
            }
            if(getInitialTrafficLocalRoadTypeResult() != null) {
                drawPoints(getInitialTrafficLocalRoadTypeResult().getItems(), false);
            }
        }

    }

    @Override
    public void onRemoveView() {
        super.onRemoveView();

        // Cancelling stops callbacks from drawing on the map after the view is gone. The queued
        // refresh is removed here as well as in onPause.
        mTrafficUpdateHandler.removeCallbacks(mUpdateRunnable);
        if (mRequest != null) {
            mRequest.cancel();
        }

        // Nulling each circle after removal makes setCircle and updateTrafficInfo skip it if a
        // late call comes in.
        if (mTrafficCircle != null) {
            mMapHelper.removeFigure(mTrafficCircle);
            mTrafficCircle = null;
        }

        if (mTrafficCircle2 != null) {
            mMapHelper.removeFigure(mTrafficCircle2);
            mTrafficCircle2 = null;
        }

        if (mTrafficCircle3 != null) {
            mMapHelper.removeFigure(mTrafficCircle3);
            mTrafficCircle3 = null;
        }

        removeAllPoints();
    }

    /**
     * Markers stay on the map and are only shown or hidden, by each spot's road type.
     */
    public void setPointsVisible(boolean local, boolean highway) {
        for (TrafficSpotData data : mTrafficSpotDataList) {
            if (data.isHighway()) {
                mMapMarkerHelper.setTrafficPointMarkerVisible(data, highway);
            } else {
                mMapMarkerHelper.setTrafficPointMarkerVisible(data, local);
            }
        }
    }

    /**
     * One non-null preloaded result is enough to turn fetching off.
     */
    private boolean isNeedSearch() {
        return getInitialTrafficHighwayRoadTypeResult() == null && getInitialTrafficLocalRoadTypeResult() == null;
    }

    /**
     * Public refresh: runs a search at once and cancels any request still running.
     */
    public void updateForce() {
        searchAroundTraffic();
    }

    private void searchAroundTraffic() {
        // Cancelling first means only the newest request's callbacks take effect; the cancelled
        // request's onCancel hides its own progress view.
        if (mRequest != null) {
            mRequest.cancel();
        }

        // The URL builder and the request both need the activity, so a detached fragment does
        // nothing.
        if (getActivity() == null) {
            return;
        }

        // For non-pro members the map is cleared and no timer is armed, so refreshing stops.
        if (!MemberUtils.isTruckPro(getContext())) {
            updateTrafficInfo(null);
            return;
        }

        TrafficAreaListUrlBuilder builder = new TrafficAreaListUrlBuilder(getActivity());
        // A null search center falls back to the map's last location. The center is stored before
        // the request so updateTrafficInfo places the circles at the searched point even if the
        // map has moved.
        NTGeoLocation location = getSearchCenterLocation();
        if (location == null) {
            location = mMapHelper.getLastLocation();
        }
        mCenterLat = location.getLatitudeMillSec();
        mCenterLon = location.getLongitudeMillSec();

        // A radius of 0 from the subclass means use the default.
        int radius = getSearchRadius();
        if (radius == 0) {
            radius = TRAFFIC_SEARCH_RADIUS;
        }

        final View progressView = getSearchProgressView();

        // The URL carries the center, the radius, a fixed minimum jam value and the thinning flag.
        final String url = builder.setCoord(mCenterLat, mCenterLon)
                .setRadius(radius)
                .setMinJam(500)
                .setThinningOut(isThinningOut())
                .buildUrl();

        // The request is built with the application context rather than the activity.
        mRequest = GsonRequest.createGetInstance(getActivity().getApplicationContext(), url, TrafficAround.class);
        mRequest.setRequestListener(new GsonRequest.GsonListener<TrafficAround>() {
            @Override
            public void onCancel() {
                // Each callback except onStartRequest returns early when the fragment is detached.
                if (getActivity() == null) {
                    return;
                }

                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onContentsFail(ContentsErrorValue contentsErrorValue) {
                if (getActivity() == null) {
                    return;
                }

                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }

                // A contents failure counts as an update: the time is stamped so onResume within
                // five minutes will not refetch, the map is cleared, the timer is re-armed and the
                // subclass hook runs.
                mLastUpdateTime = System.currentTimeMillis();
                updateTrafficInfo(null);
                mTrafficUpdateHandler.removeCallbacks(mUpdateRunnable);
                mTrafficUpdateHandler.postDelayed(mUpdateRunnable, TRAFFIC_UPDATE_INTERVAL);
                onTrafficReceiveFailed();
            }

            @Override
            public void onHttpFail(HttpErrorStatus httpErrorStatus) {
                if (getActivity() == null) {
                    return;
                }

                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }

                // An HTTP failure is handled the same way as a contents failure.
                mLastUpdateTime = System.currentTimeMillis();
                updateTrafficInfo(null);
                mTrafficUpdateHandler.removeCallbacks(mUpdateRunnable);
                mTrafficUpdateHandler.postDelayed(mUpdateRunnable, TRAFFIC_UPDATE_INTERVAL);
                onTrafficReceiveFailed();
            }

            @Override
            public void onStartRequest() {
                if (progressView != null) {
                    progressView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onComplete(TrafficAround trafficAround) {
                if (getActivity() == null) {
                    return;
                }

                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
                mLastUpdateTime = System.currentTimeMillis();
                updateTrafficInfo(trafficAround);
                // Removing before posting keeps at most one pending refresh, even when updateForce
                // starts a search while a timer is queued.
                mTrafficUpdateHandler.removeCallbacks(mUpdateRunnable);
                mTrafficUpdateHandler.postDelayed(mUpdateRunnable, TRAFFIC_UPDATE_INTERVAL);
            }

        });
        mRequest.start(getActivity().getApplicationContext());
    }

    /**
     * Each completed or failed search posts this again, which makes a repeating five-minute cycle
     * until onPause or onRemoveView removes it.
     */
    private Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            searchAroundTraffic();
        }
    };

    /**
     * Each circle is removed before it is moved and re-added, so it never sits on the map twice;
     * the largest ring is added first.
     */
    private void setCircle(NTGeoLocation location) {
        if (location == null) {
            return;
        }

        if (mTrafficCircle3 != null) {
            mMapHelper.removeFigure(mTrafficCircle3);
            mTrafficCircle3.setLocation(location);
            mMapHelper.addFigure(mTrafficCircle3);
        }

        if (mTrafficCircle2 != null) {
            mMapHelper.removeFigure(mTrafficCircle2);
            mTrafficCircle2.setLocation(location);
            mMapHelper.addFigure(mTrafficCircle2);
        }

        if (mTrafficCircle != null) {
            mMapHelper.removeFigure(mTrafficCircle);
            mTrafficCircle.setLocation(location);
            mMapHelper.addFigure(mTrafficCircle);
        }
    }

    /**
     * Stores the result, null included, so saved state matches the map. It removes circles and
     * markers, draws each road type present, and shows the circles again only if some list has
     * items. Example: 0 highway items and 2 local items give circles at the stored center; 0 and 0
     * call onTrafficDataNotFound.
     */
    private void updateTrafficInfo(TrafficAround result) {
        mTrafficAroundResult = result;

        if (mTrafficCircle != null) {
            mMapHelper.removeFigure(mTrafficCircle);
        }
        if (mTrafficCircle2 != null) {
            mMapHelper.removeFigure(mTrafficCircle2);
        }
        if (mTrafficCircle3 != null) {
            mMapHelper.removeFigure(mTrafficCircle3);
        }

        removeAllPoints();

        // A null result, from non-pro users or failures, leaves the map empty without calling
        // onTrafficDataNotFound.
        if (result == null || result.getResult() == null) {
            return;
        }

        boolean isData = false;

        if (result.getResult().getHighway() != null) {
            mTrafficHighwayRoadTypeResult = result.getResult().getHighway();
            drawPoints(mTrafficHighwayRoadTypeResult.getItems(), true);

            isData = mTrafficHighwayRoadTypeResult.getItems().size() > 0;
        }

        if (result.getResult().getLocal() != null) {
            mTrafficLocalRoadTypeResult = result.getResult().getLocal();
            drawPoints(mTrafficLocalRoadTypeResult.getItems(), false);

            boolean isListData = mTrafficLocalRoadTypeResult.getItems().size() > 0;
            // Either road type having items is enough to count as data found.
            isData = isData || isListData;
        }

        if (isData) {
            setCircle(new NTGeoLocation(mCenterLat, mCenterLon));
        } else {
            onTrafficDataNotFound();
        }

    }

    private void removeAllPoints() {
        mMapMarkerHelper.removeAllTrafficPointMarker();
        mTrafficSpotDataList.clear();
    }

    /**
     * A null list draws nothing; each spot gets a marker and an entry in mTrafficSpotDataList in
     * the same order.
     */
    private void drawPoints(List<TrafficInfo> items, boolean highway) {
        if (items == null) {
            return;
        }

        for (TrafficInfo item : items) {
            TrafficSpotData data = createTrafficSpotData(item, highway);
            mMapMarkerHelper.addTrafficPointMarker(data, false);
            mTrafficSpotDataList.add(data);
        }
    }

    private TrafficSpotData createTrafficSpotData(TrafficInfo item, boolean highway) {
        // The marker sits at the spot's starting coordinate, with bottom gravity.
        NTGeoLocation location = new NTGeoLocation(
                item.getFrom().getCoord().getLat(),
                item.getFrom().getCoord().getLon());
        TrafficSpotData data = new TrafficSpotData(location, item, NTMapDataType.NTGravity.BOTTOM, highway);
        return data;
    }

    /**
     * Returns the live list, not a copy, so it reflects later redraws.
     */
    protected List<TrafficSpotData> getTrafficSpotDataList() {
        return mTrafficSpotDataList;
    }

    /**
     * Hook called after a successful response with no spots in any road type.
     */
    public void onTrafficDataNotFound() {
        // call override
    }

    /**
     * Hook called after a contents or HTTP failure.
     */
    public void onTrafficReceiveFailed() {
        // call override
    }

    public abstract NTGeoLocation getInitialCenterLocation();

    /**
     * May return null, in which case the map's last location is used.
     */
    public abstract NTGeoLocation getSearchCenterLocation();

    /**
     * May return 0 to select TRAFFIC_SEARCH_RADIUS.
     */
    public abstract int getSearchRadius();

    /**
     * True selects a single circle and is also sent in the request URL and to the detail view.
     */
    public abstract boolean isThinningOut();

    public abstract View getSearchProgressView();

    public abstract String getAreaTitle();

    /**
     * Returning null from both preloaded getters switches the fragment into fetch mode.
     */
    public abstract TrafficAround.RoadTypeResult getInitialTrafficHighwayRoadTypeResult();

    public abstract TrafficAround.RoadTypeResult getInitialTrafficLocalRoadTypeResult();

    public abstract long getSearchTime();

    public abstract boolean isGettingMax();

    @Override
    public void onClickTrafficSpotPin(TrafficSpotData target) {
    }

    @Override
    public void onClickTrafficSpotPoint(TrafficSpotData target) {
        // Picks the stored result for the road type of the tapped spot.
        TrafficAround.RoadTypeResult trafficRoadTypeResult = target.isHighway() ? mTrafficHighwayRoadTypeResult : mTrafficLocalRoadTypeResult;

        // Finds the tapped item by identity; if no item matches, index stays 0. Example: tapping
        // the third local item gives index 2.
        int index = 0;
        for (TrafficInfo trafficInfo : trafficRoadTypeResult.getItems()) {
            if (trafficInfo == target.getData()) {
                index = trafficRoadTypeResult.getItems().indexOf(trafficInfo);
                break;
            }
        }

        // The detail view receives the time of the last update as a Calendar.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(mLastUpdateTime));

        // Preloaded mode never sets the center, so it is filled from the initial center before
        // being passed on.
        if (mCenterLat == 0) {
            mCenterLat = getInitialCenterLocation().getLatitudeMillSec();
        }
        if (mCenterLon == 0) {
            mCenterLon = getInitialCenterLocation().getLongitudeMillSec();
        }

        getMapActivity().getTrafficActionHandler().showTrafficAroundMap(
                getAreaTitle(),
                target.isHighway(),
                trafficRoadTypeResult,
                index,
                cal,
                mCenterLat,
                mCenterLon,
                isThinningOut());
    }
}
