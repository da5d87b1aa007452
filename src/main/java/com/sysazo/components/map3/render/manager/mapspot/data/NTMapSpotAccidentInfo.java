package com.sysazo.components.map3.render.manager.mapspot.data;

/**
 * Details of a traffic accident spot, each a data pattern code: day or night, weather, the parties involved and the road (alignment and condition); each may be null when not recorded.
 */
public class NTMapSpotAccidentInfo {
    private final String mDayNight;
    private final String mWeather;
    private final Accident mAccident;
    private final NTMapSpotRoadInfo mRoadInfo;

    public NTMapSpotAccidentInfo(String dayNight, String weather, Accident accident, NTMapSpotRoadInfo roadInfo) {
        mDayNight = dayNight;
        mWeather = weather;
        mAccident = accident;
        mRoadInfo = roadInfo;
    }

    public String getDayNight() {
        return mDayNight;
    }

    public String getWeather() {
        return mWeather;
    }

    public Accident getAccident() {
        return mAccident;
    }

    public NTMapSpotRoadInfo getRoadInfo() {
        return mRoadInfo;
    }

    /** The parties of an accident, as data pattern codes. */
    public static class Accident {
        private final String mPartyA;
        private final String mPartyB;

        public Accident(String partyA, String partyB) {
            mPartyA = partyA;
            mPartyB = partyB;
        }

        public String getPartyA() {
            return mPartyA;
        }

        public String getPartyB() {
            return mPartyB;
        }
    }
}
