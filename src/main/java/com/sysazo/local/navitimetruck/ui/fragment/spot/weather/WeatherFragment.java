/*
 * Shows current, hourly and weekly weather for a coordinate passed in as integer latitude and
 * longitude arguments. When the view is created, the daily forecast is requested first. Its
 * success stores the items and starts the weekly request, and only the weekly success hides the
 * loading layout and fills the current row, the hourly list and the weekly list. Either failure
 * shows a contents or connection error, cancels both requests and empties the stored lists; the
 * retry button starts again from the daily request, and removing the view cancels pending
 * requests.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.weather;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sysazo.consts.WeatherConst;
import com.sysazo.contents.data.gson.weather.Weather;
import com.sysazo.contents.data.gson.weather.WeatherInfo;
import com.sysazo.contents.url.builder.WeatherUrlBuilder;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.okhttp.GsonRequest;
import com.sysazo.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeatherFragment extends BaseFragment {

    private static final String BUNDLE_KEY_WEATHER_LAT = "BUNDLE_KEY_WEATHER_LAT";
    private static final String BUNDLE_KEY_WEATHER_LON = "BUNDLE_KEY_WEATHER_LON";

    public static final String TAG = "WeatherFragment";

    /**
     * Read in initArgument, and Integer.MIN_VALUE when the argument is absent; passed unchanged to
     * WeatherUrlBuilder.setCoord.
     */
    private int mLat;
    private int mLon;

    /**
     * Kept so searchCancel can cancel a pending request; set back to null once cancelled.
     */
    private GsonRequest<WeatherInfo> mDailyReq;
    private GsonRequest<WeatherInfo> mWeeklyReq;

    private LoadingLayout mLoadingLayout;
    // 現在の天気
    private LinearLayout mNowLayout;
    // 時間ごとのようほう
    private LinearLayout mDailyBody;
    /**
     * Daily items are held here until the weekly request completes, because both are drawn only at
     * that point.
     */
    private ArrayList<Weather> mDailyInfo;
    // 週間のようほう
    private LinearLayout mWeeklyBody;
    private ArrayList<Weather> mWeeklyInfo;

    ToolbarHelper mToolbarHelper;



    public static final String JAPANESE_TAG = "天気詳細画面";

    /**
     * 天気のアイコンを作成.
     */
    private View createWeatherIconView(final Context context, final Weather.Forecast forecast){
        // Builds a one- or two-icon view from a forecast's weather code. When no pattern is found,
        // the view keeps its layout defaults, with the second icon visible.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.spot_weather_icon_layout, null);
        ImageView icon_first = (ImageView)v.findViewById(R.id.c_comn_weather_icon_first);
        ImageView icon_second = (ImageView)v.findViewById(R.id.c_comn_weather_icon_second);
        TextView stateText = (TextView)v.findViewById(R.id.c_comn_weather_icon_state_text);
        icon_second.setVisibility(View.VISIBLE);

        WeatherConst.WeatherPattern mPattern = WeatherConst.getPattern(forecast.getCode());
        if (mPattern != null) {
            WeatherConst.WeatherState mState = mPattern.getState();
            WeatherConst.WeatherType[] mTypes = mPattern.getTypes();
            if (mState == WeatherConst.WeatherState.NONE) {
                //状態がない場合はアイコンを一つにして、状態テキストを表示させない.
                icon_first.setImageResource(mTypes[0].getResId());
                icon_second.setVisibility(View.GONE);
            } else {
                icon_first.setImageResource(mTypes[0].getResId());
                // Patterns with a state are expected to have at least two types.
                icon_second.setImageResource(mTypes[1].getResId());
                stateText.setText(mState.getStateText());
            }
        }
        return v;
    }

    private void initArgument() {
        Bundle args = getArguments();
        // Expects the arguments set by newInstance; a missing key gives Integer.MIN_VALUE.
        mLat = args.getInt(BUNDLE_KEY_WEATHER_LAT, Integer.MIN_VALUE);
        mLon = args.getInt(BUNDLE_KEY_WEATHER_LON, Integer.MIN_VALUE);
    }

    /**
     * Creates the fragment with the coordinates in its arguments, where initArgument reads them
     * back.
     */
    public static Fragment newInstance(int lat, int lon) {
        Fragment fragment = new WeatherFragment();
        Bundle b = new Bundle();
        b.putInt(BUNDLE_KEY_WEATHER_LAT, lat);
        b.putInt(BUNDLE_KEY_WEATHER_LON, lon);
        fragment.setArguments(b);
        return fragment;
    }
    private void reflectDailyInfo(ArrayList<Weather> result) {
        // Skipped when detached, because the inflater comes from the activity.
        if (getActivity() == null) return;
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only the first item's forecasts are drawn; the caller checks that the item and at least
        // one forecast exist.
        List<Weather.Forecast> mForeCastList = result.get(0).getForecasts();
        for (Weather.Forecast forecast : mForeCastList) {
            View mDailyItem = inflater.inflate(R.layout.spot_weather_daily_item_parts, null);
            TextView mTime = mDailyItem.findViewById(R.id.spot_weather_daily_time_title);
            ImageView mImg = mDailyItem.findViewById(R.id.spot_weather_daily_icon);
            TextView mTemp = mDailyItem.findViewById(R.id.spot_weather_daily_temp);
            TextView mPre = mDailyItem.findViewById(R.id.spot_weather_daily_value);

            // If parsing fails, cal keeps the current time, so the hour label and the day or night
            // icon then use the present hour.
            Date date = DateUtils.parseDate(forecast.getDate(), DateUtils.DateFormat.DATETIME_ISO8601);
            Calendar cal = Calendar.getInstance();
            if (date != null) cal.setTime(date);
            mTime.setText(getString(R.string.spot_weather_hour, cal.get(Calendar.HOUR_OF_DAY)));
            setWeatherIcon(mImg, forecast.getCode(), cal);
            mTemp.setText(removeDot(forecast.getTemperature()));
            mPre.setText(forecast.getPrecipitationAmount());

            View border = mDailyItem.findViewById(R.id.spot_weather_daily_time_border);
            View day = mDailyItem.findViewById(R.id.spot_weather_daily_border);
            // A forecast at hour 23 closes a day, so the hour separator is replaced by the day
            // separator.
            if (cal.get(Calendar.HOUR_OF_DAY) == 23) {
                border.setVisibility(View.GONE);
                day.setVisibility(View.VISIBLE);
            }
            // The last forecast gets neither separator, which also overrides the hour-23 case.
            if (forecast.equals(mForeCastList.get(mForeCastList.size() - 1))) {
                // 最後のViewのときは区切り線を表示しない
                border.setVisibility(View.GONE);
                day.setVisibility(View.GONE);
            }
            mDailyBody.addView(mDailyItem);
        }

    }
    private void reflectNowInfo(ArrayList<Weather> mDaily) {

        TextView mTime = mNowLayout.findViewById(R.id.spot_weather_now_time_title);
        ImageView mImg = mNowLayout.findViewById(R.id.spot_weather_now_icon);
        TextView mTemp = mNowLayout.findViewById(R.id.spot_weather_now_temp);
        TextView mWind = mNowLayout.findViewById(R.id.spot_weather_now_value);

        // The first hourly forecast stands for the current weather.
        Weather.Forecast forecast = mDaily.get(0).getForecasts().get(0);

        Date date = DateUtils.parseDate(forecast.getDate(), DateUtils.DateFormat.DATETIME_ISO8601);
        Calendar cal = Calendar.getInstance();
        if (date != null) cal.setTime(date);

        // The time is formatted with the pattern held in the spot_weather_time_now string.
        mTime.setText(DateFormat.format(getString(R.string.spot_weather_time_now),cal));
        setWeatherIcon(mImg, forecast.getCode(), cal);
        mTemp.setText(removeDot(forecast.getTemperature()));
        // This view gets the precipitation amount, the same value shown in the hourly rows.
        mWind.setText(forecast.getPrecipitationAmount());
    }

    private void reflectWeeklyInfo(ArrayList<Weather> result) {
        if (getActivity() == null) return;

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The title uses the observatory name of the first weekly item and falls back to the
        // generic weekly title when there is no item or no observatory.
        setToolbarTitle(result.size() > 0 ? result.get(0) : null);

        if (result.size() > 0) {
            // Taken once, so every forecast is compared with the same current date.
            Calendar today = Calendar.getInstance();

            for (Weather.Forecast forecast : result.get(0).getForecasts()) {
                View mWeekItem = inflater.inflate(R.layout.spot_weather_weekly_item_parts, null);
                TextView mDay = mWeekItem.findViewById(R.id.spot_weather_weekly_day);
                TextView mWeek = mWeekItem.findViewById(R.id.spot_weather_weekly_week);
                FrameLayout mWether = mWeekItem.findViewById(R.id.spot_weather_weekly_icon);
                TextView mHighTemp = mWeekItem.findViewById(R.id.spot_weather_weekly_hight_temp);
                TextView mLowTemp = mWeekItem.findViewById(R.id.spot_weather_weekly_low_temp);
                TextView mPer = mWeekItem.findViewById(R.id.spot_weather_weekly_percent);

                Date date = DateUtils.parseDate(forecast.getDate(), DateUtils.DateFormat.DATETIME_ISO8601);
                Calendar cal = Calendar.getInstance();
                if (date != null) cal.setTime(date);

                // Only month and day are compared, not the year. A match shows the today label;
                // otherwise the 0-based month is shown plus one, so MONTH 0 and day 5 give "1/5".
                if (cal.get(Calendar.MONTH) == today.get(Calendar.MONTH) && cal.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
                    mDay.setText(R.string.spot_weather_today);
                } else {
                    mDay.setText((cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.DAY_OF_MONTH));
                }
                // The weekday comes from the parsed date, not from cal.
                mWeek.setText("(" + DateUtils.dayOfWeekName(date) + ")");

                // Weekly entries use the pattern view with a state text rather than
                // setWeatherIcon, so they have no night variant.
                View v = createWeatherIconView(getActivity(),forecast);
                mWether.addView(v);

                mHighTemp.setText(removeDot(forecast.getHighestTemperature()));
                mLowTemp.setText(removeDot(forecast.getLowestTemperature()));
                mPer.setText(removeDot(forecast.getPrecipitationPercentage()));
                // Each item takes the width of its content and the full height of the body.
                mWeeklyBody.addView(mWeekItem, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

    }
    /**
     * Keeps what comes before the first dot, so "12.7" gives "12", "-0.5" gives "-0" and ".5"
     * gives "". Null gives "". The dot is turned into a comma so that split can use a plain,
     * non-regex separator.
     */
    private static String removeDot(String value) {
        if (value == null) return "";
        if (value.indexOf(".") != -1) {
            value = value.replace('.', ',');
            String[] temp = null;
            temp = value.split(",");
            value = temp[0];
        }
        return value;
    }

    /**
     * Cancels and forgets each request that is still held; requests already null are left alone.
     */
    private void searchCancel() {
        if (mDailyReq != null) {
            mDailyReq.cancel();
            mDailyReq = null;
        }
        if (mWeeklyReq != null) {
            mWeeklyReq.cancel();
            mWeeklyReq = null;
        }
    }
    private void searchDailyInfo() {
        // The daily URL differs from the weekly one only in the forecast kind.
        String url = new WeatherUrlBuilder(getActivity()).setCoord(mLat, mLon).setForecast(WeatherUrlBuilder.Forecast.Daily).buildUrl();

        mDailyReq = GsonRequest.createGetInstance(getActivity(), url, WeatherInfo.class);
        mDailyReq.setRequestListener(new GsonRequest.GsonListener<WeatherInfo>() {
            public void onStartRequest() {
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
            }

            public void onCancel() {
            }

            @Override
            public void onComplete(WeatherInfo info) {
                // The daily result is only stored here; nothing is drawn until the weekly request
                // also succeeds.
                mDailyInfo = info.getItems();
                // Chaining keeps the two requests in sequence, and the loading state stays up
                // across both.
                searchWeeklyInfo();
            }

            public void onContentsFail(ContentsErrorValue errorValue) {
                mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
                // Both requests are dropped and the stored lists emptied, so a retry starts from
                // the daily request without leftovers.
                searchCancel();
                searchError();
            }

            public void onHttpFail(HttpErrorStatus errorStatus) {
                mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
                searchCancel();
                searchError();
            }

        });
        mDailyReq.start(getActivity());
    }

    private void searchError() {
        // The lists are emptied in place rather than set to null; the next successful responses
        // assign new lists.
        if (mDailyInfo != null && !mDailyInfo.isEmpty()) mDailyInfo.clear();
        if (mWeeklyInfo != null && !mWeeklyInfo.isEmpty()) mWeeklyInfo.clear();
    }

    private void searchWeeklyInfo() {
        String url = new WeatherUrlBuilder(getActivity()).setCoord(mLat, mLon).setForecast(WeatherUrlBuilder.Forecast.Weekly).buildUrl();

        mWeeklyReq = GsonRequest.createGetInstance(getActivity(), url, WeatherInfo.class);
        mWeeklyReq.setRequestListener(new GsonRequest.GsonListener<WeatherInfo>() {
            public void onStartRequest() {
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
            }

            public void onCancel() {
            }

            @Override
            public void onComplete(WeatherInfo info) {
                // The only place where loading is hidden, after both responses have arrived.
                mLoadingLayout.changeState(LoadingLayout.State.GONE);
                mWeeklyInfo = info.getItems();
                // A daily answer without an item or forecast has no current or hourly weather.
                if (!mDailyInfo.isEmpty() && !mDailyInfo.get(0).getForecasts().isEmpty()) {
                    reflectNowInfo(mDailyInfo);
                    reflectDailyInfo(mDailyInfo);
                }
                // The weekly part is drawn even when the daily part was skipped; an empty weekly
                // list still sets the fallback title.
                reflectWeeklyInfo(mWeeklyInfo);
            }

            public void onContentsFail(ContentsErrorValue errorValue) {
                mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
                searchCancel();
                searchError();
            }

            public void onHttpFail(HttpErrorStatus errorStatus) {
                mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
                searchCancel();
                searchError();
            }

        });
        mWeeklyReq.start(getActivity());
    }

    private void setToolbarTitle(Weather item) {
        if (item == null || item.getObservatory() == null) {
            // The generic title is used before data arrives and when the first weekly item has no
            // observatory.
            mToolbarHelper.setTitle(getActivity().getResources().getString(R.string.spot_weather_weekly_title));
        } else {
            mToolbarHelper.setTitle(getActivity().getResources().getString(R.string.spot_weather_title, item.getObservatory().getName()));
        }
    }
    /**
     * Shows the first type's icon, except that a SUNNY first type at hours 21 to 3 shows the
     * sunny-night icon. For example, hour 22 gives SUNNY_NIGHT and hour 20 stays SUNNY. When no
     * pattern is found, the image is left unchanged.
     */
    private void setWeatherIcon(ImageView imageView, String mwc, Calendar cal) {
        WeatherConst.WeatherPattern mPattern = WeatherConst.getPattern(mwc);
        if (mPattern == null) return;
        WeatherConst.WeatherType[] mWT = mPattern.getTypes();
        if ((cal.get(Calendar.HOUR_OF_DAY) <= 20 && cal.get(Calendar.HOUR_OF_DAY) >= 4) || mWT[0] != WeatherConst.WeatherType.SUNNY) {
            imageView.setImageResource(mWT[0].getResId());
        } else {
            imageView.setImageResource(WeatherConst.WeatherType.SUNNY_NIGHT.getResId());
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_weather_fragment, container, false);
    }
    @Override
    public void onRemoveView() {
        super.onRemoveView();
        // Cancels the requests started from onViewCreated or from the retry button.
        searchCancel();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments are read before the first search, because the URL is built from mLat and mLon.
        initArgument();

        mToolbarHelper = setToolbar(view);
        // A generic title is shown until weekly data supplies the observatory name.
        setToolbarTitle(null);

        mLoadingLayout = view.findViewById(R.id.weather_loading_layout);
        // The loading state is shown at once, before the first request reports its start.
        mLoadingLayout.changeState(LoadingLayout.State.LOADING);
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View v) {
                // Retry restarts the whole chain from the daily request.
                searchDailyInfo();
            }
        });

        mNowLayout = view.findViewById(R.id.weather_now_layout);
        mDailyBody = view.findViewById(R.id.spot_weather_layout_daily_body);
        mWeeklyBody = view.findViewById(R.id.spot_weather_layout_weekly_body);

        // Started only after every view field is set, because the callbacks write into those
        // views.
        searchDailyInfo();
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

}
