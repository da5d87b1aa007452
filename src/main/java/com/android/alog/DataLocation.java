/*
 * Holds the location fix chosen for one measurement, with its source, satellite list and timing,
 * plus a handdown snapshot of those fields that can be put back later. setLocationData lets a GPS
 * fix, once held, be replaced only by another GPS fix. setHanddown copies the current fields into
 * the snapshot, and setResult(0) restores them. The coordinate getters return NaN when no fix is
 * held, while getTime needs a fix, which isCollectLocationData reports.
 */
package com.android.alog;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

class DataLocation {
    private static final String TAG = "DataLocation";
    private Location mLocation;
    private Location mLocationHanddown;
    private LocationMode mLocationType;
    private int mGpsSatellitesCount;
    private List<Float> mGpsSatellitesList;
    private long mGPSTerminalTime;

    private LocationMode mLocationTypeHanddown;
    private int mGpsSatellitesCountHanddown;
    private List<Float> mGpsSatellitesListHanddown;
    private long mGPSTerminalTimeHanddown;

    private long mPositioningStartTime;
    private long mPositioningEndTime;


    // Source of the location data
    enum LocationMode {
        None(""),
        GPS("GPS"),
        Network("Network"),
        WiFi("Wi-Fi"),
        Fused("Fused");

        private String name;

        LocationMode(String name) {
            this.name = name;
        }

        String getName() {
            return this.name;
        }
    }

    /**
     * Here -1 marks times not yet recorded, and None, null and 0 mean no source or satellites.
     */
    DataLocation() {
        mLocationType = LocationMode.None;
        mGpsSatellitesCount = 0;
        mGpsSatellitesList = null;
        mGPSTerminalTime = -1L;

        mLocationTypeHanddown = LocationMode.None;
        mGpsSatellitesCountHanddown = 0;
        mGpsSatellitesListHanddown = null;
        mGPSTerminalTimeHanddown = -1L;

        mPositioningStartTime = -1L;
        mPositioningEndTime = -1L;
    }

    float getAccuracy() {
        if (mLocation != null) {
            return mLocation.getAccuracy();
        } else {
            return Float.NaN;
        }
    }

    double getAltitude() {
        if (mLocation != null) {
            return mLocation.getAltitude();
        } else {
            return Double.NaN;
        }
    }

    float getBearing() {
        if (mLocation != null) {
            return mLocation.getBearing();
        } else {
            return Float.NaN;
        }
    }

    long getGPSTerminalTime() {
        return mGPSTerminalTime;
    }

    int getGpsSatellitesCount() {
        return mGpsSatellitesCount;
    }

    double getLatitude() {
        if (mLocation != null) {
            return mLocation.getLatitude();
        } else {
            return Double.NaN;
        }
    }

    String getLocationMode() {
        return mLocationType.getName();
    }

    double getLongitude() {
        if (mLocation != null) {
            return mLocation.getLongitude();
        } else {
            return Double.NaN;
        }
    }

    String getPosisioningEndTime() {
        return UtilSystem.getDateTime15Digits(mPositioningEndTime);
    }

    String getPosisioningStartTime() {
        return UtilSystem.getDateTime15Digits(mPositioningStartTime);
    }

    /**
     * Builds a new list with each value truncated toward zero, so 35.7 becomes 35. Returns null
     * when no satellites were set.
     */
    List<Integer> getSatellitesList() {
        if (mGpsSatellitesList == null) {
            return null;
        }
        List<Integer> tmpGpsSatellitesList = new ArrayList<>();
        for (Float f : mGpsSatellitesList) {
            tmpGpsSatellitesList.add((int) ((float) f));
        }
        return tmpGpsSatellitesList;
    }

    float getSpeed() {
        if (mLocation != null) {
            return mLocation.getSpeed();
        } else {
            return Float.NaN;
        }
    }

    /**
     * Unlike the other getters this has no null check, so a fix must be held before it is called.
     */
    String getTime() {
        return UtilSystem.getDateTime17Digits(mLocation.getTime());
    }

    boolean isCollectLocationData() {
        if (mLocation == null) {
            DebugLog.debugLog(TAG, "DataLocation Collect Failed");
            return false;
        } else {
            return true;
        }
    }

    /**
     * The list must be non-null. It is stored as given, so later changes made by the caller show
     * through here and in getSatellitesList.
     */
    void setGpsSatellites(List<Float> l) {
        mGpsSatellitesCount = l.size();
        mGpsSatellitesList = l;
    }

    /**
     * Copies references rather than Location objects, so the snapshot shares the fix with the
     * current fields until they are reassigned.
     */
    void setHanddown() {
        mLocationHanddown = mLocation;
        mLocationTypeHanddown = mLocationType;
        mGpsSatellitesCountHanddown = mGpsSatellitesCount;
        mGpsSatellitesListHanddown = mGpsSatellitesList;
        mGPSTerminalTimeHanddown = mGPSTerminalTime;
    }

    /**
     * Example: after a Network fix and then a GPS fix, the type is GPS, and a later Network fix is
     * ignored. The positioning end time still moves on every call.
     */
    void setLocationData(Location locationObject, LocationMode locationMode) {
        if (mLocationType != LocationMode.GPS) {
            // Take all data from non-GPS sensors.
            mLocation = locationObject;
            mLocationType = locationMode;
            mGPSTerminalTime = System.currentTimeMillis();
        } else {
            if (locationMode == LocationMode.GPS) {
                // Update only GPS data.
                mLocation = locationObject;
                mGPSTerminalTime = System.currentTimeMillis();
            }
        }
        mPositioningEndTime = System.currentTimeMillis();
    }

    public void setPositioningStartTime(long mPositioningStartTime) {
        this.mPositioningStartTime = mPositioningStartTime;
    }

    /**
     * Restores only for a result of 0, and only if setHanddown captured a non-null fix; otherwise
     * the current fields stay as they are.
     */
    protected void setResult(int dlResult) {
        if (dlResult == 0) {
            if (mLocationHanddown != null) {
                mLocation = mLocationHanddown;
                mLocationType = mLocationTypeHanddown;
                mGpsSatellitesCount = mGpsSatellitesCountHanddown;
                mGpsSatellitesList = mGpsSatellitesListHanddown;
                mGPSTerminalTime = mGPSTerminalTimeHanddown;
            }
        }
    }
}
