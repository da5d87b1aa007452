/*
 * Maps zoom levels to a coarse index from -3 to 4 and back; two flags decide how level 14, level
 * 16 and indexes 3 and 4 are handled. Both flags start false, and nothing in this class changes
 * them.
 */
package app.map.camera;

public class ZoomIndexConverter {

    private boolean isWideMap = false;
    private boolean isHighDpi = false;

    /**
     * Uses the instance flags; with both false, zoom 14 maps to 2 and zoom 16 maps to 3.
     */
    public int getIndexForZoom(float zoomLevel) {
        return computeIndex(zoomLevel, isWideMap, isHighDpi);
    }

    /**
     * Same mapping, with both flags forced false.
     */
    public int getIndexForZoomPlain(float zoomLevel) {
        return computeIndex(zoomLevel, false, false);
    }

    public int getZoomLevelForIndex(int index) {
        return computeZoomLevel(index, isWideMap, isHighDpi);
    }

    private int computeIndex(float zoom, boolean wideMap, boolean highDpi) {
        // The level is truncated first, so 13.9 maps like 13 to index 2. Level 14 gives 3 only on
        // a wide map, and level 16 gives 4 only at high DPI.
        switch ((int) zoom) {
            case 0:
            case 1:
            case 2:
                return -3;
            case 3:
                return -2;
            case 4:
            case 5:
            case 6:
            case 7:
                return -1;
            case 8:
            case 9:
                return 0;
            case 10:
            case 11:
                return 1;
            case 12:
            case 13:
                return 2;
            case 14:
                return wideMap ? 3 : 2;
            case 16:
                return highDpi ? 4 : 3;
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                return 4;
            default: // zoom 15 and levels outside 0-24
                return 3;
        }
    }

    /**
     * Returns the lowest level for each index, so a round trip can lower a level: 13 gives index
     * 2, which gives back 12. Index 3 yields 14 on a wide map and 15 otherwise; index 4 yields 16
     * at high DPI and 17 otherwise; indexes below -3 clamp to 0.
     */
    private int computeZoomLevel(int index, boolean wideMap, boolean highDpi) {
        if (index < -3)
            return 0;
        switch (index) {
            case -3:
                return 0;
            case -2:
                return 3;
            case -1:
                return 4;
            case 0:
                return 8;
            case 1:
                return 10;
            case 2:
                return 12;
            case 3:
                return wideMap ? 14 : 15;
            case 4:
                return highDpi ? 16 : 17;
            default: // index > 4
                return 17;
        }
    }
}
