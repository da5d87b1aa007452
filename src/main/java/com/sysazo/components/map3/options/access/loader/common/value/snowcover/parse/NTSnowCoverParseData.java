package com.sysazo.components.map3.options.access.loader.common.value.snowcover.parse;

import com.sysazo.components.common.location.NTGeoLocation;
import java.util.List;

/**
 * Snow cover observations as received: when they were observed and each observation point (null when none were sent).
 */
public class NTSnowCoverParseData {
    private final String mObservedTime;
    private final List<Observation> mObservationList;

    public NTSnowCoverParseData(String observedTime, List<Observation> observationList) {
        mObservedTime = observedTime;
        mObservationList = observationList;
    }

    public String getObservedTime() {
        return mObservedTime;
    }

    public List<Observation> getObservationList() {
        return mObservationList;
    }

    /** Snow depth at one observation point; cover is the level index (0 none, 1 1cm ... 7 200cm). */
    public static class Observation {
        private final NTGeoLocation mLocation;
        private final int mCover;

        public Observation(NTGeoLocation location, int cover) {
            mLocation = location;
            mCover = cover;
        }

        public NTGeoLocation getLocation() {
            return mLocation;
        }

        public int getCover() {
            return mCover;
        }
    }
}
