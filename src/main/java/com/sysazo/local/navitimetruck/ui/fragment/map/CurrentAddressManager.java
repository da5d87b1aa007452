/*
 * Shows the address of the current location as a toast when the user asks for it from the map
 * footer. showCurrentAddressToast checks offline mode and a throttle flag. startAddressSearch then
 * reads the last GPS location, builds an address search URL and starts a JSON request, and its
 * listener reports progress, failure or the first result's name as toasts. Starting a request
 * blocks new ones for three seconds through a daemon timer, and cancel stops that timer and drops
 * the request reference. Each tap is logged to analytics, together with whether a search actually
 * began.
 */
package com.sysazo.local.navitimetruck.ui.fragment.map;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.contents.data.gson.spot.address.AddressInfo;
import com.sysazo.contents.url.builder.AddressSearchUrlBuilder;
import com.sysazo.firebase.TruckAnalytics;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.MapActivity;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.okhttp.GsonRequest;
import com.sysazo.util.OfflineUtils;
import com.sysazo.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CurrentAddressManager {

    /**
     * The request in flight. Every listener outcome except onStartRequest sets it to null, and so
     * does cancel, so a non-null value reporting isRequesting() means a search is running.
     */
    private GsonRequest mAddressRequest;
    private Context mContext;
    private FragmentActivity mFragmentActivity;
    private Timer mCurrentAddressShowTimer;
    /**
     * Throttle flag: cleared when a request starts and set back to true by the timer 3000 ms
     * later.
     */
    private boolean mIsAddressRequestEnabled = true;

    public CurrentAddressManager(Context context, FragmentActivity fragmentActivity) {
        mContext = context;
        mFragmentActivity = fragmentActivity;
    }

    /**
     * Returns silently if there is no map helper. If GPS is off, it shows the GPS dialog instead
     * of searching. Returns whether the search was started.
     */
    private boolean startAddressSearch() {
        MapFragmentHelper mapFragmentHelper = MapFragmentHelper.find(mFragmentActivity);
        if (mapFragmentHelper == null) {
            return false;
        }
        if (!mapFragmentHelper.isGpsLocationServiceEnabled()) {
            mapFragmentHelper.showGpsInvalidityDialog();
            return false;
        }

        // The coordinates come from the last known location held by the map helper, not from a
        // fresh fix.
        NTGeoLocation location = mapFragmentHelper.getLastLocation();
        final AddressSearchUrlBuilder addressSearchUrlBuilder = new AddressSearchUrlBuilder(mContext);
        addressSearchUrlBuilder.setCoord(location.getLatitudeMillSec(), location.getLongitudeMillSec());
        final String url = addressSearchUrlBuilder.buildUrl();

        mAddressRequest = GsonRequest.createGetInstance(mContext, url, AddressInfo.class);
        mAddressRequest.setRequestListener(new GsonRequest.GsonListener<AddressInfo>() {
            @Override
            public void onCancel() {
                mAddressRequest = null;
            }

            @Override
            public void onHttpFail(HttpErrorStatus httpErrorStatus) {
                TruckToast.show(mFragmentActivity, mContext.getString(R.string.common_connection_error), TruckToast.Duration.LENGTH_SHORT);
                mAddressRequest = null;
            }

            @Override
            public void onContentsFail(ContentsErrorValue errorValue) {
                TruckToast.show(mFragmentActivity, mContext.getString(R.string.common_connection_error), TruckToast.Duration.LENGTH_SHORT);
                mAddressRequest = null;
            }

            @Override
            public void onStartRequest() {
                // A daemon timer, so it does not keep the process alive; it cancels itself after
                // its single run re-enables requests.
                mCurrentAddressShowTimer = new Timer(true);
                // Example: a request started at t=0 blocks further taps until t=3000 ms, however
                // quickly the response arrives.
                mCurrentAddressShowTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mCurrentAddressShowTimer.cancel();
                        mIsAddressRequestEnabled = true;
                    }
                }, 3000);
                mIsAddressRequestEnabled = false;
                TruckToast.show(mFragmentActivity, mContext.getString(R.string.common_is_requesting), TruckToast.Duration.LENGTH_SHORT);
            }

            @Override
            public void onComplete(AddressInfo response) {
                mAddressRequest = null;
                // A missing or empty item list counts as a failure. Otherwise only the first
                // item's name is shown, as a long toast.
                if (response == null || response.getItems() == null || response.getItems().size() < 1) {
                    TruckToast.show(mFragmentActivity, mContext.getString(R.string.current_address_request_failed), TruckToast.Duration.LENGTH_SHORT);
                    return;
                }
                TruckToast.show(mFragmentActivity, response.getItems().get(0).getName(), TruckToast.Duration.LENGTH_LONG);
            }
        });
        mAddressRequest.start(mContext);
        return true;
    }

    /**
     * Stops the pending re-enable timer, if there is one, and forgets the request reference.
     */
    public void cancel() {
        if (mCurrentAddressShowTimer != null) {
            mCurrentAddressShowTimer.cancel();
        }
        mAddressRequest = null;
    }

    public void showCurrentAddressToast(String actionMode, boolean isDrivingMode) {
        // The cast requires the activity to be a MapActivity. In offline mode the method returns
        // before any logging, so such taps are not recorded.
        if (OfflineUtils.isOfflineMode((MapActivity) mFragmentActivity)) return;

        // Within the three-second window the tap is logged as not shown and no toast appears.
        if (!mIsAddressRequestEnabled) {
            TruckAnalytics.FooterButtonAnalytics.logShowAddress(StringUtils.normalize(actionMode), false, isDrivingMode);
            return;
        }
        // If a request is still in flight after the window, a "requesting" toast is shown instead
        // of starting a second search.
        if ((mAddressRequest != null && mAddressRequest.isRequesting()) || !mIsAddressRequestEnabled) {
            TruckToast.show(mFragmentActivity, mContext.getString(R.string.common_is_requesting), TruckToast.Duration.LENGTH_SHORT);
            TruckAnalytics.FooterButtonAnalytics.logShowAddress(StringUtils.normalize(actionMode), false, isDrivingMode);
        } else {
            // The tap is logged as not shown when startAddressSearch returns early because there
            // is no map helper or GPS is off.
            boolean isSearchStarted = startAddressSearch();
            TruckAnalytics.FooterButtonAnalytics.logShowAddress(StringUtils.normalize(actionMode), isSearchStarted, isDrivingMode);
        }
    }
}
