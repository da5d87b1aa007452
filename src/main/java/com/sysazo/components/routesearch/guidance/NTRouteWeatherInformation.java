package com.sysazo.components.routesearch.guidance;

/**
 * The weather server's answer to one NTWeatherRequestParam, handed as received to the guidance
 * engine, which reads the warnings, rain and forecasts out of it.
 */
public class NTRouteWeatherInformation {

    private final NTWeatherRequestParam mRequest;
    private final byte[] mData;

    public NTRouteWeatherInformation(NTWeatherRequestParam request, byte[] data) {
        mRequest = request;
        mData = data;
    }

    public NTWeatherRequestParam getRequest() {
        return mRequest;
    }

    public byte[] getData() {
        return mData;
    }
}
