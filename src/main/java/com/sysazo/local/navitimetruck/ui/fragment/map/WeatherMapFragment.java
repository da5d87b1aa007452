/*
 * Shows weather overlays (rainfall, typhoon, snow cover) on the shared map, one tab per type in a
 * ViewPager. On view creation it sets the default display mode, forces north-up, hides the footer
 * map button, builds one page per type and starts the selected tab's overlay; onRemoveView
 * reverses those steps and stops the running overlay. Tab changes go through switchWeather, which
 * stops the previous overlay before starting the next. Status-listener callbacks record each
 * page's outcome in mWeatherStatusArray and post it to the UI, collapsing the pager to one pixel
 * on loading or success and expanding it to full height to show an error with a retry button.
 */
package com.sysazo.local.navitimetruck.ui.fragment.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;
import com.sysazo.consts.app.WeatherMapType;
import com.sysazo.firebase.TruckAnalytics;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.IMapEvent;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.widget.SmoothIndicatorTabHost;
import com.sysazo.local.navitimetruck.ui.widget.pager.Page;
import com.sysazo.local.navitimetruck.ui.widget.pager.PageAdapter;
import com.sysazo.map.handler.Weather.WeatherStatusListener;
import com.sysazo.map.helper.MapDisplayMode;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.util.StringUtils;

import java.util.ArrayList;

public class WeatherMapFragment extends BaseFragment implements IMapEvent.IShowMapEventActivation {

    /**
     * Each constant pairs a map-type key, matched in fromWeatherMapType, with string resources for
     * its tab title, no-data message and failure message. Declaration order matters: ordinals
     * serve as page indices, as mWeatherStatusArray slots and as the listener indices hard-coded
     * in startWeather.
     */
    private enum WeatherType {

        Rainfall(WeatherMapType.RAIN.getType(), R.string.map_weather_rainfall_title, 0,
                R.string.map_alert_rainfall_data_error),
        Typhoon(WeatherMapType.TYPHOON.getType(), R.string.map_weather_typhoon_title, R.string.map_typhoon_data_no_data,
                R.string.map_typhoon_data_error),
        SnowCover(WeatherMapType.SNOW.getType(), R.string.map_weather_snow_cover_title, R.string.map_snow_cover_data_no_data,
                R.string.map_snow_cover_data_error);

        private String mMapType;
        private int mTitleResId;
        private int mNoDataResId;
        private int mErrorResId;

        WeatherType(String type, int titleResId, int noDataResId, int errorResId) {
            mMapType = type;
            mTitleResId = titleResId;
            mNoDataResId = noDataResId;
            mErrorResId = errorResId;
        }

        int getTitleResId() {
            return mTitleResId;
        }

        /**
         * Static accessors used by fromWeatherMapType to compare the requested type's key and find
         * its page title.
         */
        static int titleResIdOf(WeatherType type) {
            return type.mTitleResId;
        }

        static String mapTypeOf(WeatherType type) {
            return type.mMapType;
        }

        int getErrorResId() {
            return mErrorResId;
        }

        int getNoDataResId() {
            return mNoDataResId;
        }
    }

    /**
     * Outcome of a page's last overlay request; a null slot in mWeatherStatusArray means success
     * or no report yet.
     */
    private enum WeatherErrorStatus {
        NoData,
        Failure,
    }

