/*
 * Persists a datum and a location in the private preferences file libra_location_dao; every access
 * is synchronized on the instance.
 */
package com.sysazo.libra.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;

final class LocationStore {

    private SharedPreferences preferences;

    LocationStore(Context context) {
        preferences = context.getSharedPreferences("libra_location_dao", Context.MODE_PRIVATE);
    }

    /**
     * Falls back to TOKYO when nothing is stored or the stored value maps to no datum.
     */
    synchronized NTDatum getDatum() {
        NTDatum datum = NTDatum.TOKYO;
        int value = preferences.getInt("datum", datum.getValue());
        NTDatum result = NTDatum.get(value);
        if (result != null) {
            datum = result;
        }
        return datum;
    }

    synchronized NTGeoLocation getLocation() {
        String locationStr = preferences.getString("location", null);
        if (!TextUtils.isEmpty(locationStr)) {
            String[] values = locationStr.split(",");
            // Expects exactly two unsigned digit strings: "126000000,503000000" gives latitude
            // 126000000 and longitude 503000000 in milliseconds, while a minus sign or any other
            // shape yields null.
            if (values.length == 2
                    && TextUtils.isDigitsOnly(values[0])
                    && TextUtils.isDigitsOnly(values[1])) {
                int lat = Integer.parseInt(values[0]);
                int lon = Integer.parseInt(values[1]);
                return new NTGeoLocation(lat, lon);
            }
        }
        return null;
    }

    synchronized void setDatum(NTDatum datum) {
        preferences.edit().putInt("datum", datum.getValue()).apply();
    }

    synchronized boolean saveLocation(NTGeoLocation location) {
        // Nothing is written when the location holds no value.
        if (!location.existValue()) {
            return false;
        }
        String locationStr = location.getLatitudeMillSec() + "," + location.getLongitudeMillSec();
        // apply() updates memory at once and writes to disk in the background.
        preferences.edit().putString("location", locationStr).apply();
        return true;
    }
}
