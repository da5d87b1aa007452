package com.sysazo.components.map3.render.ndk;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;

/**
 * Datum helpers for the renderers: the engine's code of a datum and the Tokyo/WGS84 conversion of
 * a location.
 */
public final class NTNvDatumUtil {

    private NTNvDatumUtil() {
    }

    /** The code the engine takes for the datum. */
    public static int getNvDatumType(NTDatum datum) {
        return datum.getValue();
    }

    public static NTGeoLocation toTokyo(NTGeoLocation wgs84) {
        return NTLocationUtil.changedLocationTokyo(wgs84);
    }

    public static NTGeoLocation toWgs84(NTGeoLocation tokyo) {
        return NTLocationUtil.changedLocationWGS(tokyo);
    }
}