    private static final String TAG = "WeatherMapFragment";
    private static final String JAPANESE_TAG = "気象情報地図画面";
    private static final String BUNDLE_KEY_MAP_TYPE = "bundle_key_map_type";
    private static final String BUNDLE_KEY_SAVED_TAB_INDEX = "bundle_key_saved_tab_index";
    /**
     * With no map type argument, onViewCreated shows the saved tab, or tab 0 on a fresh start.
     */
    public static WeatherMapFragment newInstance() {
        Bundle args = new Bundle();
        WeatherMapFragment fragment = new WeatherMapFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The serialized type is resolved to a tab index in onViewCreated and overrides any saved tab
     * index.
     */
    public static WeatherMapFragment newInstance(WeatherMapType mapType) {
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_MAP_TYPE, mapType);
        WeatherMapFragment fragment = new WeatherMapFragment();
        fragment.setArguments(args);
        return fragment;
    }
    private MapFragmentHelper mMapFragmentHelper;
    private ArrayList<Page> mPages;
    /**
     * Current page index; it also indexes mWeatherStatusArray and WeatherType.values(), which
     * works because pages are built in ordinal order.
     */
    private int mSelectedTabIndex = 0;
    private ViewPager mPager;
    private WeatherMapType mSpecifiedMapType;
    /**
     * Overlay currently considered running; it starts as Rainfall, which is why the first
     * switchWeather call in onViewCreated must be forced.
     */
    private WeatherType mSelectedWeatherType = WeatherType.Rainfall;
    /**
     * Written by listener callbacks, read in onPageSelected so a page that already failed shows
     * its message without a new request.
     */
    private WeatherErrorStatus mWeatherStatusArray[] = new WeatherErrorStatus[WeatherType.values().length];
    /**
     * Orientation the map had before this screen forced north-up; restored in onRemoveView.
     */
    private boolean mIsNorthUp;
    private ImageView mMapButton;
    private CurrentAddressManager mCurrentAddressManager;
    @Override
    protected String getScreenName() {
        return WeatherMapFragment.TAG;
    }
    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mSpecifiedMapType = (WeatherMapType) getArguments().getSerializable(BUNDLE_KEY_MAP_TYPE);
        }

        // Restores the tab across recreation; an explicit map type argument still overrides it in
        // onViewCreated.
        if (savedInstanceState != null) {
            mSelectedTabIndex = savedInstanceState.getInt(BUNDLE_KEY_SAVED_TAB_INDEX, 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(BUNDLE_KEY_SAVED_TAB_INDEX, mSelectedTabIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.weather_map_fragment, container, false);
    }

    /**
     * Relies on onViewCreated having run, since mMapButton and mMapFragmentHelper are only
     * assigned there.
     */
    @Override
    public void onRemoveView() {
        super.onRemoveView();
        stopWeatherWithType(mSelectedWeatherType);
        getMapActivity().getUserDataActionHandler().reloadFavoriteIcon();
        mMapButton.setVisibility(View.VISIBLE);
        if (mCurrentAddressManager != null) {
            mCurrentAddressManager.cancel();
        }
        mMapFragmentHelper.setNorthUp(mIsNorthUp, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMapFragmentHelper = MapFragmentHelper.find(getActivity());
        mMapFragmentHelper.setMapDisplayMode(MapDisplayMode.DEFAULT);
        // The previous orientation must be read before forcing north-up, or the value restored
        // later would always be true.
        mIsNorthUp = mMapFragmentHelper.isNorthUp();
        mMapFragmentHelper.setNorthUp(true, false);
        getMapActivity().getUserDataActionHandler().reloadFavoriteIcon();

        // Footer buttons belong to the activity layout, so they are looked up on the activity
        // rather than this fragment's view.
        mMapButton = (ImageView) getActivity().findViewById(R.id.footer_map_btn);
        mMapButton.setVisibility(View.GONE);
        ImageView currentBtn = (ImageView) getActivity().findViewById(R.id.footer_map_current_btn);
        currentBtn.setVisibility(View.VISIBLE);
        mCurrentAddressManager = new CurrentAddressManager(getContext(), getActivity());
        // Logs the tap and switches the map to location tracking.
        currentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TruckAnalytics.FooterButtonAnalytics.logCurrent(StringUtils.getSimpleClassName(getClass().getName()), false);
                mMapFragmentHelper.setTrackingMode(true, false);
            }
        });

        // One page per WeatherType in ordinal order, so page index equals ordinal.
        mPages = new ArrayList<>(WeatherType.values().length);
        for (WeatherType weatherType: WeatherType.values()) {
            // The page key is the title resource id as text; the title is the resolved string,
            // which fromPagePosition matches against.
            mPages.add(new Page(getContext(), String.valueOf(weatherType.getTitleResId()), getString(weatherType.getTitleResId())) {
                @Override
                protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
                    View v = inflater.inflate(R.layout.weather_map_page, container, false);
                    Button button = (Button) v.findViewById(R.id.weather_item_error_retry_button);
                    ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.weather_item_progress);
                    TextView errorText = (TextView) v.findViewById(R.id.weather_item_error_retry_text);
                    // Retry shows the progress state and calls startWeather directly, bypassing
                    // switchWeather's same-type check, so the request is repeated even though this
                    // type is already selected.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                            setPageItem(v, true, R.string.common_loading);
                            startWeather(weatherType, false);
                        }
                    });
                    // New pages start in the loading state with the error text and retry button
                    // hidden.
                    progressBar.setVisibility(View.VISIBLE);
                    errorText.setVisibility(View.GONE);
                    button.setVisibility(View.GONE);
                    return v;
                }
            });
        }
        final PageAdapter adapter = new PageAdapter(getActivity(), mPages);
        mPager = (ViewPager) view.findViewById(R.id.pager);
        // Keeping every page alive lets setPageStatus reach any page's view through
        // page.getView().
        mPager.setOffscreenPageLimit(mPages.size());
        mPager.setAdapter(adapter);
        SmoothIndicatorTabHost host = (SmoothIndicatorTabHost) view.findViewById(android.R.id.tabhost);
        host.setViewPager(mPager);
        for (int i = 0, n = mPages.size(); i < n; i++) {
            Page page = mPages.get(i);
            host.addTab(String.valueOf(i), page.getTitle());
        }

        // A map type passed to newInstance takes priority over the saved tab index.
        if (mSpecifiedMapType != null) {
            mSelectedTabIndex = fromWeatherMapType(mSpecifiedMapType, mPager, mPages);
        }
        mPager.setCurrentItem(mSelectedTabIndex, false);
        // A one-pixel pager keeps the map below visible while loading; setPageStatus widens it to
        // MATCH_PARENT only for error states.
        ViewGroup.LayoutParams params = mPager.getLayoutParams();
        params.height = 1;
        mPager.setLayoutParams(params);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                mSelectedTabIndex = position;
                // This runs when a new page is selected. Pages without a
                // stored error go through switchWeather, which does nothing while the type is
                // unchanged. Pages with a stored error only stop the previous overlay and show the
                // cached message, without requesting again.
                if (mWeatherStatusArray[mSelectedTabIndex] == null) {
                    // Example: moving from tab 0 to tab 1 with slot 1 empty calls
                    // switchWeather(Typhoon), stopping rainfall and starting typhoon with isFirst
                    // false.
                    switchWeather(WeatherType.values()[mSelectedTabIndex], false, false);
                } else {
                    stopWeatherWithType(mSelectedWeatherType);
                    mSelectedWeatherType = WeatherType.values()[mSelectedTabIndex];
                    setPageStatus(mWeatherStatusArray[mSelectedTabIndex], mSelectedTabIndex);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The close button navigates back, which leads to onRemoveView restoring the map state.
        view.findViewById(R.id.weather_map_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMapActivity().getActionHandler().backPage();
            }
        });

        // Forced because mSelectedWeatherType already equals Rainfall initially; without force,
        // opening on tab 0 would start nothing. isFirst true marks this as the screen's first
        // request.
        switchWeather(WeatherType.values()[mSelectedTabIndex], true, true);
        TruckAnalytics.ListingAdsAnalytics.logWeatherMap(getContext());

    }

    /**
     * In the loading branch messageResId is ignored; in the error branch the message is shown with
     * the retry button re-enabled.
     */
    private void setPageItem(View v, boolean startWeather, int messageResId) {
        Button button = (Button) v.findViewById(R.id.weather_item_error_retry_button);
        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.weather_item_progress);
        TextView errorText = (TextView) v.findViewById(R.id.weather_item_error_retry_text);
        if (startWeather) {
            progressBar.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);
            button.setEnabled(true);
            errorText.setText(messageResId);
        }
    }

    /**
     * Only the currently selected page is updated; results for other pages remain in
     * mWeatherStatusArray and are applied by onPageSelected when that page is chosen. A null
     * status means loading or success and collapses the pager; Failure or NoData shows the type's
     * message at full height.
     */
    private void setPageStatus(WeatherErrorStatus status, int pageIndex) {
        if (mSelectedTabIndex == pageIndex) {
            Page page = mPages.get(pageIndex);
            View v = page.getView();
            if (status == null) {
                setPageItem(v, true, R.string.common_loading);
                ViewGroup.LayoutParams params = mPager.getLayoutParams();
                params.height = 1;
                mPager.setLayoutParams(params);
            } else {
                if (status == WeatherErrorStatus.Failure) {
                    setPageItem(v, false, WeatherType.values()[pageIndex].getErrorResId());
                    ViewGroup.LayoutParams params = mPager.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    mPager.setLayoutParams(params);
                } else if (status == WeatherErrorStatus.NoData) {
                    setPageItem(v, false, WeatherType.values()[pageIndex].getNoDataResId());
                    ViewGroup.LayoutParams params = mPager.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    mPager.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Returns true, so map long presses stay active while this screen is shown.
     */
    @Override
    public boolean isActiveLongPress(NTGeoLocation location) {
        return true;
    }

    /**
     * Returns true, so map spot taps stay active while this screen is shown.
     */
    @Override
    public boolean isActiveClickMapSpot(NTMapSpotData data) {
        return true;
    }

    /**
     * Each callback first records the result in the page's slot, then posts it for display. The
     * slot is cleared on success so later tab switches request the overlay again normally.
     */
    private WeatherStatusListener createWeatherStatusListener(final int pageIndex) {
        WeatherStatusListener listener = new WeatherStatusListener() {
            @Override
            public void onFailure() {
                mWeatherStatusArray[pageIndex] = WeatherErrorStatus.Failure;
                postPageStatus(mWeatherStatusArray[pageIndex], pageIndex);
            }

            @Override
            public void onNoData() {
                mWeatherStatusArray[pageIndex] = WeatherErrorStatus.NoData;
                postPageStatus(mWeatherStatusArray[pageIndex], pageIndex);
            }

            @Override
            public void onSuccess() {
                mWeatherStatusArray[pageIndex] = null;
                postPageStatus(mWeatherStatusArray[pageIndex], pageIndex);
            }
        };
        return listener;
    }

    /**
     * View.post runs setPageStatus on the UI thread with the status captured at call time, not the
     * slot's value when the runnable executes.
     */
    private void postPageStatus(final WeatherErrorStatus status, final int pageIndex) {
        mPager.post(new Runnable() {
            @Override
            public void run() {
                setPageStatus(status, pageIndex);
            }
        });
    }

    /**
     * Converts a requested WeatherMapType to a page index by matching its key against each enum
     * constant, then locating that constant's page by title. Example: TYPHOON matches Typhoon and
     * resolves through its title to page 1. An unmatched key yields 0.
     */
    private int fromWeatherMapType(WeatherMapType type, ViewPager pager, ArrayList<Page> pages) {
        int position = 0;
        String mapTypeToSelect = type.getType();
        if (mapTypeToSelect.equals(WeatherType.mapTypeOf(WeatherType.Rainfall))) {
            position = fromPagePosition(WeatherType.titleResIdOf(WeatherType.Rainfall), pager, pages);
        } else if (mapTypeToSelect.equals(WeatherType.mapTypeOf(WeatherType.Typhoon))) {
            position = fromPagePosition(WeatherType.titleResIdOf(WeatherType.Typhoon), pager, pages);
        } else if (mapTypeToSelect.equals(WeatherType.mapTypeOf(WeatherType.SnowCover))) {
            position = fromPagePosition(WeatherType.titleResIdOf(WeatherType.SnowCover), pager, pages);
        }
        return position;
    }

    /**
     * Returns 0 when the pager has no adapter or no page title matches; otherwise it returns
     * whatever PageAdapter.getItemPosition reports for the matching page.
     */
    private int fromPagePosition(int pageTitleId, ViewPager pager, ArrayList<Page> pages) {
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int position = 0;
        String pageTitle = getResources().getString(pageTitleId);
        for (Page page : pages) {
            if (page.getTitle().equals(pageTitle)) {
                position = adapter.getItemPosition(page);
                break;
            }
        }
        return position;
    }

    /**
     * The listener indices 0, 1 and 2 must stay in step with the enum order, since they choose
     * which mWeatherStatusArray slot and page the callbacks update.
     */
    private void startWeather(WeatherType weatheryType, boolean isFirst) {
        switch (weatheryType) {
            case Rainfall:
                mMapFragmentHelper.startRainfall(createWeatherStatusListener(0), isFirst);
                break;
            case Typhoon:
                mMapFragmentHelper.startTyphoon(createWeatherStatusListener(1), isFirst);
                break;
            case SnowCover:
                mMapFragmentHelper.startSnowCover(createWeatherStatusListener(2), isFirst);
                break;
        }
    }

    /**
     * Stops only the overlay of the given type; other overlays are left as they are.
     */
    private void stopWeatherWithType(WeatherType Weatheryype) {
        switch (Weatheryype) {
            case Rainfall:
                mMapFragmentHelper.stopRainfall();
                break;
            case Typhoon:
                mMapFragmentHelper.stopTyphoon();
                break;
            case SnowCover:
                mMapFragmentHelper.stopSnowCover();
                break;
        }
    }

    /**
     * Does nothing when the type is unchanged and force is false. Otherwise it stops the old
     * overlay before reassigning mSelectedWeatherType, since reversing those steps would stop the
     * new type instead of the old one.
     */
    private void switchWeather(WeatherType type, boolean isFirst, boolean force) {

        if (type != mSelectedWeatherType || force) {
            stopWeatherWithType(mSelectedWeatherType);
            mSelectedWeatherType = type;
            startWeather(type, isFirst);
        }

    }
}
