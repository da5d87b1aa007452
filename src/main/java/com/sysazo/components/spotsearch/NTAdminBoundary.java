/*
 * Wraps a native boundary index that is opened from a data file, holding its handle and the codes
 * found by the last lookup. lookupAddressCodes passes the location's millisecond latitude and
 * longitude to the native side. The native side writes into the shared codes array, which the four
 * getters read by index.
 */
package com.sysazo.components.spotsearch;

import com.sysazo.components.common.location.NTGeoLocation;

public class NTAdminBoundary {
    static {
        System.loadLibrary("FileAccessor");
        System.loadLibrary("AdminBoundary");
    }

    private long nativeHandle = 0;

    /**
     * Slots 0 to 3 hold area, city, town and street, so town is index 2 and street is index 3.
     * Every slot starts at -1, so the getters report no code before the first lookup.
     */
    private final int[] codes = new int[4];

    public NTAdminBoundary(String path) {
        this.nativeHandle = create(path);
        for (int i = 0; i < this.codes.length; ++i) {
            this.codes[i] = -1;
        }
    }

    public int getAreaCode() {
        return this.codes[0];
    }

    public int getCityCode() {
        return this.codes[1];
    }

    public int getStreetCode() {
        return this.codes[3];
    }

    public int getTownCode() {
        return this.codes[2];
    }

    public boolean lookupAddressCodes(NTGeoLocation loc) {
        return getAddressCode(this.nativeHandle, loc.getLatitudeMillSec(), loc.getLongitudeMillSec(), this.codes);
    }

    private native long create(String path);

    private native long createZip(String zipPath, String entryPath);

    private native void destroy(long handle);

    private native boolean getAddressCode(long handle, int latitude, int longitude, int[] codes);

    private native double getDistanceToBoundary(long handle, int latitude, int longitude);

    private native NTGeoLocation[][] getPolygons(long handle, int Latitude1, int Longitude1, int Latitude2, int Longitude2);
}
