package com.sysazo.components.routesearch.guidance;

import android.content.Context;
import android.net.Uri;

import com.sysazo.components.common.location.NTGeoLocation;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import online.OnlineLoadOptions;

/**
 * Loads the weather along the route from the weather server, one request at a time on its own
 * thread; a request asked for while another runs is dropped. Each part of the request goes out as
 * a query parameter of "lat,lon" points (degrees) joined by "|".
 */
public class NTOnlineWeatherLoader {

    private static final int TIMEOUT_MS = 30000;

    /**
     * Hears the answers of the weather server.
     */
    public interface NTWeatherInformationListener {
        void onRouteWeatherInformationReceived(NTRouteWeatherInformation info);
    }

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private volatile String mRequestUrl;
    private volatile OnlineLoadOptions mRequestConfig;
    private volatile NTWeatherInformationListener mListener;
    private volatile boolean mLoading;
    private volatile boolean mDestroyed;

    public NTOnlineWeatherLoader(Context context) {
    }

    public void setRequestURL(String url) {
        mRequestUrl = url;
    }

    public void setWebRequestConfig(OnlineLoadOptions config) {
        mRequestConfig = config;
    }

    public void setOnlineWeatherListener(NTWeatherInformationListener listener) {
        mListener = listener;
    }

    /**
     * Starts loading the weather for param; false when no URL is set, the loader is destroyed or a
     * load is still running.
     */
    public synchronized boolean load(final NTWeatherRequestParam param) {
        if (mDestroyed || mLoading || mRequestUrl == null || param == null) {
            return false;
        }
        mLoading = true;
        final String url = createUrl(param);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = NTOnlineMediaLoader.get(url, mRequestConfig, TIMEOUT_MS);
                    NTWeatherInformationListener listener = mListener;
                    if (data != null && listener != null && !mDestroyed) {
                        listener.onRouteWeatherInformationReceived(new NTRouteWeatherInformation(param, data));
                    }
                } catch (IOException e) {
                    logging.LogUtil.logException(NTOnlineWeatherLoader.class.getSimpleName(), e);
                } finally {
                    mLoading = false;
                }
            }
        });
        return true;
    }

    String createUrl(NTWeatherRequestParam param) {
        Uri.Builder builder = Uri.parse(mRequestUrl).buildUpon();
        if (param.mAlert != null) {
            builder.appendQueryParameter("alert", joinPoints(param.mAlert.mPoints));
        }
        if (param.mRain != null) {
            builder.appendQueryParameter("rain", joinPoints(param.mRain.mPoints));
        }
        if (param.mDailyWeather != null) {
            builder.appendQueryParameter("daily", joinPoints(param.mDailyWeather.mPoints));
        }
        if (param.mWeeklyWeather != null) {
            builder.appendQueryParameter("weekly", joinPoints(param.mWeeklyWeather.mPoint));
        }
        return builder.build().toString();
    }

    private static String joinPoints(NTGeoLocation... points) {
        StringBuilder text = new StringBuilder();
        if (points == null) {
            return "";
        }
        for (NTGeoLocation point : points) {
            if (text.length() > 0) {
                text.append('|');
            }
            text.append(point.getLatitude()).append(',').append(point.getLongitude());
        }
        return text.toString();
    }

    public synchronized void onDestroy() {
        mDestroyed = true;
        mListener = null;
        mExecutor.shutdownNow();
    }
}
