package com.sysazo.components.map3.render.manager.mapspot.data;

/**
 * Details of a traffic accident spot, each a data pattern code: day or night, weather, the parties involved and the road (alignment and condition), with the date, police station, type, description and damages; each may be null when not recorded.
 */
public class NTMapSpotAccidentInfo {
    private final String mDayNight;
    private final String mWeather;
    private final Accident mAccident;
    private final NTMapSpotRoadInfo mRoadInfo;
    private final String mOccurrenceDate;
    private final String mPoliceStation;

    public NTMapSpotAccidentInfo(String dayNight, String weather, Accident accident, NTMapSpotRoadInfo roadInfo) {
        this(dayNight, weather, accident, roadInfo, null, null);
    }

    /**
     * @param occurrenceDate date of the accident, "yyyy-MM-dd"
     * @param policeStation  name of the police station that recorded it
     */
    public NTMapSpotAccidentInfo(String dayNight, String weather, Accident accident, NTMapSpotRoadInfo roadInfo,
            String occurrenceDate, String policeStation) {
        mDayNight = dayNight;
        mWeather = weather;
        mAccident = accident;
        mRoadInfo = roadInfo;
        mOccurrenceDate = occurrenceDate;
        mPoliceStation = policeStation;
    }

    public String getOccurrenceDate() {
        return mOccurrenceDate;
    }

    public String getPoliceStation() {
        return mPoliceStation;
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
        private final String mType;
        private final String mDetail;
        private final String mDamageA;
        private final String mDamageB;

        public Accident(String partyA, String partyB) {
            this(partyA, partyB, null, null, null, null);
        }

        /**
         * @param type    accident type code
         * @param detail  description of the accident
         * @param damageA damage code of party A
         * @param damageB damage code of party B
         */
        public Accident(String partyA, String partyB, String type, String detail, String damageA, String damageB) {
            mPartyA = partyA;
            mPartyB = partyB;
            mType = type;
            mDetail = detail;
            mDamageA = damageA;
            mDamageB = damageB;
        }

        public String getType() {
            return mType;
        }

        public String getDetail() {
            return mDetail;
        }

        public String getDamageA() {
            return mDamageA;
        }

        public String getDamageB() {
            return mDamageB;
        }

        public String getPartyA() {
            return mPartyA;
        }

        public String getPartyB() {
            return mPartyB;
        }
    }
}
