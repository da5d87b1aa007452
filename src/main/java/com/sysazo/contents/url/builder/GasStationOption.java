/*
 * Lists the gas station filter options, each pairing a query value with a string resource for its
 * label, and maps a query value back to its option.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.local.navitimetruck.R;

/**
 * GasStationOption
 */
public enum GasStationOption {
    OPEN_24_HOUR("always_open", R.string.gasstation_option_open_24_hours),
    INSPECTION("inspection", R.string.gasstation_option_inspection),
    SHOWER("shower", R.string.gasstation_option_shower),
    TRUCK_CARWASH("truck_carwash", R.string.gasstation_option_truck_carwash),
    ADBLUE("adblue", R.string.gasstation_option_adblue),;

    private final String mParam;
    private final int mText;

    GasStationOption(String param, int resId) {
        mParam = param;
        mText = resId;
    }

    public String getParam() {
        return mParam;
    }

    /**
     * Reads the label from the given Context's resources, so that Context must be able to resolve
     * these string ids.
     */
    public String getText(Context context) {
        return context.getString(mText);
    }

    public static GasStationOption fromParam(String param) {
        // Performs a linear scan with TextUtils.equals. No option has a null param, so a null or
        // unknown param matches nothing and returns null, which callers must handle.
        for (GasStationOption option : values()) {
            if (TextUtils.equals(option.getParam(), param)) {
                return option;
            }
        }
        return null;
    }
}
