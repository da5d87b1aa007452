/*
 * Holds vehicle width, height, length and car type for a passability request, and turns them into
 * a joined identifier and an HTTP query map. Both outputs need all four values to be non-null. The
 * car-type display string is only carried along for getCarTypeString and is used by neither
 * output.
 */
package com.sysazo.map.value;

import java.util.HashMap;
import java.util.Map;

public class PassableRequestParamInfo {

    private final String WIDTH_TYPE = "widthType";
    private final String HEIGHT_TYPE = "heightType";
    private final String LENGTH_TYPE = "lengthType";
    private final String CAR_TYPE = "carType";

    private final String mWidth;
    private final String mHeight;
    private final String mLength;
    private final String mCarType;
    private final String mCarTypeString;

    public PassableRequestParamInfo(String width, String height, String length,
                                    String carType, String carStypeString) {
        mWidth = width;
        mHeight = height;
        mLength = length;
        mCarType = carType;
        mCarTypeString = carStypeString;
    }


    /**
     * Joins the four values with no separator. For example, width "2", height "3", length "12" and
     * type "1" give "23121". Returns null when any of the four is null.
     */
    public String createDataId() {
        if (mWidth == null
                || mHeight == null
                || mLength == null
                || mCarType == null) {
            return null;
        }
        return mWidth + mHeight + mLength + mCarType;
    }

    public Map<String, String> createQueryMap() {
        Map<String, String> queryMap = new HashMap<>();
        if (mWidth == null
                || mHeight == null
                || mLength == null
                || mCarType == null) {
            // With any value missing, the map comes back empty rather than partly filled, so
            // callers get either all four parameters or none.
            return queryMap;
        }
        queryMap.put(WIDTH_TYPE, mWidth);
        queryMap.put(HEIGHT_TYPE, mHeight);
        queryMap.put(LENGTH_TYPE, mLength);
        queryMap.put(CAR_TYPE, mCarType);
        return queryMap;
    }

    public String getCarTypeString() {
        return mCarTypeString;
    }

    /**
     * Every field is an empty string here, which passes the null checks. createDataId then returns
     * "" and createQueryMap returns four keys with empty values.
     */
    public PassableRequestParamInfo() {
        mWidth = "";
        mHeight = "";
        mLength = "";
        mCarType = "";
        mCarTypeString = "";
    }
}
